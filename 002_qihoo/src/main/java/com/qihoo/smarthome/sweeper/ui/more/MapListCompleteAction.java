package com.qihoo.smarthome.sweeper.ui.more;

/**
 * Completion action for the map list stream; it runs updateEmptyState once the stream finishes.
 */
final class MapListCompleteAction implements io.reactivex.c.a {
  private final MapListFragment fragment;

  private MapListCompleteAction(MapListFragment fragment) {
    this.fragment = fragment;
  }

  public static io.reactivex.c.a createMapListCompleteAction(MapListFragment fragment) {
    return new MapListCompleteAction(fragment);
  }

  @Override public void a() {
    fragment.updateEmptyState();
  }
}
