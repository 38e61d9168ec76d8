package com.qihoo.smarthome.sweeper.ui.more;

/**
 * Backup map adapter item click listener that passes the action code and the clicked item's
 * picture unchanged to MapListFragment.dispatchAction.
 */
final class MapListItemListener implements BackupMapAdapter.ItemClickListener {
    private final MapListFragment fragment;

    private MapListItemListener(MapListFragment mapListFragment) {
        this.fragment = mapListFragment;
    }

    public static BackupMapAdapter.ItemClickListener create(MapListFragment mapListFragment) {
        return new MapListItemListener(mapListFragment);
    }

    @Override
    public void onItemClick(int action, BackupMapItemPicture backupMapItemPicture) {
        fragment.dispatchAction(action, backupMapItemPicture);
    }
}
