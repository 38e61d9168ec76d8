/*
 * Holds one fragment from creation onward, so each retry from the state view reruns the whole
 * consumable load on that same fragment.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

/**
 * Retry callback that reloads by calling loadConsumables again.
 */
final class ConsumableRefreshAction implements StateView.RetryCallback {
  private final ConsumableMaintenanceFragment fragment;

  private ConsumableRefreshAction(ConsumableMaintenanceFragment fragment) {
    this.fragment = fragment;
  }

  public static StateView.RetryCallback createConsumableRefreshAction(
      ConsumableMaintenanceFragment fragment) {
    return new ConsumableRefreshAction(fragment);
  }

  /**
   * Called for every retry without any guard, so repeated taps start repeated loads unless
   * loadConsumables itself prevents it.
   */
  @Override public void onRetry() {
    fragment.loadConsumables();
  }
}
