/*
 * Hosts one NewDeviceQrShareSureFragment for a scanned share code. startActivity puts the scanned
 * text under the "result" extra. handleIntent keeps the intent's extras as mBundle, and
 * buildFragment passes that bundle to the fragment as its arguments, where doMyInit reads
 * "result".
 */
package com.zbar.lib.newdevicesharehandle;

import android.content.Context;
import android.content.Intent;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.mvp.BaseSingleFragmentWithArgumentActivity;

/**
 * 额外添加的分享设备的Activity
 */
public class NewDeviceQrShareSureActivity extends BaseSingleFragmentWithArgumentActivity<NewDeviceQrShareSureFragment> {
    @Override
    protected int getLayoutId() {
        return R.layout.smart_home_single_fragment_activtiy_layout;
    }

    /**
     * The "result" key must match the key the fragment reads in doMyInit, or the fragment sees no
     * invite code.
     */
    public static void startActivity(Context context, String result) {
        Intent intent = new Intent(context, NewDeviceQrShareSureActivity.class);
        intent.putExtra("result", result);
        context.startActivity(intent);
    }

    @Override
    protected NewDeviceQrShareSureFragment buildFragment() {
        NewDeviceQrShareSureFragment fragment = new NewDeviceQrShareSureFragment();
        if (mBundle != null) {
            fragment.setArguments(mBundle);
        }
        return fragment;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // With no extras, mBundle is left unchanged rather than being reset.
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
        }
    }
}
