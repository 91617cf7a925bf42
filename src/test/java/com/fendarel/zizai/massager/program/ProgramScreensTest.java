/*
 * Robolectric tests of the program, ranking, program-info and web help screens against the stub
 * server. Before each test the server is started if needed and "demo-token" is stored as the token
 * the screens send; tests that need another token or no server change that first. Each test builds
 * an activity and pumps the looper with await until its reply shows. It then checks the list's
 * adapter, rows laid out by row(), the latest toast, or intents taken by opened().
 */
package com.fendarel.zizai.massager.program;

import static com.fendarel.zizai.StubServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendarel.zizai.MyApplication;
import com.fendarel.zizai.R;
import com.fendarel.zizai.StubServer;
import com.fendarel.zizai.massager.MassagerActivity;
import com.fendarel.zizai.massager.diy.DiyProgramActivity;
import com.fendarel.zizai.massager.program.adapter.DIYProgramAdapter;
import com.fendarel.zizai.usercenter.my.usehelp.WebViewActivity;
import com.fendarel.zizai.usercenter.register.SelectCountryActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgramScreensTest {
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("zizai", 0);

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // commit() writes at once, so the token is in place before any activity sends its first
        // request.
        preferences.edit().putString("token", "demo-token").commit();
    }

    @After
    public void tearDown() {
        // language is static and one test sets it to 9, so it goes back to 1 after every test.
        MyApplication.language = 1;
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    private static int count(Activity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    /** The row at this position, laid out. */
    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // Until it is measured and laid out, a RecyclerView has no child views and
        // findViewByPosition gives null; the fixed 480 by 800 frame gives it room for its first
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String opened(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // screen, and null once none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void positionsAndHelpComeFromTheServer() throws Exception {
        ProgramActivity activity = start(ProgramActivity.class);
        // await stops after five seconds even if the count never matches, so the assertion that
        // follows is what reports a failure.
        await(() -> count(activity) == 4);
        assertEquals(4, count(activity));
        assertEquals("Shoulder", ((TextView) row(activity, 1).findViewById(R.id.tv_name)).getText().toString());
        activity.findViewById(R.id.tv_show_info).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The server builds this link from the Host header, then files/, then the site's detail
        // entry.
        assertEquals("http://127.0.0.1:18080/files/help.html", intent.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("How to use", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void serverErrorGivesTheBuiltInPositions() throws Exception {
        // With this language the assertions expect the 11 built-in positions rather than the
        // server's 4.
        MyApplication.language = 9;
        ProgramActivity activity = start(ProgramActivity.class);
        await(() -> count(activity) == 11);
        assertEquals(11, count(activity));
        View neck = row(activity, 0);
        assertEquals("Neck", ((TextView) neck.findViewById(R.id.tv_name)).getText().toString());
        ImageView image = neck.findViewById(R.id.iv_position);
        assertEquals(R.drawable.position_jing, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownTokenOpensSignUp() throws Exception {
        preferences.edit().putString("token", "stranger").commit();
        ProgramActivity program = start(ProgramActivity.class);
        RankingActivity ranking = start(RankingActivity.class);
        // Both screens are started before waiting so that their requests overlap; the first toast
        // ends await, and settle gives the other reply time to be handled before either intent is
        // checked.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        StubServer.settle();
        assertEquals(SelectCountryActivity.class.getName(), opened(program));
        // Unlike the network error below, a token error leaves the list empty instead of filling
        // in the built-in positions.
        assertEquals(0, count(program));
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectCountryActivity.class.getName(), opened(ranking));
    }

    @Test
    public void networkErrorToastsAndLeavesTheHelpLinkIdle() throws Exception {
        StubServer.stop();
        ProgramActivity program = start(ProgramActivity.class);
        await(() -> count(program) == 11);
        assertEquals(11, count(program));
        assertEquals(program.getString(R.string.text_err_net), ShadowToast.getTextOfLatestToast());
        program.findViewById(R.id.tv_show_info).performClick();
        // Without a server reply, clicking the help link starts nothing.
        assertNull(opened(program));
        start(RankingActivity.class);
        // Waits for this exact text because the program screen's toast is already the latest one,
        // so waiting for any toast would end at once.
        await(() -> "网络错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络错误，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsAndDiyOpenOnlyAfterTheFirstMassage() throws Exception {
        // No MASSAGE_USE_1 flag is stored yet, so the guide shows, tab 1 can't be clicked and
        // tv_help opens nothing.
        ProgramActivity locked = start(ProgramActivity.class);
        TabLayout tabs = locked.findViewById(R.id.tablayout);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ll_guide).getVisibility());
        assertFalse(((View) tabs.getTabAt(1).view).isClickable());
        locked.findViewById(R.id.tv_help).performClick();
        assertNull(opened(locked));

        await(() -> count(locked) == 4);
        row(locked, 0).performClick();
        Intent intent = shadowOf(locked).getNextStartedActivity();
        // Building the massager screen from the row's intent is the step that unlocks: the
        // ProgramActivity started next shows no guide and lets tv_help open the DIY screen.
        MassagerActivity massager = Robolectric.buildActivity(MassagerActivity.class, intent).setup().get();
        assertTrue(((TextView) massager.findViewById(R.id.tv_name)).getText().toString().startsWith("Neck"));

        ProgramActivity open = start(ProgramActivity.class);
        assertEquals(View.GONE, open.findViewById(R.id.ll_guide).getVisibility());
        open.findViewById(R.id.tv_help).performClick();
        assertEquals(DiyProgramActivity.class.getName(), opened(open));
        await(() -> count(open) == 4);
        ((TabLayout) open.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting tab 1 swaps the list to a DIY adapter, which holds 3 entries here.
        assertTrue(list(open).getAdapter() instanceof DIYProgramAdapter);
        assertEquals(3, count(open));
    }

    @Test
    public void programOpensItsDetailsWhoseTabLeadsBack() throws Exception {
        // Sets the flag directly instead of running the massager screen first, so tab 1 can be
        // selected at once.
        preferences.edit().putBoolean("MASSAGE_USE_1", true).commit();
        ProgramActivity activity = start(ProgramActivity.class);
        await(() -> count(activity) == 4);
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        row(activity, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProgramInfoActivity info = Robolectric.buildActivity(ProgramInfoActivity.class, intent).setup().get();
        assertEquals("Relax", ((TextView) info.findViewById(R.id.tv_program_title)).getText().toString());
        // The description keeps the \r\n line break from the data as it is.
        assertEquals("Gentle kneading\r\nfor 15 minutes", ((TextView) info.findViewById(R.id.tv_program_desc)).getText().toString());
        ((TabLayout) info.findViewById(R.id.tablayout)).getTabAt(0).select();
        // Selecting tab 0 on the details screen leads back by starting ProgramActivity.
        assertEquals(ProgramActivity.class.getName(), opened(info));
    }

    @Test
    public void rankingListsTheLanguagesProgramsByUse() throws Exception {
        RankingActivity activity = start(RankingActivity.class);
        await(() -> count(activity) == 3);
        assertEquals("Ranking", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The server sorts this language's programs by useCount, highest first, so this order
        // follows the counts in its data.
        String[] names = {"Recover", "Relax", "Sleep"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) row(activity, i).findViewById(R.id.tv_name)).getText().toString());
        }
    }
}
