/*
 * Success callback of a favorite restore request. It receives the ErrorInfo result and passes it
 * to the fragment's showFavoriteResult together with a restoreFav flag that was fixed at creation.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

final class MapRestoreErrorConsumer implements Consumer {
  private final MapRestoreListFragment fragment;
  /**
   * Captured at construction so that the result handler knows which restore variant the request
   * stood for.
   */
  private final boolean restoreFav;

  private MapRestoreErrorConsumer(MapRestoreListFragment fragment, boolean restoreFav) {
    this.fragment = fragment;
    this.restoreFav = restoreFav;
  }

  public static Consumer createMapRestoreErrorConsumer(MapRestoreListFragment fragment,
      boolean restoreFav) {
    return new MapRestoreErrorConsumer(fragment, restoreFav);
  }

  /**
   * The ErrorInfo arrives as the normal element, not as an error signal.
   */
  @Override public void accept(Object errorInfo) {
    fragment.showFavoriteResult(restoreFav, (ErrorInfo) errorInfo);
  }
}
