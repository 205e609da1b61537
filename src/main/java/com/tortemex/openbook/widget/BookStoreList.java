package com.tortemex.openbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaltavia.view.PageListView;

/**
 * The paged list of the bookstore and catalog screens (a PageListView placed from layouts). The later
 * version's screens also refresh it: a drag down from the top of the list, released past 48dp, shows
 * the refresh row at the head of the list and tells the refresh listener, until onRefreshComplete().
 */
public class BookStoreList extends PageListView {

	/** Told when the list is to be refreshed. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Told when a scroll reaches the end of the list. */
	public interface OnScrollEndListener {
		void onScrollEnd();
	}

	private TextView refreshRow;
	private OnRefreshListener refreshListener;
	private OnScrollEndListener scrollEndListener;
	private float downY = -1;

	public BookStoreList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the "more" footer away, for a list that is not paged. */
	public void removeFooter() {
		removeFooterView(loadSwitcher);
	}

	/** Puts the "more" footer back at the foot of the list. */
	public void addLoadMoreFooter() {
		if (getFooterViewsCount() == 0) {
			addFooterView(loadSwitcher);
		}
	}

	/** The next page is loaded when a scroll reaches the end of the list. */
	public void prepareLoadMore() {
		setTriggerMode(TRIGGER_SCROLL);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnScrollEndListener(OnScrollEndListener listener) {
		scrollEndListener = listener;
	}

	/** Puts the refresh row, hidden until a refresh, at the head of the list (the list's first position). */
	public void prepareRefresh() {
		if (refreshRow == null) {
			refreshRow = new TextView(getContext());
			refreshRow.setGravity(Gravity.CENTER);
			refreshRow.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
			refreshRow.setText("正在刷新...");
			refreshRow.setVisibility(GONE);
			FrameLayout row = new FrameLayout(getContext());
			row.addView(refreshRow);
			addHeaderView(row, null, false);
		}
	}

	/** Shows the refresh row and asks the refresh listener to refresh. */
	public void startRefresh() {
		prepareRefresh();
		refreshRow.setVisibility(VISIBLE);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		if (refreshRow != null) {
			refreshRow.setVisibility(GONE);
		}
	}

	/** Redraws the rows of the adapter just set. */
	public void notifyAdapterSet() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
			downY = refreshRow != null && atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && event.getY() - downY > 48 * getResources().getDisplayMetrics().density
					&& refreshRow.getVisibility() != VISIBLE) {
				startRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (scrollEndListener != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			scrollEndListener.onScrollEnd();
		}
	}
}
