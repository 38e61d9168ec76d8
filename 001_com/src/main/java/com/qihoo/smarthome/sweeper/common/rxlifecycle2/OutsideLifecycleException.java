/*
 * Unchecked IllegalStateException subtype that carries only a message and adds no state of its
 * own.
 */
package com.qihoo.smarthome.sweeper.common.rxlifecycle2;

public class OutsideLifecycleException extends IllegalStateException {
  public OutsideLifecycleException(String detailMessage) {
    super(detailMessage);
  }
}
