package com.fendarel.zizai.util;

import android.util.Log;

/**
 * Error-level logging helpers; the one-argument form logs under the fixed tag zizai.
 */
public class MyLogUtil {
    private static final String TAG = "zizai";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
