/*
 * Album (画报) list screen that reuses the magazine list and changes only the URL pages are loaded
 * from, the title, and that a tap opens AlbumInforActivity.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.handler.BookstoreMagHandler;
import com.tortemex.openbook.network.OpenBookClient;
import com.renmevik.loader.LoadContext;

public class AlbumListActivity extends MagazineListActivity {
	
	@Override
	public boolean loadPage(int pageNum, int pageSize) {
		loadNo = pageNum;
		String magUrl = OpenBookClient.getBookstoreIndexAlbumUrl(pageNum, pageSize);
		loader.startLoading(new LoadContext<String, Context, Object>(magUrl, this), BookstoreMagHandler.class);
		return false;
	}
	
	@Override
	public void initTitleView() {
		titleImageView = (TextView) findViewById(R.id.title_type);
		titleImageView.setText("画报");
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of adapter indices and position 0 is ignored; tapping
		// position 3 opens adapter item 2.
		if (position == 0) return;
		if (position > booksAdapter.getCount()) return;
		Bookstore book = (Bookstore) booksAdapter.getItem(position - 1);
		AlbumInforActivity.start(this, book.getId());
	}
}
