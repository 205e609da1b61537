/*
 * Turns the bookstore detail JSON into a BookstoreDetailDatas. getBookstoreDetailDatas fetches it
 * through OpenBookClient, parseBookstoreDetailJson maps up to four optional arrays into lists, and
 * parse lets ParseAble callers reach the same parser. getMagazineDatas and getAlbumDatas fetch
 * paged lists through the list helpers, each with its own cache file.
 */
package com.tortemex.openbook.handler;

import android.content.Context;
import android.util.Log;

import com.tortemex.openbook.datas.BookstoreDetailDatas;
import com.tortemex.openbook.entity.BookRecommend;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.network.OpenBookClient;
import com.renmevik.loader.service.ParseAble;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookstoreDetailJsonTokener implements
		ParseAble<BookstoreDetailDatas> {

	public Context context;

	public BookstoreDetailJsonTokener(Context context) {
		this.context = context;
	}

	/**
	 * Leaves context null; of the methods here, only getMagazineDatas and getAlbumDatas read it.
	 */
	public BookstoreDetailJsonTokener() {

	}

	/**
	 * 获取详情数据
	 * 
	 * @return BookstoreDetailDatas
	 */
	public BookstoreDetailDatas getBookstoreDetailDatas() {
		String result = OpenBookClient.getBookstoreDetailDatas();
		return parseBookstoreDetailJson(result);

	}

	/**
	 * 解析详情JSON数据
	 * 
	 * @param data
	 * @return
	 */
	public BookstoreDetailDatas parseBookstoreDetailJson(String data) {
		BookstoreDetailDatas bookstoreDetailDatas = null;
		try {
			// Created before parsing, so absent keys leave their lists unset while the object is
			// still returned; a JSONException anywhere returns null instead.
			bookstoreDetailDatas = new BookstoreDetailDatas();
			JSONObject datasObject = new JSONObject(data);
			JSONArray jsonBooks = datasObject.optJSONArray("boutique");
			if (jsonBooks != null) {
				// getJsonData returns null when any element lacks a field, and that null is stored
				// as the list rather than failing the whole parse.
				List<Bookstore> bookBestList = getJsonData(jsonBooks);
				bookstoreDetailDatas.setBookBestList(bookBestList);
			}
			jsonBooks = datasObject.optJSONArray("hotSelled");
			if (jsonBooks != null) {
				List<Bookstore> bookHotList = getJsonData(jsonBooks);
				bookstoreDetailDatas.setBookHotList(bookHotList);
			}
			jsonBooks = datasObject.optJSONArray("handPicked");
			if (jsonBooks != null) {
				List<Bookstore> bookRecommendList = getJsonData(jsonBooks);
				bookstoreDetailDatas.setBookRecommendList(bookRecommendList);
			}
			jsonBooks = datasObject.optJSONArray("recommend");
			if (jsonBooks != null) {
				// The recommend array becomes picture entries with only id and detailPicURL.
				List<BookRecommend> bookRecommendPics = getRecommendDatas(jsonBooks);
				bookstoreDetailDatas.setBookRecommendPics(bookRecommendPics);
			}
		} catch (JSONException e) {
			Log.i("openbook", "bookstore detail json parse error");
			bookstoreDetailDatas = null;
		}

		return bookstoreDetailDatas;
	}

	/**
	 * Returns null only for null input. On a JSONException the entries built so far are kept: if
	 * the third of five lacks id, two come back.
	 */
	public List<BookRecommend> getRecommendDatas(JSONArray jsonBooks) {
		List<BookRecommend> bookRecommendList = null;
		if (jsonBooks != null) {
			try {
				bookRecommendList = new ArrayList<BookRecommend>();
				for (int i = 0; i < jsonBooks.length(); i++) {
					BookRecommend bookRecommend = new BookRecommend();
					JSONObject job = (JSONObject) jsonBooks.opt(i);
					bookRecommend.setId(job.getString("id"));
					bookRecommend.setUrl(job.getString("detailPicURL"));
					bookRecommendList.add(bookRecommend);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bookRecommendList;
	}

	/**
	 * 将JSONArray中的数据转换
	 * 
	 * @param jsonBooks
	 * @return List<Bookstore>
	 */
	public List<Bookstore> getJsonData(JSONArray jsonBooks) {
		// All or nothing: every element needs all seven detail keys, and one missing key makes the
		// whole result null.
		List<Bookstore> bookstoreDetailList = new ArrayList<Bookstore>();
		try {
			for (int i = 0; i < jsonBooks.length(); i++) {

				Bookstore bookstore = new Bookstore();
				JSONObject job = (JSONObject) jsonBooks.opt(i);
				bookstore.setBookname(job.getString("detailName"));
				bookstore.setId(job.getString("id"));
				bookstore.setBookIntroduce(job.getString("detailIntro"));
				bookstore.setBookUrl(job.getString("detailPicURL"));
				bookstore.setBookAuthor(job.getString("detailAuthor"));
				bookstore.setBookSort(job.getString("detailSort"));
				bookstore.setBookPrice(job.getString("detailPrice"));
				bookstoreDetailList.add(bookstore);
			}
		} catch (JSONException e) {
			Log.i("openbook", "bookstore detail json parse error");
			bookstoreDetailList = null;
		}
		return bookstoreDetailList;

	}

	public ArrayList<Bookstore> getMagazineDatas(int pageindex, int pagesize) {
		MagazineListHelp magazineListHelp = new MagazineListHelp(context);
		// Detail-page copies are cached in their own files, apart from the index page's
		// bookstore_index files.
		return magazineListHelp.getMagazineListDatas(pageindex, pagesize,
				"bookstore_detail_mag.dat");
	}

	public ArrayList<Bookstore> getAlbumDatas(int pageindex, int pagesize) {
		AlbumListHelp albumListHelp = new AlbumListHelp(context);
		return albumListHelp.getAlbumListDatas(pageindex, pagesize,
				"bookstore_detail_album.dat");
	}

	/**
	 * Never throws ParseException; a failed parse comes back as null.
	 */
	@Override
	public BookstoreDetailDatas parse(String content) throws ParseException {
		return parseBookstoreDetailJson(content);
	}
}
