/*
 * Shared stateless filter that keeps only the receive counts for which
 * RemoteControlFragmentV2.isSuccessfulPacket returns true.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Predicate;

final class RemoteControlV2Predicate implements Predicate {
  private static final RemoteControlV2Predicate instance = new RemoteControlV2Predicate();

  private RemoteControlV2Predicate() {
  }

  public static Predicate getInstance() {
    return instance;
  }

  /**
   * A count is dropped when the test returns false.
   */
  @Override public boolean test(Object recvNum) {
    return RemoteControlFragmentV2.isSuccessfulPacket((Long) recvNum);
  }
}
