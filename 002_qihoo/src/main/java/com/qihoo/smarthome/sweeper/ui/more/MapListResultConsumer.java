/*
 * Success callback that casts each emitted element to BackupMapItemPicture and passes it to the
 * bound fragment's onItemClick.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class MapListResultConsumer implements Consumer {
  private final MapListFragment fragment;

  private MapListResultConsumer(MapListFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer createMapListResultConsumer(MapListFragment fragment) {
    return new MapListResultConsumer(fragment);
  }

  /**
   * A different element type fails the cast here with ClassCastException.
   */
  @Override public void accept(Object item) {
    fragment.onItemClick((BackupMapItemPicture) item);
  }
}
