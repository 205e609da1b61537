/*
 * Stores the tokens in a private preferences file and reads them back into a keeper whose
 * isSessionValid tests the access token against its stored expiry. keepAccessToken turns each
 * lifetime, given as text in seconds, into an absolute time in milliseconds taken from the same
 * now. clear removes every key of that file.
 */
package com.pelvolia.base.openapi;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the Alipay access and refresh tokens, with the time each one expires, in the preferences. */
public class AlipayAccessTokenKeeper {
    private static final String PREFS = "alipay_access_token";

    private String accessToken;
    private String refreshToken;
    private long expiresAt;

    public static void keepAccessToken(Context context, String accessToken, String expiresIn,
            String refreshToken, String refreshExpiresIn) {
        long now = System.currentTimeMillis();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("access_token", accessToken)
                .putLong("expires_at", now + seconds(expiresIn) * 1000)
                .putString("refresh_token", refreshToken)
                .putLong("refresh_expires_at", now + seconds(refreshExpiresIn) * 1000)
                .commit();
    }

    public static AlipayAccessTokenKeeper readAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AlipayAccessTokenKeeper keeper = new AlipayAccessTokenKeeper();
        keeper.accessToken = sp.getString("access_token", "");
        keeper.refreshToken = sp.getString("refresh_token", "");
        // A missing expiry reads as 0, so a keeper read before any token was kept never counts as
        // valid.
        keeper.expiresAt = sp.getLong("expires_at", 0);
        return keeper;
    }

    public static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public boolean isSessionValid() {
        return accessToken.length() > 0 && System.currentTimeMillis() < expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    private static long seconds(String s) {
        try {
            // Any RuntimeException, whether from text that is not a number or from a null s
            // failing at trim, yields 0.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
