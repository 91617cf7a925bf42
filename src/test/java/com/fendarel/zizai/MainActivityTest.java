/*
 * Drives MainActivity under Robolectric against the StubServer that setUp starts. It covers banner
 * size, the update dialog in three cases, the network-error path, where the massage and mine
 * entries lead, leaving by pressing back twice, the phone-state permission and the sending of
 * stored push tokens. State is shared through static DeviceInfo fields and the zizai settings
 * file, so each test sets what it relies on before start().
 */
package com.fendarel.zizai;

import static com.fendarel.zizai.StubServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.fendarel.zizai.home.HomeActivity;
import com.fendarel.zizai.massager.MassagerActivity;
import com.fendarel.zizai.massager.program.ProgramActivity;
import com.fendarel.zizai.usercenter.register.SelectCountryActivity;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import etaxi.com.taxilibrary.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Granted by default, so only the test that denies it sees the phone-state prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private void logIn() {
        // Writes to the same zizai file that PreferencesUtils opens, using commit so the value is
        // there before the next start. isLogin is set directly because DeviceInfo reads the token
        // only in init.
        app.getSharedPreferences("zizai", 0).edit().putString("token", "demo-token").commit();
        DeviceInfo.isLogin = true;
    }

    private MainActivity start() {
        // setup runs create, start and resume, so onCreate's requests are already under way when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an AlertDialog that is still showing, so a dismissed
        // update dialog counts as none.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void bannerShowsTheServersImagesForTheLanguage() throws Exception {
        MainActivity activity = start();
        Banner banner = activity.findViewById(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Waits for the two images the server sends for the language.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        // The height is the width times 39, divided by 75 in integer math: a width of 720 gives
        // 28080 / 75 = 374.
        assertEquals(DeviceInfo.width * 39 / 75, banner.getLayoutParams().height);
    }

    @Test
    public void newerVersionOffersUpdateNowAndLater() throws Exception {
        MainActivity activity = start();
        await(() -> dialog() != null);
        AlertDialog dialog = dialog();
        assertTrue(message(dialog).contains("1.2") && message(dialog).contains("Faster pairing"));
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // Back on the optional dialog only closes it, and the screen stays open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button is clicked after the dialog has closed, and the test expects the
        // market link for this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fendarel.zizai", intent.getDataString());
    }

    @Test
    public void forcedUpdateHasNoLaterAndBackClosesTheScreen() throws Exception {
        // With version code 1, the test expects a forced dialog that has no later button.
        DeviceInfo.vcode = 1;
        MainActivity activity = start();
        await(() -> dialog() != null);
        assertFalse(dialog().getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Back on the forced dialog finishes the activity instead of only closing the dialog.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // With version code 3, the test expects no update dialog once all replies have arrived.
        DeviceInfo.vcode = 3;
        start();
        StubServer.settle();
        assertNull(dialog());
    }

    @Test
    public void networkErrorToastsAndMassageOpensTheProgramScreen() throws Exception {
        // With the server stopped, every request fails. The test expects the latest_version toast,
        // and the massage entry still opens the program screen.
        StubServer.stop();
        MainActivity activity = start();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_massage).performClick();
        assertEquals(ProgramActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private String massageOpens(MainActivity activity) {
        activity.findViewById(R.id.ll_massage).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when the tap started no activity, as when a permission is being asked.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void massageEntryFollowsLoginDeviceAndPermission() throws Exception {
        // Not logged in, the entry opens sign-up.
        assertEquals(SelectCountryActivity.class.getName(), massageOpens(start()));

        logIn();
        // Logged in with a stored address, the entry opens the massager, matching
        // MyApplication.isSelected.
        app.getSharedPreferences("zizai", 0).edit().putString("DEVICE_ADDRESS", "00:11:22:33:44:55").commit();
        assertEquals(MassagerActivity.class.getName(), massageOpens(start()));

        app.getSharedPreferences("zizai", 0).edit().remove("DEVICE_ADDRESS").commit();
        MainActivity activity = start();
        activity.findViewById(R.id.ll_massage).performClick();
        // With no address and no scan permission, the tap asks with the request code the test
        // expects and shows a dialog. A denial then shows the exact toast text, and a grant opens
        // the program screen.
        assertEquals(10051, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(dialog().isShowing());
        activity.onRequestPermissionsResult(10051, activity.permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请到设置中开启蓝牙发现附件设备权限", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(10051, activity.permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ProgramActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the permission already held, the tap goes straight to the program screen.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        assertEquals(ProgramActivity.class.getName(), massageOpens(start()));
    }

    @Test
    public void mineOpensHomeOnItsTab() {
        MainActivity activity = start();
        activity.findViewById(R.id.ll_mine).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The captured intent is fed to HomeActivity to check that the Index it carries selects
        // the third tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // HomeActivity's content is the bare TabLayout, the first child of android.R.id.content.
        TabLayout tabs = (TabLayout) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void backTwiceWithinASecondMovesTheTaskBack() throws Exception {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the toast and returns false, so the screen stays.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        // Sleeping past a second means the next press starts a new window and returns false. The
        // press right after it lands inside that window and returns true.
        Thread.sleep(1100);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void phoneStateIsAskedUntilDeniedAndGivesTheDeviceId() {
        // With phone state denied, the test expects a request with its own code and a dialog
        // showing the exact text below.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceInfo.vcode = 3;
        MainActivity activity = start();
        assertEquals(10001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("需要读取设备信息来生成用户唯一标识？", message(dialog()));
        activity.onRequestPermissionsResult(10001, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(dialog());
        // After a denial, a new start asks for the permission no more.
        assertNull(shadowOf(start()).getLastRequestedPermission());

        // Once the permission is granted, start reads ANDROID_ID into DeviceInfo.deviceId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        assertEquals("android-id-1", DeviceInfo.deviceId);
    }

    @Test
    public void storedPushTokenIsSentWithItsType() throws Exception {
        // Two push tokens are stored. The first start is expected to send DEVICE_TOKEN with type
        // 2.
        app.getSharedPreferences("zizai", 0).edit().putString("DEVICE_TOKEN", "push-2")
                .putString("DEVICE_TOKEN_JPUSH", "push-3").commit();
        start();
        await(() -> typeSent("push-2") != null);
        assertEquals("2", typeSent("push-2"));
        // The second start runs with a phone number set, and the test then waits for
        // DEVICE_TOKEN_JPUSH to arrive with type 3.
        DeviceInfo.phone = "5550100";
        start();
        await(() -> typeSent("push-3") != null);
        assertEquals("3", typeSent("push-3"));
    }

    /** The type with which the server got this token, null while it hasn't. */
    private static String typeSent(String token) {
        try {
            // Reads what the server recorded: a JSON object whose data array holds token and type
            // entries. Errors are rethrown unchecked so the await lambda can call this.
            JSONArray sent = new JSONObject(StubServer.get("deviceTokens")).getJSONArray("data");
            for (int i = 0; i < sent.length(); i++) {
                if (token.equals(sent.getJSONObject(i).getString("token"))) {
                    return sent.getJSONObject(i).getString("type");
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
