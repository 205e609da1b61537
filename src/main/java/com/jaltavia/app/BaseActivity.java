package com.jaltavia.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.jaltavia.annotation.InjectView;
import com.jaltavia.inject.ExtrasInjector;

import java.lang.reflect.Field;

/**
 * Base of the programs' activities: fills {@link InjectView} fields when the content view is set
 * and {@link com.jaltavia.annotation.InjectExtras} fields from the starting intent, and tells a
 * {@link BaseApplication} when it is created and destroyed.
 */
public class BaseActivity extends Activity {
	/** This activity, for the subclasses' inner classes. */
	protected BaseActivity me = this;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getApplication() instanceof BaseApplication) {
			((BaseApplication) getApplication()).activityCreated();
		}
		ExtrasInjector.inject(getIntent().getExtras(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (getApplication() instanceof BaseApplication) {
			((BaseApplication) getApplication()).activityDestroyed(getChangingConfigurations() != 0);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	/** Sets each {@link InjectView} field of this activity's classes to the view with its id. */
	private void injectViews() {
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						field.set(this, findViewById(inject.id()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** Sets this window's brightness, 0 (dark) to 255 (full). */
	public void setBrightness(int value) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = Math.max(1, Math.min(255, value)) / 255f;
		getWindow().setAttributes(lp);
	}

	public void startActivity(Class<? extends Activity> cls) {
		startActivity(new Intent(this, cls));
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** The message of the "please wait" dialog. */
	public String getDefaultProgressMsg() {
		return "请稍候...";
	}

	/** This activity's one "please wait" dialog, made on first use. */
	public ProgressDialog getDefaultProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getDefaultProgressMsg());
			progressDialog.setCancelable(true);
		}
		return progressDialog;
	}
}
