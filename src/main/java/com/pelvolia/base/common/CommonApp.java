package com.pelvolia.base.common;

import android.app.Application;

/**
 * Base of the reader's Application: keeps the running instance for the code that has no context at
 * hand (BookApp.getInstance(), NetUtils.checkNet()).
 */
public class CommonApp extends Application {

    private static CommonApp instance;

    public static CommonApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
