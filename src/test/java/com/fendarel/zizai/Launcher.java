/*
 * Launches MainActivity at a 360 by 640 dp xhdpi screen and waits for the banner images or a
 * toast. It then prints the banner state, the shown texts, the open dialogs and any toast, and
 * renders the screen with its dialogs into one PNG.
 */
package com.fendarel.zizai;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Not a test: the host's part of the README's start command. Robolectric stands in for the
 * phone: this starts MainActivity as Android would, lets the server's replies arrive, prints the
 * texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner's first child is its ViewPager, whose adapter stays null until images arrive.
        ViewPager pager = (ViewPager) ((Banner) activity.findViewById(R.id.banner)).getChildAt(0);
        // isNetErr is private to MainActivity, so it is read by reflection after being made
        // accessible.
        Field netErr = MainActivity.class.getDeclaredField("isNetErr");
        netErr.setAccessible(true);
        // Stops waiting when either images have arrived or a toast has appeared, the toast being
        // what a failed request shows.
        StubServer.await(() -> pager.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        StubServer.settle();
        if (netErr.getBoolean(activity)) {
            System.out.println("The server at " + activity.getString(R.string.server_url) + " is not reachable: the banner has no images");
        } else {
            System.out.println("Banner: " + pager.getAdapter().getCount() + " images from the server");
        }
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view in pixels, which is 720 by 1280 when it fills the 360 by 640 dp
        // xhdpi screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Screen:");
        print(screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("Dialog:");
                print(window);
                canvas.save();
                // Each dialog has its own window, so it is drawn centered onto the same canvas,
                // and save and restore undo the shift before the next one. For example, a 600 by
                // 400 dialog on a 720 by 1280 screen is shifted by 60 and 440.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The target directory must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Walks the view tree depth first and prints each shown TextView that has text. Buttons are
     * TextViews, so their labels print too.
     */
    private static void print(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
