package com.jalvario.webtv.webtv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds only static methods and keeps no state.
 */
public class Util {

    /**
     * True when there is an active, connected network.
     */
    public static boolean isNetworkStat(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The manifest's versionName, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 requests no extra package data; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }
}
