/*
 * Supplies a page of album entries. It fetches album XML from the server, parses it with
 * BookstoreAlbumHandler and stores non-empty results in a local file named by saveName. It reads
 * that file instead when offline, when no XML arrives or when parsing throws.
 */
package com.tortemex.openbook.handler;

import android.content.Context;

import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.network.OpenBookClient;
import com.tortemex.openbook.util.BookstoreUtil;
import com.tortemex.openbook.util.CommonUtils;
import com.tortemex.openbook.util.NetworkState;

import java.util.ArrayList;

public class AlbumListHelp {
	public Context context;
	public BookstoreUtil bookstoreUtil;

	public AlbumListHelp(Context context) {
		super();
		this.context = context;
		this.bookstoreUtil = new BookstoreUtil(context);
	}

	public ArrayList<Bookstore> parseAlbumXml(String xml, String saveName) {
		ArrayList<Bookstore> bookstoresAlbumList = null;
		try {
			BookstoreAlbumHandler bookstoreAlbumHandler = CommonUtils
					.parseXml(xml, BookstoreAlbumHandler.class);
			if (bookstoreAlbumHandler != null) {
				bookstoresAlbumList = bookstoreAlbumHandler
						.getBookstoreMagazines();
			}
		} catch (Exception e) {
			// Any exception from parsing falls back to the saved copy.
			return bookstoreUtil.getLocalMagAlbumDatas(saveName);
		}
		// A null or empty list is returned as it is and not saved, so it never overwrites the
		// local copy.
		if (bookstoresAlbumList != null && bookstoresAlbumList.size() > 0) {
			bookstoreUtil.saveMagAlbumDatas(bookstoresAlbumList, saveName);
		}
		return bookstoresAlbumList;
	}

	/**
	 * 获取专辑列表信息
	 * 
	 * @param pageindex
	 *            当前页
	 * @param pagesize
	 *            页面数据大小
	 * @param saveName
	 *            本地缓存文件名
	 * @return 数据列表
	 */
	public ArrayList<Bookstore> getAlbumListDatas(int pageindex, int pagesize,
			String saveName) {

		NetworkState networkState = new NetworkState(context);
		String xml = OpenBookClient.getBookstoreIndexAlbum(pageindex, pagesize);
		// Needs both a live connection and a non-null reply to parse fresh data.
		return (networkState.isActiveNetworkConnected() && xml != null) ? parseAlbumXml(
				xml, saveName) : bookstoreUtil.getLocalMagAlbumDatas(saveName);
	}
}
