/*
 * Stand-in for com.youth.banner 1.x (see Banner): the app's loader draws each image into its view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
