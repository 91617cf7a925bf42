/*
 * Shows one massage position from the BUWEI extra, which PositionAdapter puts in the intent as a
 * Serializable BuweiBean. It also records in the stored settings that the massager was opened.
 */
package com.fendarel.zizai.massager;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendarel.zizai.R;
import com.fendarel.zizai.massager.model.ProgramBean;

import etaxi.com.taxilibrary.utils.basic.PreferencesUtils;

/**
 * The massager screen for the position it was opened for (BUWEI): where to put the pads and its
 * name. Driving the Bluetooth massager is not part of this code. Its first opening sets
 * MASSAGE_USE_1, which unlocks the program screen's tabs and DIY entry.
 */
public class MassagerActivity extends AppCompatActivity {

    public static final String BUWEI = "buwei";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_position);
        // Stored before the extra is read, so the flag is set even when the intent carries no
        // position.
        PreferencesUtils.putBoolean("MASSAGE_USE_1", true);
        ProgramBean.DataBean.BuweiBean buwei = (ProgramBean.DataBean.BuweiBean) getIntent().getSerializableExtra(BUWEI);
        // Without the extra, the image and text keep the layout's defaults. With it, the name and
        // symptoms share one view on two lines, as in Neck above Stiffness.
        if (buwei != null) {
            ((ImageView) findViewById(R.id.iv_position)).setImageResource(buwei.getPasteimgRes());
            ((TextView) findViewById(R.id.tv_name)).setText(buwei.getName() + "\n" + buwei.getSymptoms());
        }
    }
}
