/*
 * Holds the SQLite database name, schema version, book table name and that table's column names,
 * which StoreDaoImpl uses for its queries, inserts and updates.
 */
package com.tortemex.openbook.db;

import android.provider.BaseColumns;

public interface Metadata {

	/**
	 * Passed as the version to every helper that StoreDaoImpl builds, including the ones for the
	 * recommendation table.
	 */
	int Version = 6;
	String DATABASE_NAME = "bookstore";
	/**
	 * Resolves to "b_bookstore", the same literal written into the raw SQL of queryLike and
	 * update, so both places must change together.
	 */
	String TABLE_NAME = "b_" + "bookstore";

	/**
	 * Extending BaseColumns also brings _ID into scope; CH_ID repeats its value "_id".
	 */
	interface TableMeta extends BaseColumns {

				// 书名
				String CH_NAME = "_bookname";
				// 作者
				String EN_NAME = "_bookAuthor";

				// 连接地址
				String GROUP = "_bookUrl";

				// 简介
				String SHORT_NAME = "_bookRecommend";

				// 作品介绍
				String SPACE = "_bookIntroduce";
				// 作品评论
				String COMMENT = "_bookComment";
				// 电子下载连接地址
				String BOOKDOWN = "_bookDownUrl";
				// 价格
				String BOOKPRICE = "_bookPrice";
				// 出版社
				String PUBLISH = "_bookPublish";
				// 排序
				String SORT = "_bookSort";
				// 作品类型
				String BOOKTYPE = "_bookType";
				// ID
				String CH_ID = "_id";
	}

}
