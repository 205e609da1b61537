/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), written from the
 * project's callers: a view holding a refreshable view; a vertical drag that starts at its top
 * (or bottom) and is released past a threshold starts a refresh from the header (or footer),
 * which the caller ends with onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY; this stub has only these
	 * three, so every mode here allows some pulling.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeader() {
			return this != PULL_FROM_END;
		}

		boolean showFooter() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The labels of the header and footer while pulling and refreshing. */
	public class LoadingLayoutProxy {
		CharSequence pull = "Pull to refresh", release = "Release to refresh",
				refreshing = "Loading...", lastUpdated;

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdated = label;
		}

		public void setPullLabel(CharSequence label) {
			pull = label;
		}

		public void setReleaseLabel(CharSequence label) {
			release = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshing = label;
		}
	}

	private final T refreshableView;
	private final LoadingLayoutProxy labels = new LoadingLayoutProxy();
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	protected OnLastItemVisibleListener onLastItemVisibleListener;
	/** Header or footer of the refresh under way, null when none. */
	private TextView refreshingFrom;
	private float downY;
	private boolean fromStart, fromEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The view the list's header (start) or footer (end) label is shown in. */
	protected abstract TextView getLoadingView(boolean start);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return labels;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public final boolean isRefreshing() {
		return refreshingFrom != null;
	}

	public boolean isHeaderShown() {
		return refreshingFrom != null && refreshingFrom == getLoadingView(true);
	}

	public boolean isFooterShown() {
		return refreshingFrom != null && refreshingFrom == getLoadingView(false);
	}

	public final void onRefreshComplete() {
		if (refreshingFrom != null) {
			// In the library the header or footer scrolls back smoothly when a refresh ends; this
			// stub just hides the label at once.
			refreshingFrom.setVisibility(GONE);
			refreshingFrom = null;
		}
	}

	private int threshold() {
		return (int) (48 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			fromStart = !isRefreshing() && mode.showHeader() && isReadyForPullStart();
			fromEnd = !isRefreshing() && mode.showFooter() && isReadyForPullEnd();
			return false;
		}
		float dy = event.getY() - downY;
		return event.getAction() == MotionEvent.ACTION_MOVE
				&& (fromStart && dy > threshold() || fromEnd && -dy > threshold());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		boolean start = fromStart && dy > 0;
		if (!start && !(fromEnd && dy < 0)) {
			return event.getAction() == MotionEvent.ACTION_DOWN;
		}
		TextView label = getLoadingView(start);
		boolean past = Math.abs(dy) > threshold();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			label.setVisibility(VISIBLE);
			label.setText(past ? labels.release : labels.pull);
		} else if (event.getAction() == MotionEvent.ACTION_UP && past) {
			refreshingFrom = label;
			label.setText(labels.lastUpdated == null ? labels.refreshing
					: labels.refreshing + "\n" + labels.lastUpdated);
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
		} else {
			label.setVisibility(GONE);
		}
		return true;
	}
}
