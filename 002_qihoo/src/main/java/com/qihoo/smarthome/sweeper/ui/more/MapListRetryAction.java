package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

/**
 * StateView retry callback that reloads the backup map list by calling
 * MapListFragment.loadBackupMaps each time onRetry is called.
 */
final class MapListRetryAction implements StateView.RetryCallback {
    private final MapListFragment fragment;

    private MapListRetryAction(MapListFragment mapListFragment) {
        this.fragment = mapListFragment;
    }

    public static StateView.RetryCallback create(MapListFragment mapListFragment) {
        return new MapListRetryAction(mapListFragment);
    }

    @Override
    public void onRetry() {
        fragment.loadBackupMaps();
    }
}
