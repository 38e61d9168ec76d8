package task;

import com.q360.common.module.socket.DeviceResult;

/**
 * Receives the robot's answer to a task sent over the hotspot socket.
 */
public interface ResultCallback2 {
    void onResult(DeviceResult deviceResult);
}
