/*
 * Stand-in server: the account service of the account helper
 * (com.tortemex.book.util.AccoultHelper: register, login, session check on mobile.book.example),
 * the statistics receivers (stats.example, stat.example) and the upgrade check (upgrade.example) with the
 * package of the version it offers (not an installable apk).
 * Accounts and sessions are kept in memory; statistics records are kept as they arrive.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CoreAnswers {
    /** mobile -> md5 of the password of the registered accounts (RUAnswers changes and checks it too). */
    static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();
    /** sid -> mobile of the logged-in accounts. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();
    private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<String, AtomicInteger>();
    /** Every statistics record received, one per line as sent. */
    public static final List<String> RECORDS = new CopyOnWriteArrayList<String>();
    /** The program's newest version that the upgrade check offers (default: the version openbook's manifest gives). */
    private static volatile String latestVersion = "1.0.0";
    private static volatile String compatVersion = "1.0.0";

    private CoreAnswers() {}

    public static void register() {
        String user = "/RC/user/";
        count("mobile.book.example", user + "regMobile.htm", CoreAnswers::registerMobile);
        count("mobile.book.example", user + "loginSync.htm", CoreAnswers::login);
        count("mobile.book.example", user + "logInVerify.htm", CoreAnswers::verify);
        for (String host : new String[] {"stats.example", "stat.example"}) {
            StubServer.answer(host, "/stat.js", CoreAnswers::records);
        }
        StubServer.answer("upgrade.example", user + "upgrade.htm", request -> upgrade());
        StubServer.answer("upgrade.example", "/apk/latest.apk", request -> "stand-in package of version " + latestVersion);
        PushGateway.start();
    }

    /** How many requests the path of mobile.book.example had. */
    public static int hits(String path) {
        AtomicInteger n = HITS.get(path);
        return n == null ? 0 : n.get();
    }

    /** Makes the upgrade check offer these versions (a test's own call). */
    public static void offerVersions(String latest, String compat) {
        latestVersion = latest;
        compatVersion = compat;
    }

    private static void count(String host, String path, StubServer.Answer answer) {
        HITS.put(path, new AtomicInteger());
        StubServer.answer(host, path, request -> {
            HITS.get(path).incrementAndGet();
            return answer.answer(request);
        });
    }

    private static String registerMobile(StubServer.Request r) {
        String mobile = r.param("m"), password = r.param("password");
        if (empty(mobile) || empty(password) || empty(r.param("cert"))) {
            return fail("1", "手机号、密码和验证码不能为空");
        }
        if (!r.param("cert").equals(RUAnswers.smsSentTo(mobile))) {
            return fail("3", "短信验证码不正确");
        }
        if (PASSWORDS.putIfAbsent(mobile, RUAnswers.md5(password)) != null) {
            return fail("2", "该手机号已注册");
        }
        return account(mobile, "注册成功");
    }

    private static String login(StubServer.Request r) {
        String mobile = r.param("name");
        if (empty(mobile) || !RUAnswers.md5(String.valueOf(r.param("password"))).equals(PASSWORDS.get(mobile))) {
            return fail("1", "用户名或密码错误");
        }
        return account(mobile, "登录成功");
    }

    private static String verify(StubServer.Request r) {
        String mobile = r.param("sid") == null ? null : SESSIONS.get(r.param("sid"));
        return mobile == null ? fail("-1", "请重新登录") : account(mobile, "登录成功");
    }

    /** A logged-in account: a new session, the account's sid. */
    private static String account(String mobile, String msg) {
        String sid = session(mobile);
        JsonObject a = new JsonObject();
        a.addProperty("responseCode", "0");
        a.addProperty("msg", msg);
        a.addProperty("sessionId", UUID.randomUUID().toString());
        a.addProperty("sid", sid);
        a.addProperty("userName", mobile);
        a.addProperty("mobile", mobile);
        a.addProperty("balance", "0");
        a.addProperty("m_balance", "0");
        a.addProperty("s_balance", "0");
        RUAnswers.profile(mobile, a);
        return a.toString();
    }

    /** Opens a session for the account: its sid, which logInVerify then accepts. */
    static String session(String mobile) {
        String sid = UUID.nameUUIDFromBytes(mobile.getBytes(StandardCharsets.UTF_8)).toString();
        SESSIONS.put(sid, mobile);
        return sid;
    }

    private static String fail(String code, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("responseCode", code);
        a.addProperty("msg", msg);
        return a.toString();
    }

    private static String records(StubServer.Request r) {
        if (!"POST".equals(r.method)) {
            return null;
        }
        for (String line : new String(r.body, StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty()) {
                RECORDS.add(line);
            }
        }
        return "ok";
    }

    private static String upgrade() {
        JsonObject ground = new JsonObject();
        ground.addProperty("compatVersion", compatVersion);
        ground.addProperty("lastestVersion", latestVersion);
        ground.addProperty("downloadUrl", "http://upgrade.example/apk/latest.apk");
        ground.add("forceUpgrade", new JsonArray());
        JsonObject answer = new JsonObject();
        answer.add("ground", ground);
        answer.add("atomsphere", ground.deepCopy());
        return answer.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
