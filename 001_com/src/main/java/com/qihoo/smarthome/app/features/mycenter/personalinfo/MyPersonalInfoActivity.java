/*
 * Hosts MyPersonalInfoFragment as a single-fragment screen. The static launcher opens it,
 * handleIntent keeps any intent extras in mBundle, and buildFragment hands that bundle to the new
 * fragment as its arguments. The fragment gets arguments only when extras were stored before
 * buildFragment runs.
 */
package com.qihoo.smarthome.app.features.mycenter.personalinfo;

import android.content.Context;
import android.content.Intent;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.mvp.BaseSingleFragmentWithArgumentActivity;

public class MyPersonalInfoActivity extends BaseSingleFragmentWithArgumentActivity<MyPersonalInfoFragment> {

    /**
     * 对外提供跳转方法
     *
     * @param context
     */
    public static void startActivity(Context context) {

        // The launcher adds no extras, so a screen opened this way gives its fragment no arguments
        // unless mBundle is set elsewhere.
        Intent intent = new Intent(context, MyPersonalInfoActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected MyPersonalInfoFragment buildFragment() {
        MyPersonalInfoFragment myPersonalInfoFragment = new MyPersonalInfoFragment();
        if (mBundle != null) {
            myPersonalInfoFragment.setArguments(mBundle);
        }
        return myPersonalInfoFragment;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // An intent without extras leaves mBundle as it was, so a null bundle stays null and
        // buildFragment skips setArguments.
        if (intent != null && intent.getExtras() != null) {
            mBundle = intent.getExtras();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.smart_home_single_fragment_activtiy_layout;
    }
}
