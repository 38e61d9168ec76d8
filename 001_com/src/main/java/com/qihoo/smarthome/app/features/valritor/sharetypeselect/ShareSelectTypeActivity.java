/*
 * Opens a single-fragment screen that hosts an InviteFragment. start packs the device details into
 * intent extras, handleIntent keeps the incoming bundle, and createFragment passes that same
 * bundle to the fragment as its arguments, so the keys written in start are exactly the keys the
 * fragment receives.
 */
package com.qihoo.smarthome.app.features.valritor.sharetypeselect;

import android.content.Context;
import android.content.Intent;

import com.qihoo.sharedevice.R;

import app.sharedevice.invite2.InviteFragment;
import fragment.base.BaseMvpActivity;

public class ShareSelectTypeActivity extends BaseMvpActivity<InviteFragment> {
    public static void start(Context context, String shareText, String sn, int types, boolean isService, String devName, String model) {
        Intent intent = new Intent(context, ShareSelectTypeActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("devtype", types);
        intent.putExtra("shareText", shareText);
        // isService travels under the key "formHost", and types under "devtype".
        intent.putExtra("formHost", isService);
        intent.putExtra("devName", devName);
        intent.putExtra("model", model);
        // NEW_TASK is set for every caller, so start also works from a non-Activity context such
        // as a service or the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.smart_home_single_fragment_activtiy_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent.getExtras() != null) {
            extras = intent.getExtras();
        }
    }

    @Override
    protected InviteFragment createFragment() {
        final InviteFragment f = new InviteFragment();
        if (extras != null) {
            f.setArguments(extras);
        }
        return f;
    }


}
