/*
 * GATT error with code 101 holding only the status; toString prints the status, then the base code
 * and description.
 */
package com.qihoo.ble.scan.exception;

public class GattException extends BleException {

  private int gattStatus;

  public GattException(int gattStatus) {
    super(101, "Gatt Exception Occurred! ");
    this.gattStatus = gattStatus;
  }

  @Override
  public String toString() {
    return "GattException{" +
            "gattStatus=" + gattStatus +
            "} " + super.toString();
  }
}
