/*
 * Hosts PrivacyPolicyFragment in a container and turns its cancel and agree callbacks into
 * RESULT_CANCELED or RESULT_OK before finishing, the same result contract as
 * PrivacyPolicyActivity.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.os.Bundle;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

public class PrivacyPolicyActivityV2 extends BaseActivity {

    private void initFragment() {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setListener(new PrivacyPolicyFragment.PrivacyPolicyListener() {
            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onAgree() {
                setResult(RESULT_OK);
                finish();
            }
        });
        // replace removes any page the fragment manager restored into the container, so the
        // fragment shown is the new instance that has this listener attached.
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.fragment_container, fragment)
                                   .commit();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_v2);

        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
