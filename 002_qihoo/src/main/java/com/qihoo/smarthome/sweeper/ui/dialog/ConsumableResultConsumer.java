/*
 * Passes a server reply to the dialog fragment's handleResult, together with the request id,
 * command and data that the request was sent with. This lets the reply be matched to its request.
 */
package com.qihoo.smarthome.sweeper.ui.dialog;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Consumer;


final class ConsumableResultConsumer implements Consumer {
  private final ConsumableMaintenanceGuideDialogFragment fragment;

  private final String requestId;
  private final String command;
  private final String data;

  private ConsumableResultConsumer(ConsumableMaintenanceGuideDialogFragment fragment, String requestId,
      String command, String data) {
    this.fragment = fragment;
    this.requestId = requestId;
    this.command = command;
    this.data = data;
  }

  public static Consumer create(ConsumableMaintenanceGuideDialogFragment fragment, String requestId,
      String command, String data) {
    return new ConsumableResultConsumer(fragment, requestId, command, data);
  }

  @Override
  public void accept(Object result) {
    // The raw reply is cast to ErrorInfo, so a reply of any other type throws ClassCastException
    // here.
    fragment.handleResult(requestId, command, data, (ErrorInfo) result);
  }
}
