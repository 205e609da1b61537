package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * A featured article of a magazine issue: picture, title and text.
 */
public class ArticalItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String img;
	public String title;
	public String content;
}
