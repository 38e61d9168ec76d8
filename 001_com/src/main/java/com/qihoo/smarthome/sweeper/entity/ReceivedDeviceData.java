/*
 * Wraps one ReceivedDeviceInfo in the field info, with a getter, a setter and a toString that
 * nests the info's own toString.
 */
package com.qihoo.smarthome.sweeper.entity;

public class ReceivedDeviceData {
    private ReceivedDeviceInfo info;

    public ReceivedDeviceInfo getInfo() {
        return info;
    }

    public void setInfo(ReceivedDeviceInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "ReceivedDeviceData{" +
                "info=" + info +
                '}';
    }
}
