package com.q360.lannonex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.q360.lannonex.R;

/**
 * Shown when the device's hotspot was not found: the user searches again (RESULT_OK) or leaves
 * the network configuration (result 102).
 */
public class FCApSearchTipsActivity extends Activity {

    public static final int RESULT_EXIT = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_ap_search_tips);
        String pk = getIntent().getStringExtra("extra_scan_pk");
        TextView tips = (TextView) findViewById(R.id.tv_ap_search_tips);
        tips.setText(getString(R.string.fc_ap_search_tips, pk == null ? "" : pk));
        findViewById(R.id.btn_ap_search_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_ap_search_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_EXIT);
                finish();
            }
        });
    }
}
