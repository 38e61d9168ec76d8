/*
 * Scanner lifecycle: set up, start after permission checks, request BLE permission, stop.
 */
package com.q360.lannonex.api.autoscan;

public interface ScanController {

    void init();

    void scanWithPermission();

    void requestBlePermission();

    void stopScan();
}
