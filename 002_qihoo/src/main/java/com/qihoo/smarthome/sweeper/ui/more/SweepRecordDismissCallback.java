package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

/**
 * Retry callback of the record list's failure view: loads the totals and the records again.
 */
final class SweepRecordDismissCallback implements StateView.RetryCallback {
  private final SweepRecordFragment fragment;

  private SweepRecordDismissCallback(SweepRecordFragment fragment) {
    this.fragment = fragment;
  }

  public static StateView.RetryCallback createSweepRecordDismissCallback(SweepRecordFragment fragment) {
    return new SweepRecordDismissCallback(fragment);
  }

  @Override public void onRetry() {
    fragment.loadStatistics();
  }
}
