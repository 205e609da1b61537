package com.tortemex.openbook.datas;

import java.io.Serializable;

/** The books the server puts on the shelf of a new account (the later shelf's bookshelf.htm): a list like the originals'. */
public class BookShelfRecommends implements Serializable {

	private static final long serialVersionUID = 1L;

	private OriginalListDatas bookshelf;

	public OriginalListDatas getBookshelf() {
		return bookshelf;
	}
}
