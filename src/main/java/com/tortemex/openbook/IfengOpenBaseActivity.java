package com.tortemex.openbook;

import android.os.Bundle;
import android.util.Log;

import com.jaltavia.app.BaseActivity;

/**
 * 
 * 说明：基础活动类
 * 
 * 
 */
public class IfengOpenBaseActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		ensureBrightness();
	}

	public IfengOpenApp getIfengOpenApp() {
		return (IfengOpenApp) getApplication();
	}

	/** The program's application, as the later version's screens ask for it. */
	public IfengOpenApp getApp() {
		return getIfengOpenApp();
	}

	public IfengOpenApp getRCApplication() {
		return getIfengOpenApp();
	}

	/**
	 * 修改窗口亮度
	 */
	private void ensureBrightness() {
		setBrightness(getIfengOpenApp().getBrightness());
	}

	/** Logs a value met while the screen starts (the welcome screen logs the display's density). */
	public void testLog(int value) {
		Log.d("openbook", getClass().getSimpleName() + ": " + value);
	}

	public interface LifeListener {
		public void onCreate();

		public void onDestroy();
	}

	LifeListener listener;

	public void setLifeListener(LifeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (listener != null) {
			listener.onCreate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			listener.onDestroy();
		}
	}

}
