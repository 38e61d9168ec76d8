/*
 * Passes each Long tick from a periodic stream to the bound MyQRCodeFragment's onRefreshTick. The
 * fragment is fixed by the factory.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class MyQRCodeIdConsumer implements Consumer {
  private final MyQRCodeFragment fragment;

  private MyQRCodeIdConsumer(MyQRCodeFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer createMyQRCodeIdConsumer(MyQRCodeFragment fragment) {
    return new MyQRCodeIdConsumer(fragment);
  }

  /**
   * The cast expects a Long; a different element type throws ClassCastException.
   */
  @Override public void accept(Object tick) {
    fragment.onRefreshTick((Long) tick);
  }
}
