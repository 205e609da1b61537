/*
 * Shows the records screen, with a fixed title and two navigation image buttons whose clicks come
 * back to this activity. It passes the recharge-record and consume-record view ids to the base
 * class's bindNavigate, each with its target activity and title. A bookshelf or bookstore click
 * starts that activity and registers this one with ActivitysManager, and this screen stays open.
 */
package com.tortemex.openbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.util.ActivitysManager;
import com.jaltavia.form.MasterActivity;

/**
 * @description 我的记录
 */
public class MyRecordActivity extends MasterActivity implements OnClickListener{
	ImageView bookShop;
	ImageView bookshlef;
	TextView textView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		bookShop = (ImageView) this.findViewById(R.id.bookstore_btn);
		bookshlef = (ImageView) this.findViewById(R.id.bookshelf_btn);
		textView = (TextView) this.findViewById(R.id.title_type);
		textView.setText("我的记录");
		bookshlef.setOnClickListener(this);
		bookShop.setOnClickListener(this);
		// Base-class flag, set before the two bindNavigate calls.
		this.setCreateOnce(false);
		this.bindNavigate(R.id.pay_record, PayRecordActivity.class, "充值记录");
		this.bindNavigate(R.id.consume_record, ConsumeRecordActivity.class, "消费记录");
	}
	@Override
	public void onClick(View v) {
		// Only the two navigation ids do anything; any other id falls through to default.
		switch (v.getId()) {
		
		case R.id.bookshelf_btn:
			Intent bookshelfIntent = new Intent(this, BookShelfActivity.class);
			
			startActivity(bookshelfIntent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.bookstore_btn:
			Intent bookstoreIntent = new Intent(this,
					BookstoreDetailBaseActivity.class);
			startActivity(bookstoreIntent);
			ActivitysManager.addActivity(this);
			break;
		

		default:
			break;
		}
		
		
	}

	
}
