package com.tortemex.openbook;

import android.support.v4.view.ViewPager;

/** The pages of ViewPagerActivity (originals, bookstore, subjects): the tab of the page shown is marked. */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	private static final int[] TABS = { 2, 1, 3 };
	private final ViewPagerActivity activity;

	PageChangeListener(ViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(TABS[position]);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
