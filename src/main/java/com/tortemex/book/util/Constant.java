/*
 * Holds the app's shared configuration as static members: storage folders under external storage,
 * server endpoint URLs, local data file names, network type codes, timeouts and payment settings.
 * Most URLs are built when the class initialises by concatenating a path onto BOOK_HOST_URL. Many
 * of them end in "?" or "type=", so callers append query values. Two helpers, addParam and
 * addPublishId, add one query parameter taken from Statistics. Every field is final except isLog,
 * so the only shared mutable state here is that flag and the elements of the final arrays.
 */
package com.tortemex.book.util;

import android.os.Environment;

import com.tortemex.openbook.statistics.Statistics;

import java.io.File;

public class Constant {

    /**
     * Resolved once, when the class initialises, from the external storage root at that moment.
     * The epub and cover folders below reuse it by plain string concatenation with "/".
     */
    public static final String DATA_FOLDER = new File(
            Environment.getExternalStorageDirectory(), "ifeng/openbook")
            .getAbsolutePath();
    
    public static final String EPUB_FOLDER = DATA_FOLDER + "/epubs";

    public static final String COVER_FOLDER = DATA_FOLDER + "/covers";

    /**
     * Unlike the two folders above, this is a File with DATA_FOLDER as its parent. Nothing in this
     * class creates the directory.
     */
    public static final File CACHE_FOLDER = new File(DATA_FOLDER,
            "cache_temp");
    public static final String APPKEY = "";
    public static final String APPID = "";
    public static final String MM_APPKEY = "";
    public static final String MM_APPID = "";
    public static final String ALIPAY_SERVER_URL = "";
    
    
    public static final String cpid = "";
    public static final String channelid = "12345678";
    public static final String key = "";
    public static final String token = "";
    public static final String hua_server_urls="http://payment.umpay.com/hfwebbusi/pay/wxVersionUpdate.do";
    
    public static final String client_app_key = "";
    public static final String call_back_url = "http://pay.books.example/hessian/recharge/telecomTianyi";
    /**
     * Appends userkey from Statistics, reading it on each call. It joins with "&" when the URL
     * already has a "?", and with "?" otherwise. With userkey K, "x/a.htm" becomes
     * "x/a.htm?userkey=K" and "x/a.htm?id=1" becomes "x/a.htm?id=1&userkey=K". A null URL comes
     * back as null, and the value is appended without encoding.
     */
    public static String addParam(String url){ 
        if(url != null){
        	// Any "?" counts. A base ending in "?", such as SHUBI_INCREASE, therefore yields
        	// "...increaseSBL.htm?&userkey=K".
        	if(url .contains("?")){
        		url += "&userkey="+ Statistics.userkey;
        	}else{
        		url += "?userkey="+ Statistics.userkey;
        	}
        }
        return url;
    }
    /**
     * Uses the same separator rule as addParam but adds c set to Statistics.publishid. It does not
     * look for an existing c, so a URL like BOOKSTORE_INDEX_NEW_URL, which already ends in c=1,
     * would carry c twice.
     */
    public static String addPublishId(String url){ 
        if(url != null){
        	if(url .contains("?")){
        		url += "&c="+ Statistics.publishid;
        	}else{
        		url += "?c="+ Statistics.publishid;
        	}
        }
        return url;
    }
    /**
     * This is the only non-final static here, a boxed Boolean. Any code can switch it at run time,
     * and unboxing it would throw if it were ever set to null.
     */
    public static Boolean isLog = false;

    public static final String USER_AGENT = "IFENGMAG/269013000720 Platform/OphoneV1.5/480x800/MIDP-2.0 Configuration/CLDC-1.0";

    /**
     * Charset name in lower case; Java charset lookups ignore case, so it matches UTF-8.
     */
    public static final String ENCODE = "utf-8";

    /**
     * A bare file name with no folder part, like the other .dat names in this class.
     */
    public static final String VIP_DAT_NAME = "vipdata.dat";

    public static final String PAY_BOOK="paybooks.dat";
    
    public static final String UPDATE_URL = "http://mobile.books.example/RC/user/upgrade.htm";
    public static final String UPGRADE_URL = "http://mobile.books.example/RC/user/upgradeManual.htm";
    public static final String BOOKSTORE_VIP_INFO = "http://mobile.books.example/RC/user/updateFee.htm?";
    public static final String TIANYI_URL = "http://pay.189read.com/generate_order.json?";
    /**
     * Base URLs that end in "?" expect the caller to append "key=value" pairs directly, with no
     * leading "&".
     */
    public static final String SHUBI_INCREASE = "http://pay.books.example/activity/isb/increaseSBL.htm?";
    public static final String BOOK_HOST_URL = "http://mobile.books.example/RC";
    /**
     * 设备预加载
     */
    public static final String BOOK_PRELOAD = BOOK_HOST_URL + "/book/preDownBook.htm?";
    /**
     * These already carry c=1 in the query, so any further parameters must be joined with "&".
     */
    public static final String BOOKSTORE_INDEX_NEW_URL = BOOK_HOST_URL
            + "/book/bookcommends.htm?c=1";
    public static final String ORIGINAL_INDEX_NEW_URL = BOOK_HOST_URL
    + "/book/yccommends.htm?c=1";
    
    
    /**
     * Ends with an empty type=, so the caller appends the type value. BOOKSTORE_SORT_URL below is
     * the identical string, and BOOKSTORE_CATEGORY_TYPE differs only in the path.
     */
    public static final String BOOK_TOP_URL = BOOK_HOST_URL
            + "/book/top.htm?page=1&total=0&type=";
    //分类通用接口
    public static final String BOOKSTORE_CATEGORY_TYPE = BOOK_HOST_URL
    + "/book/category.htm?page=1&total=0&type=";
    //排序接口
    public static final String BOOKSTORE_SORT_URL = BOOK_HOST_URL
    + "/book/top.htm?page=1&total=0&type=";

