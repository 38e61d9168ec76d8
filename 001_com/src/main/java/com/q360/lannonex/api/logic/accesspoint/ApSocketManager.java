/*
 * Manages one socket client to a device reached over its access point, plus the Wi-Fi requests
 * that reach that network. connectSocket creates the client lazily and routes its events through
 * an inner forwarder to every registered listener; closeSocket drops it so the next connect builds
 * a fresh one. Requests go out as strings or packets, either registered in TaskManager by id for a
 * later reply or wrapped in a five-second countdown that reports a timeout. Task 201 is completed
 * by the forwarder on connect, so registering it before connecting lets a caller wait for the
 * link.
 */
package com.q360.lannonex.api.logic.accesspoint;

import android.net.Network;
import android.text.TextUtils;

import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.TaskInfo;
import com.q360.common.module.wifi.WifiController;
import com.q360.lannonex.api.bean.SocketParams;
import com.q360.lannonex.api.logic.HotspotSocketConfigCache;

import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.payload.ResponseMessage;
import com.qihoo.middle.lib.protocol.ControlMessage;
import com.qihoo.middle.lib.protocol.ErrorInfo2;

import lannonex.LannoNexLogger;

import network.NetworkCallback;

import packet.Packet;

import net.valroza.SocketClient;

import task.CountdownTask;
import task.ResultCallback;
import task.ResultCallback2;
import task.TaskManager;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import util2.NetworkUtils;

public class ApSocketManager {
    /**
     * Listeners that receive every forwarded socket event; addListener keeps each one in the list
     * at most once.
     */
    private List<SocketClient.SocketListener> listeners = Collections.synchronizedList(new ArrayList());
    /**
     * Null until connectSocket creates it and again after closeSocket; while null, every send and
     * state method is a no-op, returns null or returns false.
     */
    private SocketClient socket;

    // Fans socket events out to all registered listeners; a connect also completes pending task 201.
    class SocketEventForwarder implements SocketClient.SocketListener {
        SocketEventForwarder() {
        }

        @Override
        public void onConnected(Connection connection, String message) {
            // Completes a pending task 201 before the listeners hear of the connection, handing
            // that task's callback a null result.
            ApSocketManager.this.finishTask201();
            if (ApSocketManager.this.listeners != null) {
                for (SocketClient.SocketListener listener : ApSocketManager.this.listeners) {
                    listener.onConnected(connection, message);
                }
            }
        }

        @Override
        public void onError(Connection connection, String message, Exception exception) {
            if (ApSocketManager.this.listeners != null) {
                for (SocketClient.SocketListener listener : ApSocketManager.this.listeners) {
                    listener.onError(connection, message, exception);
                }
            }
        }

        @Override
        public void onFailure(Connection connection, String message, Exception exception) {
            if (ApSocketManager.this.listeners != null) {
                for (SocketClient.SocketListener listener : ApSocketManager.this.listeners) {
                    listener.onFailure(connection, message, exception);
                }
            }
        }

        @Override
        public void onResponse(Connection connection, ControlMessage controlMessage) {
            if (ApSocketManager.this.listeners != null) {
                for (SocketClient.SocketListener listener : ApSocketManager.this.listeners) {
                    listener.onResponse(connection, controlMessage);
                }
            }
        }

        @Override
        public void onSendResult(Connection connection, String message, ResponseMessage responseMessage) {
            if (ApSocketManager.this.listeners != null) {
                for (SocketClient.SocketListener listener : ApSocketManager.this.listeners) {
                    listener.onSendResult(connection, message, responseMessage);
                }
            }
        }

        @Override
        public void onSent(Connection connection, String message, ErrorInfo2 errorInfo2) {
            if (ApSocketManager.this.listeners != null) {
                for (SocketClient.SocketListener listener : ApSocketManager.this.listeners) {
                    listener.onSent(connection, message, errorInfo2);
                }
            }
        }
    }

    /**
     * Acts only on an existing client, calling pause on it; no client is created here.
     */
    public void startSocket() {
        SocketClient socketClient = this.socket;
        if (socketClient != null) {
            socketClient.pause();
        }
    }

    /**
     * Closes the client but keeps the instance, so later sends still go to the same object and
     * connectSocket will not build a new one.
     */
    public void stopSocket() {
        SocketClient socketClient = this.socket;
        if (socketClient != null) {
            socketClient.close();
        }
    }

