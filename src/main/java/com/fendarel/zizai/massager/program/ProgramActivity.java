/*
 * Shows massage body positions and a ranked program list in one RecyclerView, switched by two
 * tabs: a two-column grid for positions and a vertical list for programs. onCreate shows a loading
 * dialog, builds the views and both adapters over two shared lists, then requests site data for
 * the current language. A successful response fills both lists, notifies the adapters and keeps a
 * help-page address. On a server error other than an invalid token, or on a network failure, it
 * loads a built-in position list instead, parsed from JSON text assembled from string resources. A
 * stored MASSAGE_USE_1 flag gates the DIY button, tab clicks and the guide view.
 */
package com.fendarel.zizai.massager.program;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendarel.zizai.MyApplication;
import com.fendarel.zizai.R;
import com.fendarel.zizai.massager.diy.DiyProgramActivity;
import com.fendarel.zizai.massager.model.ProgramBean;
import com.fendarel.zizai.massager.program.adapter.DIYProgramAdapter;
import com.fendarel.zizai.massager.program.adapter.PositionAdapter;
import com.fendarel.zizai.usercenter.my.usehelp.WebViewActivity;
import com.fendarel.zizai.usercenter.register.SelectCountryActivity;
import com.fendarel.zizai.util.ActivityManager;
import com.fendarel.zizai.util.MyLogUtil;
import com.fendarel.zizai.util.StatusBarUtil;

import etaxi.com.taxilibrary.bean.ResponseCommonParamsBean;
import etaxi.com.taxilibrary.network.AppErrorEnums;
import etaxi.com.taxilibrary.network.biz.NetworkCallback;
import etaxi.com.taxilibrary.network.http.HttpService;
import etaxi.com.taxilibrary.utils.basic.PreferencesUtils;
import etaxi.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ProgramContract.View, whose only member is setPresenter; loading and tab handling
 * stay in the activity itself.
 */
public class ProgramActivity extends AppCompatActivity implements ProgramContract.View {

    private ProgramContract.Presenter mPresenter;

