/*
 * Passes each Long receive count from the stream to the bound RemoteControlFragmentV2's
 * onReceivedCount. The fragment is fixed by the factory.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class RemoteControlV2LongConsumer implements Consumer {
  private final RemoteControlFragmentV2 fragment;

  private RemoteControlV2LongConsumer(RemoteControlFragmentV2 fragment) {
    this.fragment = fragment;
  }

  public static Consumer createRemoteControlV2LongConsumer(RemoteControlFragmentV2 fragment) {
    return new RemoteControlV2LongConsumer(fragment);
  }

  /**
   * The cast expects a Long; a different element type throws ClassCastException here.
   */
  @Override public void accept(Object recvNum) {
    fragment.onReceivedCount((Long) recvNum);
  }
}
