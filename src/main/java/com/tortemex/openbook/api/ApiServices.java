/*
 * Hands out the Gson-backed parsers for the newer screens' answers. Each method builds a fresh
 * parser through Parsers.json for one answer class, so malformed or empty JSON fails with
 * ParseException. Nothing is cached: every call returns a new parser object.
 */
package com.tortemex.openbook.api;

import com.renmevik.loader.service.ParseAble;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.datas.BookSearch_keyDatas;
import com.tortemex.openbook.datas.BookShelfRecommends;
import com.tortemex.openbook.datas.RecommendBookData;
import com.tortemex.openbook.entity.CoinIncreaseResult;
import com.tortemex.openbook.entity.LoginResult;
import com.tortemex.openbook.entity.ParticipateResult;

/**
 * 新版界面所用接口的解析器
 */
public class ApiServices {

	public static ParseAble<CoinIncreaseResult> getCoinIncreaseParser() {
		return Parsers.json(CoinIncreaseResult.class);
	}

	public static ParseAble<BookSearch_keyDatas> getKeywordsParser() {
		return Parsers.json(BookSearch_keyDatas.class);
	}

	public static ParseAble<ParticipateResult> getParticipateParser() {
		return Parsers.json(ParticipateResult.class);
	}

	/**
	 * Returns only the parser for the login answer; no request is sent here.
	 */
	public static ParseAble<LoginResult> loginService() {
		return Parsers.json(LoginResult.class);
	}

	public static ParseAble<BookShelfRecommends> bookShelfParser() {
		return Parsers.json(BookShelfRecommends.class);
	}

	public static ParseAble<RecommendBookData> recommendParser() {
		return Parsers.json(RecommendBookData.class);
	}
}
