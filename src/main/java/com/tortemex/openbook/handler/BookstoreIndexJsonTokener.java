/*
 * Builds the bookstore home page data. getBookDatas requests the index JSON, with a session id
 * when one is given, and hands it to parseBookstoreIndexJson, which fills a BookstoreIndexDatas
 * with books and recommendations and saves it through BookstoreUtil. When the reply is missing or
 * does not parse, the locally saved copy is used, and when there is none an empty object, so
 * getBookDatas never returns null. getMagazineDatas and getAlbumDatas fetch the first four
 * magazines or albums through the list helpers with their own cache files.
 */
package com.tortemex.openbook.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tortemex.openbook.datas.BookstoreIndexDatas;
import com.tortemex.openbook.entity.BookComment;
import com.tortemex.openbook.entity.BookRecommend;
import com.tortemex.openbook.entity.BookRelation;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.network.OpenBookClient;
import com.tortemex.openbook.util.BookstoreUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookstoreIndexJsonTokener {

	public Context context;
	public BookstoreUtil bookstoreUtil;

	public BookstoreIndexJsonTokener(Context context) {
		this.context = context;
		bookstoreUtil = new BookstoreUtil(context);
	}

	/**
	 * Reads sessionId from the private "account" preferences; an absent value gives "", which
	 * getBookDatas treats as no session.
	 */
	public String getSessionId() {
		SharedPreferences preferences = context.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		return preferences.getString("sessionId", "");
	}

	/**
	 * 获取首页数据
	 * 
	 * @return BookstoreIndexDatas
	 */
	public BookstoreIndexDatas getBookDatas(String sessionId) {
		String result = null;
		BookstoreIndexDatas bookstoreIndexDatas = null;
		// Null or empty picks the request without a session, and both branches then use the same
		// fallbacks. For example, with no reply the parser gets null and returns null, so the
		// saved copy is read.
		if (sessionId == null || sessionId.equals("")) {
			result = OpenBookClient.getBookstoreIndexDatas();
			bookstoreIndexDatas = parseBookstoreIndexJson(result);
			if (bookstoreIndexDatas == null) {
				bookstoreIndexDatas = bookstoreUtil.getLocalBookDatas();
			}
			// Last fallback, so callers never get null.
			if (bookstoreIndexDatas == null) {
				bookstoreIndexDatas = new BookstoreIndexDatas();
			}
		} else {
			result = OpenBookClient.getBookstoreIndexDatas(sessionId);
			bookstoreIndexDatas = parseBookstoreIndexJson(result);
			if (bookstoreIndexDatas == null) {
				bookstoreIndexDatas = bookstoreUtil.getLocalBookDatas();
			}
			if (bookstoreIndexDatas == null) {
				bookstoreIndexDatas = new BookstoreIndexDatas();
			}
		}
		return bookstoreIndexDatas;
	}

	/**
	 * 获取首页杂志信息
	 * 
	 * @return ArrayList<Bookstore>
	 */
	public ArrayList<Bookstore> getMagazineDatas() {
		MagazineListHelp magazineListHelp = new MagazineListHelp(context);
		// Always page 1 with four entries.
		return magazineListHelp.getMagazineListDatas(1, 4,
				"bookstore_index_mag.dat");
	}

	/**
	 * 获取首页专辑信息
	 * 
	 * @return ArrayList<Bookstore>
	 */
	public ArrayList<Bookstore> getAlbumDatas() {
		AlbumListHelp albumListHelp = new AlbumListHelp(context);
		return albumListHelp.getAlbumListDatas(1, 4,
				"bookstore_index_album.dat");
	}

	/**
	 * 将JSONArray中的数据转换
	 * 
	 * @param jsonBooks
	 * @return ArrayList<Bookstore>
	 */
	public ArrayList<Bookstore> getJsonData(JSONArray jsonBooks) {
		// Each element needs nine string keys and a booksRelation array. One missing key makes the
		// whole result null, which parseBookstoreIndexJson turns into a null return.
		ArrayList<Bookstore> bookstoreIndexList = new ArrayList<Bookstore>();
		try {
			for (int i = 0; i < jsonBooks.length(); i++) {

				Bookstore bookstore = new Bookstore();
				JSONObject job = (JSONObject) jsonBooks.opt(i);
				bookstore.setBookname(job.getString("booksname"));
				bookstore.setId(job.getString("id"));
				bookstore.setBookAuthor(job.getString("booksAuthor"));
				bookstore.setBookRecommend(job.getString("booksRecommend"));
				bookstore.setBookUrl(job.getString("booksURL"));
				bookstore.setBookIntroduce(job.getString("booksIntroduce"));
				bookstore.setBookDownUrl(job.getString("bookDownURL"));
				bookstore.setBookPrice(job.getString("booksPrice"));
				bookstore.setBookPublish(job.getString("booksPublish"));
				// Index entries are always tagged "book", while magazine and album entries get
				// their type from the XML handler.
				bookstore.setBookType("book");

				// Required; an empty array gives an empty relation list.
				JSONArray booksRelations = job.getJSONArray("booksRelation");
				List<BookRelation> bookRelationsList = new ArrayList<BookRelation>();
				for (int j = 0; j < booksRelations.length(); j++) {
					JSONObject bookRelations = (JSONObject) booksRelations
							.opt(j);
					BookRelation bookRelation = new BookRelation();
					bookRelation.setBooksRelationId(bookRelations
							.getString("booksRelationId"));
					bookRelation.setBooksRelationURL(bookRelations
							.getString("booksRelationURL"));
					bookRelationsList.add(bookRelation);
				}
				bookstore.setBookRelations(bookRelationsList);

				// booksComment may be an array of comment objects or a single value. When the key
				// is absent or not an array, the else branch reads it with getString, and an
				// absent key there throws and voids the whole list.
				JSONArray booksCommentArray = job.optJSONArray("booksComment");
				if (booksCommentArray != null) {
					List<BookComment> bookCommentsList = new ArrayList<BookComment>();
					for (int l = 0; l < booksCommentArray.length(); l++) {
						BookComment bookComment = new BookComment();
						JSONObject bookRelations = (JSONObject) booksCommentArray
								.opt(l);
						bookComment.setBookCommentName(bookRelations
								.getString("bookCommentName"));
						bookComment.setBookCommentContent(bookRelations
								.getString("bookCommentContent"));
						bookComment.setBookCommentDate(bookRelations
								.getString("bookCommentDate"));
						bookComment.setBookCommentTime(bookRelations
								.getString("bookCommentTime"));
						bookCommentsList.add(bookComment);
					}
					bookstore.setBookCommentList(bookCommentsList);
				} else {
					bookstore.setBookComment(job.getString("booksComment"));
				}
				Log.i("openbook", bookstore.getId() + "");
				bookstoreIndexList.add(bookstore);
			}
		} catch (JSONException e) {
			Log.i("openbook", "bookstore index json parse error");
			bookstoreIndexList = null;
		}
		return bookstoreIndexList;
	}

	/**
	 * 解析首页JSON数据
	 * 
	 * @param data
	 * 
	 * @return BookstoreIndexDatas
	 */
	public BookstoreIndexDatas parseBookstoreIndexJson(String data) {
		BookstoreIndexDatas bookstoreIndexDatas = null;
		// Null input returns null at once, leaving the saved copy untouched.
		if (data == null) {
			bookstoreIndexDatas = null;
		} else {
			try {
				bookstoreIndexDatas = new BookstoreIndexDatas();
				JSONObject datasObject = new JSONObject(data);
				// books is optional: without it the object is still saved, with no book list set.
				JSONArray jsonBooks = datasObject.optJSONArray("books");
				if (jsonBooks != null) {
					ArrayList<Bookstore> books = getJsonData(jsonBooks);
					if (books == null) {
						// The caller then uses the saved copy instead.
						return null;
					}
					bookstoreIndexDatas.setBooks(books);
				}

				jsonBooks = datasObject.optJSONArray("recommend");
				if (jsonBooks != null) {
					List<BookRecommend> bookRecommends = getRecommendDatas(jsonBooks);
					bookstoreIndexDatas.setBookRecommends(bookRecommends);
				}
				// Reached only when the top-level JSON parsed, so malformed responses never
				// replace the cache. A books list that came back null from getJsonData returns
				// null before this point, so it is not saved.
				bookstoreUtil.saveBookDatas(bookstoreIndexDatas);
			} catch (JSONException e) {
				Log.i("openbook", "bookstore index json parse error");
				bookstoreIndexDatas = null;
			}
		}
		return bookstoreIndexDatas;
	}

	/**
	 * Unlike the detail version, each entry also needs adImg, adURL and a boolean adShow. On a
	 * JSONException the entries built so far are kept and still saved: of three entries, if the
	 * second lacks adURL, only the first comes back.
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
					bookRecommend.setAdImageUrl(job.getString("adImg"));
					bookRecommend.setAdUrl(job.getString("adURL"));
					bookRecommend.setIsShowAd(job.getBoolean("adShow"));
					bookRecommendList.add(bookRecommend);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bookRecommendList;
	}

}
