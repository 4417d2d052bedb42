/*
 * Turns two back presses into an exit. Each press from the activity goes to onBackPressed, which
 * keeps the uptime of the last press that showed the toast and finishes the activity only if the
 * next press comes within INTERVAL of it.
 */
package com.jalvario.webtv.webtv;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * The first back press shows a toast; a second one within two seconds closes the activity.
 */
public class BackPressCloseHandler {
    private static final long INTERVAL = 2000;

    private final Activity activity;
    /**
     * Starts at -2001, so the very first press always shows the toast: with now = 500, 500 > -2001
     * + 2000 = -1.
     */
    private long backKeyPressedTime = -INTERVAL - 1;
    private Toast toast;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        long now = SystemClock.uptimeMillis();
        if (now > backKeyPressedTime + INTERVAL) {
            backKeyPressedTime = now;
            toast = Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // The toast exists here, because this branch follows a press that created it.
            toast.cancel();
            activity.finish();
        }
    }
}
