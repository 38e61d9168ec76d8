/*
 * Timeout error with code 100; the description appends the given source.
 */
package com.qihoo.ble.scan.exception;

public class BleTimeoutException extends BleException {

  public BleTimeoutException(String src) {
    super(100, "Timeout Exception Occurred! src:"+src);
  }

}
