/*
 * Shared stateless function that maps an incoming Throwable to whatever
 * ConsumableMaintenanceFragment.handleConfigError returns for it.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Function;

final class ConsumableErrorMapper implements Function {
  private static final ConsumableErrorMapper instance = new ConsumableErrorMapper();

  private ConsumableErrorMapper() {
  }

  public static Function getInstance() {
    return instance;
  }

  /**
   * The fragment's static method needs no instance, so one instance created at class load is
   * enough.
   */
  @Override public Object apply(Object throwable) {
    return ConsumableMaintenanceFragment.handleConfigError((Throwable) throwable);
  }
}
