/*
 * Shows and toggles a per-account third-party ad setting. The account qid comes from the intent,
 * falling back to an empty string, and the stored state is read through AdSettingHelper. Tapping
 * the row flips the checkbox and writes the new state back at once.
 */
package com.qihoo.sweeper.accountmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import account.AdSettingHelper;
import app.sweeper.Logger;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

public class OtherSettingsActivity extends BaseActivity {

    private CheckBox thirdAdCheckBox;

    private String qid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_settings);

        ((TextView)findViewById(R.id.common_title_text)).setText(getString(R.string.smart_home_user_other_settings));
        findViewById(R.id.back_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        thirdAdCheckBox = findViewById(R.id.check_box_third_ad);
        if (getIntent() !=null  && getIntent().hasExtra("qid")) {
            qid = getIntent().getStringExtra("qid");
        }
        int thirdAdState = AdSettingHelper.getAdState(this, qid);
        // -1 is taken as no stored value for this qid, and the helper's default state is used
        // instead.
        if (thirdAdState == -1) {
            thirdAdState = AdSettingHelper.getDefaultAdState(this);
        }
        Logger.error("setShowBusinessAd adState=" + thirdAdState);
        // Only state 1 shows as checked; 0 or any other value shows unchecked.
        if (thirdAdState == 1) {
            thirdAdCheckBox.setChecked(true);
        } else {
            thirdAdCheckBox.setChecked(false);
        }

        findViewById(R.id.rl_third_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row, not the checkbox, handles taps. The new state is the inverse of what is
                // shown, stored as 1 for on and 0 for off.
                boolean isChecked = !thirdAdCheckBox.isChecked();
                thirdAdCheckBox.setChecked(isChecked);
                if (isChecked) {
                    AdSettingHelper.setAdState(OtherSettingsActivity.this, qid, 1);
                } else {
                    AdSettingHelper.setAdState(OtherSettingsActivity.this, qid, 0);
                }
            }
        });
    }
}
