package com.pelvolia.book.common;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolia.cn.R;

/** Where chapters are kept (File) and the addresses of the server's calls (WebApi). */
public class Constants1 {

    public static class File {

        /** The file a downloaded chapter is kept in. */
        public static java.io.File getFileFromTid(String tid) {
            return new java.io.File(Constants.READNOVEL_BOOK, "chapter_" + tid + ".txt");
        }

        /** The head of a downloaded chapter: its first line (the title) with its line break; "" when none. */
        public static String getChapterHead(String tid) {
            try {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                        new java.io.FileInputStream(getFileFromTid(tid)), "UTF-8"));
                String first = in.readLine();
                in.close();
                return first == null ? "" : first + "\n";
            } catch (java.io.IOException e) {
                return "";
            }
        }

        public static boolean isExist(String tid) {
            return getFileFromTid(tid).isFile();
        }
    }

    public static class WebApi {
        static final String API = "http://api.novel.example/web/";

        /** The title of the message the push service shows. */
        public static final String REQUEST_PUSH_MSG = API + "push.php?a=push_msg&ct=android&data=json";

        private static String pt(Context c) {
            return c.getResources().getString(R.string.apptype);
        }

        private static String ids(String... tids) {
            return TextUtils.join(",", tids);
        }

        /** Chapters' text; it names the user logged in (uid, token), whose bought VIP chapters the server gives. */
        public static String downloadChapters(Context c, String sign, String... tids) {
            com.tortemex.book.util.Account user = LocalStore.getCurLoginUserBean(c);
            return String.format(API + "chapter.php?a=down_texts&textids=%s&sign=%s&uid=%s&token=%s&ct=android&pt=%s", ids(tids), sign,
                    user == null ? "" : user.getU_id(), user == null ? "" : user.getSessionId_beiwo(), pt(c));
        }

        public static String checkNewestBookmenu(Context c, String aid) {
            return String.format(API + "qy_book.php?a=menu_symbol&articleid=%s&ct=android&pt=%s&data=json", aid, pt(c));
        }

        /** Buys the chapters with the user's balance (HttpImpl.subChapters, called with the user's id and token). */
        public static String subChapters(Context c, String uid, String token, String[] tids, long t, String auth) {
            return String.format(API + "book.php?a=sub_texts&uid=%s&token=%s&textids=%s&t=%s&auth=%s&ct=android&pt=%s&data=json",
                    uid, token, ids(tids), t, auth, pt(c));
        }

        /** The order page of one chapter (HttpImpl.singleChapterOrderHtml, called with the user's id and token, the book and the chapter). */
        public static String singleChapterOrderHtml(Context c, String uid, String token, String auth, long t, String aid,
                String tid) {
            return String.format(API + "book.php?a=sub_one_html&uid=%s&token=%s&auth=%s&t=%s&articleid=%s&textid=%s&ct=android&pt=%s",
                    uid, token, auth, t, aid, tid, pt(c));
        }

        /** The order page of several chapters (HttpImpl.chapterOrderHtml, called with the user's id and token). */
        public static String chapterOrderHtml(Context c, String uid, String token, long t, String auth, String... tids) {
            return String.format(API + "book.php?a=sub_all_html&uid=%s&token=%s&t=%s&auth=%s&textids=%s&ct=android&pt=%s",
                    uid, token, t, auth, ids(tids), pt(c));
        }

        /** Which of the chapters the user has still to buy (HttpImpl.requestIsSubChapters, called with the user's id and token, then the book). */
        public static String requestIsSubChapters(String uid, String token, String aid, String[] tids, boolean debug) {
            return String.format(API + "book.php?a=is_sub&uid=%s&token=%s&articleid=%s&textids=%s&debug=%s&data=json",
                    uid, token, aid, ids(tids), debug ? 1 : 0);
        }

        public static String queryBookDetailUrl(String uid, String token, String aid) {
            return String.format(API + "qy_book.php?a=get_article_info&uid=%s&token=%s&articleid=%s&data=json", uid, token, aid);
        }

        public static String loginUrl(String name, String password) {
            return String.format(API + "user.php?a=login&username=%s&password=%s&ct=android&data=json", name, password);
        }

        public static String register(String mobile, String code, String password) {
            return String.format(API + "user.php?a=register&mobile=%s&code=%s&password=%s&ct=android&data=json", mobile, code, password);
        }

        public static String querySmsCode(String mobile) {
            return String.format(API + "user.php?a=sms_code&mobile=%s&ct=android&data=json", mobile);
        }

        public static String QQLogin(String userId, String token) {
            return String.format(API + "user.php?a=qq_login&openid=%s&token=%s&ct=android&data=json", userId, token);
        }

        public static String sinaLogin(String userName, String token) {
            return String.format(API + "user.php?a=sina_login&username=%s&token=%s&ct=android&data=json", userName, token);
        }

        /** An SMS recharge order (HttpImpl.requestSMSOrderId, called with the user's id and token, then the amount). */
        public static String requestSMSOrder(Context c, String uid, String token, String totalFee) {
            return String.format(API + "pay.php?a=sms_order&uid=%s&token=%s&total_fee=%s&ct=android&pt=%s&data=json",
                    uid, token, totalFee, pt(c));
        }

        public static String smsPay(Context c, String uid, String token) {
            return String.format(API + "pay.php?a=sms&uid=%s&token=%s&ct=android&pt=%s", uid, token, pt(c));
        }

        public static String shenzhoufuPay(Context c, String uid, String token) {
            return String.format(API + "pay.php?a=card&uid=%s&token=%s&ct=android&pt=%s", uid, token, pt(c));
        }

        public static String requestBookFreeBar(Context c) {
            return String.format(API + "store.php?a=free_bar&ct=android&pt=%s&data=json", pt(c));
        }

        public static String requestBookCityBar(Context c) {
            return String.format(API + "store.php?a=city_bar&ct=android&pt=%s&data=json", pt(c));
        }

        public static String requestBookSortCityBar(Context c) {
            return String.format(API + "store.php?a=sort_bar&ct=android&pt=%s&data=json", pt(c));
        }

        public static String praiseComments(String commentId, int which, String token) {
            return String.format(API + "qy_comments.php?a=praise&id=%s&which=%s&token=%s&data=json", commentId, which, token);
        }

        public static String queryBookUserComments(String uid, String aid, String token, int page) {
            return String.format(API + "qy_comments.php?a=book_comments&uid=%s&articleid=%s&token=%s&page=%s&data=json",
                    uid, aid, token, page);
        }

        public static String queryNewestHotReview(String uid, int page) {
            return String.format(API + "qy_comments.php?a=hot_newest&uid=%s&page=%s&data=json", uid, page);
        }

        public static String queryReplyToReview(String uid, int page, int commentId) {
            return String.format(API + "qy_comments.php?a=replies&uid=%s&page=%s&id=%s&data=json", uid, page, commentId);
        }
    }
}