    /**
     * Releasing and clearing the field is what allows the next connectSocket call to create a new
     * client.
     */
    public void closeSocket() {
        SocketClient socketClient = this.socket;
        if (socketClient != null) {
            socketClient.release();
            this.socket = null;
        }
    }

    /**
     * Builds a client only when none exists and host is non-empty; otherwise it returns the socket
     * of any existing client, so a second call with a different host reuses the first connection.
     */
    public Socket connectSocket(String host) {
        String ip;
        if (this.socket == null && !TextUtils.isEmpty(host)) {
            SocketParams params = HotspotSocketConfigCache.getInstance().takePendingParams();
            // Without cached params, fall back to the given host on the default port.
            int port = 65360;
            if (params != null) {
                ip = params.ip;
                port = params.port;
            } else {
                ip = host;
            }
            // An empty ip can only come from the cached params, since host was already checked
            // non-empty; no client is created then.
            if (TextUtils.isEmpty(ip)) {
                return null;
            }
            LannoNexLogger.debugWithTag("SocketConnect", "createSocket ip:" + ip + " port:" + port);
            this.socket = new SocketClient(ip, port, 10240, 1024, 10);
            // The forwarder is attached right after construction so connect events reach listeners
            // and complete task 201.
            this.socket.setListener(new SocketEventForwarder());
        }
        SocketClient socketClient = this.socket;
        if (socketClient != null) {
            return socketClient.getSocket();
        }
        return null;
    }

    public void sendMessage(String message) {
        SocketClient socketClient = this.socket;
        if (socketClient != null) {
            socketClient.sendMessage(message);
        }
    }

