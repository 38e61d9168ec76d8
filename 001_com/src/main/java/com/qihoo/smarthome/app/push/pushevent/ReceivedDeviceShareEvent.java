package com.qihoo.smarthome.app.push.pushevent;

/**
 * Posted on the RxBus when a push says a robot was shared with this user; the received list reloads.
 */
public class ReceivedDeviceShareEvent {
}
