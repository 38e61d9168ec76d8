/*
 * Error callback for the consumable loading stream. It casts each error to Throwable and hands it
 * to the owning fragment's onLoadError. The fragment is bound once through the factory.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class ConsumableErrorConsumer implements Consumer {
  private final ConsumableMaintenanceFragment fragment;

  private ConsumableErrorConsumer(ConsumableMaintenanceFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer createConsumableErrorConsumer(ConsumableMaintenanceFragment fragment) {
    return new ConsumableErrorConsumer(fragment);
  }

  /**
   * An error that is not a Throwable would fail this cast, but RxJava only delivers Throwables
   * here.
   */
  @Override public void accept(Object throwable) {
    fragment.onLoadError((Throwable) throwable);
  }
}
