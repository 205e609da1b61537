/*
 * Stand-in server answers for the reader's reading screen (area rr): buying VIP chapters with the account's balance.
 * The books and their chapters (is_vip, price) are those of data/reader-books.json; the accounts and their balances
 * are RUAnswers'. api.novel.example/web/book.php answers which of some chapters the user has still to buy (is_sub),
 * buys chapters (sub_texts: the price comes off the balance, or "账户余额不足" when it is too small) and shows the
 * order pages of one or several chapters (sub_one_html, sub_all_html), whose buttons call the app's page bridge
 * (qiyue.goSub, or qiyue.goChargeCenter when the balance is too small). Chapters bought are kept per user in memory.
 * The text of a VIP chapter (ReaderShelfAnswers' chapter.php) goes only to a user who bought it (mayRead). The chapters
 * of the partner store's book (articleid qiyou2001) are files under data/wap.cmread.com/r/.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RRAnswers {
    private RRAnswers() {}

    /** uid -> ids of the chapters the user has bought. */
    private static final Map<String, Set<String>> BOUGHT = new HashMap<String, Set<String>>();
    /** chapter id -> the chapter, with "book" (its book's articleid) and "booktitle" added. */
    private static final Map<String, JsonObject> CHAPTERS = new HashMap<String, JsonObject>();

    public static void register() throws IOException {
        JsonArray books = new Gson().fromJson(new String(Files.readAllBytes(
                new File(StubServer.DATA, "reader-books.json").toPath()), StandardCharsets.UTF_8), JsonArray.class);
        for (JsonElement b : books) {
            for (JsonElement c : b.getAsJsonObject().getAsJsonArray("chapters")) {
                JsonObject chapter = c.getAsJsonObject().deepCopy();
                chapter.add("book", b.getAsJsonObject().get("articleid"));
                chapter.add("booktitle", b.getAsJsonObject().get("title"));
                CHAPTERS.put(chapter.get("id").getAsString(), chapter);
            }
        }
        StubServer.answer("api.novel.example", "/web/book.php", r -> {
            String a = String.valueOf(r.param("a"));
            RUAnswers.User user = RUAnswers.byToken(r.param("uid"), r.param("token"));
            List<JsonObject> chapters = new ArrayList<JsonObject>();
            for (String id : String.valueOf(r.param("textids")).split(",")) {
                if (CHAPTERS.containsKey(id)) chapters.add(CHAPTERS.get(id));
            }
            switch (a) {
                case "is_sub": return isSub(user, chapters);
                case "sub_texts": return buy(user, chapters);
                case "sub_one_html":
                    if (CHAPTERS.containsKey(String.valueOf(r.param("textid")))) chapters.add(CHAPTERS.get(r.param("textid")));
                    return orderPage(user, r.param("token"), chapters);
                case "sub_all_html": return orderPage(user, r.param("token"), chapters);
                default: return null;
            }
        });
    }

    /** Whether the user of this uid and token may have the chapter's text: it is not VIP, or he has bought it. */
    public static boolean mayRead(String uid, String token, JsonObject chapter) {
        RUAnswers.User user = RUAnswers.byToken(uid, token);
        return chapter.get("is_vip").getAsInt() != 1 || user != null && bought(user.uid, chapter.get("id").getAsString());
    }

    /** Whether the user has bought the chapter. */
    public static synchronized boolean bought(String uid, String chapterId) {
        return BOUGHT.containsKey(uid) && BOUGHT.get(uid).contains(chapterId);
    }

    /** The VIP chapters among these that the user (null: nobody logged in) has still to buy. */
    private static synchronized List<JsonObject> toBuy(RUAnswers.User user, List<JsonObject> chapters) {
        List<JsonObject> left = new ArrayList<JsonObject>();
        for (JsonObject c : chapters) {
            if (c.get("is_vip").getAsInt() == 1 && (user == null || !bought(user.uid, c.get("id").getAsString()))) left.add(c);
        }
        return left;
    }

    private static int price(List<JsonObject> chapters) {
        int sum = 0;
        for (JsonObject c : chapters) sum += c.get("price").getAsInt();
        return sum;
    }

    private static String isSub(RUAnswers.User user, List<JsonObject> chapters) {
        List<JsonObject> left = toBuy(user, chapters);
        if (left.isEmpty()) return RUAnswers.ret("200", "章节已订阅", null);
        JsonArray ids = new JsonArray();
        for (JsonObject c : left) ids.add(c.get("id"));
        JsonObject body = new JsonObject();
        body.add("autosub_chapters", ids);
        return RUAnswers.ret("203", "章节未订阅", body);
    }

    private static String buy(RUAnswers.User user, List<JsonObject> chapters) {
        synchronized (RUAnswers.class) {
            if (user == null || chapters.isEmpty()) return RUAnswers.ret("202", "章节订阅失败", null);
            List<JsonObject> left = toBuy(user, chapters);
            int price = price(left);
            if (price > user.balance) return RUAnswers.ret("202", "账户余额不足", null);
            user.balance -= price;
            synchronized (RRAnswers.class) {
                if (!BOUGHT.containsKey(user.uid)) BOUGHT.put(user.uid, new HashSet<String>());
                for (JsonObject c : left) BOUGHT.get(user.uid).add(c.get("id").getAsString());
            }
            if (price > 0) {           // the user centre's consume records
                JsonObject record = new JsonObject();
                record.add("bookName", left.get(0).get("booktitle"));
                record.addProperty("fee", String.valueOf(price));
                record.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                user.deducts.add(record);
            }
            return RUAnswers.ret("200", "订阅成功", null);
        }
    }

    /** The order page: what the chapters cost, the balance, and the button that buys them or leads to recharge. */
    private static String orderPage(RUAnswers.User user, String token, List<JsonObject> chapters) throws IOException {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>章节订阅</title></head><body>");
        if (chapters.isEmpty()) return null;
        if (user == null) return page.append("<p>请先登录</p><button onclick=\"qiyue.goLogin()\">登录</button></body></html>").toString();
        List<JsonObject> left = toBuy(user, chapters);
        JsonObject first = chapters.get(0);
        page.append("<p>《").append(first.get("booktitle").getAsString()).append("》 ").append(first.get("subhead").getAsString());
        if (chapters.size() > 1) page.append(" 等").append(chapters.size()).append("章");
        page.append("</p>");
        if (left.isEmpty()) return page.append("<p>已订阅</p></body></html>").toString();
        int price = price(left);
        page.append("<p>价格：").append(price).append("书币　余额：").append(user.balance).append("书币</p>");
        if (price > user.balance) {
            return page.append("<p>余额不足</p><button onclick=\"qiyue.goChargeCenter()\">去充值</button></body></html>").toString();
        }
        StringBuilder ids = new StringBuilder();
        for (JsonObject c : left) ids.append(ids.length() == 0 ? "" : ",").append(c.get("id").getAsString());
        String url = "http://api.novel.example/web/book.php?a=sub_texts&uid=" + user.uid + "&token=" + URLEncoder.encode(token, "UTF-8")
                + "&textids=" + ids + "&ct=android&data=json";
        return page.append("<button onclick=\"qiyue.goSub('").append(url).append("','").append(first.get("book").getAsString())
                .append("','").append(left.get(0).get("id").getAsString()).append("',").append(left.size())
                .append(")\">订阅</button></body></html>").toString();
    }
}
