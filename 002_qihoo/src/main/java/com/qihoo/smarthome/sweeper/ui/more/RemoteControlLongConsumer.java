package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

/**
 * Hands each Long count from the stream to RemoteControlFragment.onRecvCount for the held
 * fragment.
 */
final class RemoteControlLongConsumer implements Consumer {
  private final RemoteControlFragment fragment;

  private RemoteControlLongConsumer(RemoteControlFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer createRemoteControlLongConsumer(RemoteControlFragment fragment) {
    return new RemoteControlLongConsumer(fragment);
  }

  @Override public void accept(Object recvNum) {
    // Elements must be Long; anything else fails the cast.
    fragment.onRecvCount((Long) recvNum);
  }
}
