/*
 * Holds app-wide settings: server endpoint URLs built onto a shared host prefix, names of local
 * data files, timeouts, network type codes and storage folders under external storage. Two helpers
 * append a query parameter to a URL. Each chooses '&' or '?' by whether the URL already has a
 * query, and reads its value from Statistics at call time.
 */
package com.tortemex.openbook.config;

import android.os.Environment;

import com.tortemex.openbook.statistics.Statistics;

import java.io.File;

public class Constant {
	public static final String ONLINE_DAT_NAME = "online.dat";
	public final static String ENCODE="utf-8";
	/**
	 * Most endpoints below are this prefix plus a path; these concatenations are compile-time
	 * constants, so changing the prefix changes each of them.
	 */
	public static final String BOOK_HOST_URL = "http://mobile.book.example/RC";
	/**
	 * Ends at 'type=', leaving the type value to be appended directly after it.
	 */
	public static final String BOOK_TOP_URL = BOOK_HOST_URL+"/book/top.htm?page=1&total=0&type=";
	public static final String BOOK_SEARCH_URL = BOOK_HOST_URL+"/book/search.htm?page=1&total=0";
	public final static String BOOK_CATEGORY_URL = BOOK_HOST_URL + "/book/cats.htm";
	public final static String BOOKSTORE_INDEX_URL = BOOK_HOST_URL + "/book/bookstore.htm?type=android";
	public static final String BOOKSTORE_DETAIL_URL = BOOK_HOST_URL + "/book/books.htm?boutique=YES&hotSelled=YES&handPicked=YES";
	public static final String BOOKSTORE_CATEGORY_TYPE = BOOK_HOST_URL + "/book/category.htm?page=1&total=0&type=";
	
	/**
	 * Ends with '?', so addParam on it gives '...updateFee.htm?&userkey=K', because the '?' check
	 * picks '&'.
	 */
	public final static String BOOKSTORE_VIP_INFO = BOOK_HOST_URL + "/user/updateFee.htm?";
	
	public final static String SHELF_DAT_NAME="bookshelf.dat";
	public final static String BOOK_INFOR_URL = BOOK_HOST_URL + "/book/bookInfo.htm";
	public final static String BOOKSTORE_INDEX_BOOK_DAT = "bookstore_index_book.dat";
	public final static String BOOKSTORE_DETAIL_MAG_DAT = "bookstore_detail_mag.dat";
	public final static String BOOKSTORE_INDEX_MAG_DAT = "bookstore_index_mag.dat";
	public final static String BOOKSTORE_DETAIL_ALBUM_DAT = "bookstore_detail_album.dat";
	public final static String BOOKSTORE_INDEX_ALBUM_DAT = "bookstore_index_album.dat";
	public final static String BOOKMARK_DAT_NAME="bookmark.dat";
	public final static String PAY_BOOK="paybooks.dat";
	
	/**
	 * BOOK_DOWN_URL and BOOK_VIP_DOWNLOAD resolve to the same string.
	 */
	public final static String BOOK_DOWN_URL = BOOK_HOST_URL + "/book/down.htm";
	public final static String Book_CATALOG = BOOK_HOST_URL + "/book/chapter.htm?id=3002839&sessionId=&total=0&page=1";
	public final static String BOOK_VIP_DOWNLOAD = BOOK_HOST_URL + "/book/down.htm";
	public final static String BOOK_VIP_UPDATE = BOOK_HOST_URL + "/user/hasUpdate.htm?";
	public final static String BOOK_VIP_UPDATE_PAY_CHAPTER = BOOK_HOST_URL + "/book/deductChapter.htm?";
	
	public static final String VIP_DAT_NAME = "vipdata.dat";
	public static final String ALIPAY_PLUGIN_NAME="alipay_plugin_20120428msp.apk";
	public static final String PAY_PLUGIN_NAME="huafubaopayserviceV1.1.5_0002.apk";
	public static final String UPDATE_BOOK="updatebook.dat";
	public static final String UPDATE_URL="http://mobile.book.example/RC/user/upgrade.htm";
	