    /**
     * Position items shown by positionAdapter; the adapter holds this same list, so it is filled
     * in place and never reassigned.
     */
    private List<ProgramBean.DataBean.BuweiBean> buweiBeanList = new ArrayList<>();
    /**
     * Program items shown by diyAdapter, filled only by a successful server response; the local
     * fallback leaves it empty.
     */
    private List<ProgramBean.DataBean.FangAnBean> fangAnBeanList = new ArrayList<>();
    private Context mContext;
    private TextView tvTitle, mTvDiy;
    private ImageView ivBack;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private DIYProgramAdapter diyAdapter;
    private PositionAdapter positionAdapter;
    protected ProgressDialog mProgressDialog;
    /**
     * Built-in position JSON, null until initJson runs; initLocal reads it right after building
     * it.
     */
    private String json;
    /**
     * Help page address from the server response; stays null after any failure, which keeps the
     * help link inert.
     */
    private String useHelpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        // Registered here and removed again in onDestroy.
        ActivityManager.getInstance().addActivity(this);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_massage_title));

        // ProgramPresenter's constructor calls setPresenter on this view, so mPresenter is
        // assigned the same instance twice.
        mPresenter = new ProgramPresenter(this);
        mContext = this;
        // Created before showProgressDialog, which skips showing while this is null.
        mProgressDialog = new ProgressDialog(mContext);

        // Shown before the request starts; every callback branch in initData dismisses it.
        showProgressDialog(getResources().getString(R.string.loding));
        // 已使用过则隐藏引导
        if (PreferencesUtils.getBoolean("MASSAGE_USE_1", false)) {
            findViewById(R.id.ll_guide).setVisibility(View.GONE);
        }

        // initView must run first: initData's callbacks and its last line use the adapters that
        // initView creates, and the other order would dereference null adapters.
        initView();
        initData();
    }

    /**
     * Requests site data for MyApplication.language, turned into a string by concatenation with an
     * empty string; the callback then chooses between server data and the built-in fallback.
     */
    private void initData() {
        HttpService.getInstance().getSite("" + MyApplication.language, new NetworkCallback() {
            @Override
            public void onResponse(Object obj, ResponseCommonParamsBean rcpb) {
                dismissProgressDialog();
                // toString gives the raw JSON text of the response.
                String programCacheJson = obj.toString();
                MyLogUtil.e(programCacheJson);
                // Turns each literal six-character sequence \\r\\n (two backslashes, r, two
                // backslashes, n) into a real carriage return and line feed before parsing.
                programCacheJson = programCacheJson.replace("\\\\r\\\\n", "\r\n");
                Gson gson = new Gson();
                // Parsed as a single DataBean object whose getters yield the position list, the
                // program list and the help address; a null list from either getter would make
                // addAll throw.
                ProgramBean.DataBean dataBean = gson.fromJson(programCacheJson, ProgramBean.DataBean.class);
                // Appends without clearing the list first.
                buweiBeanList.addAll(dataBean.getBuwei());
                positionAdapter.notifyDataSetChanged();
                fangAnBeanList.addAll(dataBean.getFangan());
                diyAdapter.notifyDataSetChanged();
                // Only set here, so the tv_show_info link works only after a successful response.
                useHelpUrl = dataBean.getDetail();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean result) {
                MyLogUtil.e(result.getCode() + "   " + result.getErrorStr());
                dismissProgressDialog();
                // An invalid token opens SelectCountryActivity without finishing this screen and
                // leaves the lists empty; any other code falls back to the built-in positions.
                if (result.getCode() == AppErrorEnums.APP_TOKEN_INVALID.getCode()) {
                    startActivity(new Intent(mContext, SelectCountryActivity.class));
                } else {
                    initLocal();
                }
            }

            @Override
            public void onErrorNetwork(String message) {
                dismissProgressDialog();
                // A network failure shows a toast and uses the same built-in fallback;
                // fangAnBeanList and useHelpUrl stay unset.
                ToastUtils.show(getResources().getString(R.string.text_err_net));
                initLocal();
            }
        });

        // Runs as soon as getSite returns, independent of the callbacks, which notify again after
        // filling the lists.
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the position list with the eleven built-in entries. initJson must run first,
     * because json is null before it, Gson returns null for null text, and addAll would reject
     * that with a NullPointerException.
     */
    private void initLocal() {
        initJson();
        // Clearing means a repeated fallback still leaves eleven items rather than a growing list.
        buweiBeanList.clear();
        Gson gson = new Gson();
        // 拿到集合
        List<ProgramBean.DataBean.BuweiBean> list = gson.fromJson(json, new TypeToken<List<ProgramBean.DataBean.BuweiBean>>() {
        }.getType());
        buweiBeanList.addAll(list);
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the dialog only when it is not already up and the activity is neither finishing nor
     * destroyed; an empty or null message does nothing. Back cancels it; outside touches do not.
     */
    public void showProgressDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()
                && mContext != null && !((Activity) mContext).isFinishing()
                && !((Activity) mContext).isDestroyed()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
            // show can still throw; the exception is printed and the screen carries on.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the guards of showProgressDialog, so it does nothing once the activity is finishing
     * or destroyed.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()
                && mContext != null && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds the header, the DIY button, the two tabs, the RecyclerView and both adapters;
     * initData depends on the adapters created here.
     */
    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_title_back);

        tvTitle.setText(getResources().getString(R.string.massager_program));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        // The layout's tv_help view is reused as the DIY entry.
        mTvDiy = findViewById(R.id.tv_help);

        mTvDiy.setVisibility(View.VISIBLE);
        mTvDiy.setText(getResources().getString(R.string.title_diy));
        mTvDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until MASSAGE_USE_1 is stored as true.
                if (!PreferencesUtils.getBoolean("MASSAGE_USE_1", false)) {
                    return;
                }
                Intent intent = new Intent(ProgramActivity.this, DiyProgramActivity.class);
                startActivity(intent);
            }
        });


        tabLayout = findViewById(R.id.tablayout);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getResources().getString(R.string.massager_position));
        // Tags 0 and 1 are read back in onTabSelected to choose the layout and the adapter.
        tab.setTag(0);
        tabLayout.addTab(tab);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getResources().getString(R.string.title_top));
        tab2.setTag(1);
        tabLayout.addTab(tab2);

        // Added after both tabs, so the automatic selection of the first added tab happens before
        // this listener exists and never touches recyclerView while it is still null.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Unboxing assumes every tab carries an Integer tag, as both tabs above do; a
                // value other than 0 or 1 matches no case and leaves the list unchanged.
                int position = (Integer) tab.getTag();

                switch (position) {
                    case 0:
                        // Each switch builds a new layout manager: a two-column grid for
                        // positions, a vertical list for programs.
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                        recyclerView.setAdapter(positionAdapter);
                        break;
                    case 1:
                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        recyclerView.setAdapter(diyAdapter);
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // While MASSAGE_USE_1 is false, every tab view is made unclickable. The cast expects the
        // TabLayout's first child to be the LinearLayout that holds one view per tab.
        if (!PreferencesUtils.getBoolean("MASSAGE_USE_1", false)) {
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setClickable(false);
                }
            }
        }
        recyclerView = findViewById(R.id.recyclerview);

        // Starts as the grid with positionAdapter, matching the first tab, which is selected by
        // default.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Both adapters wrap the shared lists, so later addAll calls followed by
        // notifyDataSetChanged update what is shown.
        diyAdapter = new DIYProgramAdapter(mContext, fangAnBeanList);
        positionAdapter = new PositionAdapter(buweiBeanList, mContext);

        recyclerView.setAdapter(positionAdapter);

        findViewById(R.id.tv_show_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WebViewActivity with the address under "url" and a title under "name";
                // does nothing until a server response has set useHelpUrl.
                if (useHelpUrl != null) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", useHelpUrl);
                    intent.putExtra("name", getResources().getString(R.string.massager_help_title));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Called by ProgramPresenter's constructor.
     */
    @Override
    public void setPresenter(ProgramContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // Dismisses directly, because dismissProgressDialog's guard skips an activity that already
        // counts as finishing or destroyed here.
        mProgressDialog.dismiss();
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through onBack, which only calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        finish();
    }

    /**
     * Fills json with a JSON array of eleven position entries (ids from 1 to 29, nameFlag "1" to
     * "11"). Each name and symptom text comes from string resources, so the fallback follows the
     * current locale; the image fields are integer literals.
     */
    private void initJson() {
        json = "[{\n" +
                "\t\t\"id\": 1,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_jing) + "\",\n" +
                "\t\t\"nameFlag\": \"1\",\n" +
                "\t\t\"imgRes\": 2131231005,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_jing) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689531\n" +
                "\t}, {\n" +
                "\t\t\"id\": 4,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_zhou) + "\",\n" +
                "\t\t\"nameFlag\": \"2\",\n" +
                "\t\t\"imgRes\": 2131231293,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_zhou) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689561\n" +
                "\t}, {\n" +
                "\t\t\"id\": 7,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_jian) + "\",\n" +
                "\t\t\"nameFlag\": \"3\",\n" +
                "\t\t\"imgRes\": 2131231003,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_jian) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689530\n" +
                "\t}, {\n" +
                "\t\t\"id\": 10,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_xi) + "\",\n" +
                "\t\t\"nameFlag\": \"4\",\n" +
                "\t\t\"imgRes\": 2131231290,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_xi) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689559\n" +
                "\t}, {\n" +
                "\t\t\"id\": 13,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_yao) + "\",\n" +
                "\t\t\"nameFlag\": \"5\",\n" +
                "\t\t\"imgRes\": 2131231291,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_xi) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689558,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_yao) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689560\n" +
                "\t}, {\n" +
                "\t\t\"id\": 16,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_tun) + "\",\n" +
                "\t\t\"nameFlag\": \"6\",\n" +
                "\t\t\"imgRes\": 2131231279,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_tun) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689557\n" +
                "\t}, {\n" +
                "\t\t\"id\": 19,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_datui) + "\",\n" +
                "\t\t\"nameFlag\": \"7\",\n" +
                "\t\t\"imgRes\": 2131230896,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_datui) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689481\n" +
                "\t}, {\n" +
                "\t\t\"id\": 22,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_xiaotui) + "\",\n" +
                "\t\t\"nameFlag\": \"8\",\n" +
                "\t\t\"imgRes\": 2131231289,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_xiaotui) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689558\n" +
                "\t}, {\n" +
                "\t\t\"id\": 25,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_geda) + "\",\n" +
                "\t\t\"nameFlag\": \"9\",\n" +
                "\t\t\"imgRes\": 2131230842,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_geda) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689485\n" +
                "\t}, {\n" +
                "\t\t\"id\": 28,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_huai) + "\",\n" +
                "\t\t\"nameFlag\": \"10\",\n" +
                "\t\t\"imgRes\": 2131230963,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_huai) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131689487\n" +
                "\t}, {\n" +
                "\t\t\"id\": 29,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \"" + getResources().getString(R.string.position_fubu) + "\",\n" +
                "\t\t\"nameFlag\": \"11\",\n" +
                "\t\t\"imgRes\": 2131230930,\n" +
                "\t\t\"symptoms\": \"" + getResources().getString(R.string.symptoms_fubu) + "\",\n" +
                "\t\t\"pasteimgRes\": 2131230931\n" +
                "\t}]";
    }
}
