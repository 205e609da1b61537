package com.tortemex.openbook;

import android.os.Bundle;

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

	/**
	 * 修改窗口亮度
	 */
	private void ensureBrightness() {
		setBrightness(getIfengOpenApp().getBrightness());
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
