/*
 * Turns org.json answers into typed beans through one shared Gson: each reader passes its target
 * class, or a TypeToken type for generic collections, to body, which takes the value under "body",
 * turns it back into JSON text and lets Gson fill fields whose names match the keys. Callers check
 * the result for null rather than catching exceptions, because body logs parse failures and
 * swallows them. Two readers do more: JsonToRDBooks appends into a list the caller owns, and
 * toReviewReply builds its map by hand from the body's topic and hot keys.
 */
package com.pelvolia.book.common;

import com.tortemex.book.util.Account;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.beans.Banbenxinxi;
import com.pelvolia.book.beans.BookInfoBean;
import com.pelvolia.book.beans.BookMenu;
import com.pelvolia.book.beans.BookType;
import com.pelvolia.book.beans.CallQQ;
import com.pelvolia.book.beans.FenleiList;
import com.pelvolia.book.beans.LikeMoreBookBean;
import com.pelvolia.book.beans.Month;
import com.pelvolia.book.beans.NewBook;
import com.pelvolia.book.beans.NewBookList;
import com.pelvolia.book.beans.OrderAllMsg;
import com.pelvolia.book.beans.OtherBookInfo;
import com.pelvolia.book.beans.PaihangMain;
import com.pelvolia.book.beans.RDBook;
import com.pelvolia.book.beans.RegisterResult;
import com.pelvolia.book.beans.SearchResult;
import com.pelvolia.book.beans.Shuping_huifu;
import com.pelvolia.book.beans.Shupinginfo;
import com.pelvolia.book.beans.Subed_chapters_info;
import com.pelvolia.book.beans.Theme;
import com.pelvolia.book.beans.TuijianMain;
import com.pelvolia.book.beans.Version;
import com.pelvolia.book.beans.bookreview.BookReviewBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads the server's JSON answers into the beans. An answer carries its data under "body", with the
 * beans' field names as keys; a missing or unreadable body gives null.
 */
public class JsonToBean {
    /**
     * A single Gson serves every call; Gson instances are thread-safe, so concurrent parses can
     * share it.
     */
    private static final Gson GSON = new Gson();

    /**
     * T is inferred from the caller's assignment and the cast is unchecked, so the Type passed in
     * must describe T or the mismatch surfaces only where the result is used.
     */
    private static <T> T body(JSONObject json, Type type) {
        // opt gives null for a missing key instead of throwing, and a null json takes the same
        // path.
        Object body = json == null ? null : json.opt("body");
        // An explicit JSON null arrives as JSONObject.NULL, not Java null, so both cases are
        // tested.
        if (body == null || body == JSONObject.NULL) {
            return null;
        }
        try {
            // toString turns the org.json value back into JSON text, because Gson cannot read
            // org.json objects directly.
            return GSON.fromJson(body.toString(), type);
        } catch (RuntimeException e) {
            // Gson's parse errors extend RuntimeException, so a body of the wrong shape, such as
            // an array where a class is expected, is logged here with its text and turned into
            // null.
            LogUtils.error("unreadable body: " + body, e);
            return null;
        }
    }

    public static Month JsonToMonth(JSONObject json) {
        return body(json, Month.class);
    }

    public static Shuping_huifu JsonToShupinghuifu(JSONObject json) {
        return body(json, Shuping_huifu.class);
    }

    public static Shupinginfo JsonToShupinginfo(JSONObject json) {
        return body(json, Shupinginfo.class);
    }

    public static Subed_chapters_info JsonToSubedchaptersinfo(JSONObject json) {
        return body(json, Subed_chapters_info.class);
    }

    public static CallQQ JsonToAboutme(JSONObject json) {
        return body(json, CallQQ.class);
    }

    public static RDBook JsonToRDBook(JSONObject json) {
        return body(json, RDBook.class);
    }

    /** Adds the chapters of the answer (body: a list) to books. */
    public static void JsonToRDBooks(JSONObject json, List<RDBook> books) {
        // The anonymous TypeToken subclass keeps the RDBook element type at runtime; with a raw
        // list type Gson would produce maps instead of chapters.
        List<RDBook> list = body(json, new TypeToken<ArrayList<RDBook>>() {}.getType());
        // A null result leaves books untouched, so a failed answer adds nothing and never clears
        // what the list already holds.
        if (list != null) {
            books.addAll(list);
        }
    }

    /** The same for the answer a reader who is not logged in gets. */
    public static void JsonToRDBookss(JSONObject json, List<RDBook> books) {
        // Delegates unchanged, so both answers must carry the same list-of-chapters body.
        JsonToRDBooks(json, books);
    }

    public static FenleiList JsonToFlList(JSONObject json) {
        return body(json, FenleiList.class);
    }

