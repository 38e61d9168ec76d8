package com.q360.common.module.socket;

/**
 * One answer from the robot over the access-point socket: its error code (0 is success) and the
 * payload it carried.
 */
public class DeviceResult {
    public int errcode;
    public Object data;

    public DeviceResult() {
    }

    public DeviceResult(int errcode, Object data) {
        this.errcode = errcode;
        this.data = data;
    }

    /** A result that came and carries no error code. */
    public static boolean isOK(DeviceResult deviceResult) {
        return deviceResult != null && deviceResult.errcode == 0;
    }

    @Override
    public String toString() {
        return "DeviceResult{errcode=" + errcode + ", data=" + data + "}";
    }
}
