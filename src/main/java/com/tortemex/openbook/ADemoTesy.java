package com.tortemex.openbook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened from a push notification (GexinMsgReceiver): shows the message it carries ("info").
 */
public class ADemoTesy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("info"));
		setContentView(text);
	}
}
