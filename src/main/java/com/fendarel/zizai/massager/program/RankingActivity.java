/*
 * Shows a vertical list of ranked programs fetched from the server for the current language.
 * Title, layout and the two init hooks are supplied to MsgBaseActivity. initView binds
 * DIYProgramAdapter to a list that initData's response fills in place. Errors only log, dismiss
 * the loading dialog and toast; unlike ProgramActivity there is no built-in fallback, so the list
 * stays empty.
 */
package com.fendarel.zizai.massager.program;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendarel.zizai.MyApplication;
import com.fendarel.zizai.R;
import com.fendarel.zizai.massager.base.MsgBaseActivity;
import com.fendarel.zizai.massager.model.ProgramBean;
import com.fendarel.zizai.massager.program.adapter.DIYProgramAdapter;
import com.fendarel.zizai.usercenter.register.SelectCountryActivity;
import com.fendarel.zizai.util.MyLogUtil;

import etaxi.com.taxilibrary.bean.ResponseCommonParamsBean;
import etaxi.com.taxilibrary.network.AppErrorEnums;
import etaxi.com.taxilibrary.network.biz.NetworkCallback;
import etaxi.com.taxilibrary.network.http.HttpService;
import etaxi.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends MsgBaseActivity {

    private RecyclerView recyclerView;
    private DIYProgramAdapter diyAdapter;
    private List<ProgramBean.DataBean.FangAnBean> fangAnBeanList = new ArrayList<>();


    @Override
    protected String setTitle() {
        return getResources().getString(R.string.title_top);
    }

    /**
     * No right-side header text, and onRightClick has nothing to do.
     */
    @Override
    protected String setRightTitle() {
        return null;
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void initData() {
        HttpService.getInstance().getRanking(MyApplication.language + "", new NetworkCallback() {
            @Override
            public void onResponse(Object obj, ResponseCommonParamsBean rcpb) {
                dismissProgressDialog();
                String jsonResult = obj.toString();
                MyLogUtil.e(jsonResult);
                // Same conversion as in ProgramActivity: each literal \\r\\n sequence becomes a
                // real carriage return and line feed before parsing.
                jsonResult = jsonResult.replace("\\\\r\\\\n", "\r\n");
                Gson gson = new Gson();
                // 拿到集合
                List<ProgramBean.DataBean.FangAnBean> list = gson.fromJson(jsonResult, new TypeToken<List<ProgramBean.DataBean.FangAnBean>>() {
                }.getType());
                // Appends without clearing the list first.
                fangAnBeanList.addAll(list);
                diyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean result) {
                MyLogUtil.e(result.getCode() + "   " + result.getErrorStr());
                dismissProgressDialog();
                // Only an invalid token gets a toast asking the user to log in again and opens
                // SelectCountryActivity; other codes are just logged.
                if (result.getCode() == AppErrorEnums.APP_TOKEN_INVALID.getCode()) {
                    ToastUtils.show("登录失效，请重新登录");
                    startActivity(new Intent(mContext, SelectCountryActivity.class));
                }
            }

            @Override
            public void onErrorNetwork(String message) {
                dismissProgressDialog();
                // Toasts a retry message; the list keeps whatever it held before.
                ToastUtils.show("网络错误，请重试");
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter wraps fangAnBeanList itself, so the response's addAll plus
        // notifyDataSetChanged refreshes the list; diyAdapter must exist before a response
        // arrives, since the callback uses it.
        diyAdapter = new DIYProgramAdapter(mContext, fangAnBeanList);

        recyclerView.setAdapter(diyAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking;
    }

}
