/*
 * Sets up the app-wide helpers once per process, before any screen runs. It also tells, from the
 * stored settings, whether a massager address is saved.
 */
package com.fendarel.zizai;

import android.app.Application;
import android.text.TextUtils;

import etaxi.com.taxilibrary.DeviceInfo;
import etaxi.com.taxilibrary.network.http.HttpService;
import etaxi.com.taxilibrary.utils.basic.PreferencesUtils;
import etaxi.com.taxilibrary.utils.basic.ToastUtils;

public class MyApplication extends Application {

    /** The language of the server's content: 1, as in ProgramActivity's built-in list. */
    public static int language = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // PreferencesUtils must come first. DeviceInfo.init reads the stored token and phone
        // through it, and isSelected and HttpService read it too, so a later init would leave them
        // with a null store.
        PreferencesUtils.init(this);
        ToastUtils.init(this);
        HttpService.init(this);
        DeviceInfo.init(this);
    }

    /**
     * Whether a massager was chosen: the device flow stores its address under "DEVICE_ADDRESS".
     */
    public static boolean isSelected() {
        return !TextUtils.isEmpty(PreferencesUtils.getString("DEVICE_ADDRESS"));
    }
}
