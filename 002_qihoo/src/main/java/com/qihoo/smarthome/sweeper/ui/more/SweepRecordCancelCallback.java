package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

/**
 * Retry callback of the record list's failure view: loads the totals and the records again.
 */
final class SweepRecordCancelCallback implements StateView.RetryCallback {
  private final SweepRecordFragment fragment;

  private SweepRecordCancelCallback(SweepRecordFragment fragment) {
    this.fragment = fragment;
  }

  public static StateView.RetryCallback createSweepRecordCancelCallback(SweepRecordFragment fragment) {
    return new SweepRecordCancelCallback(fragment);
  }

  @Override public void onRetry() {
    fragment.loadStatistics();
  }
}
