/*
 * Displays one program's title and description, read from the intent extras PROGROM_TITLE and
 * PROGROM_DESC, under a header whose back arrow finishes the screen. A two-tab bar starts with its
 * second tab selected. Picking the first tab opens ProgramActivity, while the second does nothing.
 */
package com.fendarel.zizai.massager.program;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.fendarel.zizai.R;

public class ProgramInfoActivity extends AppCompatActivity {

    private Context mContext;
    private TabLayout tabLayout;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView mTvProgramTitle, mTvProgramDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_info);
        mContext = this;
        // Both setup methods must run before initData, which writes into the text views that
        // initView looks up.
        initHeader();
        initView();
        initData();
    }

    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            String programTitle = intent.getStringExtra("PROGROM_TITLE");
            String programDesc = intent.getStringExtra("PROGROM_DESC");

            // A missing extra gives null, which TextView shows as empty text.
            mTvProgramTitle.setText(programTitle);
            mTvProgramDesc.setText(programDesc);
        }
    }

    private void initHeader() {
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_title_back);

        tvTitle.setText(getResources().getString(R.string.massager_program));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {

        mTvProgramTitle = findViewById(R.id.tv_program_title);
        mTvProgramDesc = findViewById(R.id.tv_program_desc);

        tabLayout = findViewById(R.id.tablayout);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getResources().getString(R.string.massager_position));
        tab.setTag(0);
        tabLayout.addTab(tab);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getResources().getString(R.string.massager_program_base));
        tab2.setTag(1);
        // Selected as it is added, before the listener below is registered, so opening this screen
        // does not trigger the jump to ProgramActivity.
        tabLayout.addTab(tab2, true);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = (Integer) tab.getTag();

                switch (position) {
                    case 0:
                        // Starts ProgramActivity on top without finishing this screen; tapping
                        // that tab again later goes to onTabReselected, which is empty.
                        startActivity(new Intent(mContext, ProgramActivity.class));
                        break;
                    case 1:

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

    }
}