    /**
     * Registers id 201 with a wrapper that tolerates a null callback; it fires when onConnected
     * calls finishTask201, so register it before connectSocket to hear of the connection.
     */
    public void runTask201(final ResultCallback2 resultCallback2) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.callback = new ResultCallback2() {
            @Override
            public void onResult(DeviceResult deviceResult) {
                ResultCallback2 callback = resultCallback2;
                if (callback != null) {
                    callback.onResult(deviceResult);
                }
            }
        };
        TaskManager.getInstance().addTask(201, taskInfo);
    }

    public void finishTask201() {
        // If no task 201 is registered nothing happens; a registered one gets a null DeviceResult,
        // since a connection carries no reply data.
        TaskInfo taskInfo = TaskManager.getInstance().takeTask(201);
        if (taskInfo != null) {
            taskInfo.callback.onResult(null);
        }
    }

    /**
     * The callback's type picks the path: a ResultCallback gets a five-second timeout and separate
     * success and error calls, while any other ResultCallback2 is registered by id and gets the
     * raw DeviceResult with no timeout.
     */
    public void dispatchTask(Object taskId, Object taskData, String message, ResultCallback2 resultCallback2) {
        if (!(resultCallback2 instanceof ResultCallback)) {
            scheduleTask(taskId, taskData, message, resultCallback2);
        } else {
            runWithTimeout(taskId, taskData, message, resultCallback2);
        }
    }

    /**
     * Same choice as dispatchTask, for a packet instead of a string.
     */
    public void dispatchPacketTask(Object taskId, Object taskData, Packet packet, ResultCallback2 resultCallback2) {
        if (!(resultCallback2 instanceof ResultCallback)) {
            scheduleTask(taskId, taskData, packet, resultCallback2);
        } else {
            runWithTimeout(taskId, taskData, packet, resultCallback2);
        }
    }

    /**
     * start receives taskId and taskData, onRun sends the payload, and the outcome comes from
     * onData or, after 5000 ms, from onTimeout with error code -1.
     */
    private void runWithTimeout(final Object taskId, final Object taskData, Object payload, ResultCallback2 resultCallback2) {
        final Object pendingPayload = payload;
        final ResultCallback resultCallback = (ResultCallback) resultCallback2;
        new CountdownTask(5000L) {
            @Override
            public void onTimeout() {
                LannoNexLogger.error(String.format("任务ID:%s，接口超时未返回数据", new Object[]{taskId}));
                resultCallback.onError(-1, "Timeout");
            }

            @Override
            public void onRun() {
                LannoNexLogger.error(String.format("准备执行任务ID:%s", new Object[]{taskId}));
                ApSocketManager.this.sendData(pendingPayload);
            }

            public void handleResult(DeviceResult deviceResult) {
                // A failed or missing result becomes onError: a null result gives code -1,
                // otherwise the device's errcode, e.g. errcode 3 gives onError(3, "Server api
                // Exception").
                if (DeviceResult.isOK(deviceResult)) {
                    LannoNexLogger.error(String.format("任务执行结束ID:%s，Success", new Object[]{taskId}));
                    resultCallback.onResult(deviceResult);
                    return;
                }
                LannoNexLogger.error(String.format("任务执行结束ID:%s，Failed errcode:%d", new Object[]{taskId, Integer.valueOf(deviceResult == null ? -1 : deviceResult.errcode)}));
                resultCallback.onError(deviceResult == null ? -1 : deviceResult.errcode, "Server api Exception");
            }

            @Override
            public void onData(Object data) {
                // Assumes the countdown passes a DeviceResult; any other type fails the cast.
                handleResult((DeviceResult) data);
            }
        }.start(taskId, taskData);
    }

    /**
     * Only String and Packet payloads are sent; anything else is dropped without error, and either
     * kind is dropped while no client exists.
     */
    private void sendData(Object payload) {
        if (payload instanceof String) {
            sendMessage((String) payload);
        } else if (payload instanceof Packet) {
            sendPacket((Packet) payload);
        }
    }

    private void scheduleTask(Object taskId, Object taskData, Object payload, final ResultCallback2 resultCallback2) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.callback = new ResultCallback2() {
            @Override
            public void onResult(DeviceResult deviceResult) {
                ResultCallback2 callback = resultCallback2;
                if (callback != null) {
                    callback.onResult(deviceResult);
                }
            }
        };
        taskInfo.id = taskId;
        taskInfo.data = taskData;
        // The task is registered before the payload is sent, so a reply can already find it by
        // taskId; the wrapper lets resultCallback2 be null.
        TaskManager.getInstance().addTask(taskId, taskInfo);
        sendData(payload);
    }

    public void sendPacket(Packet packet) {
        SocketClient socketClient = this.socket;
        if (socketClient != null) {
            socketClient.send(packet);
        }
    }

    public void addListener(SocketClient.SocketListener socketListener) {
        if (!this.listeners.contains(socketListener)) {
            this.listeners.add(socketListener);
        }
    }

    public void removeListener(SocketClient.SocketListener socketListener) {
        if (this.listeners.contains(socketListener)) {
            this.listeners.remove(socketListener);
        }
    }

    /**
     * Requests the Wi-Fi network from WifiController and forwards availability changes; a null
     * callback is allowed and ignored.
     */
    public void listenWifi(final NetworkCallback networkCallback) {
        WifiController.getInstance().requestWifiNetwork(new NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                NetworkCallback callback = networkCallback;
                if (callback != null) {
                    callback.onAvailable(network);
                }
            }

            @Override
            public void onUnavailable() {
                NetworkCallback callback = networkCallback;
                if (callback != null) {
                    callback.onUnavailable();
                }
            }
        });
    }

    public void connectWifi(String ssid, String password, final NetworkCallback networkCallback) {
        // When NetworkUtils reports no support, nothing is requested and the callback is never
        // called.
        if (NetworkUtils.isWifiConnectSupported()) {
            WifiController.getInstance().connectWithSpecifier(ssid, password, new NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    NetworkCallback callback = networkCallback;
                    if (callback != null) {
                        callback.onAvailable(network);
                    }
                }

                @Override
                public void onUnavailable() {
                    NetworkCallback callback = networkCallback;
                    if (callback != null) {
                        callback.onUnavailable();
                    }
                }
            });
        }
    }

    /**
     * Registers id 105 like runTask201, but nothing in this class completes it; the wrapped
     * callback runs whenever TaskManager delivers a result for 105.
     */
    public void runTask105(final ResultCallback2 resultCallback2) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.callback = new ResultCallback2() {
            @Override
            public void onResult(DeviceResult deviceResult) {
                ResultCallback2 callback = resultCallback2;
                if (callback != null) {
                    callback.onResult(deviceResult);
                }
            }
        };
        TaskManager.getInstance().addTask(105, taskInfo);
    }

    public boolean isSocketConnected() {
        SocketClient socketClient = this.socket;
        return socketClient != null && socketClient.isConnected();
    }

    /**
     * Unlike connectWifi, there is no support check and no callback.
     */
    public void saveWifiCredentials(String ssid, String password) {
        WifiController.getInstance().connectAp(ssid, password);
    }

    public void forgetWifi(String ssid) {
        WifiController.getInstance().forgetNetwork(ssid);
    }

    public void disconnectWifi(String ssid) {
        // The ssid argument is not passed on; unbindNetwork is called without it.
        WifiController.getInstance().unbindNetwork();
    }
}
