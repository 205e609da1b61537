package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.Bookmark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks of one book, kept in the book's folder as bookmark.dat (see EpubUtil).
 */
public class BookmarkDatas implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Bookmark> bookmarks = new ArrayList<Bookmark>();

	public List<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(List<Bookmark> bookmarks) {
		this.bookmarks = bookmarks;
	}
}
