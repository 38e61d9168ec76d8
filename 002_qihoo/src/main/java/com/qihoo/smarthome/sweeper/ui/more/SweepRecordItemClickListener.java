/*
 * Click listener that forwards its fixed record item, view holder and the clicked view to the
 * adapter's onDeleteClick. Despite the class name, it triggers deletion, not detail.
 * SweepRecordActionClickListener routes the same arguments to onDetailClick.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.view.View;

import com.qihoo.smarthome.sweeper.entity.SweepRecordItem;

final class SweepRecordItemClickListener implements View.OnClickListener {
  private final SweepRecordAdapter adapter;
  private final SweepRecordItem item;
  private final SweepRecordAdapter.SweepRecordViewHolder holder;

  private SweepRecordItemClickListener(SweepRecordAdapter adapter,
      SweepRecordItem item, SweepRecordAdapter.SweepRecordViewHolder holder) {
    this.adapter = adapter;
    this.item = item;
    this.holder = holder;
  }

  public static View.OnClickListener createSweepRecordItemClickListener(SweepRecordAdapter adapter,
      SweepRecordItem item, SweepRecordAdapter.SweepRecordViewHolder holder) {
    return new SweepRecordItemClickListener(adapter, item, holder);
  }

  /**
   * The argument order is item, holder, then view.
   */
  @Override public void onClick(View view) {
    adapter.onDeleteClick(item, holder, view);
  }
}
