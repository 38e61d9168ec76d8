/*
 * Success callback that passes the loaded consumable info map to the fragment's applyConfig. The
 * map is handed on as a raw Map without copying or checking its entries.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

import java.util.Map;

final class ConsumableMapConsumer implements Consumer {
  private final ConsumableMaintenanceFragment fragment;

  private ConsumableMapConsumer(ConsumableMaintenanceFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer createConsumableMapConsumer(ConsumableMaintenanceFragment fragment) {
    return new ConsumableMapConsumer(fragment);
  }

  /**
   * The cast only checks that the value is a Map, so the types of its keys and values are not
   * verified here.
   */
  @Override public void accept(Object consumableInfoMap) {
    fragment.applyConfig((Map) consumableInfoMap);
  }
}
