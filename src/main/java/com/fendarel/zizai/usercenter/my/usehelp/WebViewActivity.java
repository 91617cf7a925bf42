/*
 * Loads the url extra into the layout's WebView, under a title taken from the name extra.
 */
package com.fendarel.zizai.usercenter.my.usehelp;

import android.webkit.WebView;

import com.fendarel.zizai.R;
import com.fendarel.zizai.massager.base.MsgBaseActivity;

/**
 * A web page under the title bar: the intent's "name" as title, its "url" as page.
 */
public class WebViewActivity extends MsgBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected String setTitle() {
        return getIntent().getStringExtra("name");
    }

    @Override
    protected void initData() {
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("url"));
        // Dismissed right after the load starts, not when the page finishes, since loadUrl returns
        // at once.
        dismissProgressDialog();
    }
}
