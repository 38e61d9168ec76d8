/*
 * Runs a Wi-Fi provisioning session with one scanned device over BLE and reports each stage to the
 * UI as ModelMsg values on a HandlerLiveData. setScanDeviceInfo must run before connectBle or any
 * send, because both read bleDevice. On connect, notifications are enabled, and ids 1 to 6 mark
 * progress while -1 carries an error code. Commands are JSON payloads written as BleWriteTasks
 * through the main handler, and their callbacks share opcodeOffset and retry up to six times. A
 * successful version reply starts key exchange, whose sharedKey is then placed in the activation
 * command built by sendWifiConfig.
 */
package com.q360.lannonex.api.logic.accesspoint;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResNetInfo;
import com.q360.common.module.sender.bean.FCResPublicKeyInfo;
import com.q360.lannonex.api.annotation.MethodCode;
import com.q360.lannonex.api.bean.FCDeviceInfo;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.logic.HandlerLiveData;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.data.BleWriteTask;
import com.qihoo.ble.scan.exception.BleException;
import com.qihoo.ble.scan.exception.BleTimeoutException;
import com.qihoo.ble.scan.util.BleLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lannonex.LannoNexLogger;

import crypto.EcdhUtil;

import v4.BasePresenter;
import v4.ConfigManager;
import v4.GattUtil;

import ble.callback.BleGattCallback;
import ble.callback.BleNotifyTask;

public class BleConnectModelImpl extends ViewModel {
    private static final String TAG = BleConnectModelImpl.class.getSimpleName();
    /**
     * Handler() binds to the constructing thread's Looper. Delayed writes, reconnects and message
     * posts all run through it, so destroy can cancel every pending one with a single call.
     */
    private Handler mainHandler = new Handler();
    private ScanDeviceInfo scanDeviceInfo;
    private BleDevice bleDevice;
    /**
     * One callback instance is reused for every connect and reconnect, so the state it keeps lives
     * on this model.
     */
    private ConnectCallback connectCallback = new ConnectCallback();
    private NotifyCallback notifyCallback = new NotifyCallback();
    private FCDeviceInfo deviceInfo;
    /**
     * Filled by bindObserver: maps each MethodCode value to the observer method that carries it.
     * If two methods share a code, the one returned later by getMethods wins.
     */
    private Map<Integer, Method> map = new HashMap<>();
    // added to every command byte; grows with each retry and is reset after a response
    byte opcodeOffset = 0x00;
    private HandlerLiveData msgLiveData = new HandlerLiveData();
    private ApCommandBuilder protocolHelper = new ApCommandBuilder();
    private BasePresenter bleWriter = new BasePresenter();
    private Observer observer;
    /**
     * Set only by KeyExchangeCallback.onResponse, then passed into each activation command that
     * sendWifiConfig builds.
     */
    private String sharedKey;
    /**
     * Counts connection failures for the whole session. ConnectCallback reconnects on a timeout
     * only while this stays at 3 or below.
     */
    private int connectRetryCount;

    /**
     * Serialises the payload to JSON with Gson and encodes it with String.getBytes(), which uses
     * the platform default charset. The logged figure is the JSON character count, not the byte
     * count.
     */
    private byte[] toBytes(Object payload) {
        String bleJson = GsonHelper.getInstance().toJson(payload);
        LannoNexLogger.errorWithTag(TAG + "----------object2bytes--->", String.valueOf(bleJson.length()));
        return bleJson.getBytes();
    }

    /**
     * Goes through sendCommand, so the task keeps its default timeout. The reply is handled by
     * KeyExchangeCallback.onResponse, which derives sharedKey and posts message 4.
     */
    public void startKeyExchange(String accessToken) {
        LannoNexLogger.infoWithTag("BleConnectTag", "准备交换密钥----------");
        // The opcode is 40 plus opcodeOffset. A retry resends with the same callback, so retries
        // stop after six, and the opcode goes 40, 41, 42 on successive retries until a response
        // resets the offset to 0.
        sendCommand((byte) (40 + opcodeOffset), protocolHelper.buildPublicKeyRequest(), new KeyExchangeCallback() {
            @Override
            public void retry(int count) {
                // buildPublicKeyRequest is called again on each attempt, and passing this keeps
                // the same retryCount, so the retry limit counts across every resend.
                opcodeOffset++;
                sendCommand((byte) (40 + opcodeOffset), protocolHelper.buildPublicKeyRequest(), this);
            }
        });
    }

