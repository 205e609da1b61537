/*
 * The stand-in server's answers for the reader's start and shelf: whether the book city shows, the shelf's
 * news and side-menu news and their pages, the books recommended for an empty shelf, a book's details, its table of contents
 * and chapters, the newest version and the push message. The books are the two of data/reader-books.json;
 * covers, news pictures and the version's package are files under data/res.books.example/.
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

public final class ReaderShelfAnswers {
    private ReaderShelfAnswers() {}

    static final String RES = "http://res.books.example";
    /** Whether the book city shows ("1") or not ("0"); only a test's own call sets it. */
    public static volatile String bookCityVisible = "1";
    /**
     * The news the shelf hands out: id, where (pos 1: the side menu, with a picture; 2: the shelf's running line),
     * title, the book it tells of, and the text of a page that tells of no book.
     */
    static final String[][] NEWS = {{"1", "1", "新书上架：山海行记", "1001", ""},
            {"2", "1", "签到送书币", "", "每天在侧边菜单里签到可得积分，20积分换1书币。"}, {"3", "2", "本周热读：星河旧梦", "1002", ""}};

    public static void register() throws IOException {
        final JsonArray books = new Gson().fromJson(new String(Files.readAllBytes(
                new File(StubServer.DATA, "reader-books.json").toPath()), StandardCharsets.UTF_8), JsonArray.class);

        StubServer.answer("appapi.books.example", "/web/book.php", r ->
                "show_bookcity".equals(r.param("a")) ? "{\"code\":\"1\",\"visible\":\"" + bookCityVisible + "\"}" : null);

        StubServer.answer("appapi.shelf.example", "/web/store.php", r -> {
            if (!"announcement".equals(r.param("a"))) return null;
            JsonArray body = new JsonArray();
            for (String[] news : NEWS) {
                if (!news[1].equals(r.param("pos"))) continue;
                JsonObject n = new JsonObject();
                n.addProperty("id", news[0]);
                n.addProperty("title", news[2]);
                n.addProperty("url", "http://m.example/news/" + news[0]);
                if (news[1].equals("1")) n.addProperty("ico", RES + "/news/" + news[0] + ".png");
                body.add(n);
            }
            return ok("ret", "200", body);
        });
        for (String[] news : NEWS) {                   // each news item's page: the book it tells of, or its text
            StubServer.answer("m.example", "/news/" + news[0], r -> {
                JsonObject book = find(books, news[3]);
                String text = book == null ? news[4] : book.get("author").getAsString() + "：" + book.get("description").getAsString()
                        + "</p><p><a href=\"javascript:qiyue.goBookDetail('" + news[3] + "')\">看看这本书</a>";
                return "<html><head><meta charset=\"utf-8\"><title>" + news[2] + "</title></head><body><h3>" + news[2]
                        + "</h3><p>" + text + "</p></body></html>";
            });
        }

        StubServer.answer("appapi.shelf.example", "/web/qy_book.php", r -> {
            JsonObject book = find(books, r.param("articleid"));
            if (!"get_article_info".equals(r.param("a")) || book == null) return null;
            JsonObject info = new JsonObject();
            info.add("bookinfo", book);
            return ok("ret", "200", info);
        });

        StubServer.answer("api.novel.example", "/web/qy_book.php", r -> {
            if ("get_recommend_book".equals(r.param("a"))) {        // for the empty shelf's guide
                JsonArray list = new JsonArray();
                for (JsonElement b : books) {
                    JsonObject o = b.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("articleid", o.get("articleid"));
                    item.add("title", o.get("title"));
                    item.add("imagefname", o.get("imagefname"));
                    list.add(item);
                }
                JsonObject body = new JsonObject();
                body.addProperty("count_book", String.valueOf(list.size()));
                body.add("booklist", list);
                return ok("ret", "200", body);
            }
            JsonObject book = find(books, r.param("articleid"));
            if ("index_info_all".equals(r.param("a")) && book != null) {   // the table of contents
                JsonObject menu = new JsonObject();
                menu.add("articleid", book.get("articleid"));
                menu.add("title", book.get("title"));
                menu.addProperty("lastuptime", 1700000000L);
                menu.add("menuList", book.get("chapters"));
                return ok("code", "1", menu);
            }
            return null;
        });

        StubServer.answer("api.novel.example", "/web/chapter.php", r -> {       // a chapter's text
            String first = r.param("textids") == null ? "" : r.param("textids").split(",")[0];
            for (JsonElement b : books) {
                for (JsonElement c : b.getAsJsonObject().getAsJsonArray("chapters")) {
                    if (first.equals(c.getAsJsonObject().get("id").getAsString())) {
                        if (!c.getAsJsonObject().has("text") || !RRAnswers.mayRead(r.param("uid"), r.param("token"), c.getAsJsonObject())) return null;
                        return c.getAsJsonObject().get("subhead").getAsString() + "\n" + c.getAsJsonObject().get("text").getAsString();
                    }
                }
            }
            return null;
        });

        StubServer.answer("api.novel.example", "/web/ver.php", r -> {          // the newest version: 2
            JsonObject v = new JsonObject();
            v.addProperty("versionCode", 2);
            v.addProperty("appurl", RES + "/apk/reader-2.apk");
            v.addProperty("isforce", false);
            v.add("wrongversion", new JsonArray());
            JsonArray features = new JsonArray();
            features.add("书架可以拖动排序");
            features.add("修复已知问题");
            v.add("features", features);
            return ok("code", "1", v);
        });

        StubServer.answer("api.novel.example", "/web/push.php", r -> {     // the push message: the first book's newest chapter
            if (!"push_msg".equals(r.param("a"))) return null;
            JsonObject book = books.get(0).getAsJsonObject(), message = new JsonObject();
            JsonArray chapters = book.getAsJsonArray("chapters");
            message.addProperty("title", book.get("title").getAsString() + "更新到"
                    + chapters.get(chapters.size() - 1).getAsJsonObject().get("subhead").getAsString() + "了");
            return message.toString();
        });
    }

    static JsonObject find(JsonArray books, String articleid) {
        for (JsonElement b : books) {
            if (b.getAsJsonObject().get("articleid").getAsString().equals(articleid)) return b.getAsJsonObject();
        }
        return null;
    }

    static String ok(String key, String value, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        o.add("body", body);
        return o.toString();
    }
}
