/*
 * Shows a help screen titled "帮助" and routes taps on its nav buttons to the bookstore or bookshelf
 * screens, closing itself after any tap.
 */
package com.tortemex.openbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.util.ActivitysManager;

public class AboutActivity extends IfengOpenBaseActivity {
	public TextView titleTextView;
	public ImageView closeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_help_layout);
		titleTextView = (TextView) this.findViewById(R.id.title_type);
		closeImage = (ImageView) this.findViewById(R.id.close);
		titleTextView.setText("帮助");

	}

	/**
	 * Each case falls through to the finish() below, so this screen closes after every tap,
	 * unknown ids included; before opening another screen it registers itself with
	 * ActivitysManager.
	 */
	public void navAction(View v) {
		switch (v.getId()) {
		case R.id.bookstore_btn:
			Intent bookstoreIntent = new Intent(this, BookstoreIndexActivity.class);
			startActivity(bookstoreIntent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.bookshelf_btn:
			Intent bookshelfIntent = new Intent(this, BookShelfActivity.class);
			startActivity(bookshelfIntent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
		finish();

	}
}
