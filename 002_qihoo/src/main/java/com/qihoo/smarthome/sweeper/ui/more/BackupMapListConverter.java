/*
 * Stateless RxJava mapping function that casts its input to BackupMapList and returns
 * MapListFragment.flattenList of it; one shared instance serves every caller.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.BackupMapList;

import io.reactivex.functions.Function;

final class BackupMapListConverter implements Function {
  private static final BackupMapListConverter instance = new BackupMapListConverter();

  private BackupMapListConverter() {
  }

  public static Function getInstance() {
    return instance;
  }

  /**
   * A non-BackupMapList input fails the cast with ClassCastException, which RxJava delivers
   * downstream as an error.
   */
  @Override public Object apply(Object mapList) {
    return MapListFragment.flattenList((BackupMapList) mapList);
  }
}
