package com.q360.common.module.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the network-configuration pages: opens the fragment named by "extra_fragment_name" with
 * the intent's extras as its arguments, and stacks further pages through addFragment.
 */
public class FCCommonActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String fragmentName = getIntent().getStringExtra("extra_fragment_name");
        if (TextUtils.isEmpty(fragmentName)) {
            return;
        }
        Fragment fragment = Fragment.instantiate(this, fragmentName, getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, fragmentName)
                .commit();
    }

    /**
     * Shows the fragment over the current page; back returns to the page before.
     */
    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }
}
