/*
 * Decodes a UTF-8 JSON socket payload, optionally after a 4-byte header, and hands it to a pending
 * task held by the TaskManager singleton. The body is first parsed with the network-info envelope
 * only to read its event field. "log" and "ota" events are then reparsed into their own types, and
 * any other event is looked up by a mapped id or by its name. A matched task's callback receives
 * the result before parse returns it. When the bytes carry the header, setHasHeader(true) has to
 * be called before parse.
 */
package parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResNetInfo;
import com.q360.common.module.sender.bean.FCResNetLog;
import com.q360.common.module.sender.bean.FCResOTAEncrypt;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.TaskInfo;

import task.TaskManager;
import lannonex.LannoNexLogger;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ApEventImpl implements ApEvent {
    /**
     * When true, parse reads past the first four bytes before decoding. Defaults to false.
     */
    private boolean hasHeader;

    /**
     * Maps an event name to a numeric task id; only "ap" maps, to 206. Any other name returns
     * null, so the caller keeps its fallback key.
     */
    private Object mapEventToTaskId(String event) {
        Object key = null;
        if (event.equalsIgnoreCase("ap")) {
            key = 206;
        }
        return key;
    }

    @Override
    public DeviceResult parse(byte[] data) {
        int recvLen = data.length;
        byte[] bodyData;
        // The header bytes are read and discarded. With fewer than four bytes, ByteBuffer.get
        // throws BufferUnderflowException.
        if (hasHeader) {
            ByteBuffer packetBuffer = ByteBuffer.wrap(data);
            byte[] headerData = new byte[4];
            packetBuffer.get(headerData);
            bodyData = new byte[recvLen - 4];
            packetBuffer.get(bodyData);
        } else {
            bodyData = data;
        }
        String body = new String(bodyData, Charset.forName("utf-8"));
        LannoNexLogger.debugWithTag("APConnectTag", "onSocketReadResponse data:" + body);
        // An empty body returns null without touching any task.
        if (TextUtils.isEmpty(body)) {
            LannoNexLogger.error("onSocketReadResponse msg is null!!!!");
            return null;
        }
        // Parsed with the FCResNetInfo type only to read data.event; log and ota bodies are parsed
        // again below with their own types.
        FCResData<FCResNetInfo> res = parseResponse(body);
        if (res == null || res.data == null) {
            LannoNexLogger.error("onSocketReadResponse parser result is null!!!!");
            return null;
        }

        DeviceResult deviceResult = new DeviceResult();
        deviceResult.data = body;
        // The default lookup key is the event string itself, used for unmapped events outside log
        // and ota.
        Object key = res.data.event;
        if (res.data.event.equalsIgnoreCase("log")) {
            Type jsonType = new TypeToken<FCResData<FCResNetLog>>() {
            }.getType();
            FCResData<FCResNetLog> netLog = GsonHelper.getInstance().fromJson(body, jsonType);
            if (netLog != null && netLog.data != null) {
                TaskInfo taskInfo;
                // Task 205 is removed only when getLast() returns 1. Otherwise it is peeked and
                // stays pending, so repeated log messages reach the same callback.
                if (netLog.data.getLast() == 1) {
                    taskInfo = TaskManager.getInstance().pollTask(205);
                } else {
                    taskInfo = TaskManager.getInstance().peekTask(205);
                }
                if (taskInfo != null) {
                    deviceResult.errcode = res.errcode;
                    // The callback receives the typed log object, not the raw body string.
                    deviceResult.data = netLog.data;
                    taskInfo.callback.onResult(deviceResult);
                }
            }
        } else if (res.data.event.equalsIgnoreCase("ota")) {
            // The OTA task is polled before the body is reparsed. If the reparse yields null, the
            // task is already removed and no callback runs.
            TaskInfo taskInfo = TaskManager.getInstance().pollTask(207);
            if (taskInfo != null) {
                Type jsonType = new TypeToken<FCResData<FCResOTAEncrypt>>() {
                }.getType();
                FCResData<FCResOTAEncrypt> otaEncrypt = GsonHelper.getInstance().fromJson(body,
                        jsonType);
                if (otaEncrypt != null) {
                    deviceResult.errcode = res.errcode;
                    deviceResult.data = otaEncrypt.data;
                    taskInfo.callback.onResult(deviceResult);
                }
            }
        } else {
            Object otherKey = mapEventToTaskId(res.data.event);
            // Example: event "ap" maps to 206 and polls that task. An unmapped name yields null,
            // so the event string itself stays the key.
            key = otherKey != null ? otherKey : key;
            TaskInfo taskInfo = TaskManager.getInstance().pollTask(key);
            if (taskInfo != null) {
                deviceResult.errcode = res.errcode;
                deviceResult.data = body;
                taskInfo.callback.onResult(deviceResult);
            } else {
                LannoNexLogger.error("onSocketReadResponse TaskInfo not found task id!!");
            }
        }
        // Returned even when no task matched. In that case errcode is left as constructed and data
        // still holds the body string.
        return deviceResult;
    }

    /**
     * Returns null for null input; otherwise returns whatever GsonHelper's fromJson gives for the
     * FCResNetInfo envelope type. Being protected, it can be overridden by subclasses.
     */
    protected FCResData<FCResNetInfo> parseResponse(String result) {
        if (result == null) {
            return null;
        }
        Type jsonType = new TypeToken<FCResData<FCResNetInfo>>() {
        }.getType();
        return GsonHelper.getInstance().fromJson(result, jsonType);
    }

    @Override
    public void onWriteResponse(String msg) {
        // Only logs the written message.
        LannoNexLogger.debugWithTag("APConnectTag", "-onSocketWriteResponse-->" + msg);
    }

    @Override
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
