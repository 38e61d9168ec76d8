package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

/**
 * Retry callback whose onRetry cancels the dialog through SweepRecordDialogCallbacks.cancelDialog.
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
    // No reload happens here; the only effect is the cancelDialog call.
    SweepRecordDialogCallbacks.cancelDialog(fragment);
  }
}
