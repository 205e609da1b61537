/*
 * The stand-in server's answers for openbook's bookstore: the store's front lists, categories and ranks (a page of
 * 15 books at a time; "total" is the number of pages), search, a book's page and chapter list, hot keywords and
 * suggested books, the free and discounted books, subjects, magazines and albums (XML), recommended apps, and the
 * later shelf's books and banner. Every JSON answer carries responseCode 0, as the book server's do.
 * What it answers with is stubs/server/data/mobile.book.example/RC/book/store.json; covers are files under
 * stubs/server/data/res.books.example/images.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class OBAnswers {

    private static final int PAGE = 15;
    private static final String COVERS = "http://res.books.example/images/";
    private static JsonObject store;

    private OBAnswers() {}

    public static void register() throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(new File(StubServer.DATA,
                "mobile.book.example/RC/book/store.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String host : new String[] {"mobile.book.tortemex.com", "mobile.book.example", "mobile.books.example"}) {
            StubServer.answer(host, "/RC/book/category.htm", r -> page(r, byType(integer(r, "type", 0))));
        }
        for (String host : new String[] {"mobile.example", "mobile.book.example"}) {
            StubServer.answer(host, "/RC/book/top.htm", r -> page(r, books(store.getAsJsonObject("ranks")
                    .getAsJsonArray(r.params.getOrDefault("type", "")))));
        }
        StubServer.answer("mobile.book.tortemex.com", "/RC/book/books.htm", r -> front());
        StubServer.answer("mobile.book.example", "/RC/book/bookstore.htm", r -> index());
        StubServer.answer("mobile.book.example", "/RC/book/search.htm", r -> page(r, search(r.param("key"))));
        StubServer.answer("mobile.book.example", "/RC/book/bookInfo.htm", r -> info(r.param("id")));
        StubServer.answer("mobile.book.example", "/RC/book/chapter.htm", r -> chapters(r.param("id")));
        StubServer.answer("mobile.book.example", "/RC/book/keywords.htm", r -> {
            JsonObject o = new JsonObject();
            o.add("keywords", store.get("keywords"));
            return o.toString();
        });
        StubServer.answer("mobile.book.example", "/RC/book/commendbooks.htm", r -> suggested(r.param("tid")));
        StubServer.answer("mobile.book.example", "/RC/book/limitfree.htm", r -> limitFree());
        StubServer.answer("mobile.book.example", "/RC/book/commendApps.htm", r -> apps(1));
        StubServer.answer("mobile.book.example", "/RC/book/appcommends.htm", r -> apps(integer(r, "p", 1)));
        StubServer.answer("catalog.example", "/RC/book/specials.htm", r -> subjects());
        // the later shelf: the books put on a shelf (the boutique ones) and its banner (the picked ones)
        StubServer.answer("mobile.reader.example", "/RC/book/bookshelf.htm", r -> {
            JsonObject shelf = new JsonObject();
            shelf.add("books", details(books(store.getAsJsonArray("boutique"))));
            return object("bookshelf", shelf);
        });
        StubServer.answer("mobile.reader.example", "/RC/book/commendfocs.htm", r -> {
            JsonArray commend = new JsonArray();
            for (JsonObject book : books(store.getAsJsonArray("handPicked"))) {
                JsonObject b = new JsonObject();
                b.addProperty("id", book.get("id").getAsString());
                b.addProperty("url", cover(book));
                commend.add(b);
            }
            return object("commend", commend);
        });
        StubServer.answer("catalog.example", "/RC/book/special.htm", r -> subject(r.param("id")));
        StubServer.answer("ct1.magazine.example", "/fhzk/magdata", OBAnswers::magazines);
    }

    private static int integer(StubServer.Request r, String name, int otherwise) {
        try {
            return Integer.parseInt(r.params.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject book(String id) {
        for (JsonElement book : store.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("id").getAsString().equals(id)) {
                return book.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> books(JsonArray ids) {
        List<JsonObject> books = new ArrayList<JsonObject>();
        if (ids != null) {
            for (JsonElement id : ids) {
                books.add(book(id.getAsString()));
            }
        }
        return books;
    }

    private static List<JsonObject> byType(int type) {
        List<JsonObject> books = new ArrayList<JsonObject>();
        for (JsonElement book : store.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("type").getAsInt() == type) {
                books.add(book.getAsJsonObject());
            }
        }
        return books;
    }

    /** Books whose name or author holds the key, ignoring case. */
    private static List<JsonObject> search(String key) {
        List<JsonObject> books = new ArrayList<JsonObject>();
        String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : store.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            if (k.length() > 0 && (book.get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)
                    || book.get("author").getAsString().toLowerCase(Locale.ROOT).contains(k))) {
                books.add(book);
            }
        }
        return books;
    }

    private static String cover(JsonObject book) {
        return COVERS + "book/" + book.get("id").getAsString() + ".jpg";
    }

    /** A book as the lists describe it (BaseDetailBean). */
    private static JsonObject detail(JsonObject book) {
        JsonObject d = new JsonObject();
        d.addProperty("id", book.get("id").getAsString());
        d.addProperty("detailName", book.get("name").getAsString());
        d.addProperty("detailAuthor", book.get("author").getAsString());
        d.addProperty("detailIntro", book.get("intro").getAsString());
        d.addProperty("detailPicURL", cover(book));
        d.addProperty("detailSort", book.get("category").getAsString());
        d.addProperty("detailPrice", book.get("price").getAsString());
        d.addProperty("detailStatus", book.get("status").getAsString());
        d.addProperty("feeType", book.get("feeType").getAsString());
        return d;
    }

    /** A book as the store entity holds it (Bookstore). */
    private static JsonObject bookstore(JsonObject book) {
        JsonObject b = new JsonObject();
        b.addProperty("id", book.get("id").getAsString());
        b.addProperty("bookname", book.get("name").getAsString());
        b.addProperty("bookAuthor", book.get("author").getAsString());
        b.addProperty("bookIntroduce", book.get("intro").getAsString());
        b.addProperty("bookUrl", cover(book));
        b.addProperty("bookPrice", book.get("price").getAsString());
        b.addProperty("feeType", book.get("feeType").getAsString());
        b.addProperty("status", book.get("status").getAsString());
        return b;
    }

    private static JsonArray details(List<JsonObject> books) {
        JsonArray array = new JsonArray();
        for (JsonObject book : books) {
            array.add(detail(book));
        }
        return array;
    }

    /** An answer of the book server: its body and responseCode 0 (done). */
    private static JsonObject answer() {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "0");
        return o;
    }

    private static String object(String name, JsonElement value) {
        JsonObject o = answer();
        o.add(name, value);
        return o.toString();
    }

    /** One page of a list: {"ranked": [...], "total": pages}. */
    private static String page(StubServer.Request r, List<JsonObject> books) {
        int page = Math.max(1, integer(r, "page", 1));
        JsonObject o = answer();
        o.add("ranked", details(books.subList(Math.min(books.size(), (page - 1) * PAGE), Math.min(books.size(), page * PAGE))));
        o.addProperty("total", (books.size() + PAGE - 1) / PAGE);
        return o.toString();
    }

    private static JsonArray recommend(JsonArray ids) {
        JsonArray array = new JsonArray();
        for (JsonObject book : books(ids)) {
            JsonObject pic = new JsonObject();
            pic.addProperty("id", book.get("id").getAsString());
            pic.addProperty("detailPicURL", cover(book));
            pic.addProperty("adImg", cover(book));
            pic.addProperty("adURL", "");
            pic.addProperty("adShow", false);
            array.add(pic);
        }
        return array;
    }

    /** The store's front: best, hot and picked books, and the pictures of the picked ones. */
    private static String front() {
        JsonObject o = answer();
        for (String list : new String[] {"boutique", "hotSelled", "handPicked"}) {
            o.add(list, details(books(store.getAsJsonArray(list))));
        }
        o.add("recommend", recommend(store.getAsJsonArray("handPicked")));
        return o.toString();
    }

    /** The index's picked books, in the index's own names. */
    private static String index() {
        JsonArray books = new JsonArray();
        for (JsonObject book : books(store.getAsJsonArray("boutique"))) {
            JsonObject b = new JsonObject();
            b.addProperty("id", book.get("id").getAsString());
            b.addProperty("booksname", book.get("name").getAsString());
            b.addProperty("booksAuthor", book.get("author").getAsString());
            b.addProperty("booksRecommend", "");
            b.addProperty("booksURL", cover(book));
            b.addProperty("booksIntroduce", book.get("intro").getAsString());
            b.addProperty("bookDownURL", "");
            b.addProperty("booksPrice", book.get("price").getAsString());
            b.addProperty("booksPublish", book.get("publish").getAsString());
            b.add("booksRelation", new JsonArray());
            b.add("booksComment", new JsonArray());
            books.add(b);
        }
        JsonObject o = answer();
        o.add("books", books);
        o.add("recommend", recommend(store.getAsJsonArray("handPicked")));
        return o.toString();
    }

    /** A book's page; the other books of its category are its related books. */
    private static String info(String id) {
        JsonObject book = book(id);
        if (book == null) return null;
        JsonObject intro = new JsonObject();
        intro.addProperty("id", id);
        intro.addProperty("bookName", book.get("name").getAsString());
        intro.addProperty("bookAuthor", book.get("author").getAsString());
        intro.addProperty("bookIntroduce", book.get("intro").getAsString());
        intro.addProperty("bookPrice", book.get("price").getAsString());
        intro.addProperty("bookPublish", book.get("publish").getAsString());
        intro.addProperty("bookCategory", book.get("category").getAsString());
        intro.addProperty("status", book.get("status").getAsString());
        intro.addProperty("chapterCounts", String.valueOf(book.getAsJsonArray("chapters").size()));
        intro.addProperty("feeType", book.get("feeType").getAsString());
        intro.addProperty("bookType", "book");
        intro.addProperty("bookURL", cover(book));
        JsonArray related = new JsonArray();
        for (JsonObject other : byType(book.get("type").getAsInt())) {
            if (other != book) {
                JsonObject r = new JsonObject();
                r.addProperty("booksRelationId", other.get("id").getAsString());
                r.addProperty("booksRelationURL", cover(other));
                r.addProperty("booksname", other.get("name").getAsString());
                r.addProperty("booksAuthor", other.get("author").getAsString());
                r.addProperty("booksIntroduce", other.get("intro").getAsString());
                related.add(r);
            }
        }
        intro.add("bookRelation", related);
        return object("intro", intro);
    }

    private static String chapters(String id) {
        JsonObject book = book(id);
        if (book == null) return null;
        JsonArray chapters = new JsonArray();
        for (JsonElement c : book.getAsJsonArray("chapters")) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("name", c.getAsJsonArray().get(0).getAsString());
            chapter.addProperty("isVip", c.getAsJsonArray().get(1).getAsString());
            chapters.add(chapter);
        }
        JsonObject o = answer();
        o.addProperty("total", 1);
        o.add("chapters", chapters);
        return o.toString();
    }

    /** The books the search page suggests: the picked ones. */
    private static String suggested(String tid) {
        JsonObject commend = new JsonObject();
        commend.addProperty("tid", tid);
        commend.addProperty("title", "猜你喜欢");
        commend.add("books", details(books(store.getAsJsonArray("handPicked"))));
        return object("commend", commend);
    }

    private static String limitFree() {
        JsonObject o = answer();
        JsonArray free = new JsonArray(), discount = new JsonArray();
        for (JsonObject book : books(store.getAsJsonArray("limitFree"))) free.add(bookstore(book));
        for (JsonObject book : books(store.getAsJsonArray("discount"))) discount.add(bookstore(book));
        o.addProperty("total", free.size() + discount.size());
        o.add("freebooks", free);
        o.add("discountbooks", discount);
        return o.toString();
    }

    /** Recommended apps: all on page 1, the first two as the featured banner. */
    private static String apps(int page) {
        JsonArray all = store.getAsJsonArray("apps");
        JsonObject commend = new JsonObject();
        commend.addProperty("tid", "apps");
        commend.addProperty("total", 1);
        commend.add("apps", page == 1 ? all : new JsonArray());
        JsonObject focus = new JsonObject();
        focus.add("apps", all);
        JsonObject o = answer();
        o.add("commend", commend);
        o.add("focus", focus);
        return o.toString();
    }

    private static String subjects() {
        JsonArray list = new JsonArray();
        for (JsonElement s : store.getAsJsonArray("subjects")) {
            JsonObject item = new JsonObject();
            item.add("id", s.getAsJsonObject().get("id"));
            item.add("title", s.getAsJsonObject().get("title"));
            list.add(item);
        }
        JsonObject o = answer();
        o.addProperty("total", list.size());
        o.add("activities", list);
        return o.toString();
    }

    private static String subject(String id) {
        for (JsonElement e : store.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsString().equals(id)) {
                JsonObject activity = new JsonObject();
                activity.add("title", s.get("title"));
                activity.add("desc", s.get("desc"));
                activity.add("click", s.get("click"));
                activity.addProperty("imgurl", COVERS + "mag/401.jpg");
                JsonArray books = new JsonArray();
                for (JsonObject book : books(s.getAsJsonArray("books"))) books.add(bookstore(book));
                activity.add("subject_books", books);
                return object("activity", activity);
            }
        }
        return null;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** The magazine service: type=magazine|photo lists, action=getMagContent one issue; other actions are not ours. */
    private static String magazines(StubServer.Request r) {
        if ("getMagContent".equals(r.param("action"))) {
            return issue(r.param("magid"));
        }
        String type = r.param("type");
        if (!"magazine".equals(type) && !"photo".equals(type)) return null;
        JsonArray all = store.getAsJsonArray("photo".equals(type) ? "albums" : "magazines");
        int index = Math.max(1, integer(r, "pageindex", 1)), size = Math.max(1, integer(r, "pagesize", PAGE));
        StringBuilder sb = new StringBuilder();
        sb.append("<maglist pageindex=\"").append(index).append("\" pagecount=\"").append((all.size() + size - 1) / size)
                .append("\" pagesize=\"").append(size).append("\" total=\"").append(all.size()).append("\">");
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            JsonObject m = all.get(i).getAsJsonObject();
            sb.append("<item magid=\"").append(m.get("magid").getAsString()).append("\" type=\"").append(type)
                    .append("\" cover=\"").append(COVERS).append("mag/").append(m.get("magid").getAsString()).append(".jpg")
                    .append("\" caption=\"").append(xml(m.get("caption").getAsString()))
                    .append("\" published=\"").append(xml(m.get("published").getAsString()))
                    .append("\" price=\"免费\" desc=\"").append(xml(m.get("desc").getAsString()))
                    .append("\" category=\"").append(m.get("category").getAsString()).append("\"/>");
        }
        return sb.append("</maglist>").toString();
    }

    private static String issue(String magid) {
        for (String list : new String[] {"magazines", "albums"}) {
            for (JsonElement e : store.getAsJsonArray(list)) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("magid").getAsString().equals(magid)) continue;
                String cover = COVERS + "mag/" + magid + ".jpg";
                StringBuilder sb = new StringBuilder("<magazine magid=\"" + magid + "\" cover=\"" + cover
                        + "\" caption=\"" + xml(m.get("caption").getAsString()) + "\" published=\""
                        + xml(m.get("published").getAsString()) + "\" size=\"" + m.get("size").getAsString()
                        + "\" category=\"" + m.get("category").getAsString() + "\"><featuredArticals>");
                for (JsonElement a : m.getAsJsonArray("articles")) {
                    sb.append("<artical img=\"").append(cover).append("\"><title>").append(xml(a.getAsJsonArray().get(0).getAsString()))
                            .append("</title><text>").append(xml(a.getAsJsonArray().get(1).getAsString())).append("</text></artical>");
                }
                sb.append("</featuredArticals><others>");
                for (JsonElement o : store.getAsJsonArray(list)) {
                    JsonObject other = o.getAsJsonObject();
                    if (other == m) continue;
                    sb.append("<item id=\"").append(other.get("magid").getAsString()).append("\" magid=\"")
                            .append(other.get("magid").getAsString()).append("\" caption=\"")
                            .append(xml(other.get("caption").getAsString() + " " + other.get("published").getAsString()))
                            .append("\" category=\"").append(other.get("category").getAsString()).append("\" desc=\"")
                            .append(xml(other.get("desc").getAsString())).append("\"/>");
                }
                return sb.append("</others></magazine>").toString();
            }
        }
        return null;
    }
}
