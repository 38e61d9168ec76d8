/*
 * Click listener for a sweep record row. It forwards the row's item, its view holder and the
 * clicked view to the adapter's onDetailClick. All three references are fixed when the factory
 * builds the listener. SweepRecordItemClickListener takes the same arguments but routes them to
 * onDeleteClick instead.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.view.View;

import com.qihoo.smarthome.sweeper.entity.SweepRecordItem;

final class SweepRecordActionClickListener implements View.OnClickListener {
  private final SweepRecordAdapter adapter;
  private final SweepRecordItem item;
  private final SweepRecordAdapter.SweepRecordViewHolder holder;

  private SweepRecordActionClickListener(SweepRecordAdapter adapter,
      SweepRecordItem item, SweepRecordAdapter.SweepRecordViewHolder holder) {
    this.adapter = adapter;
    this.item = item;
    this.holder = holder;
  }

  public static View.OnClickListener createSweepRecordActionClickListener(
      SweepRecordAdapter adapter, SweepRecordItem item, SweepRecordAdapter.SweepRecordViewHolder holder) {
    return new SweepRecordActionClickListener(adapter, item, holder);
  }

  /**
   * The argument order is item, holder, then view.
   */
  @Override public void onClick(View view) {
    adapter.onDetailClick(item, holder, view);
  }
}
