package com.jaltavia.form;

/**
 * Loads the pages of a list for its {@link PageManager}.
 */
public interface PageLoader<T> {

	PageManager<T> getPager();

	/**
	 * Starts loading page pageNo (1 is the first) of pageSize items; the result is reported with
	 * {@link PageManager#notifyPageLoad(int, int, int, Object)}.
	 *
	 * @return true when the page was reported before returning
	 */
	boolean loadPage(int pageNo, int pageSize);
}
