package com.qihoo.smarthome.sweeper.mapview;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

/**
 * Binds three strings with the controller so a later ErrorInfo reaches onCommandAnswered along
 * with them. The cast fails for any other value type.
 */
final class LoadErrorConsumer implements Consumer {
  private final SweeperController controller;
  private final String first;
  private final String second;
  private final String third;

  private LoadErrorConsumer(SweeperController sweeperController, String first, String second, String third) {
    this.controller = sweeperController;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public static Consumer create(SweeperController sweeperController, String first, String second, String third) {
    return new LoadErrorConsumer(sweeperController, first, second, third);
  }

  @Override
  public void accept(java.lang.Object obj) {
    this.controller.onCommandAnswered(this.first, this.second, this.third, (ErrorInfo) obj);
  }
}
