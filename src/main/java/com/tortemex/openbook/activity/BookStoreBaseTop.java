/*
 * Builds a top navigation bar whose three entries each bind a view id, an activity class and a
 * label through MasterActivity.bindNavigate; only the first call passes an extra true flag.
 */
package com.tortemex.openbook.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.tortemex.openbook.R;
import com.jaltavia.form.MasterActivity;

public class BookStoreBaseTop extends MasterActivity {
	public ImageView backImage;
	public ImageView personImage;
	public ImageView bookshelfImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_master_top);
		bindNavigate(R.id.booksstore, BookstoreMainActivity.class,"图书",true);
		bindNavigate(R.id.originals, OriginalsActivity.class,"原创");
		bindNavigate(R.id.blumes, AlbumListActivity.class,"画报");
	}

}
