/*
 * Tips screen that shows the scanned product key as the network to choose and offers one button to
 * the system Wi-Fi settings. The key from the intent fills both the sub-text and the step-one
 * string. Tapping the button opens settings, closes this screen and logs the connect way as 2.
 */
package com.q360.lannonex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q360.lannonex.R;
import com.q360.middle.viper.ui.BaseActivity;

import analytics.ScanTimer;

public class FCApCompatTipsActivity extends BaseActivity {

    private String scanPk;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fc_activity_ap_compat_api_29_tips);
        // Read once and used only to fill the two texts below.
        scanPk = getIntent().getStringExtra("extra_scan_pk");
        getToolbar().setTitle(R.color.color_choose_wifi, getString(R.string.fc_choose_wifi), false);
        Button actionButton = (Button) findViewById(R.id.btn_action);
        TextView ssidTxt = (TextView) findViewById(R.id.tv_ssid_txt);
        TextView ssidSubTxt = (TextView) findViewById(R.id.tv_ssid_sub_txt);
        ssidSubTxt.setText(scanPk);
        ssidTxt.setText(getString(R.string.fc_compat_api_29_tips_step_1_text, scanPk));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWifiSettings();
            }
        });
    }

    private void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        // Finishing right after starting settings means going back from settings does not return
        // to these tips.
        finish();
        // Logged after finish is requested; the value 2 is recorded under the way key.
        ScanTimer.logEventWithValue(this, "connect_way", "way", 2);
    }
}
