/*
 * Success callback that casts each emitted element to String and passes it to the bound V2
 * fragment's handleResult.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class RemoteControlV2StringConsumer implements Consumer {
  private final RemoteControlFragmentV2 fragment;

  private RemoteControlV2StringConsumer(RemoteControlFragmentV2 fragment) {
    this.fragment = fragment;
  }

  /**
   * The factory name lacks "V2", but it builds this class for RemoteControlFragmentV2.
   */
  public static Consumer createRemoteControlStringConsumer(RemoteControlFragmentV2 fragment) {
    return new RemoteControlV2StringConsumer(fragment);
  }

  @Override public void accept(Object result) {
    fragment.handleResult((String) result);
  }
}
