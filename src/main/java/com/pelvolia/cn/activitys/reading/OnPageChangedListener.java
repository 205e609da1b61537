package com.pelvolia.cn.activitys.reading;

public interface OnPageChangedListener {
	/**
	 * Page is changed to next page.
	 */
	public void OnPageDown();

	/**
	 * Page is changed to prev page.
	 */
	public void OnPageUp();
}
