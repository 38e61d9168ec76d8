/*
 * Adapter delete callback that passes the record item and position to the fragment's onItemDelete
 * and returns its boolean unchanged. Despite the name, it filters nothing itself.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.SweepRecordItem;

final class SweepRecordItemPredicate implements SweepRecordAdapter.OnDeleteListener {
  private final SweepRecordFragment fragment;

  private SweepRecordItemPredicate(SweepRecordFragment fragment) {
    this.fragment = fragment;
  }

  public static SweepRecordAdapter.OnDeleteListener createSweepRecordItemPredicate(
      SweepRecordFragment fragment) {
    return new SweepRecordItemPredicate(fragment);
  }

  @Override public boolean onDelete(SweepRecordItem item, int position) {
    return fragment.onItemDelete(item, position);
  }
}
