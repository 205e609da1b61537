/*
 * The stand-in server's answers for the openbook's shelf and reading: book downloads (the book file DES-encrypted
 * with the key the app decrypts with), the magazine and album download address, a book's chapter list by pages,
 * the later shelf's upgrade check (the soft update's version list), an account's synced books with their reading
 * progress and its books with new chapters.
 * Books, magazines and albums are the files under stubs/server/data/, the chapters those of the bookstore's books
 * (mobile.book.example/RC/book/store.json).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class OpenbookShelfAnswers {

    private static final File BOOKS = new File(StubServer.DATA, "mobile.book.example/RC/book/epub");
    private static final File MAGAZINES = new File(StubServer.DATA, "ct1.magazine.example/epub");
    private static final File STORE = new File(StubServer.DATA, "mobile.book.example/RC/book/store.json");
    /** the soft update's version list, served as it is for mobile.book.example's upgrade.htm */
    private static final File VERSIONS = new File(StubServer.DATA, "mobile.book.example/RC/user/upgrade.htm");
    private static final File ACCOUNTS = new File(StubServer.DATA, "oa/accounts.json");
    private static final byte[] BOOK_KEY = "ifeng123".getBytes(StandardCharsets.US_ASCII);
    private static final int PAGE = 15;

    private OpenbookShelfAnswers() {}

    public static void register() {
        StubServer.answer("mobile.book.example", "/RC/book/downBook.htm", OpenbookShelfAnswers::book);
        StubServer.answer("mobile.book.example", "/RC/book/down.htm", OpenbookShelfAnswers::book);
        StubServer.answer("ct1.magazine.example", "/fhzk/magdata", OpenbookShelfAnswers::downloadUrl);
        StubServer.answer("mobile.book.tortemex.com", "/RC/book/chapter.htm", OpenbookShelfAnswers::chapters);
        StubServer.answer("mobile.reader.example", "/RC/user/upgradeManual.htm",
                r -> new String(Files.readAllBytes(VERSIONS.toPath()), StandardCharsets.UTF_8));
        StubServer.answer("mobile.book.example", "/RC/user/sync.htm", r -> accountList(r, "syscBooks", "syscBooks"));
        StubServer.answer("mobile.book.example", "/RC/user/hasUpdate.htm", r -> accountList(r, "updates", "books"));
    }

    /**
     * The session's account's own list in its seed (data/oa/accounts.json): its synced books with their reading
     * progress, or its books with new chapters; an account the seed does not list has none.
     */
    static String accountList(StubServer.Request r, String seedKey, String answerKey) throws IOException {
        OAAnswers.Account account = OAAnswers.bySession(r.param("sessionId"));
        if (account == null) return "{\"responseCode\":\"1\",\"msg\":\"请重新登录\"}";
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", "0");
        answer.add(answerKey, new JsonArray());
        for (JsonElement seed : JsonParser.parseString(new String(Files.readAllBytes(ACCOUNTS.toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject a = seed.getAsJsonObject();
            if (a.get("name").getAsString().equals(account.name) && a.has(seedKey)) answer.add(answerKey, a.get(seedKey));
        }
        return answer.toString();
    }

    /** The book file, encrypted as the app expects it; 404 for a book the server does not have. */
    static String book(StubServer.Request r) throws IOException {
        File epub = new File(BOOKS, r.param("id") + ".epub");
        if (r.param("id") == null || !epub.isFile()) return null;
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(BOOK_KEY)));
            r.binary = cipher.doFinal(Files.readAllBytes(epub.toPath()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return null;
    }

    /** action=getDownloadUrl: where the magazine or album file of magid lies. */
    static String downloadUrl(StubServer.Request r) {
        String magid = r.param("magid");
        if (!"getDownloadUrl".equals(r.param("action")) || magid == null || !new File(MAGAZINES, magid + ".epub").isFile()) {
            return null;
        }
        return "<download url=\"http://ct1.magazine.example/epub/" + magid + ".epub\"/>";
    }

    /** One page (15 chapters) of the book's chapter list; total is the number of pages. */
    static String chapters(StubServer.Request r) throws IOException {
        JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(STORE.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement book : store.getAsJsonArray("books")) {
            if (!book.getAsJsonObject().get("id").getAsString().equals(r.param("id"))) continue;
            List<Map<String, String>> all = new ArrayList<Map<String, String>>();
            for (JsonElement c : book.getAsJsonObject().getAsJsonArray("chapters")) {
                Map<String, String> chapter = new LinkedHashMap<String, String>();
                chapter.put("name", c.getAsJsonArray().get(0).getAsString());
                chapter.put("isVip", c.getAsJsonArray().get(1).getAsString());
                all.add(chapter);
            }
            int page = Math.max(1, Integer.parseInt(r.params.getOrDefault("page", "1")));
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("responseCode", "0");
            answer.put("total", (all.size() + PAGE - 1) / PAGE);
            answer.put("chapters", all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)));
            return new Gson().toJson(answer);
        }
        return null;
    }
}
