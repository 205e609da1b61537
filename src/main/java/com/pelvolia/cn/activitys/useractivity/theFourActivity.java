/*
 * Fourth what's-new page: it shows its layout, registers with CloseActivity, and wires the
 * iv_gohome button to GoHome, which hands this activity to BookShelfFragment.openBy.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;

public class theFourActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.what_new_four);
		CloseActivity.add(this);
		// The listener only forwards to the protected GoHome, so a subclass can change the step by
		// overriding it.
		findViewById(R.id.iv_gohome).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoHome();
			}
		});
	}
	
	protected void GoHome() {
		BookShelfFragment.openBy(this);
	}
}
