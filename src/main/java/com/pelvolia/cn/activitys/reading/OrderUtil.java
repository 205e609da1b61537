/*
 * Asks the server through HttpImpl whether a chapter may be downloaded: a null reply counts as
 * true, a non-null reply as false, and any exception also gives false.
 */
package com.pelvolia.cn.activitys.reading;

import com.pelvolia.cn.http.HttpImpl;

public class OrderUtil {
    /**
     * 当前章节是否允许下载
     * @return true - downloadable
     */
	public static boolean isSubedChapter(String r_uid, String img,
			String chapterId, String articleId) {
		boolean isSubed = true;
		try {
            isSubed = HttpImpl.requestIsSubChapters(chapterId, articleId, img, true, r_uid) == null;
		} catch (Exception e) {
		    e.printStackTrace();
		    isSubed = false;
		}
		return isSubed;
	}
	
}
