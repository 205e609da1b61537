/*
 * Builds a share text and opens the share panel. The instance method uses the fields and the
 * controller its caller supplied. The static method fetches its own controller for every call and
 * shares a passage instead of a description.
 */
package com.pelvolia.book.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/** Shares a book (title, the start of its description and its address) through the share service. */
public class BookShareutils {
    private final Activity activity;
    private final String title;
    private final String content;
    private final String articleid;
    private final String imagefname;
    private final UMSocialService controller;

    public BookShareutils(Activity activity, String title, String content, String articleid, String imagefname,
            UMSocialService controller) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.articleid = articleid;
        this.imagefname = imagefname;
        this.controller = controller;
    }

    public void ShareBook() {
        // With title "A", content "B" and articleid "7", the text is "《A》B", then the book address
        // ending in 7, then imagefname, separated by spaces.
        controller.setShareContent("《" + title + "》" + content + " http://m.example/book/" + articleid + " " + imagefname);
        controller.openShare(activity, false);
    }

    /** Shares a passage of a book. */
    public static void shareContent(String text, String articleid, Activity activity) {
        // Fetched anew for each call, so the static method needs no instance.
        UMSocialService controller = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
        controller.setShareContent(text + " http://m.example/book/" + articleid);
        controller.openShare(activity, false);
    }
}
