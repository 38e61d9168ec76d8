/*
 * Field-less marker event; PhoneAddActivity finishes itself when one arrives on EventBus.
 */
package com.qihoo.smarthome.app.features.valritor.model;

public class InviteSendEvent {
   public InviteSendEvent() {}
}
