package com.pelvolia.cn.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the reader's screens: onCreate runs initUI (bindView, then bindListner) once the
 * subclass has set its layout; setData runs when creation is complete. Subclasses pass this
 * as their click listener.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setData();
	}

	protected void initUI() {
		bindView();
		bindListner();
	}

	protected void bindView() {
	}

	protected void bindListner() {
	}

	public void setData() {
	}

	@Override
	public void onClick(View v) {
	}
}
