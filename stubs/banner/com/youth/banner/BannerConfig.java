/*
 * Stand-in for com.youth.banner 1.x (see Banner): the indicator gravity that the app names.
 */
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
}
