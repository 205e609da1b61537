/*
 * Parses the same magazine-list XML as BookstoreMagHandler but tags every item as "album".
 */
package com.tortemex.openbook.handler;

/**
 * 读取图书信息
 * 
 * 
 */
public class BookstoreAlbumHandler extends BookstoreMagHandler {

	private static final long serialVersionUID = 1328646718827220045L;

	@Override
	public String getBookType() {
		return "album";
	}

}
