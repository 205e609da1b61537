package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * A way to pay in the recharge list, shown by its name.
 */
public class PayEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String names;
	/** The drawable shown beside the name. */
	public int imgs;

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public void setImgs(int imgs) {
		this.imgs = imgs;
	}
}