    /**
     * Same string as USER_SYNC_URL further down; both resolve to BOOK_HOST_URL plus
     * /user/sync.htm.
     */
    public static final String SYNC_LIST_URL = BOOK_HOST_URL
            + "/user/sync.htm";

    /** 提交用户对订单的付款请求 */
    public static final String SUBMIT_ORDER_URL = "http://deduct.books.example/LogCode/alipay/trade?";

    public static final String BOOKSTORE_SEARCH_URL = BOOK_HOST_URL
            + "/book/keywords.htm?";

    public static final String BOOK_INFOR_URL = BOOK_HOST_URL
            + "/book/bookInfo.htm";

    /**
     * Already fixes page=1 and total=0, so a keyword parameter has to be joined with "&".
     */
    public static final String BOOK_SEARCH_URL = BOOK_HOST_URL
            + "/book/search.htm?page=1&total=0";
    //折扣书籍接口
    public static final String BOOK_LIMITFREE_URL = BOOK_HOST_URL + "/book/discountBooks.htm?total=0&page=1";
    
    public static final String UPDATE_BOOK = "updatebook.dat";
    
    /**
     * BOOK_VIP_DOWNLOAD is built from the same path, so the two constants are equal strings.
     */
    public static final String BOOK_DOWN_URL = BOOK_HOST_URL
            + "/book/down.htm";

    //活动日接口
    public static final String BOOK_IS_ACTIVITY_URL = BOOK_HOST_URL + "/dayclick/haveActivity.htm";
    
    //免费领取金币
    public static final String BOOK_GETCOIN_URL = BOOK_HOST_URL + "/dayclick//daySendCoins.htm";
    
    //限免书籍列表接口
    public static final String BOOK_FREE_URL = BOOK_HOST_URL + "/book/appendfreebooks.htm?total=0&page=1";
    
    //打折书籍列表接口
    public static final String BOOK_SALE_URL = BOOK_HOST_URL + "/book/appenddiscountbooks.htm?total=0&page=1";
    
    //同步书架
    public static final String SYNC_SHELF_URL = BOOK_HOST_URL + "/user/syncBookshelf.htm";

    public static final String BOOK_VIP_DOWNLOAD = BOOK_HOST_URL
            + "/book/down.htm";
    
    //vip书籍更新列表
    public static final String BOOK_VIP_UPDATE = BOOK_HOST_URL + "/user/hasUpdate.htm?";
    
    //章节扣费
    public static final String BOOK_VIP_UPDATE_PAY_CHAPTER = BOOK_HOST_URL + "/book/deductChapter.htm?";
    
    //预约下载接口
    public static final String  BOOK_DOWN_URL_UNIV = BOOK_HOST_URL
    + "/book/downBook.htm";
    
    //预约下载过滤接口
    public static final String BOOK_LIMITDOWNBOOK_URL = BOOK_HOST_URL
    + "/book/downBookPromotion.htm";
    
    // 获取activity取得免费书
    public static final String BOOK_ACTIVITY_URL = BOOK_HOST_URL
            + "/book/activities.htm";

    // 参与活动,赠送书币
    public static final String ACTIVITY_PARTICIPATE = BOOK_HOST_URL
            + "/book/giveBookCoins.htm?";

    // 用户访问书架推荐书籍
    public static final String BOOKSHELF_RECOMMENDS = BOOK_HOST_URL
            + "/book/bookshelf.htm?";

    // 目录刷新
    public static final String BOOK_CATALOG_REFRESH = BOOK_HOST_URL
            + "/book/getchaptertitles.htm?";

    // 软推荐网址
    public static final String SOFT_RECOMMEND = BOOK_HOST_URL
            + "/book/appcommends.htm?";

    // 软件焦点网址
    public static final String SOFT_FOCUS = BOOK_HOST_URL
            + "/book/commendApps.htm?";

    // 下载统计网址
    public static final String SOFT_STATISTIC = BOOK_HOST_URL
            + "/book/updateCommendAppDown.htm?";

    // 首页-更多-推荐
    public static final String BOOKSTORE_INCRESE_MORE_URL = BOOK_HOST_URL
            + "/book/commendbooks.htm?total=0&c=1&tid=3&p=1";

