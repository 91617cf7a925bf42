/*
 * Base of the massager screens. onCreate inflates the subclass's layout, wires the shared title
 * bar and shows a loading dialog, then calls initView and initData in that order. The subclass
 * ends the load by calling dismissProgressDialog; otherwise the dialog stays up.
 */
package com.fendarel.zizai.massager.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendarel.zizai.R;

/**
 * A massager screen under the title bar: the content getLayoutId() (which includes the title
 * bar), the title from setTitle(), back, and a right entry with setRightTitle()'s text when it is
 * not null. A progress dialog shows while initData() loads, until dismissProgressDialog().
 */
public abstract class MsgBaseActivity extends AppCompatActivity {

    /**
     * The activity itself, kept for subclasses that need an Activity reference.
     */
    protected Activity mContext;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, since the title bar's views come from this
        // layout. A layout lacking tv_title, iv_title_back or tv_help fails there.
        setContentView(getLayoutId());
        mContext = this;
        ((TextView) findViewById(R.id.tv_title)).setText(setTitle());
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvHelp = findViewById(R.id.tv_help);
        String rightTitle = setRightTitle();
        if (rightTitle != null) {
            tvHelp.setVisibility(View.VISIBLE);
            tvHelp.setText(rightTitle);
            tvHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClick();
                }
            });
        }
        // Shown before initView and initData, so any work they start runs under it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loding));
        mProgressDialog.show();
        initView();
        initData();
    }

    public void dismissProgressDialog() {
        // Skips dismissing when the screen is finishing or destroyed, as when a load ends after
        // the user has left.
        if (mProgressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            mProgressDialog.dismiss();
        }
    }

    public abstract int getLayoutId();

    protected abstract String setTitle();

    /** The right entry's text; null, the default, hides it. */
    protected String setRightTitle() {
        return null;
    }

    protected void onRightClick() {
    }

    protected void initView() {
    }

    protected abstract void initData();
}
