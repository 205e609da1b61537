package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * One entry of a Book_Activity list.
 */
public class Book_Activity_Item implements Serializable {

	private static final long serialVersionUID = 1L;
}
