/*
 * Runs the start screen: it picks a layout by build flavour, checks for app updates, asks for
 * runtime permissions, uploads a saved push token and fills a banner from the server. A tile bar
 * leads on to the other screens. The massage tile chooses its target from a shared network-failure
 * flag set by the banner request, the login state, device selection and Bluetooth permission.
 * Update checks reuse one dialog builder; the isForce field decides whether back on that dialog
 * dismisses it or finishes the screen. Results of permission requests come back through a single
 * handler keyed by request code.
 */
package com.fendarel.zizai;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fendarel.zizai.home.HomeActivity;
import com.fendarel.zizai.massager.MassagerActivity;
import com.fendarel.zizai.massager.program.ProgramActivity;
import com.fendarel.zizai.usercenter.register.SelectCountryActivity;
import com.fendarel.zizai.util.GlideImageLoader;
import com.fendarel.zizai.util.MyLogUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import etaxi.com.taxilibrary.DeviceInfo;
import etaxi.com.taxilibrary.bean.AppUpdate;
import etaxi.com.taxilibrary.bean.ResponseCommonParamsBean;
import etaxi.com.taxilibrary.network.biz.NetworkCallback;
import etaxi.com.taxilibrary.network.http.HttpService;
import etaxi.com.taxilibrary.utils.basic.LogUtil;
import etaxi.com.taxilibrary.utils.basic.PreferencesUtils;
import etaxi.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Shared by every update prompt: checkVersion adds the message and buttons, and
     * showAlertDialog builds and shows a fresh dialog from it each time.
     */
    protected AlertDialog.Builder mAlertDialogBuilder;
    private ProgressDialog progressDialog;

    private LinearLayout mLlMassage;
    private LinearLayout mLlShop;
    private LinearLayout mLlFind;
    private LinearLayout mLlMine;
    private Banner banner;
    private Activity mContext;
    protected AlertDialog alertDialog;
    private ImageView mIvBanner;
    /**
     * Holds the last dialog built from mAlertDialogBuilder, replaced on each showAlertDialog call.
     */
    private Dialog dialog;

    //1:如果isForce为false,则表示非强制升级,按返回键时将对话框取消
    //2:如果isForce为true,则表示强制升级,按返回键时将直接关闭页面
    private boolean isForce = false;
    private AlertDialog bluetoothDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The builder and dialogs must exist before checkVersion runs, because its callback writes
        // into mAlertDialogBuilder. initView must run before the banner request, because that
        // callback uses the banner view.
        super.onCreate(savedInstanceState);
        if(BuildConfig.isGoogle){
            setContentView(R.layout.activity_main_google);
        }else{
            setContentView(R.layout.activity_main);
        }
        mContext = this;
        progressDialog = new ProgressDialog(this);
        mAlertDialogBuilder = new AlertDialog.Builder(this);
        dialog = mAlertDialogBuilder.create();
        // Non-Google builds check for updates at once with type "0". Google builds first ask the
        // server for its "appflag" switch, and check with type "1" only when that switch is 1.
        if (!BuildConfig.isGoogle) {
            checkVersion("0");
        } else {
            checkStore();
        }
        initView();
        checkPermission();
        sendRegistrationToServer();
    }

    /**
     * Asks for both Bluetooth permissions together, and only on Android 12 (S) or later while
     * BLUETOOTH_SCAN is denied. The answer arrives in onRequestPermissionsResult under
     * REQUEST_CODE_REQUIRED_PERMISSIONS.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                //Version S 為 Android 版本 12
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_SCAN}, REQUEST_CODE_REQUIRED_PERMISSIONS);
            }
        }
    }

    private static final int REQUEST_CODE_REQUIRED_PERMISSIONS = 100;

    private void checkStore() {
        HttpService.getInstance().check(new NetworkCallback() {
            @Override
            public void onResponse(Object obj, ResponseCommonParamsBean response) {
                MyLogUtil.e("检查审核" + obj.toString());
                // A body that is not valid JSON, or that has no integer "appflag", is only
                // printed, and no update check follows.
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    int isOpen = jsonObject.getInt("appflag");//审核开关
                    if (isOpen == 1) {
                        checkVersion("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean response) {
                MyLogUtil.e("检查审核 onErrorResponse  " + response.toString());
            }

            @Override
            public void onErrorNetwork(String failureMessage) {

            }
        });
    }

    private void checkPermission() {
        int state = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        Log.e("BaseApplication ", "权限READ_PHONE_STATE    " + state);
        if (state != PackageManager.PERMISSION_GRANTED) {
            // The flag defaults to true, so the first launch without READ_PHONE_STATE shows the
            // notice and the system request. A denial stores false, which stops both on later
            // launches.
            boolean isShowState = PreferencesUtils.getBoolean("isShowState", true);
            if (isShowState) {
                alertDialog = new AlertDialog.Builder(mContext).setTitle("提示").
                        setMessage("需要读取设备信息来生成用户唯一标识？")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                alertDialog.show();
                // The notice and the system request open together. Request code 10001 routes the
                // answer to the handler that closes this notice.
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_PHONE_STATE}, 10001);
            }
        } else {
            // The device id is set up only on this branch, when the permission is already granted
            // as the screen starts.
            DeviceInfo.getInstance().initDeviceId();
        }
    }

    /**
     * Order matters: the 10051 result handler reads only grantResults[0], which is BLUETOOTH_SCAN.
     */
    String[] permission = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 100, 10001 and 10051 match the requests made in requestLocationPermission,
        // checkPermission and onClick. Any other code only reaches the super call.
        if (requestCode == REQUEST_CODE_REQUIRED_PERMISSIONS) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                ToastUtils.show("同意");
            }else{
                ToastUtils.show("拒绝");
            }
        } else if (requestCode == 10001) {
            // Records the choice for checkPermission on later launches: granted keeps the prompt
            // enabled, denied turns it off.
            alertDialog.dismiss();
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PreferencesUtils.putBoolean("isShowState", true);
            } else {
                PreferencesUtils.putBoolean("isShowState", false);
            }
        }else if(requestCode == 10051){
            // Closes the notice shown next to the request in onClick. On a grant of BLUETOOTH_SCAN
            // it opens the program screen that the tap was aiming for.
            bluetoothDialog.dismiss();
            MyLogUtil.e("grantResults.length",String.valueOf(grantResults.length));
            if (grantResults.length > 0) {
                MyLogUtil.e("grantResults[0]",String.valueOf(grantResults[0]));
            }
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(mContext, ProgramActivity.class);
                startActivity(intent);
            }else{
                ToastUtils.show("请到设置中开启蓝牙发现附件设备权限");
            }
        }
    }


    /**
     * Each call builds and shows a new dialog from the shared builder. It cannot be closed by
     * touching outside it.
     */
    public void showAlertDialog() {
        dialog = mAlertDialogBuilder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (isForce) {
                        MainActivity.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
                // Every key event is consumed, not only back. On back, a forced update finishes
                // this activity and an optional one just closes the dialog.
                return true;
            }
        });

    }

    private void initView() {
        mLlMassage = findViewById(R.id.ll_massage);
        mLlShop = findViewById(R.id.ll_shop);
        mLlFind = findViewById(R.id.ll_find);
        mLlMine = findViewById(R.id.ll_mine);
        mLlMassage.setOnClickListener(this);
        mLlShop.setOnClickListener(this);
        mLlFind.setOnClickListener(this);
        mLlMine.setOnClickListener(this);
        banner = findViewById(R.id.banner);
        initBanner();
    }

    private void initBanner() {
        List<String> imgUrls = new ArrayList<>();
        // Sets the banner height to 39/75 of the device width using integer division. For example,
        // a width of 1080 gives 1080*39 = 42120, and 42120/75 = 561.
        banner.getLayoutParams().height = (DeviceInfo.width*39)/75;
        banner.setImageLoader(new GlideImageLoader());//设置图片加载器
        banner.setIndicatorGravity(BannerConfig.CENTER);
        HttpService.getInstance().getBanner(MyApplication.language, new NetworkCallback() {
            @Override
            public void onResponse(Object obj, ResponseCommonParamsBean response) {
                // A server reply, even an error reply, clears the network-failure flag. Only
                // onErrorNetwork sets it, which then sends massage taps straight to the program
                // screen.
                isNetErr = false;
                MyLogUtil.e("123456");
                MyLogUtil.e(obj.toString());
                // The list is cleared on each reply. If parsing stops at a bad entry, the URLs
                // read before it are still shown, and with a broken body the banner starts with an
                // empty list.
                imgUrls.clear();
                try {
                    JSONArray jsonArray = new JSONArray(obj.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String imgUrl = jsonObject.getString("imgUrl");
                        imgUrls.add(imgUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //设置图片集合
                banner.setImages(imgUrls);
                //banner设置方法全部调用完毕时最后调用
                banner.start();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean response) {
                isNetErr = false;
            }

            @Override
            public void onErrorNetwork(String failureMessage) {
                isNetErr = true;
            }
        });
    }

    /**
     * Written by the banner callbacks and read in onClick. It stays false until the banner request
     * ends in a network failure.
     */
    private boolean isNetErr = false;

    /**
     * Each tile sets an intent, and one startActivity at the end launches it. The shop, find and
     * mine tiles all open HomeActivity and pass "Index" 0, 1 or 2.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_massage:
                // Checks are made in this order: network failure first, then login, then device
                // selection, then Bluetooth permission on Android 12 or later. Not logged in leads
                // to country selection. A selected device leads straight to the massager screen.
                if (isNetErr) {
                    intent = new Intent(mContext, ProgramActivity.class);
                } else if (DeviceInfo.isLogin) {
                    if (!MyApplication.isSelected()) {
                        MyLogUtil.e("安卓版本", String.valueOf(Build.VERSION.SDK_INT));
                        MyLogUtil.e("Build.VERSION_CODES.S", String.valueOf(Build.VERSION_CODES.S));
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                                //搜索设备权限
                                ActivityCompat.requestPermissions(mContext, permission, 10051);
                                // On this path the intent stays null, so nothing starts now. The
                                // 10051 result handler opens ProgramActivity if the user grants
                                // the permission.
                                bluetoothDialog = new AlertDialog.Builder(mContext).setTitle("提示").
                                        setMessage("需要蓝牙权限开启发现附近设备")
                                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .create();
                                bluetoothDialog.show();
                            }else{
                                intent = new Intent(mContext, ProgramActivity.class);
                            }
                        }else{
                            intent = new Intent(mContext, ProgramActivity.class);
                        }
                    } else {
                        intent = new Intent(mContext, MassagerActivity.class);
                    }
                } else {
                    intent = new Intent(mContext, SelectCountryActivity.class);
                }
                break;
            case R.id.ll_shop:
                intent = new Intent(mContext, HomeActivity.class);
                intent.putExtra("Index", 0);
                break;
            case R.id.ll_find:
                intent = new Intent(mContext, HomeActivity.class);
                intent.putExtra("Index", 1);
                break;
            case R.id.ll_mine:
                intent = new Intent(mContext, HomeActivity.class);
                intent.putExtra("Index", 2);
                break;
        }
        // The null check covers the Bluetooth request path and any view id that is not handled.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Opens the app's store page through the "market" scheme with no target package, so any app
     * that handles that URI may open it. Failures such as no matching app are printed and ignored.
     */
    private void launchAppDetail() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Time of the last back press that did not exit. It starts at 0, so the first press always
     * shows the toast.
     */
    private long startTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long endTime = System.currentTimeMillis();
            // A second back press within 1000 ms sends the task to the background instead of
            // finishing it. For example, presses at t and t+800 ms send it back, while t+1200 ms
            // only shows the toast again.
            if (endTime - startTime < 1000) {
                onback();
                return true;
            } else {
                startTime = endTime;
                ToastUtils.show("再点一次退出");
                // Returning false leaves this first press unhandled by this override.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onback() {
        moveTaskToBack(true);
    }

    /**
     * Without a phone number the token under "DEVICE_TOKEN" is sent as type 2; with one, the token
     * under "DEVICE_TOKEN_JPUSH" is sent as type 3. If the chosen token is empty, no request is
     * sent. The outcome is only logged.
     */
    private void sendRegistrationToServer() {
        String token;
        int type;
        if (TextUtils.isEmpty(DeviceInfo.phone)) {
            token = PreferencesUtils.getString("DEVICE_TOKEN");
            type = 2;
        } else {
            token = PreferencesUtils.getString("DEVICE_TOKEN_JPUSH");
            type = 3;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HttpService.getInstance().sendDeviceToken(token, type, new NetworkCallback() {
            @Override
            public void onResponse(Object obj, ResponseCommonParamsBean response) {
                Log.e(TAG, "上传成功" + response.getCode());

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean response) {
                Log.e(TAG, "上传失败" + response.getCode());
            }

            @Override
            public void onErrorNetwork(String failureMessage) {
                Log.e(TAG, "上传失败" + failureMessage);
            }
        });
    }

    /**
     * The server returns an AppUpdate, and a prompt appears only when its version is above
     * DeviceInfo.vcode. The type string goes to the server unchanged: "0" from onCreate and "1"
     * from checkStore.
     */
    private void checkVersion(final String type) {
            HttpService.getInstance().update(type, new NetworkCallback<AppUpdate>() {
                @Override
                public void onResponse(AppUpdate update, ResponseCommonParamsBean response) {
                    dismissProgressDialog();
                    // Example: with vcode 10 and server version 12, the prompt appears. If
                    // updateForce is 1 and lowestVersion is 11, the update is forced; if
                    // lowestVersion is 9, it can be postponed.
                    if (update != null && update.getVersion() > DeviceInfo.vcode) {
                        LogUtil.e(TAG, "版本更新onResponse: " + update.toString());
                        mAlertDialogBuilder.setMessage(getResources().getString(R.string.new_version) +
                                update.getVName() +
                                getResources().getString(R.string.new_version_content) +
                                update.getDescription())
                                .setPositiveButton(getResources().getString(R.string.update_now),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Google builds open the Play Store app directly,
                                                // and other builds use the generic market link.
                                                if (BuildConfig.isGoogle) {
                                                    jumpGoogleStore();
                                                } else {
                                                    launchAppDetail();
                                                }
                                                // The button dismisses its dialog, so a forced update shows it again.
                                                if (isForce) {
                                                    showAlertDialog();
                                                }
                                            }
                                        });
                        // The update is forced only when the server marks it forced and the
                        // installed code is below the lowest supported version. In that case no
                        // "later" button is added, the dialog stays after "update now" and back
                        // closes this screen. Otherwise the user may postpone.
                        if (update.getUpdateForce() == 1) {
                            if (update.getLowestVersion() > DeviceInfo.vcode) {
                                isForce = true;
                            } else {
                                mAlertDialogBuilder.setNegativeButton(getResources().getString(R.string.update_next), null);
                                isForce = false;

                            }
                        } else {
                            mAlertDialogBuilder.setNegativeButton(getResources().getString(R.string.update_next), null);
                            isForce = false;

                        }
                        // The buttons and isForce are set before this call, because the back-key
                        // handler reads isForce when a key is pressed.
                        showAlertDialog();
                    }

                }

                @Override
                public void onErrorNetwork(String failureMessage) {
                    LogUtil.e(TAG, "版本更新:onErrorNetwork    " + failureMessage);
                    // A network failure shows the "latest version" string as a toast, so the user
                    // sees no difference from having no update.
                    ToastUtils.show(getResources().getString(R.string.latest_version));
                    dismissProgressDialog();
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean response) {
                    LogUtil.e(TAG, "版本更新:onErrorResponse   " + response.toString());
                    dismissProgressDialog();
                }
            });
    }

    /**
     * An empty package name stops here without a store request. Any exception from starting the
     * activity is swallowed.
     */
    private void jumpGoogleStore() {
        try {
            String pkName = getPackageName();
            if (TextUtils.isEmpty(pkName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pins the intent to the Google Play Store package, so only that app can open the
            // link.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {

        }

    }

    /**
     * Dismisses only a dialog that is showing, and skips it once the activity is finishing or
     * destroyed, so no window call is made on a dead activity.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (mContext == null || mContext.isFinishing() || mContext.isDestroyed()) {
                return;
            } else {
                progressDialog.dismiss();
            }
        }
    }

}
