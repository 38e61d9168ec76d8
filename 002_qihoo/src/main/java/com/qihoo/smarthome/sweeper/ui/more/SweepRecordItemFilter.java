/*
 * Adapter detail-click callback that passes the item and position to the fragment's onItemClick
 * and returns its boolean unchanged. The adapter alone decides what that result means.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.SweepRecordItem;

final class SweepRecordItemFilter implements SweepRecordAdapter.OnDetailClickListener {
  private final SweepRecordFragment fragment;

  private SweepRecordItemFilter(SweepRecordFragment fragment) {
    this.fragment = fragment;
  }

  public static SweepRecordAdapter.OnDetailClickListener createSweepRecordItemFilter(SweepRecordFragment fragment) {
    return new SweepRecordItemFilter(fragment);
  }

  @Override public boolean onDetailClick(SweepRecordItem item, int position) {
    return fragment.onItemClick(item, position);
  }
}
