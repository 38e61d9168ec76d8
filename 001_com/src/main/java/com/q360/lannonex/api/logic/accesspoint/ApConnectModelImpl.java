/*
 * Runs the phone side of hotspot-based device setup as a ViewModel and reports progress to
 * observers as ModelMsg values on a HandlerLiveData. onDeviceFound must run first: it creates the
 * shared connector, the main Handler and the 5 s RepeatHandler, and most later calls silently do
 * nothing without them. onActivityReady registers the socket listener and tasks 105 and 201, then
 * joins the device hotspot, either through a network callback on API 29+ or through a saved
 * network, a Wi-Fi broadcast receiver and a retry timer on older versions. With the socket up,
 * startScan, sendPublicKey and connectNetwork each send one request over the socket, and the
 * version reply starts the public-key request. cancel and destroy release the hotspot and clear
 * pending work; destroy also drops the connector.
 */
package com.q360.lannonex.api.logic.accesspoint;

import android.app.Activity;
import android.content.Intent;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import bootstrap.SdkCore;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.api.bean.ScanApInfo;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResNetInfo;
import com.q360.common.module.sender.bean.FCResPublicKeyInfo;
import com.q360.common.module.sender.bean.FCSendData;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.TaskInfo;
import com.q360.common.module.wifi.WifiController;
import com.q360.lannonex.api.autoscan.RepeatHandler;
import com.q360.lannonex.api.autoscan.RetryRunnable;
import com.q360.lannonex.api.bean.FCDeviceInfo;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.logic.HandlerLiveData;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.payload.ResponseMessage;
import com.qihoo.middle.lib.protocol.ControlMessage;
import com.qihoo.middle.lib.protocol.ErrorInfo2;

import bootstrap.AppContextHolder;
import crypto.EcdhUtil;
import lannonex.LannoNexLogger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

import parser.ApEvent;
import events.MessageReceiver;
import network.NetworkCallback;
import packet.Packet;
import net.valroza.SocketClient;
import task.ResultCallback2;
import task.TaskManager;
import util2.NetworkUtils;

public class ApConnectModelImpl extends ViewModel implements ApConnectModel {

    /**
     * Last address handed to connectSocket. retryLinkSocket reconnects to it, and onSocketFailed
     * posts error 20 instead of 2004 when it is set.
     */
    private String dynamicIp;
    private ApSocketManager apConnector;
    /**
     * Set in onDeviceFound from isSpecialDevice. It picks between the Packet path and the JSON
     * task path in sendSocketMessage, and it is passed to resultListener as the header flag.
     */
    private boolean useRawSocket;
    private HandlerLiveData liveData;
    private ScanDeviceInfo scanDeviceInfo;
    private FCDeviceInfo deviceInfo;
    private ScanApInfo mScanApInfo;
    /**
     * Home network credentials from bindDevice; restoreWifi uses them to reconnect after the
     * hotspot is released, on versions below API 29 only.
     */
    private String wifiId = "";
    private String wifiPassword = "";
    private String productScanName;
    private Handler mainHandler;
    /**
     * Created on the main looper with a 5 s interval; it schedules the version, public-key and
     * active steps, and onSendResult cancels everything on it.
     */
    private RepeatHandler connectTimer;
    /**
     * Only overwritten when the public-key reply parses, so a bad reply leaves the value from an
     * earlier call, or null, for buildActiveCommand.
     */
    private String encryptedKey;
    /**
     * Current hotspot watchdog. Setting it to null stops ConnectRetryTask from re-posting itself.
     */
    private ConnectRetryTask retryTask;
    /**
     * Counts socket reconnects on the pre-29 path. It is reset in onActivityReady and onConnected.
     */
    private int retryCount;

    private ApSocketListener socketListener;
    private ApCommandBuilder messageBuilder;
    private ApEvent resultListener;

