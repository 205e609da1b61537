/*
 * Stand-in for Umeng's share service, an outside service that is not rebuilt: it keeps the share text and
 * opens no share board; no single sign-on handler answers.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
    private final String descriptor;
    private String shareContent;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Log.d("UMSocialService", descriptor + " share: " + shareContent);
    }

    public Config getConfig() {
        return new Config();
    }

    public static class Config {
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }
}
