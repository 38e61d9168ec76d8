/*
 * Source body for a Flowable. When subscribed, it runs the fragment's control loop for the
 * captured endpoint and hands the loop the emitter that it emits through.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.EndPointInfo;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.IOException;

final class RemoteControlEndPointAction implements FlowableOnSubscribe {
  private final RemoteControlFragment fragment;
  private final EndPointInfo info;

  private RemoteControlEndPointAction(RemoteControlFragment fragment, EndPointInfo info) {
    this.fragment = fragment;
    this.info = info;
  }

  public static FlowableOnSubscribe createRemoteControlEndPointAction(RemoteControlFragment fragment,
      EndPointInfo info) {
    return new RemoteControlEndPointAction(fragment, info);
  }

  /**
   * The loop runs synchronously on the subscribing thread, so this call lasts as long as the loop.
   * An IOException thrown here is turned into an onError by Flowable.create.
   */
  @Override public void subscribe(FlowableEmitter emitter) throws IOException {
    fragment.runControlLoop(info, emitter);
  }
}
