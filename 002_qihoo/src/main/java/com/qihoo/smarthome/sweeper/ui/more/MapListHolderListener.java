package com.qihoo.smarthome.sweeper.ui.more;

/**
 * Backup map adapter check listener that forwards each check change, together with the holder, the
 * new checked state and the item's picture, to MapListFragment.bindHolder.
 */
final class MapListHolderListener implements BackupMapAdapter.CheckListener {
    private final MapListFragment fragment;

    private MapListHolderListener(MapListFragment mapListFragment) {
        this.fragment = mapListFragment;
    }

    public static BackupMapAdapter.CheckListener create(MapListFragment mapListFragment) {
        return new MapListHolderListener(mapListFragment);
    }

    @Override
    public void onCheckChanged(BackupMapAdapter.BackupMapHolder backupMapHolder, boolean isChecked, BackupMapItemPicture backupMapItemPicture) {
        fragment.bindHolder(backupMapHolder, isChecked, backupMapItemPicture);
    }
}
