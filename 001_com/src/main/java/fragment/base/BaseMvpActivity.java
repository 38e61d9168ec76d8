/*
 * Hosts a single MVP fragment. onCreate sets the layout, passes the launch intent to handleIntent,
 * then creates the fragment and places it in the container with a replace transaction. Later
 * intents also go through handleIntent, and a back press is offered to the fragment first, which
 * finishes the activity when the fragment declines or is not attached.
 */
package fragment.base;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

public abstract class BaseMvpActivity<T extends BaseMvpFragment> extends BaseActivity {
    protected Bundle extras;

    protected T fragment;

    protected abstract T createFragment();

    protected int getContainerId() {
        return R.id.content_fragment;
    }

    protected abstract int getLayoutId();

    protected void handleIntent(Intent intent) {

    }

    protected void showFragment(T fragment) {
        getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded()) {
            if (!fragment.onBackPressed()) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        Intent intent = getIntent();
        // handleIntent runs before createFragment, so a subclass can read intent data before it
        // builds the fragment.
        handleIntent(intent);

        fragment = createFragment();
        showFragment(fragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