    /**
     * A null json is ignored, and so is a parse that yields null. errcode 0 posts message 6,
     * errcode 1 posts error 1002, and any other non-zero value, such as 3, posts error 1001.
     */
    public void handleConfigResult(final String json) {
        if (null == json) {
            return;
        }
        LannoNexLogger.infoWithTag("BleConnectTag", "配网成功，设备端通知客户端可以拉取token信息了----------");
        Type type = new TypeToken<FCResData<FCResNetInfo>>() {
        }.getType();

        FCResData<FCResNetInfo> fcResData = GsonHelper.getInstance().fromJson(json, type);
        if (fcResData != null) {
            if (fcResData.errcode == 0) {
                postConfigDone();
            } else {
                postErrorMsg(fcResData.errcode == 1 ? 1002 : 1001);
            }
        }
    }

    /**
     * Uses the bleDevice stored by setScanDeviceInfo. Success or failure comes back through
     * ConnectCallback.
     */
    public void connectBle() {
        LannoNexLogger.infoWithTag("BleConnectTag", "开始蓝牙连接----------");
        connect(bleDevice);
    }

    public void requestDeviceVersion() {
        LannoNexLogger.infoWithTag("BleConnectTag", "准备获取设备版本号----------");
        // Sends opcode 1 plus opcodeOffset with BLE_SEND_TIME_OUT. After two failed attempts the
        // offset is 2, so the third send uses opcode 3. A good reply leads VersionCallback into
        // startKeyExchange.
        sendCommandWithTimeout((byte) (1 + opcodeOffset), protocolHelper.buildVersionCommand(), FCSdkConfig.BLE_SEND_TIME_OUT, new VersionCallback() {
            @Override
            public void retry(int count) {
                opcodeOffset++;
                sendCommandWithTimeout((byte) (1 + opcodeOffset), protocolHelper.buildVersionCommand(), FCSdkConfig.BLE_SEND_TIME_OUT, this);
            }
        });
    }

    /**
     * Does nothing until setScanDeviceInfo has supplied a device.
     */
    public void disconnectBle() {
        if (bleDevice != null) {
            ConfigManager.getInstance().disconnect(bleDevice);
        }
    }

