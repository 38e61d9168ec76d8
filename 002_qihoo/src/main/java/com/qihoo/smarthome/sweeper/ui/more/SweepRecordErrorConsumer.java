/*
 * Result callback of a record delete. It passes the ErrorInfo result to the fragment's
 * onDeleteResult together with the list position captured when the request was made.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

final class SweepRecordErrorConsumer implements Consumer {
  private final SweepRecordFragment fragment;
  /**
   * Fixed at creation; if the list changes before the result arrives, this position may no longer
   * point at the same row.
   */
  private final int position;

  private SweepRecordErrorConsumer(SweepRecordFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  public static Consumer createSweepRecordErrorConsumer(SweepRecordFragment fragment, int position) {
    return new SweepRecordErrorConsumer(fragment, position);
  }

  @Override public void accept(Object errorInfo) {
    fragment.onDeleteResult(position, (ErrorInfo) errorInfo);
  }
}
