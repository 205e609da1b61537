/*
 * Searches books by name in two stages and keeps the hits for the caller to read through
 * getSearchlist. searchBook queries the app's search API: ret 200 stores its body and sends
 * message 200, and ret 204 falls back to SearchCMCC. SearchCMCC queries a second catalogue and
 * converts each hit to a searchBookbean.searchbook. That fallback shows a progress dialog while it
 * runs and sends 200 when hits exist or 345 when the total is zero. searchlist is set just before
 * message 200, so read it from the handler.
 */
package com.pelvolia.book.threads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.CMCCBean;
import com.pelvolia.book.beans.searchBookbean;
import com.pelvolia.book.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 
 * 搜索书籍
 * 
 */
public class SearchBookThread {
	private Handler mhandler;
	private String bookname;
	private ArrayList<searchBookbean.searchbook> searchlist;
	private Dialog pd;
	private Context mcontext;

	public SearchBookThread(Context mcontext,Handler mhandler, String bookname) {
		super();
		this.bookname = bookname;
		this.mhandler = mhandler;
		this.mcontext = mcontext;
	}

	/**
	 * Page is fixed at 1, so only the first result page of the second catalogue is converted.
	 */
	protected void SearchCMCC(String bookname) {
		String path = "http://wap.cmread.com/r/p/SearchInterface.jsp?vt=9&kw="
				+ encodeKeyword(bookname) + "&ot=1&it=1&st=3&vt=9&page=" + 1 + "&ssr=3";
		HttpUtils mutils = new HttpUtils();
		mutils.configTimeout(3000);
		// Cache expiry 0 means a repeated search for the same name is not served from the xUtils
		// cache.
		mutils.configCurrentHttpCacheExpiry(0);
		mutils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pd.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				pd = ViewUtils.showProgressBar(mcontext);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson mgson = new Gson();
				CMCCBean mcmccbean = mgson.fromJson(responseInfo.result,
						CMCCBean.class);
				// SearchResultTotalSize arrives as a string and is parsed here; the loop then
				// converts only the entries actually present in SearchResultList.
				if (Integer.parseInt(mcmccbean.SearchResultTotalSize) > 0) {
					ArrayList<searchBookbean.searchbook> mlist = new ArrayList<searchBookbean.searchbook>();
					for (int i = 0; i < mcmccbean.SearchResultList.size(); i++) {
						searchBookbean msearchbook = new searchBookbean();
						searchBookbean.searchbook mbean = msearchbook.new searchbook();
						mbean.author = mcmccbean.SearchResultList.get(i).BookAuthor;
						// Each id from this source gets the "qiyou" prefix, e.g. BookId 123
						// becomes qiyou123.
						mbean.bookid = "qiyou"
								+ mcmccbean.SearchResultList.get(i).BookId;
						// The cover path is joined to the host, and the whole string then goes
						// through CommonUtils.toUtf8String.
						mbean.coverpic = "http://wap.cmread.com"
								+ mcmccbean.SearchResultList.get(i).BookCoverLogo;
						mbean.coverpic = CommonUtils.toUtf8String(
								mbean.coverpic, "utf-8");
						System.out.println("盘龙：：："+mbean.coverpic);
						mbean.title = mcmccbean.SearchResultList.get(i).BookName;
						mbean.description = mcmccbean.SearchResultList.get(i).BookBrief;
						mlist.add(mbean);
					}
					// The list is published before message 200 so that the handler can read it
					// through getSearchlist.
					searchlist = mlist;
					Message mmsg = new Message();
					mmsg.what = 200;
					mhandler.sendMessage(mmsg);
					pd.dismiss();
					Log.i("移动", "" + mlist.size());
				} else {
					mhandler.sendEmptyMessage(345);
					pd.dismiss();
				}
			}
		});

	}

	public ArrayList<searchBookbean.searchbook> getSearchlist() {
		return searchlist;
	}

	/**
	 * 搜索相关书籍
	 */
	public void searchBook() {
		final String url = String.format(
				"http://api.novel.example/web/search.php?a=so&app=1&detail=1&k=%s&src=submit",
				encodeKeyword(bookname));
		HttpUtils mutils = new HttpUtils();
		mutils.configTimeout(3000);
		mutils.configCurrentHttpCacheExpiry(0);
		mutils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson mgson = new Gson();
				searchBookbean msearchbook = mgson.fromJson(
						responseInfo.result, searchBookbean.class);
				if (msearchbook.ret.equals("200")) {
					ArrayList<searchBookbean.searchbook> mbean = msearchbook.body;
					searchlist = mbean;
					Message mmsg = new Message();
					mmsg.what = 200;
					mhandler.sendMessage(mmsg);
				} else if (msearchbook.ret.equals("204")) {
					SearchCMCC(bookname);
				}

			}
		});
	}

	public void setSearchlist(ArrayList<searchBookbean.searchbook> searchlist) {
		this.searchlist = searchlist;
	}

	/**
	 * Encodes the name as UTF-8 for a URL query, e.g. a space becomes "+". A null name is returned
	 * unchanged, and the raw keyword is used if the charset is unsupported.
	 */
	private static String encodeKeyword(String keyword) {
		if (keyword == null) {
			return keyword;
		}
		try {
			return URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return keyword;
		}
	}
}
