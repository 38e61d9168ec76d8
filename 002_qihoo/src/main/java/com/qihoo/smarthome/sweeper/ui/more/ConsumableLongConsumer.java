/*
 * Passes each Long tick from a timer-like stream to the bound fragment's onTimeout. The fragment
 * reference is fixed at construction by the static factory.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class ConsumableLongConsumer implements Consumer {
  private final ConsumableMaintenanceFragment fragment;

  private ConsumableLongConsumer(ConsumableMaintenanceFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer createConsumableLongConsumer(ConsumableMaintenanceFragment fragment) {
    return new ConsumableLongConsumer(fragment);
  }

  /**
   * The cast expects a Long; another element type would throw ClassCastException here.
   */
  @Override public void accept(Object tick) {
    fragment.onTimeout((Long) tick);
  }
}
