/*
 * Shows a single TextView built in code as its whole content, holding the select_country string.
 */
package com.fendarel.zizai.usercenter.register;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendarel.zizai.R;

/**
 * The start of sign-up. The sign-in service is not part of this code: a plain screen.
 */
public class SelectCountryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout file is inflated; this view is the content itself.
        TextView textView = new TextView(this);
        textView.setText(R.string.select_country);
        setContentView(textView);
    }
}
