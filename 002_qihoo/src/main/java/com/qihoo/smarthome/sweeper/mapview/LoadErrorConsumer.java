package com.qihoo.smarthome.sweeper.mapview;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

/**
 * Binds three strings with the controller so a later ErrorInfo reaches onCommandAnswered along
 * with them. The cast fails for any other value type.
 */
final class LoadErrorConsumer implements Consumer {
  private final SweeperController controller;
  private final String cmd;
  private final String data;
  private final String taskId;

  private LoadErrorConsumer(SweeperController sweeperController, String cmd, String data, String taskId) {
    this.controller = sweeperController;
    this.cmd = cmd;
    this.data = data;
    this.taskId = taskId;
  }

  public static Consumer create(SweeperController sweeperController, String cmd, String data, String taskId) {
    return new LoadErrorConsumer(sweeperController, cmd, data, taskId);
  }

  @Override
  public void accept(java.lang.Object errorInfo) {
    this.controller.onCommandAnswered(this.cmd, this.data, this.taskId, (ErrorInfo) errorInfo);
  }
}
