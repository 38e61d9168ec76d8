/*
 * Action that calls the bound SweepRecordFragment's hideLoading when run. The fragment is fixed at
 * construction through the factory.
 */
package com.qihoo.smarthome.sweeper.ui.more;

final class SweepRecordRefreshAction implements io.reactivex.functions.Action {
  private final SweepRecordFragment fragment;

  private SweepRecordRefreshAction(SweepRecordFragment fragment) {
    this.fragment = fragment;
  }

  public static io.reactivex.functions.Action createSweepRecordRefreshAction(SweepRecordFragment fragment) {
    return new SweepRecordRefreshAction(fragment);
  }

  @Override public void run() {
    fragment.hideLoading();
  }
}
