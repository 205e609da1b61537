package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * Another issue listed with a magazine issue.
 */
public class OtherItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String magid;
	public String caption;
	public String category;
	public String cover;
	public String desc;
	public String publish;
}
