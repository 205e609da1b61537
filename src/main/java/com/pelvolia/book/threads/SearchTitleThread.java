/*
 * Fetches search suggestions for a key through the search API with xUtils and stores the body list
 * in the public resultList field. getAutoTitle queues the request. On ret 200 it sets resultList
 * and sends message 100. A failed request, a null parse or any other ret sends 101 and leaves
 * resultList as it was.
 */
package com.pelvolia.book.threads;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolia.book.beans.searchTitlebean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchTitleThread {
	private String searchkey;
	private Handler mHandler;
	private searchTitlebean titlebean;
	public ArrayList<searchTitlebean.bodyItem> resultList;

	public SearchTitleThread(Handler mHandler, String searchkey) {
		super();
		this.mHandler = mHandler;
		this.searchkey = searchkey;
	}

	public void getAutoTitle() {
		// key starts as the raw searchkey, so the URL uses it unencoded if UTF-8 encoding throws.
		String key = searchkey;
		try {
			key = URLEncoder.encode(searchkey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String url = String.format(
				"http://api.novel.example/web/search.php?a=so&app=1&k=%s", key);
		HttpUtils mutils = new HttpUtils();
		mutils.configTimeout(3000);
		// Cache expiry 0 means that repeating the same key still goes to the network.
		mutils.configCurrentHttpCacheExpiry(0);
		mutils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message mmsg = new Message();
				mmsg.what = 101;
				mHandler.sendMessage(mmsg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String test = responseInfo.result;
				System.out.println("搜索标题"+test);
				Gson mgson = new Gson();
				titlebean = mgson.fromJson(test, searchTitlebean.class);
				// The null check covers an empty response body, for which Gson returns null.
				if(titlebean != null && "200".equals(titlebean.ret)){
					resultList = titlebean.body;
					Message mmsg = new Message();
					mmsg.what = 100;
					mHandler.sendMessage(mmsg);
				}else {
					Message mmsg = new Message();
					mmsg.what = 101;
					mHandler.sendMessage(mmsg);
				}
				
			}
		});
	}

	public String getSearchkey() {
		return searchkey;
	}

	/**
	 * A new key affects only the next getAutoTitle call; a request already sent keeps the old one.
	 */
	public void setSearchkey(String searchkey) {
		this.searchkey = searchkey;
	}
}
