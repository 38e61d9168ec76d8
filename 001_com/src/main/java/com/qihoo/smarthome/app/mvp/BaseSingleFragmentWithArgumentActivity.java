package com.qihoo.smarthome.app.mvp;

import android.content.Intent;
import android.os.Bundle;

import android.app.Fragment;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

/**
 * Hosts one fragment in R.id.content_fragment. The intent is handed to handleIntent before
 * buildFragment, so subclasses keep its extras in mBundle and pass them on as arguments.
 */
public abstract class BaseSingleFragmentWithArgumentActivity<F extends Fragment> extends BaseActivity {

    protected Bundle mBundle;

    protected F mFragment;

    protected abstract F buildFragment();

    protected abstract int getLayoutId();

    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        handleIntent(getIntent());
        mFragment = buildFragment();
        getFragmentManager().beginTransaction().replace(R.id.content_fragment, mFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The page gets back first; it returns true when it handled the press itself.
        Fragment page = mFragment;
        if (page instanceof BaseFragment && page.isAdded() && ((BaseFragment) page).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
