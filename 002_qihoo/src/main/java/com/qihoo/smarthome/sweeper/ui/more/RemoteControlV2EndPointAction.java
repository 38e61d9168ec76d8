/*
 * Source body for a Flowable in the V2 remote control. When subscribed, it runs
 * RemoteControlFragmentV2.runControlLoop for the captured endpoint, and the loop emits through the
 * given emitter.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.EndPointInfo;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.net.SocketException;
import java.net.UnknownHostException;

final class RemoteControlV2EndPointAction implements FlowableOnSubscribe {
  private final RemoteControlFragmentV2 fragment;
  private final EndPointInfo info;

  private RemoteControlV2EndPointAction(RemoteControlFragmentV2 fragment, EndPointInfo info) {
    this.fragment = fragment;
    this.info = info;
  }

  public static FlowableOnSubscribe createRemoteControlV2EndPointAction(RemoteControlFragmentV2 fragment,
      EndPointInfo info) {
    return new RemoteControlV2EndPointAction(fragment, info);
  }

  /**
   * Blocks the subscribing thread for the length of the loop. A SocketException or
   * UnknownHostException thrown here reaches subscribers as onError through Flowable.create.
   */
  @Override public void subscribe(FlowableEmitter emitter) throws SocketException, UnknownHostException {
    fragment.runControlLoop(info, emitter);
  }
}
