/*
 * A screen made only of the title bar. It uses the shared title layout as its whole content and
 * ends the loading dialog at once, since initData loads nothing.
 */
package com.fendarel.zizai.massager.diy;

import com.fendarel.zizai.R;
import com.fendarel.zizai.massager.base.MsgBaseActivity;

/**
 * The entry to the user's own programs; making them belongs to the massager device, which is not
 * part of this code: the screen shows its title bar.
 */
public class DiyProgramActivity extends MsgBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.layout_title;
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.title_diy);
    }

    @Override
    protected void initData() {
        dismissProgressDialog();
    }
}
