/*
 * Client for the book service's web API, with one static method per remote action. Each method
 * builds a query string, or a POST form for reviews, from its arguments and app-wide values: app
 * type and channel resources, version code, device ids, and the uid and session token from
 * BookApp's user bean. It sends the request through HttpComm or HttpHelper and maps the JSON reply
 * into beans with JsonToBean or JsonUtils, and most methods return null when no reply comes back.
 * Paid and account calls sign requests with the first 10 characters of an MD5 mixed with KEY.
 * Chapter files flow through downloadChapter and downloadChapters, while whole books flow through
 * downBook and then postProcessBook.
 */
package com.pelvolia.cn.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelvolia.base.cache.Filter;
import com.pelvolia.base.http.HttpHelper;
import com.pelvolia.base.util.HttpUtils;
import com.pelvolia.base.util.JsonUtils;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.base.util.PhoneUtils;
import com.pelvolia.base.util.StorageUtils;
import com.pelvolia.base.util.StringUtils;
import com.pelvolia.book.beans.AliPayBean;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.beans.Banbenxinxi;
import com.pelvolia.book.beans.BookInfoBean;
import com.pelvolia.book.beans.BookMenu;
import com.pelvolia.book.beans.BookReview;
import com.pelvolia.book.beans.BookType;
import com.pelvolia.book.beans.CallQQ;
import com.pelvolia.book.beans.Chapterinfo;
import com.pelvolia.book.beans.FenleiList;
import com.pelvolia.book.beans.LikeMoreBookBean;
import com.pelvolia.book.beans.Month;
import com.pelvolia.book.beans.NewBook;
import com.pelvolia.book.beans.NewBookList;
import com.pelvolia.book.beans.NoticeCheck;
import com.pelvolia.book.beans.OrderAllMsg;
import com.pelvolia.book.beans.OtherBookInfo;
import com.pelvolia.book.beans.PaihangMain;
import com.pelvolia.book.beans.RDBook;
import com.pelvolia.book.beans.RegisterResult;
import com.pelvolia.book.beans.SearchResult;
import com.pelvolia.book.beans.Shuping_huifu;
import com.pelvolia.book.beans.Shupinginfo;
import com.pelvolia.book.beans.Subed_chapters_info;
import com.pelvolia.book.beans.SynMyfavorResultBean;
import com.pelvolia.book.beans.Theme;
import com.pelvolia.book.beans.TuijianMain;
import com.pelvolia.book.beans.UserBean;
import com.tortemex.book.util.Account;
import com.pelvolia.book.beans.Version;
import com.pelvolia.book.beans.bookreview.BookReviewBean;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.Constants1;
import com.pelvolia.book.common.HCData;
import com.pelvolia.book.common.JsonToBean;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.PhoneInfo;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.BookDBUtils;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.http.HttpComm.NoNetException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpImpl {
    private static final String TAG = HttpImpl.class.getSimpleName();

    // 请求签名使用的密钥
    private static final String KEY = "YOUR_SIGN_KEY";

    /**
     * 获取包月章节
     */
    public static Month MonthForPhone(String uid, String token) throws NoNetException {
        // The uid and token go in as given, and pt comes from the apptype string resource, the
        // same source used by the payment and subscription calls below.
        String requestUrl =String.format("http://api.novel.example/web/user.php?a=month&ct=android&data=json&uid=%s&token=%s&pt=%s",uid,token,BookApp.getInstance().getResources().getString(R.string.apptype));
        JSONObject jsonObject = HttpComm.sendJSONToServer(requestUrl);
        // Null from HttpComm means no reply was received. In that case nothing is logged and the
        // caller gets null instead of an empty Month.
        if (jsonObject == null) {
            return null;
        }
        LogUtils.info("包月状态查询|" + "uid:" + uid + "|" + requestUrl + "|" + jsonObject.toString());

        return JsonToBean.JsonToMonth(jsonObject);
    }


    /**
     * 获取评论回复
     */
    public static Shuping_huifu Shuping_huifu(String articleId, int tid, int page) throws NoNetException {
        // The article id, tid and page number are placed into the query string with %s, so the
        // ints are sent as their decimal text.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/book.php?a=shuping_detail&articleid=%s&tid=%s&ct=android&data=json&page=%s", articleId, tid, page));
        if (jsonObject == null) {
            return null;
        }
        return JsonToBean.JsonToShupinghuifu(jsonObject);
    }


    /**
     * Fetches one page of a book's comments, with page and size passed straight into the query,
     * and returns null when no JSON comes back.
     */
    public static Shupinginfo Shupinginfo(String arcleid, int page, int size) throws NoNetException {
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/book.php?a=shuping&articleid=%s&ct=android&data=json&page=%s&size=%s", arcleid, page, size));
        if (jsonObject == null) {
            return null;
        }
        return JsonToBean.JsonToShupinginfo(jsonObject);
    }

    /**
     * 这是章节
     */
    public static Subed_chapters_info Subed_chapters_info(String articleid, String uid, String token) throws NoNetException {
        // Needs the caller's uid and token; the reply is handed unchanged to JsonToBean for
        // parsing.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/book.php?a=get_subed_chapters_info&articleid=%s&uid=%s&data=json&ct=android&token=%s", articleid, uid, token));
        if (jsonObject == null) {
            return null;
        }
        return JsonToBean.JsonToSubedchaptersinfo(jsonObject);
    }


    /**
     * 关于我们点击对象
     */
    public static CallQQ aboutMe() throws NoNetException {
        // Uses the cached variant of the request with a fixed URL and no parameters.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache("http://api.novel.example/web/client.php?a=help_info");
        if (jsonObject == null) return null;
        return JsonToBean.JsonToAboutme(jsonObject);
    }


    /**
     * 同步收藏
     */
    public static SynMyfavorResultBean addFavorOnServer(String uid, String token, String add_ids, String del_ids) throws NoNetException {
        // add_ids and del_ids are inserted into the query string exactly as the caller passes
        // them.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/qy_user.php?a=synchro_myfavor&uid=%s&token=%s&ct=android&data=json&add_ids=%s&del_ids=%s", uid, token, add_ids, del_ids));
        // A reply is mapped only when it exists and carries a non-null body field; any other case
        // falls through to return null.
        if (jsonObject != null && !jsonObject.isNull("body")) {
            try {
                // If reading body throws, jsonObject still refers to the whole reply, and that
                // whole object is what gets mapped below.
                jsonObject = jsonObject.getJSONObject("body");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return JsonUtils.fromJson(jsonObject.toString(), SynMyfavorResultBean.class);
        }
        return null;
    }

    /***
     * 支付宝app 支付
     */
    public static AliPayBean alipayApp(String uid, double total_fee) throws NoNetException {
        // Platform, channel and version code are read on every call. The fixed gid is 2 here and 1
        // in alipayWalletApp, which is the only difference in the fixed parameters besides the
        // action name.
        String platform = BookApp.getInstance().getResources().getString(R.string.apptype);
        String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
        String versionCode = CommonUtils.getAppVersionCode(BookApp.getInstance()) + "";
        String ct = "android";

        // total_fee is a double formatted with %s, so 6 is sent as "6.0" and 0.5 as "0.5".
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/alipay.php?a=alipay_pay&uid=%s&total_fee=%s&pt=%s&gid=2&srcid=%s&v=%s&ct=%s",
                uid, total_fee, platform, srcid, versionCode, ct));
        if(jsonObject == null){
            return  null;
        }

        // The whole reply, not a body field, is converted into AliPayBean.
        return JsonUtils.fromJson(jsonObject.toString(),AliPayBean.class);
    }

    /***
     * 支付宝钱包app 支付
     */
    public static AliPayBean alipayWalletApp(String uid, double total_fee, String extern_token) throws NoNetException {
        String platform = BookApp.getInstance().getResources().getString(R.string.apptype);
        String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
        String versionCode = CommonUtils.getAppVersionCode(BookApp.getInstance()) + "";
        String ct = "android";

        // Same request shape as alipayApp, plus the caller's extern_token and gid fixed at 1.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/alipay.php?a=alipay_qianbao_pay&uid=%s&total_fee=%s&gid=1&extern_token=%s&pt=%s&srcid=%s&v=%s&ct=%s",
                uid, total_fee, extern_token, platform, srcid, versionCode, ct));
        if(jsonObject == null){
            return  null;
        }

        return JsonUtils.fromJson(jsonObject.toString(),AliPayBean.class);
    }

    /**
     * 提交书评
     */
    public static boolean commitBookReview(BookReview review, String token) {
        // These fields are sent as a POST form through HttpComm.post, not as a query string, which
        // lets the review text travel in the body.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", review.getUserId());
        params.put("token", token);
        params.put("articleid", review.getArticleid());
        params.put("contents", review.getContent());
        // -1 表示没有回复对象
        params.put("replyCommentId", review.getReplyToId() == -1 ? "" : String.valueOf(review.getReplyToId()));
        // The -1 rule for "no reply target" also covers the theme id and the replied-to user's
        // uid: each becomes an empty string instead of "-1".
        params.put("reply_theme_id", review.getReplyThemeId() == -1 ? "" : String.valueOf(review.getReplyThemeId()));
        params.put("reply_comments_uid", review.getReplyToUid() == -1 ? "" : String.valueOf(review.getReplyToUid()));
        JSONObject jsonObject = HttpComm.post("http://api.novel.example/web/qy_comments.php?a=shuping_add_by_ajax", params);
        // ret starts at 0, so a reply without a ret field counts as failure. Only a ret of exactly
        // 200 makes the method return true.
        int ret = 0;
        try {
            ret = jsonObject.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret == 200;
    }

    /***
     * 普通阅读获取章节实体及上下章节id信息
     */
    public static RDBook downText(String textid) throws NoNetException {
        LogUtils.debug("执行普通预读|" + textid);
        String url = String.format("http://api.novel.example/web/book.php?a=text&textid=%s&ct=android&data=json", textid);
        System.out.println("downText-->url:" + url);
        // Uses the cached request, so a chapter text fetched before can be served again through
        // HttpComm's cache.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(url);
        if(jsonObject == null){
            return null;
        }
        // The code field is read only for logging. A JSONException here is printed and the reply
        // is still parsed into an RDBook.
        try {
            LogUtils.debug("执行普通预读结果|" + jsonObject.getString("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonToBean.JsonToRDBook(jsonObject);
    }

    /***
     * 普通阅读获取章节实体及上下章节id信息
     */
    public static RDBook downVipText(String tid) throws NoNetException{
        LogUtils.debug("执行普通读章节|" + tid);
        RDBook rdBook = null;
        // When no user is logged in, the method returns null without any request, because the uid
        // and session token below come from the user bean.
        if (BookApp.getUserBean() == null) {
            return null;
        }
        String uid = BookApp.getUserBean().getU_id();
        String srcid = CommonUtils.getCustomChannel(BookApp.getInstance());
        String model = CommonUtils.getChannel(BookApp.getInstance());
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());

        // The model string from CommonUtils.getChannel is upper-cased before sending. The token is
        // the user bean's getSessionId_beiwo value.
        String url = String
                .format("http://api.novel.example/web/book.php?a=vip_text&textid=%s&ct=android&data=json&uid=%s&token=%s&srcid=%s&model=%s&imei=%s",
                        tid, uid, BookApp.getUserBean().getSessionId_beiwo(), srcid, model.toUpperCase(), imei);
        System.out.println("downVipText:" + url);

        // Two filters are handed to the cached request. This first one accepts a reply only when
        // it parses into an RDBook whose next chapter id is not blank.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(url, new Filter<JSONObject>() {
            @Override
            public boolean accept(JSONObject json) {
                if (json != null) {
                    RDBook rd = JsonToBean.JsonToRDBook(json);
                    if (rd != null && StringUtils.isNotBlank(rd.getNextId())) return true;
                }
                return false;
            }
        },
        new Filter<JSONObject>() {
            @Override
            public boolean accept(JSONObject json) {
                // The second filter accepts a reply only when code is present and equals the
                // string "1". Any exception while reading it is logged and the filter then returns
                // false.
                if(json != null && !json.isNull("code")){
                    try {
                        String code = json.getString("code");
                        if("1".equals(code)){
                            return true;
                        }
                    }catch (Throwable th){
                        LogUtils.error(th.getMessage(),th);
                    }
                }
                return false;
            }
        });

        // A null reply leaves rdBook null, so the caller cannot tell a missing reply from a failed
        // parse.
        if(jsonObject != null) {
            LogUtils.debug("执行普通读章节结果|" + jsonObject);
            System.out.println("downVipText:" + jsonObject);
            rdBook = JsonToBean.JsonToRDBook(jsonObject);
        }
        return rdBook;
    }


    /***
     * 普通阅读 批量获取章节实体及上下章节id信息
     */
    public static List<RDBook> downVipTexts(String articleid, Activity activity, String ... tids) {
        // The list is filled in place by JsonToBean below and returned even when nothing was
        // added.
        ArrayList<RDBook> downBooks = new ArrayList<RDBook>();
        LogUtils.debug("执行普通读章节|" + tids);
        String uid = "";
        String token = "";
        // A guest session sends empty uid and token strings. The signature below is then computed
        // over an empty uid.
        if (BookApp.getUserBean() != null) {
            uid = BookApp.getUserBean().getU_id();
            token = BookApp.getUserBean().getSessionId_beiwo();
        }
        String srcid = CommonUtils.getCustomChannel(BookApp.getInstance());
        String model = CommonUtils.getChannel(BookApp.getInstance());
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        PhoneInfo phoneInfo = new PhoneInfo(activity);
        String v = phoneInfo.getCurrentVersion() + "";
        String pt = activity.getResources().getString(R.string.apptype);
        // The millisecond clock is cut to its first 10 digits. For example, 1234567890123 becomes
        // "1234567890", which is the time in whole seconds for a 13-digit value.
        long t = System.currentTimeMillis();
        String mt = t + "";
        mt = (String) mt.subSequence(0, 10);

        // auth is the first 10 hex characters of md5(md5(uid + mt + KEY) + KEY). For uid "7" and
        // mt "1234567890", the inner input is "71234567890" followed by KEY.
        String auth = Util.md5(Util.md5(uid + mt + KEY) + KEY).substring(0, 10);

        StringBuffer sb = new StringBuffer();
        // The ids are joined with commas and the trailing comma is removed. For example, tids
        // {"11","12"} builds "11,12," and leaves s as "11,12", while an empty tids leaves s as "".
        for(String tid :tids){
            sb.append(tid).append(",");
        }
        String s = "";
        if(sb.length() > 0 && sb.toString().endsWith(",")){
            s = sb.toString().substring(0,sb.toString().length()-1);
        }
        
        String url = null;
        // Logged-in users get Constants.requestUrl filled with ten values in this fixed order.
        // Guests get Constants.requestUnloginUrl, which is formatted with the tids array itself.
        if (BookApp.getUserBean() != null) {
            url = String.format(Constants.requestUrl, articleid, s,uid, token, auth,mt, v, "android", pt, srcid);
        } else {
            url = String.format(Constants.requestUnloginUrl, tids);
        }

        System.out.println("downVipTexts-->url:" + url);
        String httpResult;
        try {
            // HttpHelper.get returns the raw body. A null body ends the call with null, while a
            // body that fails to parse ends with the list built so far.
            httpResult = HttpHelper.get(url, null);
            if (httpResult == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(httpResult);
            // The parser is chosen by the same login check as the URL, so the reply format and the
            // parser always match.
            if(BookApp.getUserBean() != null) {
                    JsonToBean.JsonToRDBooks(jsonObject,downBooks);
                }else{
                    JsonToBean.JsonToRDBookss(jsonObject,downBooks);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return downBooks;
    }


    /**
     * 生成请求签名
     */
    public static String getAuth(String bookId, long t) {
        // Signs with a book or article id instead of a uid. For bookId "100" and t 1234567890123,
        // the inner input is "1001234567890123" + KEY, and the outer MD5 is cut to 10 characters.
        return Util.md5(Util.md5(bookId + t + KEY) + KEY).substring(0, 10);
    }





    /**
     * 从服务器下载一系列的章节内容，直接保存为文件.
     * @param tids 第一个为要获取的内容，后面为可选项，用于预加载.
     * @return 总是返回 true.
     */
    public static boolean downloadChapters(Context context, String... tids) throws NoNetException {
        // The request key uses the first and last ids. For a single tid "42" it hashes "4242",
        // then takes md5("qy_" + that hash). tids must hold at least one id, or indexing fails.
        String s = tids[0] + tids[tids.length - 1];
        s = Util.md5("qy_" + Util.md5(s));
        String url = Constants1.WebApi.downloadChapters(context, s, tids);
        DebugUtils.dlog(TAG, "the url = "+ url);
        try {
            // The whole response stream is written into the file that Constants1.File maps to
            // tids[0]. URL and IO errors are only printed.
            HttpUtils.downloadFile(new URL(url).openConnection().getInputStream(),
                    Constants1.File.getFileFromTid(tids[0]));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 分类目录列表
     */
    public static FenleiList fenleiItemList(String sorid, int page) throws NoNetException {
        // Cached request; the extra argument 1 is passed through to
        // HttpComm.sendJSONToServerWithCache unchanged.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String
                        .format("http://api.novel.example/web/store.php?a=sort&sortid=%s&ct=android&v=1&data=json&page=%s",
                                sorid, page), 1);
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToFlList(jsonObject);
    }


    /**
     * 分类
     */
    public static ArrayList<BookType> fenleiList() throws NoNetException {
        // String.format has no arguments here, so the URL is the literal text. The cached call
        // also receives StorageUtils.DAY * 30L.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String
                .format("http://api.novel.example/web/store.php?a=sort_list&ch_type=xx&ct=android&v=1&data=json"), 1, StorageUtils.DAY * 30L);
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToFenleiList(jsonObject);
    }

    /***
     * 首次下载：获取目录并下载第一章
     */
    public static boolean firstDownloadChapters(String articleId, Context context) throws NoNetException {
        BookMenu bookMenu = loadBookMenuFromServer(articleId);
        if (bookMenu != null) {
            DebugUtils.dlog(TAG, "menu from server = " + bookMenu);
            // The loop runs exactly once, so only the first chapter of the menu is downloaded. The
            // menu list must hold at least one entry.
            for (int i = 0; i < 1; i++) {
                downloadChapter(context, bookMenu.getMenuList().get(i).getId());
            }
            // The menu is handed to Util.write under the article id only after the first chapter
            // download has been attempted.
            Util.write(articleId, bookMenu);

            return true;
        }

        return false;
    }

    /**
     * 从服务器获取书籍目录
     */
    public static BookMenu loadBookMenuFromServer(String articleId) throws NoNetException {
        DebugUtils.dlog(TAG, "loadBookMenuFromServer");
        // Uncached, so each call asks the server for the full chapter list; the -1 is passed into
        // JsonToShubenmulu as given.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/qy_book.php?a=index_info_all&articleid=%s&data=json&ct=android", articleId));
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToShubenmulu(jsonObject, -1);
    }




    /**
     * 获取用户绑定的mobile
     */
    public static JSONObject getBindMobile(String uid, String k) throws NoNetException {
        // The raw reply, possibly null, is returned without any mapping.
        return HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/user.php?a=is_bind_user&uid=%s&k=%s", uid, k));
    }


    /**
     * 获取喜欢上本书的人还喜欢的书
     */
    public static ArrayList<LikeMoreBookBean> getMorebooks(Activity activity, String articleid, int size) throws NoNetException {
        // Platform, client type, app version and channel are sent along with the article id and
        // requested size.
        String url = String.format("http://api.novel.example/web/book.php?a=article_rec&pt=%s&ct=%s&v=%s&srcid=%s&articleid=%s&size=%s",
                activity.getResources().getString(R.string.apptype), "android"
                , new PhoneInfo(activity).getCurrentVersion() + "", activity.getResources().getString(R.string.channel), articleid, size);
        Log.i("result", "LikeMore book:" + url);
        JSONObject jsonObject = HttpComm.sendJSONToServer(url);
        if (jsonObject != null) {
            return JsonToBean.jsonToLikemoreBook(jsonObject);
        } else {
            return null;
        }
    }


    /***
     * 无登录不走此方法；
     * 获取充值渠道.
     */
    public static Map<Integer, String> getRechargeChannle(Context context, String uid) {
        String rechargeData = null;
        // The token is read before the uid check, so a user bean must exist even when uid is null.
        // The context must also be an Activity because of the cast below.
        String token = BookApp.getUserBean().getSessionId_beiwo();
        String pt = context.getResources().getString(R.string.apptype);
        String v = new PhoneInfo((Activity) context).getCurrentVersion() + "";
        String srcid = context.getResources().getString(R.string.channel);
        String url = null;
        // A null uid sends empty uid and token values; otherwise the user bean's session token is
        // used.
        if (uid == null) {
            url = String.format("http://api.novel.example/web/user.php?a=recharge_channel_list&uid=%s&token=%s&pt=%s&ct=%s&v=%s&srcid=%s",
                    "", "", pt, "android", v, srcid);
        } else {
            url = String.format("http://api.novel.example/web/user.php?a=recharge_channel_list&uid=%s&token=%s&pt=%s&ct=%s&v=%s&srcid=%s",
                    uid, token, pt, "android", v, srcid);
        }

        // 有缓存数据时直接使用缓存，否则从服务器获取并缓存
        if (LocalStore.getRechargeChannelDatas(context) != null && !HttpComm.isNetworkAvalible(context)) {
            rechargeData = LocalStore.getRechargeChannelDatas(context);
        } else if (LocalStore.getRechargeChannelDatas(context) != null) {
            rechargeData = LocalStore.getRechargeChannelDatas(context);
        } else {
            // sendJSONToServer2 returns the reply as a string. That string is stored as is and
            // then parsed by parseRechargeChannel.
            rechargeData = HttpComm.sendJSONToServer2(url);
            LocalStore.setRechargeChannleDatas(context, rechargeData);
        }
        Map<Integer, String> rechargeChannleDatas = parseRechargeChannel(rechargeData);

        return rechargeChannleDatas;
    }


    /**
     * 获取用户的其他书籍
     */
    public static OtherBookInfo getbooks(Activity activity, String authorid, int page, int size, String articleid) throws NoNetException {

        // Lists other books by the same author, with the current articleid also sent, and is
        // served through the cached request.
        String url = String.format("http://api.novel.example/web/book.php?a=user_article&pt=%s&ct=%s&v=%s&srcid=%s&authorid=%s&page=%s&size=%s&articleid=%s",
                activity.getResources().getString(R.string.apptype), "android"
                , new PhoneInfo(activity).getCurrentVersion() + "", activity.getResources().getString(R.string.channel), authorid, page, size, articleid);
        Log.i("result", "author other book:" + url);
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(url);
        if (jsonObject != null) {
            return JsonToBean.jsonToOtherbook(jsonObject);
        } else {
            return null;
        }

    }


    /**
     * 版本更新
     */
    public static Banbenxinxi danbenxinxi(Context context) throws NoNetException {
        // The context must be an Activity for PhoneInfo. The area argument is null, so %s writes
        // the text "null" into the query.
        PhoneInfo phoneInfo = new PhoneInfo((Activity) context);
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/ver.php?a=single_book_get_newest_version&articleid=%s&versioncode=%s&from_channel=%s&area=%s&imei=%s", context.getResources().getString(R.string.insertbookid),
                phoneInfo.getCurrentVersion() + "", context.getResources().getString(R.string.channel), null, phoneInfo.getImei()));
        if (jsonObject == null) {
            return null;
        }
        LogUtils.info("执行单本版本更新|" + jsonObject);
        return JsonToBean.JsonToBanbenxinxi(jsonObject);
    }


    /**
     * 无登录不走此方法；
     * 订阅章节
     *
     * @param textId     章节ID
     * @param t          时间戳
     * @return 订阅信息
     */

    public static JSONObject subText(String textId, long t) throws NoNetException {
        // Without a logged-in user the method returns null before building any request.
        if (BookApp.getUserBean() == null) {
            return null;
        }
        String uid = BookApp.getUserBean().getU_id();

        // Same double-MD5 signature as downVipTexts, but over the full millisecond value t passed
        // in by the caller, which is also sent as the t parameter.
        String auth = Util.md5(Util.md5(uid + t + KEY) + KEY).substring(0, 10);
        String srcid = CommonUtils.getCustomChannel(BookApp.getInstance());
        // A second signature, srcauth, comes from CommonUtils.getCustomAuth with the same t.
        String srcauth = CommonUtils.getCustomAuth(t);
        String model = CommonUtils.getChannel(BookApp.getInstance());
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        String appType = BookApp.getInstance().getResources().getString(R.string.apptype);
        JSONObject json = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/book.php?a=sub_text&textid=%s&uid=%s&ct=android&data=json&token=%s&auth=%s&t=%s&srcid=%s&srcauth=%s&model=%s&imei=%s&pt=%s",
                textId, uid, BookApp.getUserBean().getSessionId_beiwo(), auth, t, srcid, srcauth, model.toUpperCase(), imei, appType));
        // The raw reply is returned as is; callers read its fields themselves.
        if (json == null)
            return null;
        return json;
    }



    /**
     * 订阅全本
     *
     * @param articleId  小说ID
     * @param t          时间戳
     * @return 订阅信息
     */
    public static JSONObject subTextAll(String articleId, long t) throws NoNetException {
        if (BookApp.getUserBean() == null) {
            return null;
        }
        String uid = BookApp.getUserBean().getU_id();
        // Signed exactly like subText, but the action subscribes a whole article by articleId
        // instead of one chapter.
        String auth = Util.md5(Util.md5(uid + t + KEY) + KEY).substring(0, 10);
        String srcid = CommonUtils.getCustomChannel(BookApp.getInstance());
        String srcauth = CommonUtils.getCustomAuth(t);
        String model = CommonUtils.getChannel(BookApp.getInstance());
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        String appType = BookApp.getInstance().getResources().getString(R.string.apptype);
        JSONObject json = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/book.php?a=sub_all&articleid=%s&uid=%s&ct=android&data=json&token=%s&auth=%s&t=%s&srcid=%s&srcauth=%s&model=%s&imei=%s&pt=%s",
                articleId, uid, BookApp.getUserBean().getSessionId_beiwo(), auth, t, srcid, srcauth, model.toUpperCase(), imei, appType));
        if (json == null)
            return null;
        return json;
    }


    /**
     * 订阅特价章节的相关信息(包括： 价格，折扣等)
     *
     * @return 本地解析好的 OrderAllMsg 对象
     */

    public static OrderAllMsg subTextDiscountMsg(String textId) throws NoNetException {
        if (BookApp.getUserBean() == null)
            return null;
        String uid = BookApp.getUserBean().getU_id();
        // Takes the current time itself. The same value goes into the signature and the t
        // parameter, so both always agree.
        Long t = System.currentTimeMillis();
        String auth = Util.md5(Util.md5(uid + t + KEY) + KEY).substring(0, 10);
        String appType = BookApp.getInstance().getResources().getString(R.string.apptype);
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/book.php?a=go_sub_discount_book&articleid=%s&uid=%s&ct=android&data=json&token=%s&t=%s&auth=%s&pt=%s", textId, uid, BookApp.getUserBean().getSessionId_beiwo(), t, auth, appType));
        if (jsonObject != null) {
            // A non-null reply is parsed with the discount-specific JsonToBean mapper.
            OrderAllMsg msg = JsonToBean.JsonToOrderDiscountAll(jsonObject);
            return msg;
        }

        return null;
    }


    /**
     * 订阅特价全本
     *
     * @param articleId 全本ID
     * @return 服务器返回的 JSON
     */
    public static JSONObject subDiscountTextAll(String articleId, long t) throws NoNetException {
        if (BookApp.getUserBean() == null) {
            return null;
        }
        String uid = BookApp.getUserBean().getU_id();
        Long time = System.currentTimeMillis();
        // The signature and the t parameter use time, read from the clock at this point.
        String auth = Util.md5(Util.md5(uid + time + KEY) + KEY).substring(0, 10);
        String appType = BookApp.getInstance().getResources().getString(R.string.apptype);
        JSONObject json = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/book.php?a=sub_discount_book&articleid=%s&uid=%s&ct=android&data=json&token=%s&t=%s&auth=%s&pt=%s", articleId, uid, BookApp.getUserBean().getSessionId_beiwo(), time, auth, appType));
        if (json == null)
            return null;
        return json;
    }


    /**
     * 无登录不走此方法；
     * 获取订阅章节的相关信息(包括： 价格，折扣等)
     *
     * @return 本地解析好的 OrderAllMsg 对象
     */
    public static OrderAllMsg subTextMsg(String textid) throws NoNetException {

        if (BookApp.getUserBean() == null) {
            return null;
        }
        String uid = BookApp.getUserBean().getU_id();
        String srcid = CommonUtils.getCustomChannel(BookApp.getInstance());
        String model = CommonUtils.getChannel(BookApp.getInstance());
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        String appType = BookApp.getInstance().getResources().getString(R.string.apptype);
        // The textid argument is sent as the articleid parameter, and the model string is
        // upper-cased as in the other paid calls.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/book.php?a=text_all&articleid=%s&ct=android&data=json&uid=%s&token=%s&srcid=%s&model=%s&imei=%s&pt=%s",
                textid, uid, BookApp.getUserBean().getSessionId_beiwo(), srcid, model.toUpperCase(), imei, appType));
        if (jsonObject != null) {
            OrderAllMsg msg = JsonToBean.JsonToOrderAll(jsonObject);
            return msg;
        }
        return null;
    }


    /**
     * 同步书架
     */
    public static Vector<BFBook> syncBFBook(String uid, String token) throws NoNetException {
        // Goes through requestForJsonObject with the argument 1 rather than through
        // sendJSONToServer.
        JSONObject jsonObject = HttpComm.requestForJsonObject(
                String.format("http://api.novel.example/web/qy_user.php?a=get_user_collect_booklist&uid=%s&token=%s&data=josn", uid, token), 1);
        if (jsonObject == null)
            return null;
        return JsonToBean.jsonToBFBook(jsonObject);
    }



    /**
     * 同步书架
     */
    public static SynMyfavorResultBean syncShelfOnServer(String uid, String token, String add_ids, String del_ids) throws NoNetException {
        String url = String.format("http://api.novel.example/web/qy_user.php?a=synchro_collect&uid=%s&token=%s&ct=android&data=json&add_ids=%s&del_ids=%s", uid, token, add_ids, del_ids);
        DebugUtils.dlog(TAG, url);
        JSONObject jsonObject = HttpComm.sendJSONToServer(url);
        try {
            // Returns null unless ret is exactly 200; a missing ret throws and is printed here.
            if (jsonObject == null || jsonObject.getInt("ret") != 200) {
                return null;
            }
            // The body object replaces the reply before mapping. If it cannot be read, the whole
            // reply is mapped instead.
            jsonObject = jsonObject.getJSONObject("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JsonUtils.fromJson(jsonObject.toString(), SynMyfavorResultBean.class);
    }

    /**
     * 同步个人资料
     */
    public static JSONObject syncUserInfo(String uid, String token) throws NoNetException {
        // Returns the raw user-info reply, or null when nothing came back.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/user.php?a=info&uid=%s&token=%s&ct=android&data=json", uid, token));
        if (jsonObject != null) {
            return jsonObject;
        }
        return null;
    }


    /**
     * 包月书籍
     */
    public static Vector<BFBook> syncVipBF(String uid, String token) throws NoNetException {
        // The page number is fixed at 1, so only the first page of the list is requested.
        JSONObject jsonObject = HttpComm.requestForJsonObject(
                String.format("http://api.novel.example/web/book.php?a=myvip&uid=%s&token=%s&data=json&page=1&ct=android", uid, token), 1);
        if (jsonObject == null)
            return null;
        return JsonToBean.jsonToVip(jsonObject);
    }

    /**
     * 推荐 --- 标签list
     */
    public static ArrayList<String> taglist() throws NoNetException {
        // Cached request with the argument 1, the same form used by fenleiItemList and
        // paihangItemList.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String
                .format("http://api.novel.example/web/store.php?a=tag_words&ct=android&v=1&data=json"), 1);
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToTagList(jsonObject);
    }






    /**
     * 专辑
     */
    public static Theme theme(String albumId, int page, String tag) throws NoNetException {
        Theme theme = null;
        // The album id "99999" selects the discount book list, with tag sent as sort. Any other id
        // fetches that album's page instead.
        if ("99999".equals(albumId)) {
            JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String.format("http://api.novel.example/web/store.php?a=discount_book&sort=%s&page=%s",
                    tag, page));
            if (jsonObject == null)
                return null;
            theme = JsonToBean.JsonToDiscountTheme(jsonObject);
        } else {
            JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String.format(
                    "http://api.novel.example/web/store.php?a=album&aid=%s&ct=android&v=1&data=json&page=%s", albumId,
                    page));
            if (jsonObject == null)
                return null;
            theme = JsonToBean.JsonToTheme(jsonObject);
        }

        return theme;
    }

    /**
     * 精选推荐
     */
    public static TuijianMain tuijian() throws NoNetException {
        // The app version code is sent as v, so the cached reply depends on the version.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String
                .format("http://api.novel.example/web/store.php?a=sp_rec_new&ct=android&v=%s&data=json",
                        CommonUtils.getAppVersionCode(BookApp.getInstance())));
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToTuijianMainList(jsonObject);
    }


    public static Map<String, String> subChapters(Context c, String id, String uid, String... tids) throws NoNetException {
        long t = System.currentTimeMillis();
        // The request URL is built by Constants1.WebApi and signed with getAuth over the book id
        // and the current time.
        JSONObject jsonObject = HttpComm.sendJSONToServer(Constants1.WebApi.subChapters(c, id, uid, tids, t, getAuth(id, t)));
        // Returns null when there is no reply or ret is absent or null.
        if (jsonObject == null || jsonObject.isNull("ret"))
            return null;

        try {
            // toString(4) pretty-prints the reply with four-space indents, used here only for the
            // debug log.
            DebugUtils.dlog(TAG, "the result = " + jsonObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> result = null;
        try {
            // The map holds exactly two keys, ret and msg. If msg is missing, the exception drops
            // the whole map and null is returned.
            result = new HashMap<String, String>();
            result.put("ret", jsonObject.getString("ret"));
            result.put("msg", jsonObject.getString("msg"));
        } catch (Exception e) {
            DebugUtils.dlog(TAG, "json solve errror");
            result = null;
        }
        return result;
    }


    /**
     * 版本更新
     */
    public static Version update() throws NoNetException {
        // Fixed appid a01 with no device or version data; the reply is mapped by JsonToVersion.
        JSONObject jsonObject = HttpComm.sendJSONToServer("http://api.novel.example/web/ver.php?a=android&appid=a01&data=json");
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToVersion(jsonObject);
    }

    /**
     * 获取是否有正在招支的平台
     */
    public static NoticeCheck noticeCheck() throws NoNetException {
        String id = CommonUtils.getChannel(BookApp.getInstance());
        String model = PhoneUtils.getPhoneModel();
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        int versionCode = PhoneUtils.getVersionCode();
        // Guests are reported as uid "0", while logged-in users send their real uid.
        String uid = "0";
        if (BookApp.getUserBean() != null) {
            uid = BookApp.getUserBean().getU_id();
        }

        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/store.php?a=client_notice&id=%s&model=%s&imei=%s&versioncode=%s&uid=%s", id, model, imei, versionCode, uid));
        if (jsonObject == null)
            return null;
        // Unlike most calls here, the whole reply is mapped by JsonUtils into NoticeCheck.
        return JsonUtils.fromJson(jsonObject.toString(), NoticeCheck.class);
    }


    /**
     * 排行
     */
    public static PaihangMain paihang() throws NoNetException {
        // Cached request with StorageUtils.DAY * 30L as its second argument.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String.format("http://api.novel.example/web/store.php?a=top_list&ct=android&v=1&data=json"), StorageUtils.DAY * 30L);
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToPaihangMainList(jsonObject);
    }

    /**
     * 分页的排行item
     */
    public static ArrayList<NewBook> paihangItemList(String topid) throws NoNetException {
        // Cached request with the argument 1; topid is inserted as given.
        JSONObject jsonObject = HttpComm
                .sendJSONToServerWithCache(String
                        .format("http://api.novel.example/web/store.php?a=top&top_id=%s&ct=android&v=1&data=json",
                                topid), 1);
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToNewBookList(jsonObject);
    }


    // 解析充值渠道字符串
    public static Map<Integer, String> parseRechargeChannel(String rechargeChannelStr) {
        // A null string gives null, while an unparsable string gives an empty map.
        if (rechargeChannelStr == null)
            return null;

        Map<Integer, String> res = new HashMap<Integer, String>();
        try {
            JSONArray array = new JSONArray(rechargeChannelStr);
            // key counts only the accepted entries, so the map keys run 0, 1, 2 with no gaps.
            int key = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Entries with a missing or null title are skipped without using up a key.
                if (!o.isNull("title")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(o.optString("title"));
                    sb.append(",");
                    sb.append(o.optString("api_url"));
                    // Each value is "title,api_url". For example,
                    // [{"title":"A","api_url":"u"},{},{"title":"B","api_url":"v"}] gives {0:"A,u",
                    // 1:"B,v"}.
                    res.put(key, sb.toString());
                    key++;
                }
            }
        } catch (Exception e) {
            // 解析出错时返回已解析的部分
        }
        // If parsing fails partway, the entries added before the failure are still returned.
        return res;
    }

    /**
     * 后处理下载的书籍：去掉章节分隔标记，计算各章节的起始位置、长度和简介
     */
    static void postProcessBook(String articleId, BookMenu bookMenu) throws IOException {
        // Reads the "temp"-prefixed file written by downBook and writes the final
        // book_text_<id>.txt beside it in Constants.READNOVEL_BOOK.
        String fileNmae = "book_text_" + articleId + ".txt";
        File fileTemp = new File(Constants.READNOVEL_BOOK, "temp" + fileNmae);
        File file = new File(Constants.READNOVEL_BOOK, fileNmae);
        ArrayList<Integer> vipList = new ArrayList<Integer>();
        ArrayList<String> ju = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new FileReader(fileTemp));
        PrintWriter out = new PrintWriter(file);
        String line = in.readLine();
        // len is the running UTF-8 byte count of everything written so far. Chapter start offsets
        // are taken from it.
        int len = 0;
        StringBuffer sb = null;
        int start = 0;
        // Separator marker that the loop looks for and removes from every line that contains it.
        String temp = "#nan#wu#ou#ni#tou#fo###";
        while (line != null) {
            int index = line.indexOf(temp);
            // A line with the marker starts a new chapter. Its start is the byte count so far plus
            // the marker's index in that line. For example, a marker at index 0 after 120 written
            // bytes gives a start of 120.
            if (index != -1) {
                line = line.replace(temp, "");
                start = index + len;
                vipList.add(start);
                // The first marker only creates the buffer. Each later marker first closes the
                // previous chapter's excerpt.
                if (sb == null) {
                    sb = new StringBuffer();
                } else {
                    // The excerpt is at most 30 characters plus "...". A 12-character buffer
                    // becomes all 12 characters followed by "...".
                    int length = 30;
                    if (sb.length() < 30) {
                        length = sb.length();
                    }
                    ju.add(sb.toString().substring(0, length) + "...");
                    sb = new StringBuffer();
                }

            } else {
                // Text is appended only while the buffer holds fewer than 30 characters. One long
                // line can still push it past 30, which the substring then trims.
                if (sb.length() < 30)
                    sb.append(line);
            }
            // Each line is written with a single '\n', whatever line ending the temp file had.
            out.print(line + '\n');
            try {
                // Bytes are counted in UTF-8 including the newline, so a 5-character ASCII line
                // adds 6.
                len += (line + '\n').getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                DebugUtils.dlog(TAG, "postProcessBook: the encode is err");
            }
            line = in.readLine();
        }
        out.close();
        in.close();

        // After the loop, the last chapter's excerpt is added, followed by its full buffered text
        // as one more list entry.
        if (sb != null) {
            int length = 30;
            if (sb.length() < 30) {
                length = sb.length();
            }
            ju.add(sb.toString().substring(0, length) + "...");
            ju.add(sb.toString());
        }
        ArrayList<Chapterinfo> list = bookMenu.getMenuList();
        // Only as many chapters as both the menu and the found markers allow are updated.
        for (int i = 0; i < list.size() && i < vipList.size(); i++) {
            Chapterinfo info = list.get(i);
            int start0 = vipList.get(i);
            int len0 = len;
            // A chapter ends where the next marker starts, and the last one ends at the total
            // length. With starts [0, 120] and len 300, the chapters get posi 0 and length 120,
            // then posi 120 and length 180.
            if (i < list.size() - 1 && i < vipList.size() - 1) {
                len0 = vipList.get(i + 1);
                Chapterinfo next = list.get(i + 1);
                // Neighbouring chapters are linked both ways, next on this one and previous on the
                // next one.
                info.setNextid(next.getId());
                next.setPreid(info.getId());
            }
            info.setPosi(start0);
            info.setLen(len0 - start0);
            info.setTextjj(ju.get(i));
        }
        // 最后一个已下载章节指向目录中的下一章
        if (list.size() > vipList.size() && vipList.size() > 0) {
            // With 3 markers and a 10-entry menu, entry 2 gets entry 3's id and VIP flag as its
            // next.
            Chapterinfo next = list.get(vipList.size());
            Chapterinfo info = list.get(vipList.size() - 1);
            info.setNextvip(next.getIs_vip());
            info.setNextid(next.getId());
        }
        // The finished file path and the menu's last update time are recorded for the article
        // through BookDBUtils.
        BookDBUtils.updateSetBookFile(articleId, file.getAbsolutePath(), bookMenu.getLastuptime());

    }

    /**
     * 分类中书籍列表
     */
    public static NewBookList newbook(int page, int type) throws NoNetException {
        // type is sent as sortid; cached request.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String
                .format("http://api.novel.example/web/store.php?a=new&sortid=%s&ct=android&v=1&data=json&page=%s",
                        type, page));
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToBKList(jsonObject);
    }

    /**
     * 注册
     */
    public static JSONObject regist(String username, String password) throws NoNetException {
        // The password is sent only as its MD5. auth is the first 10 characters of md5(username +
        // KEY).
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format(
                "http://api.novel.example/web/user.php?a=reg&username=%s&passwdhash=%s&ct=android&v=1&data=json&auth=%s",
                username, Util.md5(password), Util.md5(username + KEY).substring(0, 10)));
        if (jsonObject == null)
            return null;
        return jsonObject;
    }

    /**
     * 注册并设置密码
     */
    public static Account registSetPassword(String mobile, String code, String password) throws NoNetException {
        // The URL is built by Constants1.WebApi.register; the reply, even null, goes straight to
        // JsonToBean.toUserBean.
        JSONObject jsonObject = HttpComm.sendJSONToServer(Constants1.WebApi.register(mobile, code, password));
        return JsonToBean.toUserBean(jsonObject);
    }

    /**
     * 账号登录
     */
    public static Account login(Context context, String userName, String password, boolean autoLogin) throws NoNetException {
        String name;
        try {
            // The user name is URL-encoded before it is placed into the login URL, while the
            // password is passed on unchanged.
            name = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(e.getMessage(), e);
            return null;
        }
        JSONObject jsonObject = HttpComm.sendJSONToServer(Constants1.WebApi.loginUrl(name, password));
        return JsonToBean.toUserBean(jsonObject);
    }


    /**
     * 一键注册
     */
    public static JSONObject oneKeyRegist(Context context) throws NoNetException {
        String t = System.currentTimeMillis() + "";
        // Cut to 10 digits as in downVipTexts, for example "1234567890123" becomes "1234567890".
        t = t.substring(0, 10);
        // This signature covers only the time and KEY, since no uid exists before registration.
        String auth = Util.md5(t + KEY).substring(0, 10);
        String imei = PhoneUtils.getPhoneImei(context);
        String mac_address = PhoneUtils.getMacAddress(context);
        String srcid = context.getResources().getString(R.string.channel);
        String ct = "android";
        String pt = context.getResources().getString(R.string.apptype);

        // The reply is returned raw, possibly null, for the caller to read.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format(
                "http://api.novel.example/web/user.php?a=quick_reg&t=%s&auth=%s&imei=%s&mac_address=%s&srcid=%s&ct=%s&pt=%s"
                , t, auth, imei, mac_address, srcid, ct, pt));

        return jsonObject;
    }

    /**
     * 给app发请求
     */
    public static JSONObject sendHardInfo(Context context) throws Exception {
        // Identifies the device by IMEI and MAC address with the app type.
        JSONObject jsonObject = HttpComm.sendJSONToServer(
                String.format("http://api.novel.example/web/user.php?a=physical_login&imei=%s&mac_address=%s&pt=%s&ct=android&v=1&data=json",
                        PhoneUtils.getPhoneImei(context), PhoneUtils.getMacAddress(context), context.getResources().getString(R.string.apptype)));
        if (jsonObject == null)
            return null;
        return jsonObject;
    }

    /**
     * 意见反馈
     */
    public static void sendPhoneInfoFeedBack(String uid, String token, String info, String qq, String subModel, String subContent, int ret, String pt, String ct) {
        // The ret argument is sent as the type parameter, and the feedback fields go through
        // postMsg.
        String feedbackURL = String.format("http://api.novel.example/web/user.php?a=feedback&uid=%s&token=%s&type=%s&pt=%s&ct=%s", uid, token, ret, pt, ct);
        // Only four text fields are posted; the remaining four slots of postMsg are null.
        HttpComm.postMsg(feedbackURL, info, qq, subModel, subContent, null, null, null, null);
    }

    /**
     * 安装上传
     */
    public static boolean sendPhoneInfoInstall(String version, String model, String imei, String uid, String device_token, String mac, String imsi, String androidId) {
        String installURL = null;

        String auth = null;
        // The token is the first 10 characters of md5("0" + KEY), matching uid=0 in the URL, while
        // the caller's uid travels in the posted fields.
        auth = Util.md5("0" + KEY).substring(0, 10);
        installURL = String.format("http://api.novel.example/web/user.php?a=installed&uid=0&token=%s", auth);
        // 提交安装信息
        return HttpComm.postMsg(installURL, version, model, imei, uid, device_token, mac, imsi, androidId);
    }

    /**
     * sina登录
     */
    public static Account sinaLogin(String userName, String token) throws NoNetException {
        JSONObject jsonObject = HttpComm.sendJSONToServer(Constants1.WebApi.sinaLogin(userName, token));
        return JsonToBean.toUserBean(jsonObject);
    }


    /**
     * 单章按钮监听 订阅说明
     */
    public static String singleChapterOrderHtml(Context context, String articleid, String tid, String price, String originalPrice) {
        // Only builds and returns a URL string without any network call, signed with getAuth over
        // the article id and the current time.
        long t = System.currentTimeMillis();

        return Constants1.WebApi.singleChapterOrderHtml(context, articleid, tid, getAuth(articleid, t), t, price, originalPrice);
    }

    /**
     * 全章按钮监听 订阅说明
     */
    public static String chapterOrderHtml(Context context, String bookid, String uid, String... tids) {
        long t = System.currentTimeMillis();
        // Builds the order page URL the same way. tids must be non-empty because tids[0] is
        // logged.
        String url = Constants1.WebApi.chapterOrderHtml(context, bookid, uid, t, getAuth(bookid, t), tids);
        DebugUtils.dlog(TAG, "chapterOrderHtml tid " + tids[0]);
        return url;

    }

    /**
     * 搜索列表
     */
    public static SearchResult seachList(String seachName, int Page) throws NoNetException {
        // The keyword is inserted into the query exactly as given; cached request.
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String
                .format("http://api.novel.example/web/store.php?a=search&keyword=%s&ct=android&v=1&data=json&page=%s",
                        seachName, Page));
        if (jsonObject == null)
            return null;
        return JsonToBean.JsonToSearch(jsonObject);
    }


    /**
     * 检测更新
     */
    public static Banbenxinxi banbenxinxi() throws NoNetException {
        // Fixed appid a03; compare danbenxinxi, which checks a single book's version with device
        // data.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/ver.php?a=get_newest_version&appid=a03&data=json"));
        if (jsonObject == null) {
            return null;
        }
        LogUtils.info("执行版本更新|" + jsonObject);
        return JsonToBean.JsonToBanbenxinxi(jsonObject);
    }


    /**
     * 请求短信的订单号
     */
    public static String requestSMSOrderId(Activity activity, String total_fee, String channel, String gid) throws NoNetException {
        // The order URL is built by Constants1.WebApi from the fee, channel and gid.
        String smsRequestURL = Constants1.WebApi.requestSMSOrder(activity, total_fee, channel, gid);
        JSONObject jsonObject = HttpComm.sendJSONToServer(smsRequestURL);
        // The trade number is returned only for ret 200 with body.trade_no present. Every other
        // outcome gives null.
        if (jsonObject != null && !jsonObject.isNull("ret")) {
            try {
                if (jsonObject.getInt("ret") == 200) {
                    return jsonObject.getJSONObject("body").getString("trade_no");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 修改密码
     */
    public static JSONObject updatePass(String uid, String oldPass, String newPass, String token) throws NoNetException {
        // The new password is hashed before sending, and the old password hash is sent as an empty
        // value.
        newPass = Util.md5(newPass);
        long t = System.currentTimeMillis();
        // auth uses the uid-and-time double MD5, with the same t sent alongside it.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/user.php?a=ch_passwd&uid=%s&oldpasswdhash=%s&newpass=%s&ct=android&v=1&data=json&auth=%s&t=%s&token=%s",
                uid, "", newPass, Util.md5(Util.md5(uid + t + KEY) + KEY).substring(0, 10), t, token));


        return jsonObject;
    }


    /**
     * 修改个人资料
     */
    public static String updateInfo(String uid, String token, String mobile, String mail) throws NoNetException {
        String result = null;
        // mobile and mail are sent as tel and email.
        JSONObject jsonObject = HttpComm.sendJSONToServer(String.format("http://api.novel.example/web/user.php?a=update_user_info&uid=%s&token=%s&tel=%s&email=%s&ct=android&data=json", uid, token, mobile, mail));
        if (jsonObject != null) {
            LogUtils.info("修改资料返回json:   " + jsonObject.toString());
            try {
                // Returns the reply's code as a string, or null when there is no reply or no code.
                if (!jsonObject.isNull("code")) {
                    result = jsonObject.getString("code");
                }
            } catch (Exception e) {
                LogUtils.error(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * 获取书籍更新信息
     */
    public static JSONObject updateInfo(String booklist) throws NoNetException {
        // booklist is inserted as given, and the raw reply from requestForJsonObject is returned.
        return HttpComm.requestForJsonObject(String.format("http://api.novel.example/web/book.php?a=up_info&booklist=%s&data=json&ct=android", booklist), 1);
    }


    /**
     * 下载全本
     */
    public static void downBook(String articleId, String token, boolean isLogin) {
        String bookurl;
        // The session token is appended only for logged-in downloads.
        if (isLogin == true) {
            bookurl = String.format("http://api.novel.example/web/book.php?a=download&articleid=%s&data=json&ct=android", articleId) + "&token=" + token;
        } else {
            bookurl = String.format("http://api.novel.example/web/book.php?a=download&articleid=%s&data=json&ct=android", articleId);
        }
        String filePath = "book_text_";
        filePath += articleId + ".txt";
        DebugUtils.dlog(TAG, filePath);
        URL url = null;
        try {
            // The URL is passed through HttpUtils.encryptUrl. If it is malformed, url stays null
            // and is still handed to downloadFile.
            url = new URL(HttpUtils.encryptUrl(bookurl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Writes to the "temp"-prefixed name that postProcessBook reads, so the two must keep the
        // same naming.
        File file = new File(Constants.READNOVEL_BOOK, "temp" + filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Any earlier temp file is deleted and recreated, so a new download never appends to old
        // data.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpUtils.downloadFile(url, file);

        return;
    }

    /**
     * QQ登录
     */
    public static Account qqLogin(String userId, String token) throws NoNetException {
        // The URL comes from Constants1.WebApi.QQLogin, and the reply, even null, goes straight to
        // toUserBean.
        JSONObject jsonObject = HttpComm.sendJSONToServer(Constants1.WebApi.QQLogin(userId, token));
        return JsonToBean.toUserBean(jsonObject);
    }


    /**
     * 获取详情页面
     */
    public static BookInfoBean requestBookDetail(String uid, String token, String articleId) throws Exception {
        String url = Constants1.WebApi.queryBookDetailUrl(uid, token, articleId);
        DebugUtils.dlog(TAG, "the url = " + url);
        JSONObject jsonObject = HttpComm.sendJSONToServer(url);
        // Returns null when no reply came back; otherwise the reply is mapped by toBookDetail.
        return jsonObject == null ? null : JsonToBean.toBookDetail(jsonObject);
    }


    /**
     * 查询未订阅的章节
     */
    public static String[] requestIsSubChapters(String uid, String articleId, String token, boolean debug, String... tids)
            throws NoNetException, JSONException {
        String url = Constants1.WebApi.requestIsSubChapters(uid, articleId, token, tids, debug);
        DebugUtils.dlog(TAG, url);
        JSONObject jsonObject = HttpComm.sendJSONToServer(url);
        String[] result = null;
        if (jsonObject != null && !jsonObject.isNull("ret")) {
            // Ids are returned only when ret is "203" and msg equals that exact text. All other
            // replies give null.
            if (TextUtils.equals(jsonObject.getString("ret"), "203")) {
                if (TextUtils.equals(jsonObject.getString("msg"), "章节未订阅")) {
                    // Reads body.autosub_chapters into a String array in server order.
                    JSONArray array = jsonObject.getJSONObject("body").getJSONArray("autosub_chapters");
                    result = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        result[i] = array.getString(i);
                    }
                }
            }
        }
        return result;
    }


    /**
     * 获取推送消息标题
     */
    public static String requestPushMessage() throws NoNetException {
        JSONObject jsonObject = HttpComm.sendJSONToServer(Constants1.WebApi.REQUEST_PUSH_MSG);
        String result = "";
        // The title is returned when present; otherwise the result is the empty string.
        if (!jsonObject.isNull("title")) {
            try {
                result = jsonObject.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取短信验证码
     */

    public static RegisterResult requestVerificationCode(String userName) throws NoNetException {
        JSONObject jsonObject = HttpComm.sendJSONToServer(Constants1.WebApi.querySmsCode(userName));
        // The reply, even null, is passed straight to toRegisterResult.
        return JsonToBean.toRegisterResult(jsonObject);

    }

    /**
     * 获取免费书籍栏目
     */
    public static JSONArray requestBookFree(Activity activity) throws NoNetException, JSONException {
        String url = Constants1.WebApi.requestBookFreeBar(activity);
        JSONObject jsonObject = HttpComm.requestForJsonObject(url, 1);
        // Returns the root array, or null when there is no reply. A reply without root throws
        // JSONException to the caller.
        return jsonObject != null ? jsonObject.getJSONArray("root") : null;
    }

    /**
     * 获取书城栏目
     */
    public static JSONArray requestBookCityBar(Activity activity) throws NoNetException, JSONException {
        String url = Constants1.WebApi.requestBookCityBar(activity);
        JSONObject jsonObject = HttpComm.requestForJsonObject(url, 1);
        return jsonObject != null ? jsonObject.getJSONArray("root") : null;
    }

    /**
     * 获取分类list
     */
    public static JSONArray requestBookSort(Activity activity) throws NoNetException, JSONException {
        String url = Constants1.WebApi.requestBookSortCityBar(activity);
        JSONObject jsonObject = HttpComm.requestForJsonObject(url, 1);
        return jsonObject != null ? jsonObject.getJSONArray("root") : null;
    }

    /**
     * 无登录不走此方法；
     * 为 vip 章节进行预处理
     */
    public static RDBook prepareVipText(String tid) throws NoNetException {
        if (BookApp.getUserBean() == null) {
            return null;
        }
        LogUtils.debug("执行强制读章节|" + tid);
        // The token parameter here is not the session token but the first 10 characters of md5(tid
        // + KEY); for tid "55" the input is "55" + KEY.
        String mt = tid + KEY;
        mt = Util.md5(mt).substring(0, 10);
        // A cached request with one filter that accepts only replies whose code is "1".
        JSONObject jsonObject = HttpComm.sendJSONToServerWithCache(String.format("http://api.novel.example/web/book.php?a=prepare_vip_text&textid=%s&ct=android&data=json&token=%s",
                tid, mt), new Filter<JSONObject>() {
            @Override
            public boolean accept(JSONObject json) {
                if (json != null && !json.isNull("code")) {
                    try {
                        String code = json.getString("code");
                        if ("1".equals(code)) {
                            return true;
                        }
                    } catch (Throwable th) {
                        LogUtils.error(th.getMessage(), th);
                    }
                }
                return false;
            }
        });
        LogUtils.debug("执行强制读章节结果|" + jsonObject);
        // The reply goes to JsonToRDBook even when it is null.
        return JsonToBean.JsonToRDBook(jsonObject);

    }


    /**
     * 下载单个章节，已在下载中或下载出错时返回 false
     */
    public static boolean downloadChapter(Context c, String tid) {
        // An already existing chapter file skips the download and leaves the result true.
        boolean result = true;
        if (!Constants1.File.getFileFromTid(tid).exists()) {
            try {
                // HCData.downingChapter marks ids being fetched. A second call for the same id
                // returns false instead of downloading twice.
                if (!HCData.downingChapter.contains(tid)) {
                    HCData.downingChapter.add(tid);
                    try {
                        result = downloadChapters(c, tid);
                    } finally {
                        // The id is removed in finally, so a failed download does not block later
                        // retries.
                        HCData.downingChapter.remove(tid);
                    }
                } else {
                    result = false;
                }
            } catch (NoNetException e) {
                // No network gives false; downloadChapters itself returns true even when the copy
                // failed.
                result = false;
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 检查本地目录是否为最新，请求失败时视为最新
     */
    public static boolean isNewestBookmenu(Context c, String aid, BookMenu bookMenu) {
        // A null menu returns false, so the caller treats it as outdated.
        boolean result = false;
        if (bookMenu != null) {
            try {
                String responseStr = Constants1.WebApi.checkNewestBookmenu(c, aid);
                JSONObject jsonObject = HttpComm.sendJSONToServer(responseStr);
                if (jsonObject != null) {
                    if (TextUtils.equals(jsonObject.getString("ret"), "200")) {
                        // For ret 200, the menu counts as newest when md5(aid + chapter count)
                        // equals body.cache_symbol. For example, aid "100" with 25 chapters hashes
                        // "10025".
                        if (TextUtils.equals(Util.md5(aid + bookMenu.getMenuList().size()), jsonObject.getJSONObject("body").getString("cache_symbol"))) {
                            result = true;
                        }
                    } else {
                        // Any other ret, a missing reply, a JSON error or no network all count as
                        // newest, so failures never force a menu reload.
                        result = true;
                    }
                } else {
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = true;
            } catch (NoNetException e) {
                e.printStackTrace();
                result = true;
            }
        }

        return result;
    }

    public static boolean praiseComments(String commentsId, int which, String token) throws NoNetException {
        boolean res = false;
        String url = Constants1.WebApi.praiseComments(commentsId, which, token);
        DebugUtils.dlog(TAG, "the url = " + url);
        JSONObject jsonObject = HttpComm.sendJSONToServer(url);
        try {
            // true only when ret equals 200.
            res = jsonObject.getInt("ret") == 200 ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 查询用户书评
     */
    public static List<BookReviewBean> queryBookUserComments(String uid, String aid, String token, int page) throws NoNetException {
        List<BookReviewBean> list = null;
        String url = Constants1.WebApi.queryBookUserComments(uid, aid, token, page);
        DebugUtils.dlog(TAG, "the url = " + url);
        JSONObject jsonObject = HttpComm.sendJSONToServer(url);
        try {
            // The list stays null unless ret is 200; it is then built from body.comments_list.
            if (jsonObject != null && jsonObject.getInt("ret") == 200) {
                JSONArray array = jsonObject.getJSONObject("body").getJSONArray("comments_list");
                list = JsonToBean.toReviewList(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询最新、最热书评
     */
    public static Map queryHotNewestReview(String uid, int page) throws NoNetException {
        String url = Constants1.WebApi.queryNewestHotReview(uid, page);
        DebugUtils.dlog(TAG, "the url = " + url);
        JSONObject jsonObject = HttpComm.sendJSONToServer(url);
        // The reply is parsed by toBookReview into an untyped Map.
        return JsonToBean.toBookReview(jsonObject);
    }

    /**
     * 查询书评的回复
     */
    public static Map queryReplyToReview(String uid, int page, int commentId) throws NoNetException {
        String url = Constants1.WebApi.queryReplyToReview(uid, page, commentId);
        DebugUtils.dlog(TAG, "the url = " + url);
        JSONObject jsonObject = HttpComm.sendJSONToServer(url);
        // Same pattern for replies to one comment, parsed by toReviewReply.
        return JsonToBean.toReviewReply(jsonObject);
    }
}
