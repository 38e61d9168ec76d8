package unnamed;

import android.os.Bundle;

import com.qihoo.sdk.qhadsdk.lifecycle.LifeListener;

/**
 * A LifeListener whose callbacks do nothing, so a listener overrides only the ones it needs.
 */
public abstract class LifeCycleListener implements LifeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
