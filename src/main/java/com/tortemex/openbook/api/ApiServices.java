package com.tortemex.openbook.api;

import com.renmevik.loader.service.ParseAble;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.datas.BookSearch_keyDatas;
import com.tortemex.openbook.entity.CoinIncreaseResult;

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
}