    //region 设备热点处理
    private boolean handleSameSsid(String currentSsid){
        // Returns true when the phone is already on the device hotspot, and startAutoChange then
        // skips switching networks. With a live socket it completes task 201; with socket binding
        // it goes through the network callback; otherwise it connects straight to the local
        // address ending in "1". It returns false when the SSIDs differ or there is no scan info.
        ScanApInfo scanApInfo = mScanApInfo;
        if (scanApInfo != null && TextUtils.equals(currentSsid, scanApInfo.SSID)) {
            ApSocketManager connector = apConnector;
            if (connector != null && connector.isSocketConnected()) {
                connector.finishTask201();
            } else if (NetworkUtils.supportsBindSocket()) {
                connectHotspotWithCallback();
            } else {
                LannoNexLogger.infoWithTag("APConnectTag", "Ap配网 apStep2_AutoChange 当前连接的ssid 是设备热点，直接socket连接");
                String localUrl = LannoNexUtils.buildLocalUrl(AppContextHolder.getContext(), "1");
                LannoNexLogger.debugWithTag("SocketConnect", "createSocket DynamicIp:" + localUrl);
                dynamicIp = localUrl;
                // A non-null socket means connectSocket succeeded, and stopSocket then follows,
                // the same sequence every connect path in this class uses.
                if (apConnector != null && apConnector.connectSocket(localUrl) != null) {
                    apConnector.stopSocket();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * On API 29+ the hotspot is disconnected; on earlier versions it is forgotten. Without a
     * connector nothing happens.
     */
    private void releaseDeviceHotspot(String productScanName){
        ApSocketManager connector = apConnector;
        if (connector != null) {
            if (NetworkUtils.isApi29OrAbove()) {
                connector.disconnectWifi(productScanName);
            } else {
                connector.forgetWifi(productScanName);
            }
        }
    }

    /**
     * 发送需要业务层特殊处理的信息
     */
    private void postDataMessage(String object) {
        // A null reply is dropped, so observers never receive an id 5 message without data.
        if (object == null) {
            return;
        }
        ModelMsg msg = ModelMsg.obtain();
        // Id 5 carries the device's raw JSON reply to the public-key request, which connectNetwork
        // takes as its result argument.
        msg.id = 5;
        msg.data = object;
        getLiveData().postValue(msg);
    }

    /**
     * 发送事件给业务层
     *
     * @param id 事件ID
     */
    private void sendMessage(int id) {
        ModelMsg msg = ModelMsg.obtain();
        msg.id = id;
        getLiveData().postThrottled(msg);
    }

    /**
     * 发送错误信息给业务层
     *
     * @param code 错误码
     */
    private void postErrorCode(int code) {
        ModelMsg msg = ModelMsg.obtain();
        // Id -1 marks an error, with the code in data. Codes posted here are 20, 2001, 2002, 2004
        // to 2007, and any non-zero errcode returned by the device in onNetConnected.
        msg.id = -1;
        msg.data = code;
        getLiveData().postValue(msg);
    }

    /**
     * Drops every queued TaskManager task and every pending runnable on both handlers, so hotspot
     * checks and request steps left over from an earlier attempt cannot fire into a new one.
     */
    private void clearCallbacks() {
        TaskManager.getInstance().clear();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (connectTimer != null) {
            connectTimer.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Uses the third-from-last segment of the split scan name. For segments A, B, X02, C, D it
     * reads X02, which contains "02", and returns true. With fewer than three segments the
     * negative index throws, the catch leaves scanId empty, and the result is false.
     */
    private boolean isSpecialDevice() {
        String productScanName = this.productScanName;
        if (productScanName != null) {
            String[] scanNameList = ConnectHelper.splitScanDeviceName(productScanName);
            if (scanNameList != null) {
                int index = scanNameList.length - 3;
                String scanId = "";
                try {
                    scanId = scanNameList[index];
                } catch (Exception e) {
                    //ignore
                }
                return scanId.contains("02");
            }
        }
        return false;
    }

    /**
     * On the raw path the JSON is encoded in the platform default charset and wrapped in a Packet
     * with type, flags and length zero, and the device token is dropped. Without a connector the
     * callback is never invoked.
     */
    public void sendSocketMessage(Object token, Object deviceToken, String json, ResultCallback2 socketCallback) {
        ApSocketManager connector = apConnector;
        if (connector != null) {
            if (useRawSocket) {
                byte[] content = json.getBytes(Charset.defaultCharset());
                Packet packet = new Packet();
                packet.type = 0;
                packet.flags = 0;
                packet.length = 0;
                packet.data = content;
                connector.dispatchPacketTask(token, null, packet, socketCallback);
            } else {
                connector.dispatchTask(token, deviceToken, json, socketCallback);
            }
        }
    }

    /**
     * Each call makes a new task with its attempt count at zero and replaces the field. The first
     * run comes 5000 ms later.
     */
    private void scheduleRetryTimeout() {
        retryTask = new ConnectRetryTask();
        Handler handler = mainHandler;
        if (handler != null) {
            handler.postDelayed(retryTask, retryTask.retryIntervalMs);
        }
    }

    /**
     * 重连ip的在此处进行
     */
    private void retryLinkSocket() {
        // Pre-29 reconnect loop: failures 1 through 10 each schedule a reconnect to dynamicIp
        // after 2 s, and failure 11 posts 2004. A successful connection resets the count through
        // onConnected.
        retryCount++;
        if (retryCount <= 10) {
            LannoNexLogger.error("链接socket失败，开始重试 " + retryCount);
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LannoNexLogger.error("链接socket失败，重试IP： " + dynamicIp);
                        // Reconnects to the address chosen by the last attempt, whether it came
                        // from buildLocalUrl or from createSocketByAddress.
                        if (dynamicIp != null && apConnector.connectSocket(dynamicIp) != null) {
                            apConnector.stopSocket();
                        }
                    }
                }, 2000);
            }
        } else {
            LannoNexLogger.error("链接socket失败，重试失败了 " + retryCount);
            postErrorCode(2004);
        }
    }

    /**
     * Asks the connector to watch for the hotspot network. When it becomes available, createSocket
     * connects to the local ".1" address and binds the socket, and stopSocket follows. If the
     * network is unavailable, 2005 is posted.
     */
    private void connectHotspotWithCallback() {
        if (apConnector == null) {
            return;
        }
        apConnector.listenWifi(new NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LannoNexLogger.infoWithTag("APConnectTag", "changeHotspotSuccessWithWiFiList onAvailable API 设备热点连接成功");
                Socket socket = createSocket(network);
                if (socket != null && network != null) {
                    try {
                        if (NetworkUtils.supportsBindSocket()) {
                            network.bindSocket(socket);
                        }
                    } catch (IOException e) {
                        //ignore
                    }
                    apConnector.stopSocket();
                }
            }

            @Override
            public void onUnavailable() {
                LannoNexLogger.infoWithTag("APConnectTag", "onUnavailable API 设备热点连接失败，返回结果给上层业务");
                postErrorCode(2005);
            }
        });
    }

