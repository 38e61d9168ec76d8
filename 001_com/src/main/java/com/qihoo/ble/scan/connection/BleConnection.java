package com.qihoo.ble.scan.connection;

import ble.callback.WriteCallback;

/**
 * A connection to a BLE device whose characteristics can be written. Each connector writes one
 * value and reports it to its callback: onResult(1, 1, value) once the device has taken it (one
 * write of one), onDevice on a failure.
 */
public interface BleConnection {
    Connector createConnector();

    interface Connector {
        /** Names the service and the characteristic that write() goes to. */
        Connector withUuids(String serviceUuid, String characteristicUuid);

        /** uuid names the written characteristic as well. */
        void write(byte[] data, WriteCallback callback, String uuid);
    }
}
