package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

/**
 * Retry callback whose onRetry dismisses the dialog through
 * SweepRecordDialogCallbacks.dismissDialog.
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
    // No reload happens here; the only effect is the dismissDialog call.
    SweepRecordDialogCallbacks.dismissDialog(fragment);
  }
}
