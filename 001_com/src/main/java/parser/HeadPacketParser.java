/*
 * Reads a 4-byte header and dispatches on its first byte to pending tasks in TaskManager keyed by
 * byte ids. The header holds a type byte, a command byte and a short at offset 2. Types -14 and 1
 * both poll task 1, and type 3 polls task 3. Type 2 peeks task 2 so the task stays queued across
 * packets. Type 0 passes the whole packet to an ApEventImpl set to skip the header, and any other
 * type returns an unfilled DeviceResult with no callback.
 */
package parser;

import task.TaskManager;

import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.TaskInfo;
import com.qihoo.local.utils.ByteUtil;

import lannonex.LannoNexLogger;

import java.nio.ByteBuffer;

public class HeadPacketParser implements ApEvent {

    /**
     * Ignored: this parser always reads the header itself.
     */
    @Override
    public void setHasHeader(boolean hasHeader) {

    }

    @Override
    public DeviceResult parse(byte[] data) {
        ByteBuffer packetBuffer = ByteBuffer.wrap(data);
        byte[] headerData = new byte[4];
        packetBuffer.get(headerData);
        byte dataType = headerData[0];
        byte cmd = headerData[1];
        // ByteUtil.getShort reads bytes 2 and 3 as a short; only type 2 results use it.
        short length = ByteUtil.getShort(headerData, 2);
        DeviceResult deviceResult = new DeviceResult();

        // -14 is how the byte 0xF2 reads as a signed Java byte.
        if (dataType == -14) {
            LannoNexLogger.errorWithTag("LanActiveDevice", "SocketHeadPacketParser onParse");

            TaskInfo taskInfo = TaskManager.getInstance().pollTask((byte) 1);
            if (taskInfo != null && taskInfo.callback != null) {
                // A separate DeviceResult(0, cmd) goes to the callback, so the object parse
                // returns for this type stays unfilled.
                DeviceResult result = new DeviceResult(0, cmd);
                taskInfo.callback.onResult(result);
            }


        } else if (dataType == 1) {
            LannoNexLogger.errorWithTag("DeviceUpgrade", "SocketOTAParser onParse OTA_HEAD");
            TaskInfo taskInfo = TaskManager.getInstance().pollTask((byte) 1);
            if (taskInfo != null && taskInfo.callback != null) {
                deviceResult.errcode = 0;
                deviceResult.data = cmd;
                taskInfo.callback.onResult(deviceResult);
            }
        } else if (dataType == 3) {
            LannoNexLogger.errorWithTag("DeviceUpgrade", "SocketOTAParser onParse OTA_STATE status:" + cmd);
            TaskInfo taskInfo = TaskManager.getInstance().pollTask((byte) 3);
            if (taskInfo != null && taskInfo.callback != null) {
                deviceResult.errcode = 0;
                deviceResult.data = cmd;
                taskInfo.callback.onResult(deviceResult);
            }
        } else if (dataType == 2) {
            LannoNexLogger.errorWithTag("DeviceUpgrade", "SocketOTAParser onParse OTA_DATA");
            // Peek, not poll: task 2 stays queued so each data packet reaches the same callback.
            // Here errcode carries cmd and data carries the short from the header.
            TaskInfo taskInfo = TaskManager.getInstance().peekTask((byte) 2);
            if (taskInfo != null && taskInfo.callback != null) {
                deviceResult.errcode = cmd;
                deviceResult.data = length;
                taskInfo.callback.onResult(deviceResult);
            }
        } else if (dataType == 0) {
            LannoNexLogger.errorWithTag("DeviceUpgrade", "SocketOTAParser onParse JSON");
            ApEventImpl apEvent = new ApEventImpl();
            apEvent.setHasHeader(true);
            // Returns the JSON result directly; ApEventImpl wraps the same array again and skips
            // the same four header bytes.
            return apEvent.parse(data);
        }
        return deviceResult;
    }

    /**
     * Write responses are ignored.
     */
    @Override
    public void onWriteResponse(String data) {

    }
}
