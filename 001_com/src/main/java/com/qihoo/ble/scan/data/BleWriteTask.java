package com.qihoo.ble.scan.data;

import com.qihoo.ble.scan.exception.BleException;

/**
 * One command to a BLE device: a command byte and its payload, written by v4.BasePresenter to the
 * device's write characteristic. The device answers through notifications.
 */
public class BleWriteTask {
    /** Milliseconds from the first packet to the device's answer. */
    public long timeout = 10 * 1000;
    public byte cmd;
    public byte[] data;
    /**
     * The payload goes out in app.ble.write.SplitWriter's packets of the negotiated length;
     * unsplit, it is written as it is, in one write.
     */
    public boolean split;
    public WriteCallback writeCallback;
    public SendCallback sendCallback;

    public interface WriteCallback {
        void onResponse(String response);

        void onFailure(BleException exception);
    }

    /** Called once every packet of the payload is written, before the device answers. */
    public interface SendCallback {
        void onSent();
    }
}
