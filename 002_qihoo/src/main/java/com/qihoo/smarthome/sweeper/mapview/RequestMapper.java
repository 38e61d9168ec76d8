/*
 * Maps each MapRequest item to the controller's result for it.
 */
package com.qihoo.smarthome.sweeper.mapview;

import io.reactivex.functions.Function;

final class RequestMapper implements Function {
  private final SweeperController controller;

  private RequestMapper(SweeperController sweeperController) {
    this.controller = sweeperController;
  }

  public static Function create(SweeperController sweeperController) {
    return new RequestMapper(sweeperController);
  }

  @Override
  public java.lang.Object apply(java.lang.Object obj) {
    // The cast fails for anything other than a MapRequest.
    return SweeperController.access$600(this.controller, (SweeperController.MapRequest) obj);
  }
}
