package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * A chapter in the catalog: its name and the free or paid label the list shows.
 */
public class Catalog_Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String isVip;

	public String getName() {
		return name;
	}

	public String getIsVip() {
		return isVip;
	}
}