    /**
     * Pending handler work is cleared first, so no queued write or delayed reconnect runs after
     * the writer is released or the connection is closed.
     */
    public void destroy() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (bleWriter != null) {
            bleWriter.release();
        }
        if (bleDevice != null) {
            ConfigManager.getInstance().disconnect(bleDevice);
            ConfigManager.getInstance().close();
        }
    }

    /**
     * Throws NullPointerException if scanDeviceInfo is null, because the device is read from it at
     * once.
     */
    public void setScanDeviceInfo(ScanDeviceInfo scanDeviceInfo) {
        this.scanDeviceInfo = scanDeviceInfo;
        this.bleDevice = scanDeviceInfo.getBleDevice();
    }

    /**
     * Retries the connection after 3000 ms on mainHandler. ConnectCallback uses it after a
     * timeout, and destroy cancels it.
     */
    private void scheduleConnect(final BleDevice device) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect(device);
            }
        }, 3 * 1000);
    }

    /**
     * Registers the observer for the owner's lifecycle and stores it. It then indexes every public
     * method, inherited ones included, that carries MethodCode, keyed by the annotation value.
     */
    public void bindObserver(LifecycleOwner owner, Observer observer) {
        getMsgLiveData().observe(owner, observer);
        this.observer = observer;
        // collect the observer's annotated handler methods by their code
        Class<?> cls = observer.getClass();
        Method[] methods = cls.getMethods();
        for (Method method : methods) {
            MethodCode handleMessage = method.getAnnotation(MethodCode.class);
            if (handleMessage == null) {
                continue;
            }
            int key = handleMessage.value();
            map.put(key, method);
        }
    }

    /**
     * Only removes the LiveData observers for this owner. The stored observer and the method map
     * are kept.
     */
    public void unbindObserver(LifecycleOwner owner) {
        getMsgLiveData().removeObservers(owner);
    }

    /**
     * Sends opcode 20 plus opcodeOffset with the write timeout. sentCallback posts message 5 once
     * the data goes out. The device's reply follows a separate path, through SendRetryCallback and
     * handleConfigResult, ending in message 6 or an error.
     */
    public void sendWifiConfig(final String ssid, final String pwd, final String code, final int bindTimer) {
        LannoNexLogger.infoWithTag("BleConnectTag", "准备发送激活ssid和pwd----------");
        LannoNexLogger.infoWithTag(TAG, String.format("[FC] config send BLE code:%s", code));
        final BleWriteTask.SendCallback sentCallback = new BleWriteTask.SendCallback() {
            @Override
            public void onSent() {
                postConfigSent();
            }
        };
        sendCommandWithCallback((byte) (20 + opcodeOffset),
                protocolHelper.buildActiveCommand(ssid, pwd, sharedKey, code, bindTimer), FCSdkConfig.BLE_WRITE_TIME_OUT, new SendRetryCallback() {
                    @Override
                    public void retry(int count) {
                        opcodeOffset++;
                        sendCommandWithCallback((byte) (20 + opcodeOffset),
                                protocolHelper.buildActiveCommand(ssid, pwd, sharedKey, code, bindTimer), FCSdkConfig.BLE_WRITE_TIME_OUT, this,
                                sentCallback);
                    }
                }, sentCallback);
    }

    /**
     * A timeout of -1 is not positive, so sendCommandWithCallback leaves the task's default
     * timeout in place.
     */
    private void sendCommand(byte bleCmdMode, Object payload, BleWriteTask.WriteCallback callback) {
        sendCommandWithTimeout(bleCmdMode, payload, -1, callback);
    }

    private void sendCommandWithTimeout(byte bleCmdMode, Object payload, long timeout, BleWriteTask.WriteCallback callback) {
        sendCommandWithCallback(bleCmdMode, payload, timeout, callback, null);
    }

    /**
     * A null payload returns without sending and without calling any callback. The same holds when
     * the device has no write characteristic, in which case only an error is logged.
     */
    private void sendCommandWithCallback(byte cmd, Object payload, long timeout, BleWriteTask.WriteCallback writeCallback,
            BleWriteTask.SendCallback sendSuccessCallback) {
        if (payload == null) {
            return;
        }
        byte[] data = toBytes(payload);
        LannoNexLogger.infoWithTag(TAG + "-----------write--bytes-length-->", String.valueOf(data.length));
        if (GattUtil.findWriteCharacteristic(bleDevice) != null) {
            BleWriteTask task = new BleWriteTask();
            // Only a positive value replaces the task's default timeout, so 0 and -1 behave the
            // same.
            if (timeout > 0) {
                task.timeout = timeout;
            }
            task.cmd = cmd;
            task.data = data;
            // Marks the task for splitting, so the writer may break the JSON bytes into several
            // BLE packets.
            task.split = true;
            task.writeCallback = writeCallback;
            task.sendCallback = sendSuccessCallback;
            postWriteTask(task);
        } else {
            BleLogger.logError("not found ble gatt write characteristic!!!");
        }
    }

    /**
     * The write runs 50 ms later on mainHandler and reads bleDevice at that moment, not when the
     * task was built.
     */
    private void postWriteTask(final BleWriteTask task) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleWriter.write(bleDevice, task);
            }
        }, 50L);
    }

    public void connect(final BleDevice device) {
        ConfigManager.getInstance().connect(device, connectCallback);
    }

    /**
     * A BleTimeoutException maps to 1007 and any other exception to 1004. postErrorMsg then also
     * disconnects.
     */
    private void onWriteFailure(BleException exception) {
        BleLogger.logError("onWriteFailure--------exception:" + exception.toString());
        postErrorMsg((exception instanceof BleTimeoutException) ? 1007 : 1004);
    }

    /**
     * Disconnects before publishing id -1, so observers see the error after the link teardown has
     * been requested.
     */
    private void postErrorMsg(final int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                disconnectBle();
                ModelMsg msg = ModelMsg.obtain();
                msg.id = -1;
                msg.data = errorCode;
                getMsgLiveData().postValue(msg);
            }
        });
    }

    /**
     * setValue runs inside the handler runnable, so it executes on mainHandler's thread.
     */
    private void postConfigSent() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ModelMsg msg = ModelMsg.obtain();
                msg.id = 5;
                getMsgLiveData().setValue(msg);
            }
        });
    }

    private void postConfigDone() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ModelMsg msg = ModelMsg.obtain();
                msg.id = 6;
                getMsgLiveData().setValue(msg);
            }
        });
    }

    public FCDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public HandlerLiveData getMsgLiveData() {
        return msgLiveData;
    }

    class ConnectCallback extends BleGattCallback {
        @Override
        public void onDeviceNotify(BleDevice device, BleException exception) {
            // A timeout maps to 1006 and anything else to 1003, which is reported at once. With
            // three timeouts the count goes 1, 2, 3, and each one disconnects and reconnects after
            // 3 s. A fourth timeout makes the count 4, above 3, so error 1006 is posted.
            int error = exception instanceof BleTimeoutException ? 1006 : 1003;
            connectRetryCount = connectRetryCount + 1;
            if (connectRetryCount > 3 || error != 1006) {
                LannoNexLogger.infoWithTag("BleConnectTag", "链接失败， err code " + error);
                postErrorMsg(error);
            } else {
                LannoNexLogger.infoWithTag("BleConnectTag", "链接失败， 开始重试 count:" + connectRetryCount);
                disconnectBle();
                scheduleConnect(device);
            }
        }

        @Override
        public void onDisconnect() {
            // Posts id 1 with postValue, since this callback may arrive off the main thread.
            ModelMsg msg = ModelMsg.obtain();
            msg.id = 1;
            getMsgLiveData().postValue(msg);
        }

        @Override
        public void onConnectionChange(BleDevice device, BluetoothGatt gatt, int status) {
            LannoNexLogger.infoWithTag("BleConnectTag", "链接成功，status " + status + " 准备openNotify----------");
            bleWriter.enableNotify(device, notifyCallback);
        }

        @Override
        public void onConnectResult(boolean isActive, BleDevice device, BluetoothGatt gatt, int status) {
            LannoNexLogger.infoWithTag("BleConnectTag", "链接已断开， status " + status);
            ModelMsg msg = ModelMsg.obtain();
            msg.id = 2;
            msg.data = status;
            getMsgLiveData().postValue(msg);
        }
    }

    class NotifyCallback extends BleNotifyTask {
        @Override
        public void onComplete() {
            LannoNexLogger.infoWithTag("BleConnectTag", "openNotify 成功----------");
            // Message 3 tells observers that notifications are enabled.
            ModelMsg msg = ModelMsg.obtain();
            msg.id = 3;
            getMsgLiveData().postValue(msg);
        }

        @Override
        public void onDevice(BleException exception) {
            LannoNexLogger.infoWithTag("BleConnectTag", "openNotify 失败----------");
            postErrorMsg(1005);
        }

        @Override
        public void onData(byte[] value) {

        }
    }

    /**
     * Each instance keeps its own retry counter, so a new startKeyExchange call starts counting
     * from zero.
     */
    abstract class KeyExchangeCallback implements BleWriteTask.WriteCallback {

        private int retryCount = 0;

        @Override
        public void onResponse(String response) {
            // Resetting the offset makes the next command start from its base opcode, for example
            // 20 for activation.
            opcodeOffset = 0;
            LannoNexLogger.infoWithTag("BleConnectTag", "准备交换密钥  成功----------");
            Type type = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
            }.getType();
            FCResData<FCResPublicKeyInfo> data = GsonHelper.getInstance().fromJson(response, type);
            // A reply without data posts nothing, and sharedKey keeps its earlier value.
            if (data != null && data.data != null) {
                String serverKey = data.data.code;
                // The shared key comes from the command builder's key pair combined with the
                // device key taken from data.code.
                sharedKey = EcdhUtil.deriveSharedKey(protocolHelper.getKeyPair(), serverKey);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ModelMsg msg = ModelMsg.obtain();
                        msg.id = 4;
                        getMsgLiveData().postValue(msg);
                    }
                });
            }
        }

        @Override
        public void onFailure(BleException exception) {
            // The check uses the value before the increment. Failures with counts 0 to 5 retry,
            // and retry receives 1 to 6. The seventh failure goes to onWriteFailure.
            if (retryCount++ <= 5) {
                LannoNexLogger.infoWithTag("BleConnectTag", "准备交换密钥  失败 --- 重试-------" + exception.toString());
                retry(retryCount);
            } else {
                LannoNexLogger.infoWithTag("BleConnectTag", "准备交换密钥  失败----------" + exception.toString());
                onWriteFailure(exception);
            }
        }

        public abstract void retry(int count);
    }

    abstract class SendRetryCallback implements BleWriteTask.WriteCallback {

        private int retryCount = 0;

        @Override
        public void onResponse(String response) {
            // Same offset reset as the other callbacks. The reply JSON then decides between
            // message 6 and an error.
            opcodeOffset = 0;
            LannoNexLogger.infoWithTag("BleConnectTag", "准备发送激活ssid和pwd 成功---------");
            handleConfigResult(response);
        }

        @Override
        public void onFailure(BleException exception) {
            // Same limit as key exchange: six resends, then onWriteFailure reports 1007 for a
            // timeout or 1004 otherwise.
            if (retryCount++ <= 5) {
                LannoNexLogger.infoWithTag("BleConnectTag", "准备发送激活ssid和pwd  失败  ---- 重试---------- " + exception.toString());
                retry(retryCount);
            } else {
                LannoNexLogger.infoWithTag("BleConnectTag", "准备发送激活ssid和pwd  失败----------" + exception.toString());
                onWriteFailure(exception);
            }
        }

        public abstract void retry(int count);
    }

    abstract class VersionCallback implements BleWriteTask.WriteCallback {
        private int retryCount = 0;

        @Override
        public void onResponse(String response) {
            // The reset keeps the key-exchange opcode, started below, at 40.
            opcodeOffset = 0;
            LannoNexLogger.infoWithTag("BleConnectTag", "获取设备版本号 成功----------");
            Type type = new TypeToken<FCResData<FCDeviceInfo>>() {
            }.getType();
            FCResData<FCDeviceInfo> data = GsonHelper.getInstance().fromJson(response, type);
            if (data != null && data.data != null) {
                deviceInfo = data.data;
                int bleLen = deviceInfo.getBle_len();
                // Only lengths above 20 are applied. A value of 20 or less, or the default 0,
                // leaves ConfigManager's length unchanged, while 128 would be set.
                if (bleLen > 20) {
                    LannoNexLogger.info("onSocketReadResponse ble len:" + bleLen);
                    ConfigManager.getInstance().setBleLength(deviceInfo.getBle_len());
                }
                // The raw version reply is passed as the argument to startKeyExchange.
                startKeyExchange(response);
            } else {
                // An unparseable reply or one without data only logs, so no message follows and
                // the flow stops here.
                LannoNexLogger.debug("ble 配网，获取版本信息json异常 json:" + response);
            }
        }

        @Override
        public void onFailure(BleException exception) {
            if (retryCount++ <= 5) {
                LannoNexLogger.infoWithTag("BleConnectTag", "获取设备版本号 失败--- 重试 -------" + exception.toString());
                retry(retryCount);
            } else {
                LannoNexLogger.infoWithTag("BleConnectTag", "获取设备版本号 失败----------" + exception.toString());
                BleLogger.logError("Action Version callback exception:" + exception.toString());
                // After six retries the error is always 1004, even for a timeout, because
                // onWriteFailure is not used.
                postErrorMsg(1004);
            }
        }

        public abstract void retry(int count);
    }
}