    public static ArrayList<BookType> JsonToFenleiList(JSONObject json) {
        return body(json, new TypeToken<ArrayList<BookType>>() {}.getType());
    }

    /** A book's table of contents (the callers pass -1: all of it). */
    public static BookMenu JsonToShubenmulu(JSONObject json, int count) {
        return body(json, BookMenu.class);
    }

    public static ArrayList<LikeMoreBookBean> jsonToLikemoreBook(JSONObject json) {
        return body(json, new TypeToken<ArrayList<LikeMoreBookBean>>() {}.getType());
    }

    public static OtherBookInfo jsonToOtherbook(JSONObject json) {
        return body(json, OtherBookInfo.class);
    }

    public static Banbenxinxi JsonToBanbenxinxi(JSONObject json) {
        return body(json, Banbenxinxi.class);
    }

    public static OrderAllMsg JsonToOrderAll(JSONObject json) {
        return body(json, OrderAllMsg.class);
    }

    public static OrderAllMsg JsonToOrderDiscountAll(JSONObject json) {
        return body(json, OrderAllMsg.class);
    }

    public static Vector<BFBook> jsonToBFBook(JSONObject json) {
        return body(json, new TypeToken<Vector<BFBook>>() {}.getType());
    }

    public static Vector<BFBook> jsonToVip(JSONObject json) {
        return body(json, new TypeToken<Vector<BFBook>>() {}.getType());
    }

    public static ArrayList<String> JsonToTagList(JSONObject json) {
        return body(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static Theme JsonToTheme(JSONObject json) {
        return body(json, Theme.class);
    }

    public static Theme JsonToDiscountTheme(JSONObject json) {
        // Parsed as in JsonToTheme and then marked through setIsDiscount(true); a null result
        // skips the marking and is returned as is.
        Theme theme = body(json, Theme.class);
        if (theme != null) {
            theme.setIsDiscount(true);
        }
        return theme;
    }

    public static TuijianMain JsonToTuijianMainList(JSONObject json) {
        return body(json, TuijianMain.class);
    }

    public static Version JsonToVersion(JSONObject json) {
        return body(json, Version.class);
    }

    public static PaihangMain JsonToPaihangMainList(JSONObject json) {
        return body(json, PaihangMain.class);
    }

    public static ArrayList<NewBook> JsonToNewBookList(JSONObject json) {
        return body(json, new TypeToken<ArrayList<NewBook>>() {}.getType());
    }

    public static NewBookList JsonToBKList(JSONObject json) {
        return body(json, NewBookList.class);
    }

    public static SearchResult JsonToSearch(JSONObject json) {
        return body(json, SearchResult.class);
    }

    public static Account toUserBean(JSONObject json) {
        return body(json, Account.class);
    }

    public static BookInfoBean toBookDetail(JSONObject json) {
        return body(json, BookInfoBean.class);
    }

    public static RegisterResult toRegisterResult(JSONObject json) {
        return body(json, RegisterResult.class);
    }

    public static List<BookReviewBean> toReviewList(JSONArray array) {
        try {
            // Reads a bare array, not a body; a null array throws NullPointerException at
            // toString, which the catch below also turns into null.
            return GSON.fromJson(array.toString(), new TypeToken<ArrayList<BookReviewBean>>() {}.getType());
        } catch (RuntimeException e) {
            // Only the exception's message is logged here, not the array's text.
            LogUtils.error(e.getMessage(), e);
            return null;
        }
    }

    /** The hot and the newest reviews: body {"hot": [...], "newest": [...]}. */
    public static Map<String, List<BookReviewBean>> toBookReview(JSONObject json) {
        // Each body key becomes a map entry holding its parsed list, e.g. {"hot": [a, b],
        // "newest": []} gives two entries, the second an empty list; any other key in the body
        // becomes an entry as well.
        return body(json, new TypeToken<HashMap<String, ArrayList<BookReviewBean>>>() {}.getType());
    }

    /** A review (topic) and its replies (hot): body {"topic": {...}, "hot": [...]}. */
    public static Map<String, Object> toReviewReply(JSONObject json) {
        // optJSONObject gives null when body is missing or is not an object, so an array body also
        // returns null here.
        JSONObject body = json == null ? null : json.optJSONObject("body");
        if (body == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<String, Object>();
        // The default "null" turns a missing topic into the text null, which Gson reads as a null
        // bean; this call is outside any try, so a malformed topic throws to the caller.
        result.put("topic", GSON.fromJson(body.optString("topic", "null"), BookReviewBean.class));
        // A missing hot array is replaced by an empty one, so {"topic": {...}} alone gives hot as
        // an empty list; a hot array that fails to parse maps to null.
        result.put("hot", toReviewList(body.optJSONArray("hot") == null ? new JSONArray() : body.optJSONArray("hot")));
        return result;
    }
}
