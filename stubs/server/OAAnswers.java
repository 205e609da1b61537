/*
 * Stand-in answers of openbook's account servers (stubs/server, see StubServer): registration (by name, or by
 * phone with the text-message code RUAnswers sent) and login, password change and phone binding, the balance,
 * the recharge and consume records, the daily book coins and the coin raise, the chapter fee and deduction
 * of PayActivity, the passport's email registration (with the code its picture shows) and binding codes, the Alipay order and
 * the hessian ChargeUp service of the phone-card and phone-bill payments. Accounts live in memory,
 * seeded from data/oa/accounts.json. Billing answers unpaid: a card charge is refused as not paid, a
 * phone-bill order only gets its order id (the UMPay stand-in answers unpaid), an Alipay order only
 * its order content (the secure-pay stand-in answers unpaid); no balance is ever added by them.
 */
package server;

import com.caucho.hessian.server.HessianSkeleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmevik.loader.service.IChargeUpService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class OAAnswers {

    /** One account of the book server, as the seed file and registration make it. */
    public static final class Account {
        public String name, password, mail = "", mobile = "", sessionId;
        public int balance;
        public List<Map<String, String>> recharges = new ArrayList<Map<String, String>>();
        public List<Map<String, String>> deducts = new ArrayList<Map<String, String>>();
        final Set<String> coinDays = new HashSet<String>();
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
    /** the text-message code last sent to each phone number by id.account.example */
    private static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();
    private static final Gson GSON = new Gson();
    private static final int PAGE = 15;
    private static final int DAILY_COINS = 50;
    /** the picture code (id.example authcode) made for each cookie */
    private static final Map<String, String> PICTURE_CODES = new ConcurrentHashMap<String, String>();
    /** the segments a to g of a 12 x 20 digit (x, y, width, height), and which of them each digit lights */
    private static final int[][] SEGMENTS = {{0, 0, 12, 3}, {9, 0, 3, 10}, {9, 10, 3, 10}, {0, 17, 12, 3}, {0, 10, 3, 10},
        {0, 0, 3, 10}, {0, 9, 12, 3}};
    private static final int[] DIGIT_SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private OAAnswers() {}

    public static void register() throws IOException {
        String seed = new String(Files.readAllBytes(new File(StubServer.DATA, "oa/accounts.json").toPath()),
                StandardCharsets.UTF_8);
        List<Account> accounts = GSON.fromJson(seed, new TypeToken<List<Account>>() {}.getType());
        for (Account account : accounts) {
            account.sessionId = newSession();
            ACCOUNTS.put(account.name, account);
        }
        StubServer.answer("mobile.reader.example", "/RC/user/reg.htm", OAAnswers::reg);
        StubServer.answer("mobile.reader.example", "/RC/user/login.htm", OAAnswers::login);
        for (String host : new String[] {"mobile.book.example", "mobile.books.example", "mobile.bookstore.example",
                "mobile.example"}) {
            StubServer.answer(host, "/RC/user/balance.htm", OAAnswers::balance);
        }
        StubServer.answer("mobile.book.example", "/RC/user/recharge.htm", OAAnswers::recharges);
        StubServer.answer("mobile.books.example", "/RC/user/recharge.htm", OAAnswers::recharges);
        StubServer.answer("mobile.book.example", "/RC/user/deduct.htm", OAAnswers::deducts);
        StubServer.answer("mobile.book.tortemex.com", "/RC/user/deduct.htm", OAAnswers::deducts);
        StubServer.answer("mobile.books.example", "/RC/user/updateFee.htm", OAAnswers::updateFee);
        StubServer.answer("mobile.books.example", "/RC/book/deductChapter.htm", OAAnswers::deductChapter);
        StubServer.answer("mobile.books.example", "/RC/dayclick/haveActivity.htm", r -> "{\"resultCode\":1}");
        StubServer.answer("mobile.books.example", "/RC/dayclick//daySendCoins.htm", OAAnswers::dailyCoins);
        StubServer.answer("mobile.bookstore.example", "/RC/dayclick//daySendCoins.htm", OAAnswers::dailyCoins);
        StubServer.answer("pay.bookstore.example", "/activity/isb/increaseSBL.htm", OAAnswers::increase);
        StubServer.answer("mobile.reader.example", "/RC/user/chgpwd.htm", OAAnswers::changePassword);
        StubServer.answer("mobile.reader.example", "/RC/user/bindMobile.htm", OAAnswers::bindMobile);
        // the passport: email registration (id.example, whose text-message codes RUAnswers sends) and the codes of
        // the personal centre's phone binding (id.account.example)
        StubServer.answer("id.example", "/index.php/public/authcode", OAAnswers::picture);
        StubServer.answer("id.example", "/api/register", OAAnswers::passportRegister);
        StubServer.answer("id.account.example", "/api/sendmsg", OAAnswers::sendMsg);
        StubServer.answer("pay.book.example", "/hessian/alipay/trade", OAAnswers::alipayOrder);
        for (String host : new String[] {"pay.book.example", "pay.reader.example", "pay.example"}) {
            StubServer.answer(host, "/hessian/ChargeUp", OAAnswers::chargeUp);
        }
    }

    /** The account that holds this session, or null. */
    public static Account bySession(String sessionId) {
        for (Account account : ACCOUNTS.values()) {
            if (account.sessionId.equals(sessionId)) {
                return account;
            }
        }
        return null;
    }

    private static String newSession() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return GSON.toJson(map);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String accountAnswer(Account a, String msg) {
        return json("responseCode", "0", "msg", msg, "sessionId", a.sessionId, "balance", String.valueOf(a.balance),
                "m_balance", String.valueOf(a.balance), "s_balance", "0", "userName", a.name, "name", a.name,
                "mail", a.mail, "mobile", a.mobile, "userType", a.name.matches("1\\d{10}") ? 3 : a.name.contains("@") ? 2 : 1);
    }

    private static Account create(String name, String password, String mail, String mobile) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.mail = mail;
        a.mobile = mobile;
        a.sessionId = newSession();
        ACCOUNTS.put(name, a);
        return a;
    }

    // ---- the book server: accounts, balance, records ----

    static String reg(StubServer.Request r) {
        String name = r.param("name"), password = r.param("password");
        if (empty(name) || empty(password)) {
            return json("responseCode", "1", "msg", "用户名和密码不能为空");
        }
        synchronized (ACCOUNTS) {
            if (ACCOUNTS.containsKey(name)) {
                return json("responseCode", "1", "msg", "用户名已存在");
            }
            // by phone (UserSession.registerMobile): the text-message code the id host last sent to the number
            String mobile = r.param("mobile");
            if (mobile != null && (empty(r.param("code")) || !r.param("code").equals(RUAnswers.smsSentTo(mobile)))) {
                return json("responseCode", "1", "msg", "验证码错误");
            }
            String mail = r.param("mail");
            return accountAnswer(create(name, password, mail == null ? "" : mail, mobile == null ? "" : mobile), "注册成功");
        }
    }

    static String login(StubServer.Request r) {
        String name = r.param("name"), password = r.param("password");
        if (empty(name) || empty(password)) {
            return json("responseCode", "1", "msg", "请输入用户名和密码");
        }
        Account a = ACCOUNTS.get(name);
        if (a == null || !a.password.equals(password)) {
            return json("responseCode", "1", "msg", "用户名或密码错误");
        }
        return accountAnswer(a, "登录成功");
    }

    static String changePassword(StubServer.Request r) {
        Account a = ACCOUNTS.get(String.valueOf(r.param("name")));
        if (a == null || !a.password.equals(r.param("password"))) {
            return json("responseCode", "1", "msg", "原密码错误");
        }
        if (empty(r.param("npassword"))) {
            return json("responseCode", "1", "msg", "请输入新密码");
        }
        a.password = r.param("npassword");
        return accountAnswer(a, "密码修改成功");
    }

    /** binds a phone number to the session's account: the password and the code last sent to the number must match */
    static String bindMobile(StubServer.Request r) {
        Account a = bySession(r.param("sessionId"));
        if (a == null) {
            return RELOGIN;
        }
        String mobile = r.param("mobile");
        if (!a.password.equals(r.param("password")) || empty(mobile) || !String.valueOf(SMS.get(mobile)).equals(r.param("code"))) {
            return json("responseCode", "1", "msg", "验证码错误");
        }
        SMS.remove(mobile);
        a.mobile = mobile;
        return accountAnswer(a, "绑定成功");
    }

    private static final String RELOGIN = json("responseCode", "1", "msg", "请重新登录");

    static String balance(StubServer.Request r) {
        Account a = bySession(r.param("sessionId"));
        if (a == null) {
            return RELOGIN;
        }
        return json("responseCode", "0", "balance", String.valueOf(a.balance), "m_balance", String.valueOf(a.balance),
                "s_balance", "0");
    }

    private static List<Map<String, String>> page(List<Map<String, String>> all, String pageParam) {
        int page = empty(pageParam) ? 1 : Math.max(1, Integer.parseInt(pageParam));
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return new ArrayList<Map<String, String>>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static String recharges(StubServer.Request r) {
        Account a = bySession(r.param("sessionId"));
        if (a == null) {
            return RELOGIN;
        }
        return json("responseCode", "0", "total", (a.recharges.size() + PAGE - 1) / PAGE, "rechargeList", page(a.recharges, r.param("page")));
    }

    static String deducts(StubServer.Request r) {
        Account a = bySession(r.param("sessionId"));
        if (a == null) {
            return RELOGIN;
        }
        return json("responseCode", "0", "total", (a.deducts.size() + PAGE - 1) / PAGE, "deductList", page(a.deducts, r.param("page")));
    }

    private static final int CHAPTER_FEE = 5;

    /** the fee of the chapter and the next num - 1 ones */
    static String updateFee(StubServer.Request r) {
        Account a = bySession(r.param("sessionId"));
        if (a == null) {
            return RELOGIN;
        }
        int num = empty(r.param("num")) ? 1 : Integer.parseInt(r.param("num"));
        return json("responseCode", "0", "balance", String.valueOf(a.balance), "fee", String.valueOf(CHAPTER_FEE * num));
    }

    /** buys the chapter and the next num - 1 ones with the balance, and records the deduction */
    static String deductChapter(StubServer.Request r) {
        Account a = bySession(r.param("sessionId"));
        if (a == null) {
            return RELOGIN;
        }
        int num = empty(r.param("num")) ? 1 : Integer.parseInt(r.param("num"));
        int fee = CHAPTER_FEE * num;
        synchronized (a) {
            if (a.balance < fee) {
                return json("responseCode", "1", "result", "2", "msg", "余额不足", "balance", String.valueOf(a.balance));
            }
            a.balance -= fee;
            Map<String, String> deduct = new LinkedHashMap<String, String>();
            deduct.put("bookName", "书" + r.param("id") + " 第" + r.param("chapterId") + "章起" + num + "章");
            deduct.put("fee", String.valueOf(fee));
            deduct.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            a.deducts.add(0, deduct);
        }
        return json("responseCode", "0", "result", "1", "msg", "购买成功", "balance", String.valueOf(a.balance));
    }

    // ---- daily book coins and the coin raise ----

    static String dailyCoins(StubServer.Request r) {
        Account a = bySession(r.param("sessionId"));
        if (a == null || !("ifengApp_" + a.name).equals(r.param("username"))) {
            return json("resultCode", 1, "resultMsg", "请重新登录账户");
        }
        synchronized (a) {
            if (!a.coinDays.add(new SimpleDateFormat("yyyyMMdd").format(new Date()))) {
                return json("resultCode", 2, "resultMsg", "您今天已经领取了，请明天再来");
            }
            a.balance += DAILY_COINS;
        }
        return json("resultCode", 0, "resultMsg", "恭喜您获得" + DAILY_COINS + "书币");
    }

    /** answered as a quoted JSON string, the way the code reads it */
    static String increase(StubServer.Request r) {
        Account a = ACCOUNTS.get(String.valueOf(r.param("user_name")));
        int fee = Integer.parseInt(r.param("fee"));
        boolean enough = a != null && a.balance >= fee;
        Map<String, String> response = new LinkedHashMap<String, String>();
        response.put("result", enough ? "1000" : "1001");
        response.put("rate", enough ? "120" : "0");
        return GSON.toJson(json("response", response));
    }

    // ---- the passport: email registration and text-message codes ----

    static String passportRegister(StubServer.Request r) {
        String mail = r.param("u"), password = r.param("k");
        if (empty(r.param("auth"))) {
            return json("code", "0", "message", "请输入验证码", "data", "");
        }
        if (!pictureCodeTaken(r)) {
            return json("code", "0", "message", "验证码错误", "data", "");
        }
        if (empty(mail) || !mail.contains("@") || empty(password)) {
            return json("code", "0", "message", "请输入邮箱和密码", "data", "");
        }
        synchronized (ACCOUNTS) {
            if (ACCOUNTS.containsKey(mail)) {
                return json("code", "0", "message", "该邮箱已注册", "data", "");
            }
            create(mail, password, mail, "");
        }
        return json("code", "1", "message", "注册成功", "data", json("mail", mail), "uname", mail);
    }

    /** A new picture code for each request: drawn into the PNG answered, kept under the cookie it is answered with. */
    static String picture(StubServer.Request r) throws IOException {
        String code = String.format("%04d", (int) (Math.random() * 10000)), cookie = "authcode=" + newSession();
        PICTURE_CODES.put(cookie, code);
        r.responseHeaders.add("Set-Cookie", cookie);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 80 * 30; i++) {
            image.setRGB(i % 80, i / 80, 0xFFF3E0);
        }
        for (int d = 0; d < 4; d++) {      // each digit in seven segments, dark on light
            for (int s = 0; s < 7; s++) {
                if ((DIGIT_SEGMENTS[code.charAt(d) - '0'] >> s & 1) == 0) continue;
                int[] seg = SEGMENTS[s];
                for (int x = 0; x < seg[2]; x++) {
                    for (int y = 0; y < seg[3]; y++) {
                        image.setRGB(10 + d * 17 + seg[0] + x, 5 + seg[1] + y, 0x3E2723);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        r.binary = png.toByteArray();
        return null;
    }

    /** Whether the request's auth is the code of the picture answered with its cookie; a code is taken once. */
    static boolean pictureCodeTaken(StubServer.Request r) {
        return String.valueOf(r.param("auth")).equals(PICTURE_CODES.remove(String.valueOf(r.headers.getFirst("Cookie"))));
    }

    /** The code the picture answered with this cookie shows, as the user reads it (null once used). */
    public static String pictureCode(String cookie) {
        return PICTURE_CODES.get(cookie);
    }

    static String sendMsg(StubServer.Request r) {
        String mobile = r.param("mobile");
        if (empty(mobile) || empty(r.param("auth"))) {
            return json("code", 0, "message", "请输入手机号和图片验证码");
        }
        SMS.put(mobile, String.valueOf(100000 + (int) (Math.random() * 900000)));
        return json("code", 1, "message", "验证码已发送");
    }

    // ---- payments: the Alipay order and the hessian ChargeUp service ----

    /** The order content the secure-pay service is given; refused without a user or a known amount. */
    static String alipayOrder(StubServer.Request r) {
        String user = r.param("user_name"), fee = r.param("total_fee");
        if (empty(user) || !ACCOUNTS.containsKey(user) || fee == null || !fee.matches("10|30|50|100|300")) {
            return "<order><success>F</success></order>";
        }
        return "<order><success>T</success><content>out_trade_no=\"" + UUID.randomUUID().toString().replace("-", "")
                + "\"&subject=\"" + r.param("subject") + "\"&body=\"" + r.param("body") + "\"&total_fee=\"" + fee
                + "\"&user_name=\"" + user + "\"</content></order>";
    }

    /** The hessian calls, answered through hessian's own skeleton as a binary body. */
    static String chargeUp(StubServer.Request r) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new HessianSkeleton(new ChargeUp(), IChargeUpService.class).invoke(new ByteArrayInputStream(r.body), out);
        } catch (Exception e) {
            throw new IOException(e);
        }
        r.binary = out.toByteArray();
        return null;
    }

    /** What the charge server does with the calls the code makes; the others are not answered. */
    static final class ChargeUp implements IChargeUpService {
        /** a phone card: (channel, card number, card password, user, amount, carrier, product, options) */
        @Override
        public String chargeUp4CardWap(String channel, String cardNo, String cardPass, String user, int amount,
                int carrier, int product, String options) {
            if (!ACCOUNTS.containsKey(user)) {
                return "{\"reason\":\"no such user\"}";
            }
            return "{\"reason\":\"unpaid\"}";
        }

        /** a phone-bill order: (user, channel, amount, carrier, product, pay type, duration, phone) */
        @Override
        public String getChargeID(String user, String channel, int amount, int carrier, int product, int pType,
                int durationNum, String phone) {
            if (!ACCOUNTS.containsKey(user)) {
                return "{\"reason\":\"no such user\"}";
            }
            return "{\"taskid\":\"" + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + "\"}";
        }

        @Override
        public String chargeUp(String a, String b, int c, int d, int e, int f, int g, String h, String i) {
            return null;
        }

        @Override
        public String getChargeIDByLinkid(String a, String b, int c, int d, int e, int f, int g, String h, String i) {
            return null;
        }

        @Override
        public String chargeUpIfeng(String a, String b, int c, int d, int e, String f, String g, String h, String i,
                String j) {
            return null;
        }

        @Override
        public String monthlyPayment(String a, int b, int c, int d, int e, String f, String g, String h) {
            return null;
        }

        @Override
        public String recharge(String a, int b, int c, int d, int e, String f, String g, String h, String i) {
            return null;
        }

        @Override
        public String getChargeID4UnicomWO(String a, String b, int c, int d, int e, String f, String g) {
            return null;
        }
    }
}
