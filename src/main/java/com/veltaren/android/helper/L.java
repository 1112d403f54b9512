/*
 * Logs errors and debug text under one tag.
 */
package com.veltaren.android.helper;

import android.util.Log;

/**
 * The app's log.
 */
public class L {

    private static final String TAG = "Veltaren";

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void d(String format, Object... args) {
        // With no arguments the text is logged as given, so a literal percent sign cannot break
        // String.format.
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
