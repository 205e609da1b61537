package com.jaltavia.form;

/**
 * Keeps the paging state of a list: asks its {@link PageLoader} for the next page and hands each
 * loaded page to the list it is bound to.
 */
public class PageManager<T> {
	/** No load running; the next page may be asked for. */
	public static final int STATE_IDLE = 1;
	public static final int STATE_LOADING = 16;
	/** The page was loaded. */
	public static final int STATE_SUCCESS = 256;
	/** The page could not be loaded. */
	public static final int STATE_FAIL = 4096;

	/** What the bound list does with each result. */
	public interface PageListener {
		void onPageLoad(int state, Object content, boolean hasMore);
	}

	private final PageLoader<T> loader;
	private final int pageSize;
	private int pageNo;
	private int pageSum = 1;
	private int loadState = STATE_IDLE;
	private PageListener listener;

	public PageManager(PageLoader<T> loader, int pageSize) {
		this.loader = loader;
		this.pageSize = pageSize;
	}

	public void setPageListener(PageListener listener) {
		this.listener = listener;
	}

	/** The number of the last page loaded (0 before the first). */
	public int getPageNo() {
		return pageNo;
	}

	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	public boolean hasMore() {
		return pageNo < pageSum;
	}

	/** Asks for the page after the last one loaded, unless one is loading or none is left. */
	public void loadNextPage() {
		if (loadState == STATE_LOADING || !hasMore()) {
			return;
		}
		loadState = STATE_LOADING;
		loader.loadPage(pageNo + 1, pageSize);
	}

	/**
	 * Reports a load: on {@link #STATE_SUCCESS} page pageNo of pageSum pages, with its content,
	 * becomes the last page loaded; on {@link #STATE_FAIL} the same page can be asked for again.
	 */
	public void notifyPageLoad(int state, int pageNo, int pageSum, Object content) {
		loadState = state;
		if (state == STATE_SUCCESS) {
			this.pageNo = pageNo;
			this.pageSum = pageSum;
		}
		if (listener != null) {
			listener.onPageLoad(state, content, hasMore());
		}
	}
}
