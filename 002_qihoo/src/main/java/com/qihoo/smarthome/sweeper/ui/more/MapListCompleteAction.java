/*
 * Completion action for the map list stream. When the stream completes it asks the bound fragment
 * to refresh its empty-state view through updateEmptyState.
 */
package com.qihoo.smarthome.sweeper.ui.more;

final class MapListCompleteAction implements io.reactivex.functions.Action {
  private final MapListFragment fragment;

  private MapListCompleteAction(MapListFragment fragment) {
    this.fragment = fragment;
  }

  public static io.reactivex.functions.Action createMapListCompleteAction(MapListFragment fragment) {
    return new MapListCompleteAction(fragment);
  }

  /**
   * Runs only on normal completion, not after an error.
   */
  @Override public void run() {
    fragment.updateEmptyState();
  }
}
