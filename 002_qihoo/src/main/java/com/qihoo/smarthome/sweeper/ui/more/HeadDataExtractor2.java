/*
 * Shared stateless function that unwraps a Head response into its data payload by calling getData
 * on it.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Function;

final class HeadDataExtractor2 implements Function {
  private static final HeadDataExtractor2 instance = new HeadDataExtractor2();

  private HeadDataExtractor2() {
  }

  public static Function getInstance() {
    return instance;
  }

  /**
   * Whatever getData returns becomes the mapped value, and RxJava 2 rejects a null result from a
   * mapper.
   */
  @Override public Object apply(Object head) {
    return ((Head) head).getData();
  }
}
