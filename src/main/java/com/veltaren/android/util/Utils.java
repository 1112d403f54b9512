/*
 * Rate-limits work by keeping a last-run time for each key in the "UserInfo" preferences.
 */
package com.veltaren.android.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True, and stamps the time, when no run is stamped for the prefix or the given minutes have
     * passed since the last stamp.
     */
    public static boolean isJobTimeoutReached(String prefix, int minutes) {
        final SharedPreferences prefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        final long now = System.currentTimeMillis();
        // The product is computed in long arithmetic. With minutes 30, a stamp 20 minutes old
        // gives false, and one 40 minutes old gives true and a new stamp.
        if (prefs.contains(prefix) && now - prefs.getLong(prefix, 0) < minutes * 60000L) {
            return false;
        }
        prefs.edit().putLong(prefix, now).commit();
        return true;
    }
}
