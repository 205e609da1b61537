/*
 * Hosts three child activities inside one ViewPager by starting each in a LocalActivityManager and
 * using its decor view as a page. The pages are original at index 0, bookstore at 1 and subject at
 * 2, with bookstore shown first. Tab taps and page changes go to TabClickListener and
 * PageChangeListener, which are given this activity. selectTab highlights one tab by icon and text
 * colour and records whether bookstore is selected. Every touch also passes through a gesture
 * detector: a rightward fling while bookstore is selected opens the bookshelf activity, which the
 * back key also does.
 */
package com.tortemex.openbook;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.activity.BookShelfActivity_v5;
import com.tortemex.openbook.activity.BookstoreMainActivity;
import com.tortemex.openbook.activity.OriginalsActivity;
import com.tortemex.openbook.activity.Subjectlist_activity;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends IfengOpenBaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	ImageView bookstoreBackButton, searchButton;
	List<View> pageViews;
	/**
	 * Passing this as the listener routes flings and other gestures to the callbacks at the end of
	 * this class.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this); // 手势识别

	Context context = null;
	LocalActivityManager localActivityManager = null;
	ViewPager viewPager = null;
	
	/**
	 * Read by onFling to allow the swipe to the bookshelf; within this class only selectTab
	 * changes it, and it starts false.
	 */
	public boolean isBookstoreSelected = false;

	TextView bookstoreTab, originalTab, subjectTab; // 书店、原创、专题的TAB
	ImageView bookstoreIcon, originalIcon, subjectIcon; // 书店、原创、专题TAB的图标

	View.OnClickListener tabClickListener = new TabClickListener(this); // TAB按钮的点击监听器

	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this); // ViewPager的滑动监听器

	/**
	 * A horizontal fling must exceed 100 pixels of travel and 100 pixels per second to count.
	 */
	private int flingDistanceThreshold = 100, flingVelocityThreshold = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewpager);

		// True is single mode, where only one hosted activity is resumed at a time; dispatchCreate
		// passes the saved state on to the hosted activities.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);

		// Must run before the bookstore highlighting below, which uses the views it looks up.
		initViews();

		context = this;

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		pageViews = new ArrayList<View>();

		// 原创
		Intent intent1 = new Intent(context, OriginalsActivity.class);
		pageViews.add(createTabView("YuanchuangActivity", intent1));

		// 书店
		Intent intent2 = new Intent(context, BookstoreMainActivity.class);
		pageViews.add(createTabView("BookstoreMainActivity", intent2));

		// 专题
		Intent intent3 = new Intent(context, Subjectlist_activity.class);
		pageViews.add(createTabView("Subjectlist_activity", intent3));

		// 进入程序，默认选择书店
		bookstoreTab.setTextColor(-7398110);
		bookstoreIcon.setVisibility(View.VISIBLE);

		viewPager.setAdapter(new TabPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(pageChangeListener); // 设置ViewPager的滑动监听器
		// Index 1 is the bookstore page because of the add order above.
		viewPager.setCurrentItem(1);
	}

	void initViews() {
		bookstoreIcon = (ImageView) findViewById(R.id.v2_bookstore_icon);
		originalIcon = (ImageView) findViewById(R.id.v2_original_icon);
		subjectIcon = (ImageView) findViewById(R.id.v2_subject_icon);

		bookstoreTab = (TextView) findViewById(R.id.v2_bookstore);
		originalTab = (TextView) findViewById(R.id.v2_original);
		subjectTab = (TextView) findViewById(R.id.v2_subject);

		bookstoreTab.setOnClickListener(tabClickListener);
		originalTab.setOnClickListener(tabClickListener);
		subjectTab.setOnClickListener(tabClickListener);

		bookstoreBackButton = (ImageView) findViewById(R.id.v3_bookstore_back);
		bookstoreBackButton.setOnClickListener(tabClickListener);

		searchButton = (ImageView) findViewById(R.id.v3_search_btn);
		searchButton.setOnClickListener(tabClickListener);

	}

	/**
	 * Takes 1 for bookstore, 2 for original and 3 for subject, which is not the pager's index
	 * order; any other value, such as 0, changes nothing.
	 */
	void selectTab(int pageIndex) {
		switch (pageIndex) {
		case 1:
			isBookstoreSelected = true;
			bookstoreIcon.setVisibility(View.VISIBLE);
			originalIcon.setVisibility(View.GONE);
			subjectIcon.setVisibility(View.GONE);

			bookstoreTab.setTextColor(-7398110);
			originalTab.setTextColor(getResources().getColor(R.color.textColor));
			subjectTab.setTextColor(getResources().getColor(R.color.textColor));
			break;

		case 2:
			isBookstoreSelected = false;
			bookstoreIcon.setVisibility(View.GONE);
			originalIcon.setVisibility(View.VISIBLE);
			subjectIcon.setVisibility(View.GONE);

			bookstoreTab.setTextColor(getResources().getColor(R.color.textColor));
			originalTab.setTextColor(-7398110);
			subjectTab.setTextColor(getResources().getColor(R.color.textColor));
			break;

		case 3:
			isBookstoreSelected = false;
			bookstoreIcon.setVisibility(View.GONE);
			originalIcon.setVisibility(View.GONE);
			subjectIcon.setVisibility(View.VISIBLE);

			bookstoreTab.setTextColor(getResources().getColor(R.color.textColor));
			originalTab.setTextColor(getResources().getColor(R.color.textColor));
			subjectTab.setTextColor(-7398110);
			break;

		default:
			break;
		}
	}

	/**
	 * Pages are built once and kept in the list, so each view serves as its own item key and
	 * destroyItem only detaches it; the same view is added back when needed.
	 */
	private class TabPagerAdapter extends PagerAdapter {

		private List<View> pages;

		private TabPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// the key.
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved; onCreate builds the pages again.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 创建TAB标签对应的View
	 */
	@SuppressWarnings("deprecation")
	private View createTabView(String label, Intent intent) {
		Log.d("EyeAndroid", "getView() called! id = " + label);
		// The label is the hosted activity's id in the manager, and the decor view of its window
		// becomes the page.
		return localActivityManager.startActivity(label, intent).getDecorView();
	}

	/**
	 * 实体键的点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;

		// Back opens the bookshelf and finishes this activity instead of the default back
		// behaviour, and the event is reported as handled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, BookShelfActivity_v5.class);
			startActivity(intent);
			finish();
			isHandled = true;
		}

		if (!isHandled) {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	@Override
	protected void onDestroy() {
		getApp().setBookIndexDatas(null);
		getApp().setIndexDatas(null);
		// Passing isFinishing() destroys the hosted activities together with this one.
		localActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	/**
	 * 重写dispatchTouchEvent()方法，拦截触屏事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Feeding the detector before normal dispatch lets it see every touch, even those a page's
		// views consume.
		gestureDetector.onTouchEvent(e);
		return super.dispatchTouchEvent(e);
	}

	/**
	 * 触屏事件监听动作
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		gestureDetector.onTouchEvent(arg1);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 上下滑
		if ((e2.getRawY() - e1.getRawY()) > 200
				|| (e1.getRawY() - e2.getRawY()) > 200) {
			// A vertical move of more than 200 pixels either way, e.g. raw y from 300 to 550,
			// counts as a scroll and ends here, so such a swipe never opens the bookshelf.
			return true;
		}

		// 左右滑
		if (e2.getX() - e1.getX() > flingDistanceThreshold
				&& Math.abs(velocityX) > flingVelocityThreshold) {
			// Example: a swipe from x 40 to 190 at 500 px/s gives 150 > 100 and 500 > 100, so the
			// bookshelf opens when bookstore is selected; a leftward swipe gives a negative
			// difference and does nothing. Unlike the back key, this does not finish the activity.
			if (isBookstoreSelected) { // 只有选中了书店，才可以左右划页面
				Intent intent = new Intent(this, BookShelfActivity_v5.class);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_right_to_left,
						R.anim.exit_right_to_left);
			}
		}

		// Returning false leaves the fling unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
