/*
 * First what's-new page: it shows the what_new_one layout and registers the activity with
 * CloseActivity, with no handlers of its own.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.os.Bundle;

import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;

public class theOneActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.what_new_one);
		CloseActivity.add(this);
		
	}
}
