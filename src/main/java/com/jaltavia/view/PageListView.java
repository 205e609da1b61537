package com.jaltavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaltavia.form.PageManager;

/**
 * A list that loads its items page by page through a bound {@link PageManager}: the first page
 * when it is bound, the next one from its footer (a click, or reaching the end of the list) while
 * pages are left. Each loaded page goes to the adapter's {@link PageAdapter#addPage(Object)}; the
 * first page, loaded again when the list is refreshed, to its {@link PageAdapter#setPage(Object)}.
 */
public class PageListView extends ListView implements PageManager.PageListener, View.OnClickListener,
		AbsListView.OnScrollListener {

	/** The adapter of a paged list. */
	public interface PageAdapter<T> {
		void addPage(T content);

		/** Replaces the shown items with the page; by default it is added. */
		default void setPage(T content) {
			addPage(content);
		}
	}

	/** Load the next page when the footer is clicked. */
	public static final int TRIGGER_CLICK = 0;
	/** Load the next page when the end of the list is reached. */
	public static final int TRIGGER_SCROLL = 1;

	/** The footer that shows "more" or the loading state. */
	protected View loadSwitcher;
	/** The footer's text while more pages can be loaded. */
	protected String loadButton = "更多";
	private int triggerMode = TRIGGER_SCROLL;
	private PageManager<?> pageManager;
	private boolean footerShown;

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageListView(Context context, PageManager<?> pageManager, int triggerMode) {
		super(context);
		init();
		this.triggerMode = triggerMode;
		bindPageManager(pageManager);
	}

	public PageListView(Context context, PageManager<?> pageManager) {
		this(context, pageManager, TRIGGER_SCROLL);
	}

	private void init() {
		loadSwitcher = initLoadView();
		loadSwitcher.setOnClickListener(this);
		setOnScrollListener(this);
	}

	/** The footer view; subclasses give their own. */
	protected View initLoadView() {
		return new Button(getContext());
	}

	public void setTriggerMode(int triggerMode) {
		this.triggerMode = triggerMode;
	}

	/** Binds the manager and asks for its first page. */
	public void bindPageManager(PageManager<?> pageManager) {
		this.pageManager = pageManager;
		pageManager.setPageListener(this);
		showFooter(true, true);
		pageManager.loadNextPage();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer must be in place before the adapter for ListView to wrap it
		if (!footerShown) {
			addFooterView(loadSwitcher);
			footerShown = true;
		}
		super.setAdapter(adapter);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onPageLoad(int state, Object content, boolean hasMore) {
		if (state == PageManager.STATE_SUCCESS && content != null) {
			ListAdapter adapter = getAdapter();
			if (adapter instanceof android.widget.HeaderViewListAdapter) {
				adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof PageAdapter && pageManager != null && pageManager.getPageNo() == 1) {
				((PageAdapter) adapter).setPage(content);
			} else if (adapter instanceof PageAdapter) {
				((PageAdapter) adapter).addPage(content);
			}
		}
		showFooter(hasMore || state == PageManager.STATE_FAIL, false);
	}

	private void showFooter(boolean show, boolean loading) {
		loadSwitcher.setVisibility(show ? View.VISIBLE : View.GONE);
		if (loadSwitcher instanceof Button) {
			((Button) loadSwitcher).setText(loading ? "加载中..." : loadButton);
		}
	}

	@Override
	public void onClick(View v) {
		if (pageManager != null) {
			showFooter(true, true);
			pageManager.loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (triggerMode == TRIGGER_SCROLL && pageManager != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && pageManager.hasMore()
				&& pageManager.getLoadState() != PageManager.STATE_LOADING) {
			onClick(loadSwitcher);
		}
	}
}
