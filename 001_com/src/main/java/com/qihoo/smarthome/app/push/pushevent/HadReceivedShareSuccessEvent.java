package com.qihoo.smarthome.app.push.pushevent;

/**
 * Posted on the RxBus once a shared robot was accepted from the received list.
 */
public class HadReceivedShareSuccessEvent {
}
