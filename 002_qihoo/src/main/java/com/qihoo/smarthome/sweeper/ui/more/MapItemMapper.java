/*
 * Mapping function that turns each BackupMapItem in the stream into the value the bound
 * MapListFragment's buildItem returns.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.BackupMapItem;

import io.reactivex.functions.Function;

final class MapItemMapper implements Function {
  private final MapListFragment fragment;

  private MapItemMapper(MapListFragment fragment) {
    this.fragment = fragment;
  }

  public static Function createMapItemMapper(MapListFragment fragment) {
    return new MapItemMapper(fragment);
  }

  /**
   * Runs once for each emitted item, and the result type is whatever buildItem declares.
   */
  @Override public Object apply(Object item) {
    return fragment.buildItem((BackupMapItem) item);
  }
}
