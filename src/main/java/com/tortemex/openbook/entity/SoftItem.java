package com.tortemex.openbook.entity;

import java.io.Serializable;

/** One recommended app: its name, a line about it, its icon and where to get it. */
public class SoftItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String desc;
	public String img;
	public String url;
}
