/*
 * Error callback of a record delete. It casts each error to Throwable and forwards it to the bound
 * fragment's onDeleteError.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class SweepRecordThrowableConsumer implements Consumer {
  private final SweepRecordFragment fragment;

  private SweepRecordThrowableConsumer(SweepRecordFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer createSweepRecordThrowableConsumer(SweepRecordFragment fragment) {
    return new SweepRecordThrowableConsumer(fragment);
  }

  /**
   * This is the error path; a normal delete result goes through SweepRecordErrorConsumer instead.
   */
  @Override public void accept(Object throwable) {
    fragment.onDeleteError((Throwable) throwable);
  }
}
