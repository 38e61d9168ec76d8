/*
 * Shared stateless error callback that passes each Throwable to the static
 * RemoteControlFragmentV2.logSubscribeError.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class RemoteControlV2ErrorConsumer implements Consumer {
  private static final RemoteControlV2ErrorConsumer instance = new RemoteControlV2ErrorConsumer();

  private RemoteControlV2ErrorConsumer() {
  }

  public static Consumer getInstance() {
    return instance;
  }

  /**
   * The fragment method is static, so no fragment reference is kept.
   */
  @Override public void accept(Object throwable) {
    RemoteControlFragmentV2.logSubscribeError((Throwable) throwable);
  }
}
