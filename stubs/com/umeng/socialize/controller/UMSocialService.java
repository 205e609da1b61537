/*
 * Stand-in for Umeng's share service, an outside service that is not rebuilt: it keeps the share text and
 * opens no share board; no single sign-on handler answers.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
    private final String descriptor;
    private String shareContent;
    private final Config config = new Config();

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
        return config;
    }

    /** No third-party sign-in is rebuilt: the sign-in starts and is cancelled. */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        listener.onCancel(platform);
    }

    /** With no sign-in there is no platform data: the listener is told so (status 404, no data). */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        listener.onComplete(404, null);
    }

    /** Nothing is held to delete. */
    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(200, new SocializeEntity());
    }

    public static class Config {
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }

        public void setSsoHandler(UMSsoHandler handler) {
        }

        public void setSinaCallbackUrl(String url) {
        }
    }
}
