/*
 * Hosts SettingNickNameFragment in a single-fragment layout and passes the launching intent's
 * extras to it as arguments.
 */
package com.qihoo.sweeper.accountmanage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import account.SettingNickNameFragment;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

public class SettingNickNameActivity extends BaseActivity
{

    /**
     * Launches through the fragment's startActivityForResult, so the result comes back to that
     * fragment under requestCode. A null bundle simply adds no extras.
     */
    public static void start(Fragment from, int requestCode, Bundle bundle)
    {
        Intent intent = new Intent(from.getContext(), SettingNickNameActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_home_single_fragment_activtiy_layout);

        Fragment fragment = new SettingNickNameFragment();

        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, fragment).commit();
    }

    @Override
    protected void onDestroy()
    {
        // Only defers to the base class.
        super.onDestroy();
    }
}
