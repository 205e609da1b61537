package com.tortemex.openbook.entity;

import java.io.Serializable;

/**
 * The account's recharges as the server answers them (loaded through the app's BeanLoader).
 */
public class Recharges implements Serializable {

	private static final long serialVersionUID = 1L;
}
