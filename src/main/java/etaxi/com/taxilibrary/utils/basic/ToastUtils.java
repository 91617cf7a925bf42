package etaxi.com.taxilibrary.utils.basic;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts from anywhere using the context saved by init, which must run before the
 * first show.
 */
public class ToastUtils {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