	// 默认http连接超时 20s
	public final static int CONNECTION_TIMEOUT = 20000;
	/**
	 * 默认手机 连接超时 20s
	 */
	public final static int NET_DOWN_TIME = 20000;
	/**
	 * NET_CTNET and NET_CMNET both equal 3001, so a comparison against either matches the same
	 * value.
	 */
	public final static int NET_CTNET = 3001;
	public final static int NET_CMWAP = 3000;
	public final static int NET_WIFI = 3002;
	public final static int NET_CMNET = 3001;

	
	public final static String SYNC_SHELF_URL = BOOK_HOST_URL + "/user/syncBookshelf.htm";
	public final static String SYNC_LIST_URL = BOOK_HOST_URL + "/user/sync.htm";

	public final static String USER_SYNC_URL = BOOK_HOST_URL + "/user/sync.htm";
	public final static String USER_BALANCE_URL = BOOK_HOST_URL + "/user/balance.htm?";
	public final static String USER_RECHARGE_URL = BOOK_HOST_URL + "/user/recharge.htm?";
	public final static String USER_DEDUCT_URL = BOOK_HOST_URL + "/user/deduct.htm?";
	public final static String SUBMIT_ORDER_URL = "http://deduct.book.example/LogCode/alipay/trade?";
    public final static String USER_REGISTER_URL = BOOK_HOST_URL+"/user/reg.htm";
    public final static String USER_LOGIN_URL = BOOK_HOST_URL+"/user/login.htm";
    public final static String ALIPAY_SERVER_URL="";
    public final static String BOOK_DOWN_URL_UNIV = BOOK_HOST_URL + "/book/downBook.htm";
    public static  final String hua_server_urls = "http://payment.umpay.com/hfwebbusi/pay/wxVersionUpdate.do";
	public final static String USER_AGENT = "IFENGMAG/269013000720 Platform/OphoneV1.5/480x800/MIDP-2.0 Configuration/CLDC-1.0";

	/**
	 * Not a compile-time constant: the external storage path is resolved once, when Constant is
	 * first initialized. The epub, cover and cache paths below are derived from it in declaration
	 * order.
	 */
	public static final String DATA_FOLDER = new File(Environment.getExternalStorageDirectory(),"ifeng/openbook").getAbsolutePath();
	public static final String EPUB_FOLDER=DATA_FOLDER+"/epubs";
	public static final String COVER_FOLDER=DATA_FOLDER+"/covers";
	public static final File CACHE_FOLDER = new File(DATA_FOLDER,"cache_temp");
	public static final String EPUB_DAT_NAME = "";
	/**
	 * A public, mutable static flag, unlike the constants around it, so it can be switched at
	 * runtime.
	 */
	public static Boolean isLog = false;
	
	public static final String MAGAZINE_AND_ALBUM_SERVICE_PORT = "http://ct1.example/fhzk/magdata";//杂志阅读OpenAPI
	public static final String APPKEY = "";//杂志阅读AppKey
	public static final String APPID = "";//杂志阅读AppId
	
	/**
	 * Appends userkey from Statistics, read at each call. For example '.../sync.htm' becomes
	 * '.../sync.htm?userkey=K', while a URL that already holds '?' gets '&userkey=K'. A null URL
	 * is returned unchanged.
	 */
	public static String addParam(String url) {
		if (null != url) {
			if (url.contains("?")) {
				url = url + "&userkey=" + Statistics.userkey;
			} else {
				url = url + "?userkey=" + Statistics.userkey;
			}
		}
		return url;
	}

	/**
	 * Uses the same separator rule as addParam but adds the parameter c from Statistics.publishid.
	 * Applying both helpers in either order yields one '?' followed by '&'-joined parameters.
	 */
	public static String addPublishId(String url) {
		if (null != url) {
			if (url.contains("?")) {
				url = url + "&c=" + Statistics.publishid;
			} else {
				url = url + "?c=" + Statistics.publishid;
			}
		}
		return url;
	}
}
