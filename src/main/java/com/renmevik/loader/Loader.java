package com.renmevik.loader;

/**
 * 自定义Loader模板：<br/>
 * 包含以下方法：<br/>
 * 开始加载{@link #startLoading(LoadContext)}<br/>
 * 销毁{@link #destroy(boolean)}<br/>
 * 取消加载{@link #cancelLoading(LoadContext)}<br/>
 * 移除监听{@link #removeListener(LoadListener)}<br/>
 * 添加监听{@link #addListener(LoadListener)}<br/>
 */
public interface Loader<Param, Target, Result> {

	/**
	 * LoadContext equality uses only param and target, so a new context built from the same values
	 * equals this one.
	 */
	void startLoading(LoadContext<Param, Target, Result> loadContext);

	void addListener(LoadListener loadListener);

	void removeListener(LoadListener loadListener);

	/**
	 * 
	 * <p>
	 * 取消加载
	 * </p>
	 * 
	 * @param loadContext
	 *            取消加载时需要的参数及目标对象
	 */
	boolean cancelLoading(LoadContext<Param, Target, Result> loadContext);

	void destroy(boolean isCallback);
}
