/*
 * Error callback for the map list stream. It casts each error to Throwable and forwards it to the
 * bound MapListFragment's onLoadError.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class MapListErrorConsumer implements Consumer {
  private final MapListFragment fragment;

  private MapListErrorConsumer(MapListFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer createMapListErrorConsumer(MapListFragment fragment) {
    return new MapListErrorConsumer(fragment);
  }

  /**
   * The fragment is fixed at construction, so errors always reach the fragment that built this
   * consumer.
   */
  @Override public void accept(Object throwable) {
    fragment.onLoadError((Throwable) throwable);
  }
}
