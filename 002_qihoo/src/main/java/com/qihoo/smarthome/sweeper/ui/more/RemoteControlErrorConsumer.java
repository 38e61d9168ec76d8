/*
 * Holds no state and calls a static fragment method, so the one eager instance is shared by every
 * subscription.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

/**
 * Stateless singleton error handler that passes each Throwable to
 * RemoteControlFragment.onSubscribeError.
 */
final class RemoteControlErrorConsumer implements Consumer {
  private static final RemoteControlErrorConsumer instance = new RemoteControlErrorConsumer();

  private RemoteControlErrorConsumer() {
  }

  public static Consumer getInstance() {
    return instance;
  }

  /**
   * The value is cast to Throwable before it is handed on; RxJava error callbacks only receive
   * Throwables.
   */
  @Override public void accept(Object throwable) {
    RemoteControlFragment.onSubscribeError((Throwable) throwable);
  }
}