    /**
     * Receives task 105 results. TransportNetworkCallback supplies a Socket, and
     * wifiConnectedCheck supplies the int IP address. On API 29+ a Socket counts as connected and
     * anything else starts the network-callback path; below 29 every result starts IP polling.
     */
    private class HotspotResultCallback implements ResultCallback2 {
        @Override
        public void onResult(DeviceResult deviceResult) {
            if (mScanApInfo == null || deviceResult == null || deviceResult.data == null) {
                return;
            }
            if (NetworkUtils.isApi29OrAbove()) {
                Object dataObj = deviceResult.data;
                if (dataObj instanceof Socket) {
                    notifyConnected();
                } else {
                    connectHotspotWithCallback();
                }
            } else {
                scheduleIpCheck();
            }
        }

        private void scheduleIpCheck() {
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WifiInfo wifiInfo = WifiController.getInstance().getConnectionInfo();
                        if (null != wifiInfo) {
                            String ip = LannoNexUtils.intToIp(wifiInfo.getIpAddress());
                            if (ip.contains("0.0.0.0")) {
                                LannoNexLogger.errorWithTag("APConnectTag", "动态获取IP无效，需要进入循环获取...");
                                mainHandler.postDelayed(this, 1000);
                            } else {
                                String currentSsid = wifiInfo.getSSID();
                                // getSSID can return the name in quotes; a contains check still
                                // matches in that case.
                                if (currentSsid.contains(productScanName)) {
                                    Socket socket = createSocketByAddress(wifiInfo.getIpAddress());
                                    if (socket != null && apConnector != null) {
                                        apConnector.stopSocket();
                                    }
                                }
                            }
                        }
                    }
                }, 500);
            }
        }

        private Socket createSocketByAddress(int wifiAddress) {
            if (apConnector == null) {
                return null;
            }
            cancelRetryTask();
            String formattedIp = LannoNexUtils.intToIp(wifiAddress);
            LannoNexLogger.infoWithTag("APConnectTag", "设备热点的原始address：" + wifiAddress + " 转换后IP：" + formattedIp);
            String targetIp = LannoNexUtils.replaceLastSegment(AppContextHolder.getContext(), formattedIp, "1");
            if (!targetIp.contains("192.168")) {
                LannoNexLogger.infoWithTag("APConnectTag", String.format("获取的系统IP存在问题：%s，转换后：%s", targetIp, "192.168.0.1"));
                targetIp = "192.168.0.1";
            } else {
                LannoNexLogger.infoWithTag("APConnectTag", "动态转换后的IP：" + targetIp);
            }
            dynamicIp = targetIp;
            return apConnector.connectSocket(targetIp);
        }

        /**
         * A Socket result already means connectSocket succeeded, so only stopSocket remains.
         */
        private void notifyConnected() {
            if (apConnector != null) {
                apConnector.stopSocket();
            }
        }
    }

    @Override
    public void bindDevice(String wifiId, String wifiPassword) {
        // These are only stored here. They take effect when releaseHotspot passes them to
        // restoreWifi.
        this.wifiId = wifiId;
        this.wifiPassword = wifiPassword;
    }

    private void resetWifiReceiver() {
        // Removing before adding keeps a single registration of the receiver on event 6, even when
        // retries call this repeatedly.
        SdkCore.eventDispatcher.removeListener(6, wifiStateReceiver);
        SdkCore.eventDispatcher.addListener(6, wifiStateReceiver);
    }

    /**
     * API 29+ connection failure. The whole attempt is cancelled first, which releases the hotspot
     * and clears both handlers. The message is uppercased, so errno names match in any case, and a
     * null message becomes empty. The diagnostic is logged, then 20 is posted (with the receiver
     * re-armed) if a socket address was ever chosen, otherwise 2004.
     */
    private void onSocketFailed(String msg) {
        String upperCaseMsg;
        LannoNexLogger.error("链接socket失败，compat api 29 连接失败");
        cancel();
        if (msg == null) {
            upperCaseMsg = "";
        } else {
            upperCaseMsg = msg.toUpperCase();
        }

        if (upperCaseMsg.contains("ECONNABORTED")) {
            LannoNexLogger.errorWithTag("APConnectTag", "Socket连接失败，原因：系统拒绝连接热点(连接后马上断开)，导致Socket失败。解决：进入系统wifi列表连接热点");
        } else if (upperCaseMsg.contains("EHOSTUNREACH")) {
            LannoNexLogger.errorWithTag("APConnectTag", "Socket连接失败，原因：路由不可达，由于过多连接没有外网的热点，可能处于安全考虑系统拦截。解决：进入WiFi列表页面手动连接");
        } else if (upperCaseMsg.contains("ECONNREFUSED")) {
            LannoNexLogger.errorWithTag("APConnectTag", "Socket连接失败，原因：有可能是该ip与端口对应的服务端监听线程没有成功开启或者已经崩溃。解决：设备reset或重新上电进入配网模式");
        }

        if (dynamicIp != null) {
            resetWifiReceiver();
            postErrorCode(20);
            return;
        }
        postErrorCode(2004);
    }

    /**
     * Connects to the local address ending in "1" and, where supported, binds the socket to the
     * hotspot Network so its traffic goes through that network. A bind failure is only logged, and
     * the unbound socket is still returned.
     */
    private Socket createSocket(Network network) {
        Socket socket = null;
        if (apConnector != null && network != null) {
            String localUrl = LannoNexUtils.buildLocalUrl(AppContextHolder.getContext(), "1");
            LannoNexLogger.debugWithTag("SocketConnect", "createSocket DynamicIp:" + localUrl);
            dynamicIp = localUrl;
            socket = apConnector.connectSocket(localUrl);
            if (socket != null) {
                try {
                    LannoNexLogger.infoWithTag("SocketConnect", "onCreatedSocket bindSocket start thread:" + Thread.currentThread().getName());
                    if (NetworkUtils.supportsBindSocket()) {
                        network.bindSocket(socket);
                    }
                    LannoNexLogger.infoWithTag("SocketConnect", "onCreatedSocket bindSocket end thread:" + Thread.currentThread().getName());
                } catch (IOException e) {
                    LannoNexLogger.error("onCreatedSocket e " + e.getMessage());
                }
            }
        }
        return socket;
    }

    /**
     * A disconnect on API 29+ whose message contains "Software caused connection abort" cancels
     * the attempt and posts 20. Every other error, including an empty message, posts 2007 without
     * cancelling.
     */
    private void handleSocketError(String msg) {
        if (NetworkUtils.isApi29OrAbove() && msg != null) {
            String upperCaseMsg = msg.toUpperCase();
            if (upperCaseMsg.contains("SOFTWARE CAUSED CONNECTION ABORT")) {
                LannoNexLogger.errorWithTag("APConnectTag", "Socket连接失败，原因：系统连接热点(Socket连接后马上断开)，导致Socket失败。解决：进入系统wifi列表连接热点");
                cancel();
                postErrorCode(20);
                return;
            }
        }
        postErrorCode(2007);
    }
    //endregion

    public void cancelRetryTask() {
        // Removing the callbacks stops a pending run. Nulling the field also stops a run already
        // in progress from re-posting, because ConnectRetryTask checks retryTask before posting
        // again.
        if (retryTask != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(retryTask);
            }
            retryTask = null;
        }
    }

    //region 数据获取
    public HandlerLiveData getLiveData() {
        // Created on first use and never replaced, so observers added before onDeviceFound see
        // every later message.
        if (liveData == null) {
            liveData = new HandlerLiveData();
        }
        return liveData;
    }

    public void sendPublicKey() {
        // Its onStop hook sends the request tagged "QSVA", and its onStart hook posts 2002.
        // startScan calls this after the version reply, and the task runs on connectTimer.
        RetryRunnable task = new RetryRunnable() {
            @Override
            public void onStop() {
                String json = GsonHelper.getInstance().toJson(messageBuilder.buildPublicKeyRequest());
                sendSocketMessage("QSVA", null, json, new ResultCallback2() {
                    @Override
                    public void onResult(DeviceResult deviceResult) {
                        String backJson = (String) deviceResult.data;
                        // The reply JSON goes out unparsed as message id 5; connectNetwork parses
                        // it later.
                        postDataMessage(backJson);
                    }
                });
                LannoNexLogger.infoWithTag("APConnectTag", "Ap配网 apStep5_SendPubKey sendSocketMessage FcSendPublicKeyMsg");
            }

            @Override
            public void onStart() {
                postErrorCode(2002);
            }
        };
        if (connectTimer != null) {
            connectTimer.schedule(task);
        }
    }

    @Override
    public void destroy() {
        // Queued tasks are cleared first, then the hotspot is released, the socket closed and the
        // listener removed. Both handlers are emptied and set to null, so later calls become
        // no-ops until onDeviceFound creates them again.
        TaskManager.getInstance().clear();

        if (apConnector != null) {
            releaseDeviceHotspot(productScanName);
            apConnector.closeSocket();
            apConnector.removeListener(socketListener);
            apConnector = null;
        }

        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (null != connectTimer) {
            connectTimer.removeCallbacksAndMessages(null);
            connectTimer = null;
        }
        SdkCore.eventDispatcher.removeListener(6, wifiStateReceiver);
    }

    private void restoreWifi(String wifiId, String wifiPassword) {
        // On API 29+ this only logs. Below 29 it rejoins wifiId with the stored password; an empty
        // wifiId skips the reconnect.
        if (NetworkUtils.isApi29OrAbove()) {
            if (!TextUtils.isEmpty(wifiId)) {
                LannoNexLogger.debug("自动切换wifiChange，是api29以上版本。需系统自动回连可访问外网的网络 wifiId：" + wifiId);
            }
        } else if (!TextUtils.isEmpty(wifiId)) {
            LannoNexLogger.debug("自动切换wifiChange，自动回连之前的可访问外网的网络 wifiId：" + wifiId);
            WifiController.getInstance().connectAp(wifiId, wifiPassword);
        }
    }

    public void releaseHotspot(String productScanName, String wifiId, String wifiPassword) {
        // Called by cancel and after the device accepts the network settings. It does nothing
        // without a connector, and it calls startSocket, then closeSocket, before restoreWifi.
        LannoNexLogger.debug("releaseHotpot 释放设备热点 MainThread:" + (Looper.myLooper() == Looper.getMainLooper()));
        if (apConnector == null) {
            return;
        }
        releaseDeviceHotspot(productScanName);
        apConnector.startSocket();
        apConnector.closeSocket();
        restoreWifi(wifiId, wifiPassword);
    }

    /**
     * Registered on event 6 by resetWifiReceiver on the pre-29 path. Each Wi-Fi CONNECTED
     * broadcast, once a scan name is known, posts wifiConnectedCheck to the main handler.
     * Non-Intent data or a missing network-info extra throws, and the catch swallows it. The
     * method always returns false.
     */
    MessageReceiver wifiStateReceiver = new MessageReceiver(1) {
        @Override
        public boolean handle(int requestCode, Object data) {
            try {
                Intent intent = (Intent) data;
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    NetworkInfo.State wifiState = null;
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    wifiState = info.getState();

                    if (NetworkInfo.State.CONNECTED == wifiState) {
                        if (productScanName != null) {
                            if (mainHandler != null) {
                                mainHandler.post(wifiConnectedCheck);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //ignore
            }
            return false;
        }
    };

    /**
     * Runs on the main handler after a CONNECTED broadcast. It strips every quote from the SSID,
     * so "\"Dev\"" becomes Dev, before the isMatcher check. If the raw SSID contains the scan
     * name, it cancels queued checks and takes task 105, passing the int IP address to
     * HotspotResultCallback.
     */
    Runnable wifiConnectedCheck = new Runnable() {
        private void checkConnectedSsid() {
            WifiInfo wifiInfo = WifiController.getInstance().getConnectionInfo();
            if (wifiInfo != null) {
                String currentSsid = wifiInfo.getSSID();
                if (currentSsid.startsWith("\"") && currentSsid.endsWith("\"")) {
                    currentSsid = currentSsid.replaceAll("\"", "");
                }
                LannoNexLogger.infoWithTag("APConnectTag", "------WIFI------->CONNECTED cur ssid:" + currentSsid);
                String ssidPrefix = currentSsid;
                if (ConnectHelper.isMatcher(ssidPrefix)) {
                    if (wifiInfo.getSSID().contains(productScanName)) {
                        cancelWifiCheck();
                        TaskInfo taskItem = TaskManager.getInstance().takeTask(105);
                        if (taskItem != null) {
                            LannoNexLogger.infoWithTag("APConnectTag", "WiFiBroadcast ApTaskQueue take TASK_KEY_CHANGE_DEVICE_SSID");
                            DeviceResult socketCreated = new DeviceResult();
                            socketCreated.data = wifiInfo.getIpAddress();
                            taskItem.callback.onResult(socketCreated);
                        }

                    } else {
                        String logWifiInfo = String.format("准备配网的ap device %s，" + " 选中的ap device %s", productScanName, wifiInfo.getSSID());
                        LannoNexLogger.infoWithTag("APConnectTag", logWifiInfo);
                    }
                }
            }
        }

        @Override
        public void run() {
            checkConnectedSsid();
        }
    };

    /**
     * Removes only queued wifiConnectedCheck runs; a run already executing finishes.
     */
    private void cancelWifiCheck() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(wifiConnectedCheck);
        }
    }

    /**
     * Passed to connectWifi on API 29+. When the hotspot network is available, it creates a bound
     * socket and delivers it to task 105. If createSocket returns null, nothing is reported. An
     * unavailable network posts 2005.
     */
    private class TransportNetworkCallback implements NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            Socket result = createSocket(network);
            if (result != null) {
                TaskInfo taskItem = TaskManager.getInstance().pollTask(105);
                if (taskItem != null) {
                    LannoNexLogger.infoWithTag("APConnectTag", "TransportNetWorkCallback ApTaskQueue take TASK_KEY_CHANGE_DEVICE_SSID");
                    DeviceResult socketCreated = new DeviceResult();
                    socketCreated.data = result;
                    taskItem.callback.onResult(socketCreated);
                }
            }
        }

        @Override
        public void onUnavailable() {
            LannoNexLogger.infoWithTag("APConnectTag", "onUnavailable API 设备热点连接失败，返回结果给上层业务");
            postErrorCode(2005);
        }
    }

    @Override
    public void cancel() {
        // Unlike destroy, this keeps the connector, its listener and the TaskManager tasks, so a
        // later onActivityReady can reuse them.
        releaseHotspot(productScanName, wifiId, wifiPassword);

        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (null != connectTimer) {
            connectTimer.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 切换到设备热点进行局域网通信
     */
    @Override
    public void onActivityReady(Activity activity) {
        // Starts the hotspot switch from a clean state: pending callbacks are cleared and the
        // reconnect count reset. Completion of task 201 is reported as message 2100, and below API
        // 29 message 1 is posted before switching.
        LannoNexLogger.infoWithTag("APConnectTag", "apStep2_ChangeHotspot--------start");
        clearCallbacks();
        retryCount = 0;
        ResultCallback2 socketHandler = new ResultCallback2() {
            @Override
            public void onResult(DeviceResult deviceResult) {
                sendMessage(2100);
            }
        };
        if (!NetworkUtils.isApi29OrAbove()) {
            sendMessage(1);
        }
        startAutoChange(socketHandler);
    }

    /**
     * Needs onDeviceFound to have run; without scan info or a connector it returns silently.
     */
    private void startAutoChange(ResultCallback2 socketHandler) {
        LannoNexLogger.infoWithTag("APConnectTag", "Ap配网 apStep2_AutoChange ---------切热点");
        if (scanDeviceInfo == null) {
            return;
        }
        if (apConnector == null) {
            return;
        }
        if (socketListener == null) {
            socketListener = new ApSocketListener();
        }
        // The listener is created once and then reused, so the same instance is passed to the
        // connector on each call.
        apConnector.addListener(socketListener);

        // Tasks 105 and 201 are registered before any network change, so results from the
        // broadcast, network-callback or same-SSID paths find a task waiting.
        apConnector.runTask105(new HotspotResultCallback());
        apConnector.runTask201(new ResultCallback2() {
            @Override
            public void onResult(DeviceResult deviceResult) {
                if (socketHandler != null) {
                    socketHandler.onResult(deviceResult);
                }
            }

        });

        String currentSsid = WifiController.getInstance().getCurrentSsid();
        boolean handled = handleSameSsid(currentSsid);
        if (handled) {
            return;
        }

        LannoNexLogger.infoWithTag("APConnectTag", "Ap配网 apStep2_AutoChange 切换到设备热点");
        // On API 29+ the broadcast receiver is turned off and the network request callback drives
        // the flow. Below 29 the watchdog starts, the receiver is armed and the hotspot is saved;
        // each path passes an empty password.
        if (NetworkUtils.isApi29OrAbove()) {
            unregisterWifiReceiver();
            apConnector.connectWifi(mScanApInfo.SSID, "", new TransportNetworkCallback());
        } else {
            scheduleRetryTimeout();
            resetWifiReceiver();
            apConnector.saveWifiCredentials(mScanApInfo.SSID, "");
        }
    }

    private void unregisterWifiReceiver() {
        SdkCore.eventDispatcher.removeListener(6, wifiStateReceiver);
    }

    /**
     * 配网
     */
    @Override
    public void connectNetwork(String result,
                               String pickSsid,
                               String enterPwd,
                               String configCode,
                               int sscFlag
    ) {
        // Does nothing if configCode is empty. The result string is the public-key reply (message
        // id 5). The device's code and this side's key pair give the shared key, which goes into
        // the active command together with the SSID, password, config code and flag.
        if (TextUtils.isEmpty(configCode)) {
            return;
        }

        FCResPublicKeyInfo publicKeyInfo;
        Type type = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
        }.getType();
        FCResData<FCResPublicKeyInfo> publicKeyReply = GsonHelper.getInstance().fromJson(result, type);
        if (publicKeyReply != null && publicKeyReply.data != null) {
            publicKeyInfo = publicKeyReply.data;
            KeyPair publicKey = messageBuilder.getKeyPair();
            encryptedKey = EcdhUtil.deriveSharedKey(publicKey, publicKeyInfo.code);
        }

        final FCSendData sendData = messageBuilder.buildActiveCommand(
                pickSsid,
                enterPwd,
                encryptedKey,
                configCode,
                sscFlag
        );

        if (sendData != null && sendData.data != null) {
            // onStop sends the "active" request and passes the parsed reply to onNetConnected.
            // onStart builds a reply with errcode 0 and passes it to the same method, so that hook
            // also ends in the success message.
            RetryRunnable task = new RetryRunnable() {
                @Override
                public void onStop() {
                    String json = GsonHelper.getInstance().toJson(sendData);
                    sendSocketMessage("active", null, json, new ResultCallback2() {
                        @Override
                        public void onResult(DeviceResult deviceResult) {
                            Type type = new TypeToken<FCResData<FCResNetInfo>>() {
                            }.getType();
                            FCResData<FCResNetInfo> reply = GsonHelper.getInstance().fromJson((String) deviceResult.data, type);
                            onNetConnected(reply);
                        }
                    });
                    LannoNexLogger.infoWithTag("APConnectTag", String.format("[FC] config send AP code:%s", configCode));
                }

                @Override
                public void onStart() {
                    FCResData<FCResNetInfo> reply = new FCResData<>();
                    reply.errcode = 0;
                    onNetConnected(reply);
                    LannoNexLogger.infoWithTag("APConnectTag", "Ap配网 apSendActiveMessage SendActive finished");
                }
            };
            // This is the only step in the class that sets a retry limit.
            task.setMaxRetries(1);
            if (connectTimer != null) {
                connectTimer.schedule(task);
            }
        }
    }

    /**
     * A null reply, for example from empty or unparsable JSON, is ignored. errcode 0 posts id 6,
     * releases the hotspot and restores the home network. Any other errcode is posted as an error
     * with that code.
     */
    public void onNetConnected(FCResData<FCResNetInfo> netInfo) {
        LannoNexLogger.infoWithTag("APConnectTag", "Ap配网 apStep6_ConnectNetSuccess 开始轮训token---->");
        if (netInfo == null) {
            return;
        }
        if (netInfo.errcode == 0) {
            ModelMsg msg = ModelMsg.obtain();
            msg.id = 6;
            getLiveData().postValue(msg);
            releaseHotspot(productScanName, wifiId, wifiPassword);
        } else {
            postErrorCode(netInfo.errcode);
        }
    }

    @Override
    public void setEventListener(Packet packet){
        // Sends the packet straight through the connector with no tokens or callback; before
        // onDeviceFound or after destroy it is dropped.
        ApSocketManager connector = apConnector;
        if (connector != null){
            connector.sendPacket(packet);
        }
    }

    @Override
    public void connect(Object token, Object deviceToken, Packet packet, ResultCallback2 callback){
        // Always takes the Packet route, whatever useRawSocket says.
        ApSocketManager connector = apConnector;
        if (connector != null){
            connector.dispatchPacketTask(token, deviceToken, packet, callback);
        }
    }

    @Override
    public void startScan() {
        // First request on a new socket: "dev_info". A String reply is parsed into deviceInfo,
        // which can be null if the reply has no data, and the public-key step starts either way. A
        // non-String reply stops the chain. onStart posts 2001.
        RetryRunnable task = new RetryRunnable() {
            @Override
            public void onStop() {
                LannoNexLogger.infoWithTag("APConnectTag", "Ap配网 apStep3_FetchVersion " + "sendSocketMessage FetchVersion");
                String json = GsonHelper.getInstance().toJson(messageBuilder.buildVersionCommand());
                sendSocketMessage("dev_info", null, json, new ResultCallback2() {
                    @Override
                    public void onResult(DeviceResult deviceResult) {
                        Object backJson = deviceResult.data;
                        if (backJson instanceof String) {
                            Type type = new TypeToken<FCResData<FCDeviceInfo>>() {
                            }.getType();
                            FCResData<FCDeviceInfo> reply = GsonHelper.getInstance().fromJson((String) backJson, type);
                            if (reply != null) {
                                deviceInfo = reply.data;
                                LannoNexLogger.infoWithTag("APConnectTag", "Ap配网 apStep3_FetchVersion response:" + backJson);
                            }
                            sendPublicKey();
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                postErrorCode(2001);
            }
        };
        if (connectTimer != null) {
            connectTimer.schedule(task);
        }
    }

    /**
     * 观察server请求返回的msg
     */
    @Override
    public void observe(LifecycleOwner owner, Observer observer) {
        // getLiveData never returns null, so this check always passes.
        if (getLiveData() != null) {
            getLiveData().observe(owner, observer);
        }
    }

    @Override
    public void removeObserver(LifecycleOwner owner) {
        if (getLiveData() != null) {
            getLiveData().removeObservers(owner);
        }
    }

    /**
     * 接收socket长链的详细回调
     */
    @Override
    public void onStatus(ApEvent listener) {
        // Receives raw write results and reply bodies from ApSocketListener, with the header flag
        // set from useRawSocket before each.
        resultListener = listener;
    }

    @Override
    public void onDeviceFound(ScanDeviceInfo scanDeviceInfo) {
        if (scanDeviceInfo == null) {
            return;
        }
        if (null == messageBuilder) {
            messageBuilder = new ApCommandBuilder();
        }
        if (connectTimer == null) {
            connectTimer = new RepeatHandler(Looper.getMainLooper());
            connectTimer.setIntervalMillis(5 * 1000);
        }
        if (null == mainHandler) {
            mainHandler = new Handler();
        }
        if (null == apConnector) {
            apConnector = new ApSocketManager();
        }

        this.scanDeviceInfo = scanDeviceInfo;
        mScanApInfo = scanDeviceInfo.getScanApInfo();
        productScanName = scanDeviceInfo.getProductScanName();
        useRawSocket = isSpecialDevice();
    }

    @Override
    public boolean isConnected() {
        ApSocketManager connector = apConnector;
        // True only when a connector exists and reports an open socket.
        return connector != null && connector.isSocketConnected();
    }

    @Override
    public FCDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Attached in startAutoChange. It turns socket events into resultListener calls, timer
     * cancellation, reconnects or error codes.
     */
    class ApSocketListener implements SocketClient.SocketListener {

        @Override
        public void onResponse(Connection target, ControlMessage message) {
            //request
        }

        @Override
        public void onSent(Connection target, String error, ErrorInfo2 info) {
            // The error info is encoded and decoded as UTF-8 text before it reaches
            // resultListener.
            String msg = new String(info.encode(), StandardCharsets.UTF_8);
            if (resultListener != null) {
                resultListener.setHasHeader(useRawSocket);
                resultListener.onWriteResponse(msg);
            }
        }

        @Override
        public void onSendResult(Connection target, String token, ResponseMessage value) {
            // Any reply body is parsed by resultListener, and every step scheduled on connectTimer
            // is cancelled.
            if (resultListener != null) {
                resultListener.setHasHeader(useRawSocket);
                resultListener.parse(value.getBody());
            }
            if (connectTimer != null) {
                connectTimer.cancelAll();
            }
        }

        @Override
        public void onError(Connection target, String message, Exception e) {
            // A disconnect without an exception passes an empty message, which leads to 2007.
            String msg = "";
            if (e != null) {
                msg = e.getMessage();
                LannoNexLogger.infoWithTag("APConnectTag", "------onSocketDisconnection------->" + e.getMessage());
            } else {
                LannoNexLogger.infoWithTag("APConnectTag", "------onSocketDisconnection------->");
            }
            handleSocketError(msg);
        }

        @Override
        public void onFailure(Connection result, String errorMessage, Exception e) {
            // On API 29+ a failed connect ends the attempt through onSocketFailed; below 29 it
            // enters the ten-try reconnect loop.
            String msg = "";
            if (e != null) {
                msg = e.getMessage();
                LannoNexLogger.infoWithTag("APConnectTag", "------onSocketConnectionFailed------->" + e.getMessage());
            } else {
                LannoNexLogger.infoWithTag("APConnectTag", "------onSocketConnectionFailed------->");
            }
            if (NetworkUtils.isApi29OrAbove()) {
                onSocketFailed(msg);
            } else {
                retryLinkSocket();
            }
        }

        @Override
        public void onConnected(Connection connection, String senderId) {
            LannoNexLogger.infoWithTag("APConnectTag", "------onSocketConnectionSuccess------->" + senderId);
            // A working connection restores the full ten reconnects for any later failure.
            retryCount = 0;
        }
    }

    /**
     * Pre-29 watchdog for joining the hotspot. Runs with counts 0 to 4 each call connectAp and
     * re-post after 5 s, making five reconnects. The sixth run, about 30 s after scheduling, finds
     * 5 and posts 2006 without re-posting. Re-posting needs retryTask to be non-null.
     */
    class ConnectRetryTask implements Runnable {
        private long retryIntervalMs = 5000;
        private int retryAttempts;

        @Override
        public void run() {
            if (retryAttempts > 4) {
                LannoNexLogger.infoWithTag("APConnectTag", "设备热点还未连接成功，结束重试，返回错误给上层");
                postErrorCode(2006);
            } else {
                LannoNexLogger.infoWithTag("APConnectTag", "设备热点还未连接成功，继续连接");
                WifiController.getInstance().connectAp(mScanApInfo.SSID, "");
                if (mainHandler != null && retryTask != null) {
                    mainHandler.postDelayed(this, retryTask.retryIntervalMs);
                }
                retryAttempts++;
            }
        }
    }
    //endregion
}
