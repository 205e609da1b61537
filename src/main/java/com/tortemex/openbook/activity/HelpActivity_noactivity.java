/*
 * Shows four help images in a swipeable ViewFlow. When the adapter reports the start click, it
 * records the first start and moves to the bookshelf.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.HelpPagerAdapter;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.NetworkState;

import org.taptwo.android.widget.ViewFlow;

public class HelpActivity_noactivity extends IfengOpenBaseActivity implements
		HelpPagerAdapter.OnStartClickListener {

	private ViewFlow mViewFlow;
	/**
	 * One page per drawable, passed to HelpPagerAdapter in this order.
	 */
	private int[] helpImages = new int[] { R.drawable.v2_help_1,
			R.drawable.v2_help_2, R.drawable.v2_help_3, R.drawable.v2_help_4 };
	public static final int REQUEST_CODE = 1215566115;
	private HelpPagerAdapter myAdapter;
	private NetworkState networkChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		initNetworkChecker();
		mViewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
		myAdapter = new HelpPagerAdapter(HelpActivity_noactivity.this,
				helpImages, this);
		mViewFlow.setAdapter(myAdapter);
	}

	private void initNetworkChecker() {
		networkChecker = new NetworkState(this);

	}

	@Override
	public void onStartClick() {
		// 跳转到书架界面
		if (!networkChecker.isActiveNetworkConnected()) {
			// A missing network only shows this message; the flag is still written and the
			// bookshelf still opened.
			showMessage("网络未连接");
		}
		// Stores firstStart as true in the "is" preferences before this screen finishes.
		getSharedPreferences("is", MODE_PRIVATE).edit()
				.putBoolean("firstStart", true).commit();

		startActivity(new Intent(this, BookShelfActivity_v5.class));
		ActivitysManager.addActivity(this);
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	public String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		// A null line number becomes an empty string; otherwise every "+86" in it is removed.
		return phoneNumber == null ? "" : phoneNumber.replace("+86", "");
	}

}
