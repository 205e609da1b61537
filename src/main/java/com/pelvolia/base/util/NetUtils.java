/*
 * Classifies the active network. It is none when there is no active network or that network is not
 * connected, Wi-Fi for a Wi-Fi connection, and mobile for every other connected type.
 */
package com.pelvolia.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvolia.base.common.CommonApp;
import com.pelvolia.base.common.NetType;

public class NetUtils {

    public static NetType checkNet() {
        // Uses the Application that CommonApp.onCreate stored, so it depends on that method having
        // run.
        return checkNet(CommonApp.getInstance());
    }

    public static NetType checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.TYPE_WIFI : NetType.TYPE_MOBILE;
    }

    public static boolean isConnectNet() {
        return checkNet() != NetType.TYPE_NONE;
    }
}
