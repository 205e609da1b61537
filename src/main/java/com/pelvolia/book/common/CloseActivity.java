package com.pelvolia.book.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The reader's open screens, so that leaving the program or a purchase can close them together. */
public class CloseActivity {

    private static final List<Activity> activities = new ArrayList<Activity>();

    /** The screen in front, for code that has no context of its own. */
    public static Activity curActivity;

    public static synchronized void add(Activity activity) {
        activities.add(activity);
        curActivity = activity;
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every screen. */
    public static synchronized void close() {
        for (Activity a : activities) {
            a.finish();
        }
        activities.clear();
    }

    /** Closes the screens opened on top of the first one (the shelf), back to where reading goes on. */
    public static synchronized void closeRd() {
        while (activities.size() > 1) {
            activities.remove(activities.size() - 1).finish();
        }
    }
}
