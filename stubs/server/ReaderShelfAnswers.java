/*
 * The stand-in server's answers for the reader's start and shelf: whether the book city shows, the shelf's
 * news and side-menu news, the books recommended for an empty shelf, a book's details, its table of contents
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

    public static void register() throws IOException {
        final JsonArray books = new Gson().fromJson(new String(Files.readAllBytes(
                new File(StubServer.DATA, "reader-books.json").toPath()), StandardCharsets.UTF_8), JsonArray.class);

        StubServer.answer("appapi.books.example", "/web/book.php", r ->
                "show_bookcity".equals(r.param("a")) ? "{\"code\":\"1\",\"visible\":\"1\"}" : null);

        StubServer.answer("appapi.shelf.example", "/web/store.php", r -> {
            if (!"announcement".equals(r.param("a"))) return null;
            JsonArray body = new JsonArray();
            if ("1".equals(r.param("pos"))) {          // the side menu's news, with pictures
                for (int i = 1; i <= 2; i++) {
                    JsonObject n = new JsonObject();
                    n.addProperty("id", String.valueOf(i));
                    n.addProperty("title", i == 1 ? "新书上架：山海行记" : "签到送书币");
                    n.addProperty("url", "http://m.example/news/" + i);
                    n.addProperty("ico", RES + "/news/" + i + ".png");
                    body.add(n);
                }
            } else {                                     // the shelf's running line
                JsonObject n = new JsonObject();
                n.addProperty("title", "本周热读：星河旧梦");
                n.addProperty("url", "http://m.example/news/3");
                body.add(n);
            }
            return ok("ret", "200", body);
        });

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

        StubServer.answer("api.novel.example", "/web/push.php", r -> "{\"title\":\"山海行记更新到第二章了\"}");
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
