/*
 * Loads and parses HTTP text with a session id and a publish id added to each URL; on a reply
 * whose responseCode is "-1" it logs in through the AccountHelper and repeats the request once.
 * Any failure in fetch, check or parse yields null.
 */
package com.tortemex.openbook;

import android.util.Log;

import com.google.myjson.JsonElement;
import com.google.myjson.JsonParser;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.util.AccountHelper;
import com.jaltavia.net.HttpManager;
import com.renmevik.loader.service.HttpTextLoadService;
import com.renmevik.loader.service.ParseAble;

/**
 * 
 * 说明：可以尝试找回session的加载服务
 * 
 * 
 * @param <T>
 */
public class BookHttpTextLoadService<T> extends HttpTextLoadService<T> {

	public BookHttpTextLoadService(AccountHelper helper, ParseAble<T> parser) {
		this.helper = helper;
		this.parser = parser;
	}

	AccountHelper helper;

	@Override
	public T onLoad(String loadParam) {
		// Kept unchanged so the retry builds its URL afresh rather than adding a second sessionId.
		String oldLoadParam = loadParam;
		loadParam = Constant.addPublishId(ensuerSessionId(loadParam));
		Log.i("openbook", loadParam);
		logger.debugLog("change loadParam to " + loadParam);
		if (parser == null) {
			throw new NullPointerException("Have not set Parser!");
		}
		String string = null;
		T t = null;
		try {
			string = HttpManager.getHttpText(loadParam);
			if (string != null) {
				string = ensureValidSessionId(string, oldLoadParam);
				t = parser.parse(string);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 验证session有效和重新登录相关
	 * 
	 */
	private String ensureValidSessionId(String string, String loadParam) {
		try {
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(string);
			// A reply that is not a JSON object with a responseCode field throws here and ends as
			// null.
			if (element.getAsJsonObject().get("responseCode").getAsString().equals("-1")) {
				helper.login();
				string = HttpManager.getHttpText(Constant.addPublishId(ensuerSessionId(loadParam)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			string = null;
		}
		return string;
	}

	private String ensuerSessionId(String loadParam) {
		loadParam = Constant.addParam(loadParam);
		// Picks the separator: '?' starts the query when the URL has none yet, otherwise '&'
		// appends to the existing query.
		if (loadParam.indexOf('?') == -1) {
			return loadParam + "?sessionId=" + helper.getSessionId();
		} else {
			return loadParam + "&sessionId=" + helper.getSessionId();
		}
	}
}
