/*
 * Shows a book's table of contents. The activity takes the launching intent's extras, sets
 * "has_detail_button" to false in them, shows the "book_name" extra as its title, and passes the
 * same Bundle as arguments to a BookMenuFragment placed in the book_menu container. It registers
 * with CloseActivity on create, becomes its current activity on resume, and is removed on destroy;
 * the back view finishes it.
 */
package com.pelvolia.cn.activitys.bookdetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.fragment.BookMenuFragment;
import com.pelvolia.cn.R;

/**
 * 书籍详情书籍目录
 * */
public class BookDetailBookMenu extends FragmentActivity implements OnClickListener {

	private RelativeLayout back;
	private TextView bookName; 

	private Bundle mArgs;

	private void addBookMenuFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		BookMenuFragment fragment = new BookMenuFragment();
		fragment.setArguments(mArgs);
		ft.replace(R.id.book_menu, fragment);
		ft.commit();
	}

	private void bindListenner() {
		back.setOnClickListener(this);		
	}

	private void bindView() {
		back = (RelativeLayout) findViewById(R.id.book_detail_back);
		bookName = (TextView) findViewById(R.id.book_name); 
	}

	private void initUI() {
		bindView();
		bindListenner();
		// mArgs must already hold the intent extras, so onCreate has to assign it before calling
		// initUI.
		bookName.setText(mArgs.getString("book_name"));
		addBookMenuFragment();

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_book_menu);
		CloseActivity.add(this);
		mArgs = getIntent().getExtras();
		// The flag is written into the extras Bundle itself before the fragment gets it as
		// arguments, so the fragment sees it set to false.
		mArgs.putBoolean("has_detail_button", false);
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CloseActivity.curActivity = this;
	}

}
