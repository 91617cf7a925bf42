/*
 * Builds a tab strip in code as the whole screen and selects the tab whose position equals the
 * intent's Index extra, which is 0 when absent.
 */
package com.fendarel.zizai.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendarel.zizai.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The tabs shop, find and mine, showing the one that the intent's "Index" names (0, 1, 2). The
 * tabs' contents are not part of this code.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabLayout tabLayout = new TabLayout(this);
        setContentView(tabLayout);
        int index = getIntent().getIntExtra("Index", 0);
        int[] titles = {R.string.shop, R.string.find, R.string.mine};
        for (int i = 0; i < titles.length; i++) {
            // Passing i == index selects only the matching tab. For Index 2, which MainActivity's
            // mine entry sends in the tests, the third tab ends up selected.
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]), i == index);
        }
    }
}
