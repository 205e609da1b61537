/*
 * Chooses the page-turn view for the reader. The simulated-curl type gets RealPageWidget, while
 * the horizontal, vertical and null types all get XPageWidget, which is also the default when no
 * type is given.
 */
package com.pelvolia.book.view;

import com.pelvolia.cn.activitys.reading.BaseReadBook;

public class PageWidgetFactory {
	public static enum PageWidgetType {
		real,/*仿真模式*/horizontal,/*横翻*/vertical/*纵翻*/
	}

	public static PageWidget createPageWidget(BaseReadBook context, int width, int height) {
		return createPageWidget(context, width, height, PageWidgetType.horizontal);
	}
	
	
	public static PageWidget createPageWidget(BaseReadBook context, int width, int height,PageWidgetType pwt) {
		if (PageWidgetType.real.equals(pwt)) {
			return new RealPageWidget(context, width, height);
		} else if (PageWidgetType.horizontal.equals(pwt)) {
			return new XPageWidget(context, width, height);
		} else {
			return new XPageWidget(context, width, height);
		}
	}
}
