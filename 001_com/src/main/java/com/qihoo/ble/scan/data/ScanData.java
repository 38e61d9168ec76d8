/*
 * Carries one scan item: a type byte, raw payload and timestamp, plus optional start and result
 * callbacks and a notify flag.
 */
package com.qihoo.ble.scan.data;

import com.qihoo.ble.scan.exception.BleException;

public class ScanData {

    public byte type;
    public byte[] data;
    public long timestamp;

    public ResultCallback resultCallback;
    public StartListener startCallback;
    public boolean notify;

    /**
     * Returns the field's own array reference.
     */
    public byte[] getData() {
        return data;
    }

    public interface StartListener {

        public void onStart();

    }

    public interface ResultCallback {

        public void onSuccess(String result);

        public void onFailure(BleException exception);

    }
}
