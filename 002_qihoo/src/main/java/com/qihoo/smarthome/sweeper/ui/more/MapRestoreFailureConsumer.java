/*
 * Error callback of a restore request. It passes the Throwable to the fragment's showFavoriteError
 * together with the holder, the restoreFav flag and the map item that were captured when the
 * request was set up. The fragment can then react for that exact row and mode.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.BackupMapItem;

import io.reactivex.functions.Consumer;

final class MapRestoreFailureConsumer implements Consumer {
  private final MapRestoreListFragment fragment;
  /**
   * The holder captured when the request was made; if the view was rebound in the meantime, it may
   * now show other data.
   */
  private final BackupMapAdapter.BackupMapHolder holder;
  private final boolean restoreFav;
  private final BackupMapItem item;

  private MapRestoreFailureConsumer(MapRestoreListFragment fragment,
      BackupMapAdapter.BackupMapHolder holder, boolean restoreFav, BackupMapItem item) {
    this.fragment = fragment;
    this.holder = holder;
    this.restoreFav = restoreFav;
    this.item = item;
  }

  public static Consumer createMapRestoreFailureConsumer(
      MapRestoreListFragment fragment, BackupMapAdapter.BackupMapHolder holder, boolean restoreFav,
      BackupMapItem item) {
    return new MapRestoreFailureConsumer(fragment, holder, restoreFav, item);
  }

  /**
   * The arguments are passed in a fixed order: holder, flag, item, then the error.
   */
  @Override public void accept(Object throwable) {
    fragment.showFavoriteError(
        holder, restoreFav, item, (Throwable) throwable);
  }
}
