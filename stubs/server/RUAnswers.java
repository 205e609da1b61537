/*
 * Stand-in server answers for the reader's user centre, login, registration and recharge (area ru). The accounts
 * themselves (register, loginSync, logInVerify on mobile.book.example) are CoreAnswers'; this adds to each account its
 * profile (uid, token, nickname, coins, points) and the user's collections, bought books, pay notes, consume records
 * and reviews, the id host's SMS codes and simple login, password change and phone binding, the monthly state, the
 * single-book sync and the recharge orders (SMS, Alipay: never paid). The account 13800000000
 * (data/mobile.book.example/ru-accounts.json) comes with a few of each. Billing is not rebuilt: nothing here adds
 * coins for money, and the China Mobile reading site (wap.cmread.com) refuses every login.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RUAnswers {

    /** One account as the stand-in keeps it; the lists are kept as the JSON the app reads. */
    public static final class User {
        public String uid, name, mobile, token, nickname;
        public int balance, points, rank = 1, experience;
        /** The day the user last signed in (yyyy-MM-dd), or null. */
        public String signedOn;
        /** Whether the user has the monthly subscription (billing is not rebuilt: only a test sets it). */
        public boolean monthly;
        public JsonArray favors = new JsonArray(), bought = new JsonArray(), payNotes = new JsonArray(),
                deducts = new JsonArray(), comments = new JsonArray();
    }

    /** login name (the mobile number it registered with) -> account. */
    private static final Map<String, User> USERS = new LinkedHashMap<String, User>();
    /** sessionId (as CoreAnswers hands them out) -> login name. */
    private static final Map<String, String> SESSION_IDS = new LinkedHashMap<String, String>();
    /** The last SMS code sent to each mobile number: what the phone receives. */
    private static final Map<String, String> SMS = new LinkedHashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();
    private static int nextUid = 10001;

    private RUAnswers() {}

    public static void register() throws IOException {
        for (JsonObject seed : GSON.fromJson(read("mobile.book.example/ru-accounts.json"), JsonObject[].class)) {
            String mobile = seed.get("mobile").getAsString();
            CoreAnswers.PASSWORDS.put(mobile, md5(seed.get("password").getAsString()));
            User u = user(mobile, true);
            u.balance = seed.get("balance").getAsInt();
            u.points = seed.get("points").getAsInt();
            u.favors = seed.getAsJsonArray("favors");
            u.bought = seed.getAsJsonArray("bought");
            u.payNotes = seed.getAsJsonArray("payNotes");
            u.deducts = seed.getAsJsonArray("deducts");
            u.comments = seed.getAsJsonArray("comments");
        }
        for (String host : new String[] {"id.tortemex.com", "id.example"}) {
            StubServer.answer(host, "/api/sendmsg", RUAnswers::sendMsg);
            StubServer.answer(host, "/api/simplelogin", RUAnswers::simpleLogin);
        }
        StubServer.answer("api.novel.example", "/web/user.php", RUAnswers::readerUser);
        StubServer.answer("api.novelapp.example", "/web/user.php", r -> "sync_singlebook_paid".equals(r.param("a")) ? syncPaid(r) : null);
        StubServer.answer("mobile.book.example", "/RC/user/chgpwd.htm", RUAnswers::changePassword);
        StubServer.answer("mobile.book.example", "/RC/user/bindMobile.htm", RUAnswers::bindMobile);
        StubServer.answer("mobile.novel.example", "/RC/user/deduct.htm", RUAnswers::deducts);
        for (String host : new String[] {"appapi.yc.tortemex.com", "appapi.novelsite.example", "appapi.example",
                "api.reader.example", "api.example", "api.bookstore.example", "appapi.shelf.example"}) {
            StubServer.answer(host, "/web/qy_user.php", RUAnswers::qyUser);
            StubServer.answer(host, "/web/qy_user.php", RUAnswers::headImage);
        }
        // the recharge pages of SMS and prepaid card: card payments are billing, so a card is never taken; an SMS order stays unpaid
        StubServer.answer("api.novel.example", "/web/pay.php", r -> "sms_order".equals(r.param("a")) ? smsOrder(r) : "sms".equals(r.param("a"))
                ? page("短信充值", "<a href=\"javascript:qiyue.smspay('2')\">2元 (200书币)</a> <a href=\"javascript:qiyue.smspay('5')\">5元 (500书币)</a>")
                : "card".equals(r.param("a")) ? page("充值卡充值", "充值卡充值暂不可用，请选择其他充值方式。") : null);
        // Alipay: the orders the app hands to its Alipay client (unsigned, never paid) and the wallet's token refresh
        StubServer.answer("api.novel.example", "/web/alipay.php", RUAnswers::alipayOrder);
        StubServer.answer("appapi.books.example", "/web/user.php", r -> "refesh_token".equals(r.param("a")) ? alipayTokens() : null);
        // China Mobile reading: a plain stand-in that knows no account, so its login always refuses
        StubServer.answer("wap.cmread.com", "/r/login", r -> "{\"loginSubmitUrl\":\"http://wap.cmread.com/r/login\",\"msg\":\"账号或密码错误\"}");
        StubServer.answer("appapi.example", "/web/qy_about.php", r -> "about".equals(r.param("a"))
                ? page("关于我们", "一个读书的应用。") : "zhuanyuebi".equals(r.param("a")) ? page("赚书币", "签到、写书评可得积分，每20积分可兑换1书币。") : null);
        StubServer.answer("api.bookstore.example", "/web/qy_about.php", r ->
                "feedback".equals(r.param("a")) && !empty(r.param("contents")) ? ret("200", "感谢您的反馈", null) : null);
    }

    /** The SMS code last sent to this number, as the phone would show it (null when none was sent). */
    public static synchronized String smsSentTo(String mobile) {
        return SMS.get(mobile);
    }

    /** The account of this login name, or null. */
    public static synchronized User user(String name) {
        return USERS.get(name);
    }

    /** Adds the profile to an account answer of CoreAnswers, and keeps its sessionId. */
    static synchronized void profile(String name, JsonObject account) {
        User u = user(name, true);
        SESSION_IDS.put(account.get("sessionId").getAsString(), name);
        account.addProperty("u_id", u.uid);
        account.addProperty("name", u.nickname);
        account.addProperty("mobile", u.mobile);
        account.addProperty("balance", String.valueOf(u.balance));
        account.addProperty("points", String.valueOf(u.points));
        account.addProperty("sessionId_beiwo", u.token);
    }

    /** The account that holds this token (the app sends it whole or its first 10 characters), or null. */
    public static synchronized User byToken(String uid, String token) {
        for (User u : USERS.values()) {
            if (u.uid.equals(uid) && token != null && !token.isEmpty() && u.token.startsWith(token)) return u;
        }
        return null;
    }

    /** An SMS recharge order of the user for the amount; billing is not rebuilt, so it is never paid. */
    private static synchronized String smsOrder(StubServer.Request r) {
        User u = byToken(r.param("uid"), r.param("token"));
        if (u == null) return ret("204", "请先登录", null);
        if (!String.valueOf(r.param("total_fee")).matches("[1-9]\\d{0,3}")) return ret("202", "充值金额不正确", null);
        JsonObject body = new JsonObject();
        body.addProperty("trade_no", "SMS" + u.uid + "-" + r.param("total_fee") + "-" + hex(4));
        body.addProperty("total_fee", r.param("total_fee"));
        body.addProperty("status", "unpaid");
        return ret("200", "订单已生成", body);
    }

    /** An Alipay order of the user (by uid) for the amount, as the app's Alipay client takes it: nothing is signed. */
    private static synchronized String alipayOrder(StubServer.Request r) throws IOException {
        String a = r.param("a"), fee = String.valueOf(r.param("total_fee"));
        User u = null;
        for (User each : USERS.values()) if (each.uid.equals(r.param("uid"))) u = each;
        if (u == null || !fee.matches("\\d+(\\.\\d+)?") || !"alipay_pay".equals(a) && !"alipay_qianbao_pay".equals(a)) return null;
        String order = "out_trade_no=\"AP" + u.uid + "-" + hex(4) + "\"&subject=\"书币充值\"&total_fee=\"" + fee + "\""
                + ("alipay_qianbao_pay".equals(a) ? "&extern_token=\"" + r.param("extern_token") + "\"" : "");
        JsonObject o = new JsonObject();
        o.addProperty("success", "true");
        o.addProperty("content", URLEncoder.encode(order, "UTF-8"));
        o.addProperty("sign", "");
        o.addProperty("sign_type", "RSA");
        return o.toString();
    }

    /** A new pair of Alipay wallet tokens (the sign-in is not rebuilt: any refresh is granted). */
    private static String alipayTokens() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("access_token", hex(8));
        o.addProperty("access_token_expires_in", "3600");
        o.addProperty("refresh_token", hex(8));
        o.addProperty("refresh_token_expires_in", "2592000");
        return o.toString();
    }

    /** The single-book sync of chapters bought with an older version: code 1 when the user bought every one of them. */
    private static String syncPaid(StubServer.Request r) {
        User u = byToken(r.param("uid"), r.param("token"));
        String ids = String.valueOf(r.param("chapters_info")).replaceAll("[^0-9A-Za-z_]+", " ").trim();
        boolean all = u != null && !ids.isEmpty();
        for (String id : ids.split(" ")) all &= u != null && RRAnswers.bought(u.uid, id);
        JsonObject o = new JsonObject();
        o.addProperty("code", all ? "1" : "0");
        o.addProperty("msg", all ? "同步成功" : "没有这些章节的订阅");
        return o.toString();
    }

    // ---- id host: SMS codes and the simple login

    private static synchronized String sendMsg(StubServer.Request r) {
        String mobile = r.param("mobile");
        JsonObject o = new JsonObject();
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            o.addProperty("code", 0);
            o.addProperty("message", "请输入正确的手机号码");
        } else if ("id.example".equals(r.host) && !OAAnswers.pictureCodeTaken(r)) {   // its picture's code, once
            o.addProperty("code", 0);
            o.addProperty("message", "验证码错误");
        } else {
            SMS.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            o.addProperty("code", 1);
            o.addProperty("message", "验证码已发送");
        }
        return o.toString();
    }

    private static synchronized String simpleLogin(StubServer.Request r) {
        String name = r.param("u"), password = r.param("k");
        JsonObject o = new JsonObject();
        if (empty(name) || empty(password)) {
            o.addProperty("code", "0");
            o.addProperty("message", "用户名和密码不能为空");
            o.addProperty("data", "");
        } else if (!md5(password).equals(CoreAnswers.PASSWORDS.get(name))) {
            o.addProperty("code", "0");
            o.addProperty("message", "用户名或密码错误");
            o.addProperty("data", "");
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("sid", CoreAnswers.session(name));
            data.addProperty("token", user(name, true).token);
            data.addProperty("authcode", "false");
            o.addProperty("code", "1");
            o.addProperty("message", "登录成功");
            o.add("data", data);
        }
        return o.toString();
    }

    // ---- the reader's own login (api.novel.example/web/user.php): ret 200 with the account as body

    private static synchronized String readerUser(StubServer.Request r) {
        String a = String.valueOf(r.param("a"));
        if (a.equals("login")) {
            String name = r.param("username");
            if (empty(name) || !md5(String.valueOf(r.param("password"))).equals(CoreAnswers.PASSWORDS.get(name))) {
                return ret("204", "", JsonParser.parseString(fail("用户名或密码错误")).getAsJsonObject());
            }
            return ret("200", "", logIn(name, "登录成功"));
        }
        if (a.equals("sms_code")) { // the code goes to the phone; the app checks it against vCode = md5("qy_" + code)
            String mobile = r.param("mobile");
            if (empty(mobile) || !mobile.matches("1\\d{10}")) {
                return ret("202", "", JsonParser.parseString("{\"retCode\":202,\"message\":\"请输入正确的手机号码\"}").getAsJsonObject());
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SMS.put(mobile, code);
            boolean known = CoreAnswers.PASSWORDS.containsKey(mobile);
            User u = user(mobile, true);
            JsonObject body = new JsonObject();
            body.addProperty("retCode", 200);
            body.addProperty("status", known ? "login" : "reg");
            body.addProperty("vCode", md5("qy_" + code));
            body.addProperty("mobile", mobile);
            body.addProperty("uid", u.uid);
            body.addProperty("username", u.name);
            body.addProperty("token", u.token);
            body.addProperty("message", "验证码已发送");
            return ret("200", "", body);
        }
        if (a.equals("month")) { // the monthly subscription's state
            User u = byToken(r.param("uid"), r.param("token"));
            JsonObject body = new JsonObject();
            if (u != null) body.addProperty("payMonth", u.monthly);
            return u == null ? ret("204", "请先登录", null) : ret("200", "", body);
        }
        if (a.equals("register")) { // after the SMS code: mobile = uid, code = md5 of the new password (or none), password = token
            User u = byToken(r.param("mobile"), r.param("password"));
            if (u == null) return ret("204", "", JsonParser.parseString(fail("验证已失效，请重新获取验证码")).getAsJsonObject());
            if (!empty(r.param("code"))) CoreAnswers.PASSWORDS.put(u.name, r.param("code"));
            return ret("200", "", logIn(u.name, "登录成功"));
        }
        return null;
    }

    /** A session for the account, answered as the account service's account. */
    private static JsonObject logIn(String name, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "0");
        o.addProperty("msg", msg);
        o.addProperty("sessionId", hex(16));
        o.addProperty("sid", CoreAnswers.session(name));
        o.addProperty("userName", name);
        profile(name, o);
        return o;
    }

    // ---- mobile.book host: password and phone (answers in the app's Account form, responseCode "0" = done)

    private static synchronized String changePassword(StubServer.Request r) {
        String name = SESSION_IDS.get(r.param("sessionId"));
        if (name == null) return fail("请先登录");
        if (!md5(String.valueOf(r.param("password"))).equals(CoreAnswers.PASSWORDS.get(name))) return fail("原密码不正确");
        if (empty(r.param("npassword"))) return fail("请输入新密码");
        CoreAnswers.PASSWORDS.put(name, md5(r.param("npassword")));
        return done("密码修改成功", CoreAnswers.session(name));
    }

    private static synchronized String bindMobile(StubServer.Request r) {
        String name = SESSION_IDS.get(r.param("sessionId")), mobile = r.param("m");
        if (name == null) return fail("请先登录");
        if (!md5(String.valueOf(r.param("password"))).equals(CoreAnswers.PASSWORDS.get(name))) return fail("密码不正确");
        if (r.param("cert") == null || !r.param("cert").equals(SMS.get(mobile))) return fail("短信验证码不正确");
        SMS.remove(mobile);
        USERS.get(name).mobile = mobile;
        return done("绑定成功", CoreAnswers.session(name));
    }

    private static synchronized String deducts(StubServer.Request r) {
        String name = SESSION_IDS.get(r.param("sessionId"));
        if (name == null) return fail("请先登录");
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "0");
        o.add("deductList", USERS.get(name).deducts);
        return o.toString();
    }

    // ---- qy_user.php: the user centre's reads and changes (ret "200" = done, "204" = not logged in or refused)

    private static final String MINE = "get_one_userinfo|get_user_additional|points_for|user_registration|"
            + "get_user_favor_booklist|myvip|get_user_recharge_record|get_user_comments_book|update_nickname|ch_passwd";

    private static synchronized String qyUser(StubServer.Request r) {
        String a = r.param("a");
        User u = byToken(r.param("uid"), r.param("token"));
        if (a == null || !a.matches(MINE)) return null;
        if (u == null) return ret("204", "请先登录", null);
        JsonObject body = new JsonObject();
        switch (a) {
            case "get_one_userinfo":
                body.addProperty("nickname", u.nickname);
                body.addProperty("integral", String.valueOf(u.points));
                body.addProperty("remain", String.valueOf(u.balance));
                body.addProperty("rank", String.valueOf(u.rank));
                body.addProperty("experience", String.valueOf(u.experience));
                body.addProperty("total_needs_experience", String.valueOf(100 * u.rank));
                body.addProperty("is_baoyue", u.monthly ? "1" : "0");
                return ret("200", "", body);
            case "get_user_additional":
                body.addProperty("uid", u.uid);
                body.addProperty("count_book", String.valueOf(u.bought.size()));
                body.addProperty("count_myfavor", String.valueOf(u.favors.size()));
                body.addProperty("count_comments", String.valueOf(u.comments.size()));
                return ret("200", "", body);
            case "points_for": {
                int points = Integer.parseInt(r.param("points"));
                if (points <= 0 || points % 20 != 0 || points > u.points) return ret("202", "积分不足", null);
                u.points -= points;
                u.balance += points / 20;
                return ret("200", "兑换成功", null);
            }
            case "user_registration": {   // once a day
                boolean first = !java.time.LocalDate.now().toString().equals(u.signedOn);
                if (first) {
                    u.signedOn = java.time.LocalDate.now().toString();
                    u.points += 10;
                    u.experience += 10;
                }
                return "<html><body><p>" + (first ? "签到成功，今日已获得10积分" : "今天已经签到过了") + "</p><p>当前积分：" + u.points + "</p></body></html>";
            }
            case "get_user_favor_booklist":
                return list(u.favors);
            case "myvip":
                return list(u.bought);
            case "get_user_recharge_record":
                body.addProperty("count", String.valueOf(u.payNotes.size()));
                body.add("pay_list", u.payNotes);
                return ret("200", "", body);
            case "get_user_comments_book":
                body.addProperty("count", String.valueOf(u.comments.size()));
                body.add("commentList", u.comments);
                return ret("200", "", body);
            case "update_nickname":
                if (empty(r.param("new_nickname"))) return ret("202", "昵称不能为空", null);
                u.nickname = r.param("new_nickname");
                return ret("200", "昵称修改成功", null);
            default: // ch_passwd
                if (!CoreAnswers.PASSWORDS.get(u.name).equals(r.param("oldpasswdhash"))) return ret("204", "密码验证失败", null);
                CoreAnswers.PASSWORDS.put(u.name, r.param("newpass"));
                return ret("200", "密码修改成功", null);
        }
    }

    /** The new head image, POSTed as multipart/form-data with uid and token. */
    private static synchronized String headImage(StubServer.Request r) {
        if (!"post_user_headimg".equals(r.param("a"))) return null;
        Map<String, String> form = new LinkedHashMap<String, String>();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("\r\n--")) {
            int name = part.indexOf("name=\""), end = part.indexOf("\r\n\r\n");
            if (name < 0 || end < 0) continue;
            form.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(end + 4));
        }
        User u = byToken(form.get("uid"), form.get("token"));
        if (u == null || !body.contains("name=\"image\"")) return ret("204", "请先登录", null);
        JsonObject o = new JsonObject();
        o.addProperty("headimg", "http://appapi.example/headimg/" + u.uid + ".jpg");
        return ret("200", "上传成功", o);
    }

    // ---- helpers

    private static User user(String name, boolean create) {
        User u = USERS.get(name);
        if (u == null && create) {
            u = new User();
            u.uid = String.valueOf(nextUid++);
            u.name = name;
            u.mobile = name;
            u.nickname = "书友" + u.uid;
            u.token = hex(5);
            USERS.put(name, u);
        }
        return u;
    }

    private static String done(String msg, String sid) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "0");
        o.addProperty("msg", msg);
        o.addProperty("sid", sid);
        return o.toString();
    }

    private static String fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "1");
        o.addProperty("msg", msg);
        return o.toString();
    }

    /** The reader API's answer: its ret code, message and body (none when null). */
    static String ret(String ret, String msg, JsonObject body) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        if (body != null) o.add("body", body);
        return o.toString();
    }

    private static String list(JsonArray books) {
        JsonObject body = new JsonObject();
        body.addProperty("count", String.valueOf(books.size()));
        body.add("booklist", books);
        return ret("200", "", body);
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>" + text + "</p></body></html>";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(StubServer.DATA, path).toPath()), StandardCharsets.UTF_8);
    }
}
