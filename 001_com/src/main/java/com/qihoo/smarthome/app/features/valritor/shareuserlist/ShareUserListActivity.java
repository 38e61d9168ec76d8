/*
 * Opens a single-fragment screen that hosts ShareUserListFragment. The static starter writes the
 * device name, type, serial and model as extras; handleIntent stores that bundle and
 * createFragment passes it on unchanged as the fragment's arguments.
 */
package com.qihoo.smarthome.app.features.valritor.shareuserlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.sharedevice.R;

import fragment.base.BaseMvpActivity;
import app.valritor.list.ShareUserListFragment;

public class ShareUserListActivity extends BaseMvpActivity<ShareUserListFragment> {

    /** Opens the share users of one device; the extras are the fragment's arguments. */
    public static void startActivity(Context context, String devName, int devType, String sn, String model) {
        Intent intent = new Intent(context, ShareUserListActivity.class);
        intent.putExtra("devName", devName);
        intent.putExtra("devType", devType);
        intent.putExtra("sn", sn);
        intent.putExtra("model", model);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context; an Activity caller gets no flag, so the new screen stays in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.smart_home_single_fragment_activtiy_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // An intent without extras leaves the previously stored extras in place rather than
        // clearing them.
        if (intent.getExtras() != null) {
            extras = intent.getExtras();
        }
    }

    @Override
    protected ShareUserListFragment createFragment() {
        final ShareUserListFragment f = new ShareUserListFragment();
        // While extras is null the fragment is created without arguments.
        if (extras != null) {
            f.setArguments(extras);
        }
        return f;
    }

}
