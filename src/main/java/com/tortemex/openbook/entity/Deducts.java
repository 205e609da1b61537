package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * The account's deductions as the server answers them (loaded through the app's BeanLoader).
 */
public class Deducts implements Serializable {

	private static final long serialVersionUID = 1L;
}
