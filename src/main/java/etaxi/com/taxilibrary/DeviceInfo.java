/*
 * Keeps device facts in static fields read across the app. init fills screen width, version code,
 * login state and phone from the stored settings, and initDeviceId later fills deviceId. init must
 * run first, because initDeviceId uses the context it saves.
 */
package etaxi.com.taxilibrary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import etaxi.com.taxilibrary.utils.basic.PreferencesUtils;

/**
 * What the app knows of this device and of the login that the sign-in flow stored ("token",
 * "phone").
 */
public class DeviceInfo {
    public static int width;
    public static int vcode;
    public static boolean isLogin;
    public static String phone;
    public static String deviceId;

    private static DeviceInfo instance;
    private static Context context;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public static void init(Context appContext) {
        context = appContext;
        width = appContext.getResources().getDisplayMetrics().widthPixels;
        try {
            vcode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, vcode stays 0.
            e.printStackTrace();
        }
        // Logged in means a non-empty stored token. It is read only here, so a token stored later
        // is not seen unless isLogin is set directly, as the tests do.
        isLogin = !TextUtils.isEmpty(PreferencesUtils.getString("token"));
        phone = PreferencesUtils.getString("phone");
    }

    public void initDeviceId() {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
