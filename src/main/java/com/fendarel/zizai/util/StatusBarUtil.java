package com.fendarel.zizai.util;

import android.app.Activity;

/**
 * Sets the status bar color of the given activity's window.
 */
public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
