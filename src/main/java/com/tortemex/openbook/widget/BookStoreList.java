package com.tortemex.openbook.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltavia.view.PageListView;

/**
 * The paged list of the bookstore and catalog screens (a PageListView placed from layouts).
 */
public class BookStoreList extends PageListView {

	public BookStoreList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
