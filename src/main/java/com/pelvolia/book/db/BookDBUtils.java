/*
 * Static helpers for reading progress: each call opens a table or adapter, performs one write, and
 * closes it before returning.
 */
package com.pelvolia.book.db;

import android.content.Context;

import com.pelvolia.base.util.LogUtils;
import com.pelvolia.book.beans.RDBook;
import com.pelvolia.book.common.CloseActivity;

public class BookDBUtils {

	/**
	 * 保存最后一次阅读的记录
	 */
	public static void saveLastRead(String articleId,String bookName,String textId,int posi,Context mContext){
		LastReadTable lastReadTable = new LastReadTable(mContext);
		lastReadTable.open();
		RDBook rdBook = new RDBook();
		rdBook.setTextId(textId);
		rdBook.setArticleId(articleId);
		rdBook.setBookName(bookName);
		rdBook.setPosi(posi);
		lastReadTable.insertLastRead(rdBook);
		lastReadTable.close();
	}

	public static void updateSetBookFile(String textId,String articleId,long d){
		LogUtils.info("下载信息 aid："+textId +"   时间     "+d);
		// The context comes from CloseActivity.curActivity rather than from a parameter, so an
		// activity must already be stored in that field.
		DBAdapter adapter=new DBAdapter(CloseActivity.curActivity);
		adapter.open();
		// The adapter receives articleId before textId, the reverse of this method's parameter
		// order.
		adapter.updateSetBookFile(articleId, textId, d);
		adapter.close();
	}
}
