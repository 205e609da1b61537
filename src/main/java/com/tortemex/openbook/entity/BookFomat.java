/*
 * Two book formats, epub and object, as enum constants.
 */
package com.tortemex.openbook.entity;

public enum BookFomat {
	epub,
	object
}
