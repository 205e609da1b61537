/*
 * The stand-in server's answers for the reader's book city, search, book detail and reviews: the
 * book city's and free books' tabs and their pages, the hot words, suggestions and search over the books of
 * data/reader-books.json (those of the partner store, ids "qiyou...", are found in the carrier's store, wap.cmread.com), a book's detail, the "change one"
 * recommendations (three at a time of the books but the one whose detail was asked last, the next three on each ask), the monthly-VIP page, adding a book to the user's shelf (and listing it) and favourites, and the reviews:
 * hot and newest, a review's replies, the user's own, and posting a review or reply. Reviews start from
 * data/api.novel.example/rb.json and are kept in memory; the accounts, their tokens, favourites and
 * comments are those of RUAnswers.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RBAnswers {
    private static final int PAGE = 10;
    private static JsonArray books;
    private static JsonObject data;
    /** Every review and reply, oldest first. */
    private static final List<JsonObject> REVIEWS = new ArrayList<JsonObject>();
    private static int nextRecommended;
    /** The book whose detail was asked last, which "change one" leaves out. */
    private static volatile String viewed;
    /** uid -> ids of the books on the user's shelf on the server. */
    public static final Map<String, Set<String>> SHELVES = new ConcurrentHashMap<String, Set<String>>();

    private RBAnswers() {}

    public static void register() throws IOException {
        Gson gson = new Gson();
        books = gson.fromJson(read("reader-books.json"), JsonArray.class);
        data = gson.fromJson(read("api.novel.example/rb.json"), JsonObject.class);
        for (JsonElement r : data.getAsJsonArray("reviews")) {
            REVIEWS.add(review(r.getAsJsonObject().deepCopy()));
        }
        for (JsonObject c : REVIEWS) {
            JsonObject topic = byId(c.get("parrentReviewId").getAsInt());
            if (topic != null) topic.addProperty("replyCount", topic.get("replyCount").getAsInt() + 1);
        }

        StubServer.answer("api.novel.example", "/web/store.php", RBAnswers::store);
        StubServer.answer("api.example", "/web/store.php", r -> "recommended".equals(r.param("a")) ? recommended() : null);
        StubServer.answer("api.reader.example", "/web/user.php", r -> "mysub_vip".equals(r.param("a")) ? mySubVip(r) : null);
        StubServer.answer("appapi.novel.example", "/web/search.php", r -> "hot".equals(r.param("a"))
                ? ok(data.get("hot")) : null);
        StubServer.answer("api.novel.example", "/web/search.php", r -> "so".equals(r.param("a")) ? search(r) : null);
        StubServer.answer("wap.cmread.com", "/r/p/SearchInterface.jsp", RBAnswers::partnerSearch);
        StubServer.answer("api.novel.example", "/web/qy_book.php", r -> "get_article_info".equals(r.param("a"))
                ? detail(r) : null);
        StubServer.answer("api.novel.example", "/web/qy_user.php", RBAnswers::shelfAndFavour);
        StubServer.answer("api.novel.example", "/web/qy_comments.php", RBAnswers::comments);
    }

    // ---- the book city, the free books, the recommendations

    private static String store(StubServer.Request r) {
        String a = String.valueOf(r.param("a"));
        switch (a) {
            case "city_bar":
            case "free_bar":
                JsonObject bar = new JsonObject();
                bar.add("root", data.get("city_bar".equals(a) ? "cityTabs" : "freeTabs"));
                return bar.toString();
            case "index":
            case "shuping":
            case "free":
                StringBuilder page = new StringBuilder("<html><body><ul>");
                for (JsonObject book : own()) {
                    JsonObject extra = extra(book);
                    boolean shown = "shuping".equals(a) || "1".equals(r.param("i_type"))      // reviews and today's picks: all
                            || extra.get("index".equals(a) ? "i_type" : "free").getAsString().equals(r.param("index".equals(a) ? "i_type" : "cat_type"));
                    if (shown) {
                        page.append("<li><a href=\"javascript:qiyue.goBookDetail('").append(book.get("articleid").getAsString())
                                .append("')\">").append(book.get("title").getAsString()).append("</a> ")
                                .append(book.get("author").getAsString()).append("</li>");
                    }
                }
                return page.append("</ul></body></html>").toString();
            default:
                return null;
        }
    }

    private static synchronized String recommended() {
        List<JsonObject> others = new ArrayList<JsonObject>();
        for (JsonElement b : books) {
            if (!b.getAsJsonObject().get("articleid").getAsString().equals(viewed)) others.add(b.getAsJsonObject());
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject book = others.get(nextRecommended++ % others.size()), item = new JsonObject();
            item.add("articleid", book.get("articleid"));
            item.add("title", book.get("title"));
            item.add("coverpic", book.get("imagefname"));
            list.add(item);
        }
        return ok(list);
    }

    private static String mySubVip(StubServer.Request r) {
        RUAnswers.User u = RUAnswers.byToken(String.valueOf(r.param("uid")), r.param("token"));
        String text = u == null ? "请先登录" : u.nickname + " 的包月：暂无包月书籍";
        return "<html><body><p>" + text + "</p></body></html>";
    }

    // ---- search

    private static String search(StubServer.Request r) {
        JsonArray found = new JsonArray();
        for (JsonObject book : matching(r.param("k"), false)) {
            JsonObject item = new JsonObject();
            item.add("title", book.get("title"));
            item.add("author", book.get("author"));
            if (r.param("detail") != null) {
                item.add("bookid", book.get("articleid"));
                item.add("coverpic", book.get("imagefname"));
                item.add("description", book.get("description"));
            }
            found.add(item);
        }
        return found.size() == 0 ? "{\"ret\":\"204\"}" : ok(found);
    }

    /** The carrier's store: its books are the partner store's, whose ids it gives without the "qiyou" the app adds. */
    private static String partnerSearch(StubServer.Request r) {
        JsonArray found = new JsonArray();
        for (JsonObject book : matching(r.param("kw"), true)) {
            JsonObject item = new JsonObject();
            item.addProperty("BookId", book.get("articleid").getAsString().substring("qiyou".length()));
            item.add("BookName", book.get("title"));
            item.add("BookAuthor", book.get("author"));
            item.addProperty("BookCoverLogo", "");
            item.add("BookBrief", book.get("description"));
            found.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("SearchResultTotalSize", String.valueOf(found.size()));
        answer.add("SearchResultList", found);
        return answer.toString();
    }

    /** The books (the partner store's, or the server's own) whose title or author holds the word; none for no word. */
    private static List<JsonObject> matching(String word, boolean partner) {
        String k = word == null ? "" : word.trim();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement b : books) {
            JsonObject book = b.getAsJsonObject();
            if (!k.isEmpty() && book.get("articleid").getAsString().startsWith("qiyou") == partner
                    && (book.get("title").getAsString().contains(k) || book.get("author").getAsString().contains(k))) {
                found.add(book);
            }
        }
        return found;
    }

    // ---- a book's detail, the shelf and the favourites on the server

    private static String detail(StubServer.Request r) {
        JsonObject book = ReaderShelfAnswers.find(books, r.param("articleid"));
        if (book == null) {
            return "{\"ret\":\"404\"}";
        }
        viewed = book.get("articleid").getAsString();
        JsonObject extra = extra(book), info = new JsonObject();
        JsonArray chapters = book.getAsJsonArray("chapters");
        info.add("title", book.get("title"));
        info.add("author", book.get("author"));
        info.add("description", book.get("description"));
        info.add("bookFaceImage", book.get("imagefname"));
        info.add("sortname", extra.get("sortname"));
        info.add("finishflag", extra.get("finishflag"));
        info.add("price", extra.get("price"));
        info.add("chapter_title", chapters.get(chapters.size() - 1).getAsJsonObject().get("subhead"));
        info.addProperty("replyNum", String.valueOf(topics(book.get("articleid").getAsString()).size()));
        RUAnswers.User u = RUAnswers.byToken(String.valueOf(r.param("uid")), r.param("token"));
        info.addProperty("collect", u != null && indexOf(u.favors, book.get("articleid").getAsString()) >= 0);
        return ok(info);
    }

    private static String shelfAndFavour(StubServer.Request r) {
        String a = String.valueOf(r.param("a"));
        if (!"synchro_collect".equals(a) && !"synchro_myfavor".equals(a) && !"get_user_collect_booklist".equals(a)) {
            return null;
        }
        RUAnswers.User u = RUAnswers.byToken(String.valueOf(r.param("uid")), r.param("token"));
        if (u == null) {
            return "{\"ret\":401,\"msg\":\"请先登录\"}";
        }
        if ("get_user_collect_booklist".equals(a)) {     // the user's shelf on the server, as the shelf's rows
            JsonArray shelf = new JsonArray();
            synchronized (RUAnswers.class) {
                for (String id : SHELVES.getOrDefault(u.uid, new LinkedHashSet<String>())) {
                    JsonObject book = new JsonObject();
                    book.addProperty("articleid", id);
                    book.add("title", ReaderShelfAnswers.find(books, id).get("title"));
                    shelf.add(book);
                }
            }
            return ok(shelf);
        }
        JsonObject body = new JsonObject();
        synchronized (RUAnswers.class) {
            for (String id : ids(r.param("add_ids"))) {
                JsonObject book = ReaderShelfAnswers.find(books, id);
                if (book == null) continue;
                if ("synchro_collect".equals(a)) {
                    SHELVES.computeIfAbsent(u.uid, k -> new LinkedHashSet<String>()).add(id);
                } else if (indexOf(u.favors, id) < 0) {
                    JsonArray chapters = book.getAsJsonArray("chapters");
                    JsonObject favor = new JsonObject();
                    favor.add("articleid", book.get("articleid"));
                    favor.add("title", book.get("title"));
                    favor.add("author", book.get("author"));
                    favor.add("subhead", chapters.get(chapters.size() - 1).getAsJsonObject().get("subhead"));
                    favor.add("finishflag", extra(book).get("finishflag"));
                    favor.add("imagefname", book.get("imagefname"));
                    u.favors.add(favor);
                }
                body.addProperty("add", "1");
            }
            for (String id : ids(r.param("del_ids"))) {
                if ("synchro_collect".equals(a) ? SHELVES.getOrDefault(u.uid, new LinkedHashSet<String>()).remove(id)
                        : indexOf(u.favors, id) >= 0 && u.favors.remove(indexOf(u.favors, id)) != null) {
                    body.addProperty("del", "1");
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 200);
        answer.add("body", body);
        return answer.toString();
    }

    // ---- reviews

    private static synchronized String comments(StubServer.Request r) {
        switch (String.valueOf(r.param("a"))) {
            case "hot_newest": {       // uid: the book, page: the last review the list holds (0: from the start)
                List<JsonObject> topics = topics(String.valueOf(r.param("uid")));
                int after = number(r.param("page"));
                JsonArray hot = new JsonArray(), newest = new JsonArray();
                for (int i = topics.size() - 1; i >= 0; i--) {
                    JsonObject t = topics.get(i);
                    if (after == 0 && t.get("praiseCount").getAsInt() > 0 && hot.size() < 2) hot.add(t);
                    if ((after == 0 || t.get("id").getAsInt() < after) && newest.size() < PAGE) newest.add(t);
                }
                JsonObject body = new JsonObject();
                if (hot.size() > 0) body.add("hot", hot);
                if (newest.size() > 0) body.add("newest", newest);
                return ok(body);
            }
            case "replies": {          // uid: the book, page: the review, id: the last reply the list holds
                JsonObject topic = byId(number(r.param("page")));
                if (topic == null || !topic.get("articleId").getAsString().equals(r.param("uid"))) {
                    return "{\"ret\":\"404\"}";
                }
                JsonArray replies = new JsonArray();
                for (JsonObject c : REVIEWS) {
                    if (c.get("parrentReviewId").getAsInt() == topic.get("id").getAsInt()
                            && c.get("id").getAsInt() > number(r.param("id")) && replies.size() < PAGE) {
                        replies.add(c);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("topic", topic);
                body.add("hot", replies);
                return ok(body);
            }
            case "book_comments": {    // the user's own reviews of one book, PAGE a page
                RUAnswers.User u = RUAnswers.byToken(String.valueOf(r.param("uid")), r.param("token"));
                if (u == null) {
                    return "{\"ret\":401,\"msg\":\"请先登录\"}";
                }
                JsonArray mine = new JsonArray();
                int skip = (Math.max(number(r.param("page")), 1) - 1) * PAGE;
                for (int i = REVIEWS.size() - 1; i >= 0; i--) {
                    JsonObject c = REVIEWS.get(i);
                    if (String.valueOf(c.get("uid").getAsInt()).equals(u.uid) && c.get("articleId").getAsString().equals(r.param("articleid"))
                            && skip-- <= 0 && mine.size() < PAGE) {
                        mine.add(c);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("comments_list", mine);
                JsonObject answer = new JsonObject();
                answer.addProperty("ret", 200);
                answer.add("body", body);
                return answer.toString();
            }
            case "shuping_add_by_ajax":
                return post(r);
            default:
                return null;
        }
    }

    /** A review, or a reply when reply_theme_id names one: the user must hold the token, the text must not be empty. */
    private static String post(StubServer.Request r) {
        RUAnswers.User u = RUAnswers.byToken(String.valueOf(r.param("uid")), r.param("token"));
        JsonObject book = ReaderShelfAnswers.find(books, r.param("articleid"));
        String content = r.param("contents") == null ? "" : r.param("contents").trim();
        if (u == null) {
            return "{\"ret\":401,\"msg\":\"请先登录\"}";
        }
        if (book == null || content.isEmpty()) {
            return "{\"ret\":400,\"msg\":\"书评内容不能为空\"}";
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", REVIEWS.isEmpty() ? 1 : REVIEWS.get(REVIEWS.size() - 1).get("id").getAsInt() + 1);
        c.addProperty("uid", Integer.parseInt(u.uid));
        c.addProperty("userName", u.nickname);
        c.add("articleId", book.get("articleid"));
        c.addProperty("content", content);
        c.addProperty("time", System.currentTimeMillis() / 1000);
        JsonObject topic = byId(number(r.param("reply_theme_id")));
        if (topic != null) {
            JsonObject to = byId(number(r.param("replyCommentId")));
            int toUid = number(r.param("reply_comments_uid"));
            c.addProperty("parrentReviewId", topic.get("id").getAsInt());
            c.addProperty("replyThemeId", topic.get("id").getAsInt());
            c.addProperty("replyToId", to == null ? 0 : to.get("id").getAsInt());
            c.addProperty("replyToUid", toUid);
            for (JsonObject other : REVIEWS) {
                if (toUid > 0 && other.get("uid").getAsInt() == toUid) c.add("replywho", other.get("userName"));
            }
            topic.addProperty("replyCount", topic.get("replyCount").getAsInt() + 1);
        }
        REVIEWS.add(review(c));
        JsonObject mine = new JsonObject();
        mine.add("articleid", book.get("articleid"));
        mine.add("title", book.get("title"));
        mine.addProperty("content", content);
        mine.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        synchronized (RUAnswers.class) {
            u.comments.add(mine);
        }
        return "{\"ret\":200,\"msg\":\"发表成功\"}";
    }

    /** Fills in what a review carries beside its own fields: its book and its counts. */
    private static JsonObject review(JsonObject c) {
        JsonObject book = ReaderShelfAnswers.find(books, c.get("articleId").getAsString());
        c.add("articleTitle", book.get("title"));
        c.add("articleAuthor", book.get("author"));
        c.add("articleBookFaceUrl", book.get("imagefname"));
        for (String key : new String[] {"parrentReviewId", "praiseCount", "replyCount", "replyToId", "replyToUid", "replyThemeId"}) {
            if (!c.has(key)) c.addProperty(key, 0);
        }
        return c;
    }

    /** The server's own books, not the partner store's. */
    private static List<JsonObject> own() {
        List<JsonObject> own = new ArrayList<JsonObject>();
        for (JsonElement b : books) {
            if (!b.getAsJsonObject().get("articleid").getAsString().startsWith("qiyou")) own.add(b.getAsJsonObject());
        }
        return own;
    }

    /** The reviews (not the replies) of a book, oldest first. */
    private static List<JsonObject> topics(String articleid) {
        List<JsonObject> topics = new ArrayList<JsonObject>();
        for (JsonObject c : REVIEWS) {
            if (c.get("articleId").getAsString().equals(articleid) && c.get("parrentReviewId").getAsInt() == 0) topics.add(c);
        }
        return topics;
    }

    private static JsonObject byId(int id) {
        for (JsonObject c : REVIEWS) {
            if (c.get("id").getAsInt() == id) return c;
        }
        return null;
    }

    // ---- helpers

    private static JsonObject extra(JsonObject book) {
        return data.getAsJsonObject("books").getAsJsonObject(book.get("articleid").getAsString());
    }

    private static int indexOf(JsonArray list, String articleid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("articleid").getAsString().equals(articleid)) return i;
        }
        return -1;
    }

    private static String[] ids(String list) {
        return list == null || list.trim().isEmpty() ? new String[0] : list.trim().split(",");
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ok(JsonElement body) {
        return ReaderShelfAnswers.ok("ret", "200", body);
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(StubServer.DATA, path).toPath()), StandardCharsets.UTF_8);
    }
}
