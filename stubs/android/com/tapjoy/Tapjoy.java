/*
 * Stand-in for the Tapjoy SDK, which no registry serves: only the calls that the app makes,
 * each doing nothing. It connects to no server and sends no push.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

public class Tapjoy {
    public static boolean connect(Context context, String sdkKey) {
        return false;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setGcmSender(String senderId) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