    /**
     * 专题
     */
    public static final String BOOK_SUBJECT_URL = BOOK_HOST_URL +"/book/specials.htm?c=1";
    /**
     * 专题list
     */
    public static final String BOOK_SUBJECT_LIST_URL = BOOK_HOST_URL +"/book/special.htm";

    // ******** userinfo ********
    // 用户注册
    public static final String USER_REGISTER_URL = BOOK_HOST_URL
            + "/user/reg.htm";
    /*用户自动注册*/
    public static final String USER_AUTO_REGISTER_URL = BOOK_HOST_URL
    + "/user/regAuto.htm";
    // 手机注册
    public static final String USER_MOBILE_REGISTER_URL = BOOK_HOST_URL
            + "/user/regMobile.htm";
    // 绑定手机号
    public static final String USER_BIND_MOBILE_URL = BOOK_HOST_URL
            + "/user/bindMobile.htm";
    // 重发短信
    public static final String USER_SEND_MESSAGE_URL = BOOK_HOST_URL
            + "/user/sendMsg.htm";
    
    // 用户登陆
    public static final String USER_LOGIN_URL = BOOK_HOST_URL
            + "/user/logIn.htm";
    // 同步未登陆用户的数据到服务器
    public static final String LOGIN_SYNC = BOOK_HOST_URL
    + "/user/loginSync.htm";

    // 中心手机短信发送
    public static final String USER_SEND_MSM_URL = "https://id.books.example/api/sendmsg";
    // 中心平台注册
    public static final String USER_RETISTE_MAIL_URL = "https://id.books.example/api/register";
    // 中心平台登陆--账号
    public static final String USER_LOGIN_CENTER_URL = "https://id.books.example/api/login";
    // 中心平台登陆--手机号
    public static final String USER_LOGIN_SIMPLE_URL = "https://id.books.example/api/simplelogin";

    // 查看用户余额
    public static final String USER_BALANCE_URL = BOOK_HOST_URL
            + "/user/balance.htm?";

    // 做用户订单扣费
    public static final String USER_DEDUCT_URL = BOOK_HOST_URL
            + "/user/deduct.htm?";

    // 用户同步
    public static final String USER_SYNC_URL = BOOK_HOST_URL
            + "/user/sync.htm";

    /**
     * 章节目录，参数 id – 章节id total – 数据量 page – 页码
     */
    public static final String Book_CATALOG = BOOK_HOST_URL
            + "/book/chapter.htm?id=3002839&sessionId=&total=0&page=1";

    /**
     * Network type codes are CMWAP 3000, CMNET 3001 and WIFI 3002. NET_CTNET below is also 3001,
     * so a code of 3001 cannot tell CMNET and CTNET apart, and the two cannot both be case labels
     * in one switch.
     */
    public static final int NET_CMNET = 3001;
    public static final int NET_CMWAP = 3000;
    public static final int NET_WIFI = 3002;
    /**
     * 20 * 1000 gives 20000; NET_DOWN_TIME further down holds the same value.
     */
    public static final int CONNECTION_TIMEOUT = 20 * 1000;

    // 用户充值
    public static final String USER_RECHARGE_URL = BOOK_HOST_URL
            + "/user/recharge.htm?";

    // 登录验证
    public static final String USER_VERIFY_URL = BOOK_HOST_URL
            + "/user/logInVerify.htm";
    // 修改密码
    public static final String USER_CHANGE_PASSWORD_URL = BOOK_HOST_URL
            + "/user/chgpwd.htm";

    /**
     * Bare file names for locally stored shelf, bookmark and online data, with no folder part.
     */
    public static final String SHELF_DAT_NAME = "bookshelf.dat";
    public static final String BOOKMARK_DAT_NAME = "bookmark.dat";
    public static final String ONLINE_DAT_NAME = "online.dat";
    public static final String EPUB_DAT_NAME = "";

    public static final String PAY_PLUGIN_NAME = "huafubaopayserviceV1.1.5_0002.apk";
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

    // CT流量
    public static final int NET_CTNET = 3001;
    // 下载超时统一时间
    public static final int NET_DOWN_TIME = 20 * 1000;
    
    // 付费书籍仓库
    public static final String BOOKSTORE_INDEX_BOOK_DAT = "bookstore_index_book.dat";
    // 杂志仓库
    public static final String BOOKSTORE_INDEX_MAG_DAT = "bookstore_index_mag.dat";
    // 专辑仓库
    public static final String BOOKSTORE_INDEX_ALBUM_DAT = "bookstore_index_album.dat";
    //专辑详情
    public static final String BOOKSTORE_DETAIL_ALBUM_DAT = "bookstore_detail_album.dat";
    //杂志详情
    public static final String BOOKSTORE_DETAIL_MAG_DAT = "bookstore_detail_mag.dat";
    /**
     * final fixes only the array references; any caller can still reassign elements. The four
     * arrays have three, five, five and three entries respectively.
     */
    public static final String[] product_id = {"", "",
        ""};
    
    public static final String[] consumeCode = {"", "", "", "",
        ""};
    
    public static final String[] productid = {"", "", "", "",
        ""};
    
    public static final String[] LEASE_PAYCODE = {"", "", ""};
    
}
