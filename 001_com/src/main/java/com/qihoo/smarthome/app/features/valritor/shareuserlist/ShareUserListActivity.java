package com.qihoo.smarthome.app.features.valritor.shareuserlist;

import android.content.Intent;

import com.qihoo.sharedevice.R;

import fragment.base.BaseMvpActivity;
import app.valritor.list.ShareUserListFragment;

public class ShareUserListActivity extends BaseMvpActivity<ShareUserListFragment> {

    @Override
    protected int getLayoutId() {
        return R.layout.smart_home_single_fragment_activtiy_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // An intent without extras keeps the extras held from before instead of clearing them.
        // createFragment passes on whatever is held, or no arguments if nothing is.
        if (intent.getExtras() != null) {
            extras = intent.getExtras();
        }
    }

    @Override
    protected ShareUserListFragment createFragment() {
        final ShareUserListFragment f = new ShareUserListFragment();
        if (extras != null) {
            f.setArguments(extras);
        }
        return f;
    }

}
