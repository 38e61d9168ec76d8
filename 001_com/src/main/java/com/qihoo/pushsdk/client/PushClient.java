/*
 * Keeps one long-lived push connection for a uid. It asks a ConfigDispatcher for a server config,
 * opens a SocketConnection to the address in that config, binds the uid, then keeps the link alive
 * with pings. Control runs startPush, loadPushConfigure, onLoadFinished, startConnect, onConnected
 * and sendBind, then the bind ack in onRemoved starts the ping loop that each pong in onSelected
 * re-arms. Connect, bind-ack and pong timeouts, closes, and most config failures lead to
 * scheduleReconnect, which drops the link and retries after an exponential delay. Sends, connects
 * and retries all run on one single-threaded scheduler, and once stopPush has run the object stays
 * stopped and cannot start again.
 */
package com.qihoo.pushsdk.client;

import com.qihoo.pushsdk.config.StackConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.message.BindBody;
import app.push.parser.PushStackParser;
import app.push.parser.PushStackProcessor;
import app.socket.ItemDispatcher;
import push.config.ConfigDispatcher;
import push.config.DispatchEntry;
import push.config.PushConfig;
import listener.ClientListener;
import app.message.MessageFactory;
import app.message.SweeperMessage;
import app.event.timeout.RequestEventListener;
import app.event.timeout.ResponseTimeOutEvent;
import app.event.timeout.SendErrorCallback;
import app.util.ContextHolder;
import app.util.LogUtil;
import app.util.StringUtils;

public class PushClient implements ItemDispatcher<SweeperMessage>,
        ConfigDispatcher.LoadListener {

    private final StackConfig stackConfig;
    private PushConfig pushConfig;
    private boolean stopped = false;
    private ConfigDispatcher dispatcher;
    private ClientListener listener;
    private SocketChannel socketChannel;
    /**
     * Time of the last bind ack, pong or pushed message. isConnected treats the link as dead once
     * this is older than the heartbeat timeout plus 10000 ms.
     */
    private long lastReceiveTime;
    /**
     * Same object as connection once startConnect has run; stopPush clears and nulls it.
     */
    private RequestEventListener timeoutManager;
    public String uid;
    /**
     * Future of the most recently queued ping send. While it is still pending, schedulePing does
     * not queue another ping.
     */
    private ScheduledFuture<?> pingFuture;
    /**
     * Delayed config reload used for reconnecting. isReconnecting reports true until it has run or
     * been cancelled.
     */
    private ScheduledFuture<?> reconnectFuture;
    /**
     * Has a single thread, so queued sends, the connect task and reconnects run one after another.
     * stopPush shuts it down and nulls it.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Number of reconnects scheduled since the last bind ack or startPush; it is the exponent of
     * the reconnect delay.
     */
    private int dispatchFailedCount;
    private SocketConnection connection;
    /**
     * Set while a config load or connect attempt is in progress. isWorking counts it, so
     * scheduleReconnect returns early while it is true.
     */
    private boolean connecting;

    public PushClient(String uid, ClientListener listener) {
        LogUtil.debug("PushClient", "PushClient create");
        this.uid = uid;
        scheduler = Executors.newScheduledThreadPool(1);
        dispatcher = ConfigDispatcher.getInstance(ContextHolder.getContext());
        stackConfig = StackConfig.getInstance();
        this.listener = listener;
    }

    /**
     * Drops the current link and queues one config reload after the back-off delay, unless the
     * client is stopped, still working or already has a reload pending. It is synchronized, like
     * disconnect, so overlapping failure callbacks cannot queue two reloads.
     */
    private void scheduleReconnect() {
        synchronized (this) {
            if (stopped) {
                return;
            }
            if (isWorking()) {
                return;
            }
            if (isReconnecting()) {
                LogUtil.debug("PushClient", "mReconnectingFuture reconnect is exist task,ignore this action");
                return;
            }
            disconnect();
            if (scheduler != null) {
                long pendingTime = getReconnectDelay();
                LogUtil.debug("PushClient", "[======= reconncet =======] pendingTime:" + pendingTime);
                // Incremented after the delay is read, so the first retry after a reset waits 1000
                // ms, the next 2000 ms, then 4000 ms.
                dispatchFailedCount++;
                reconnectFuture = scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the task fires, because the client may have stopped
                        // or reconnected during the wait.
                        if (!stopped) {
                            if (!isWorking()) {
                                setConnecting(true);
                                dispatcher.loadPushConfigure(PushClient.this, true);
                            }
                        }
                    }
                }, pendingTime, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Queues the next ping with a pong timeout that closes the link. It does nothing if a ping is
     * still queued.
     */
    private void schedulePing() {
        LogUtil.debug("PushClient", "Schedule to send ping ..." +
                "HeartBeatTime:" + pushConfig.getHeartbeatTimeout());
        if (pingFuture != null && !pingFuture.isDone()) {
            LogUtil.debug("PushClient", "Schedule to send ping, but has ping in schedule already！");
            return;
        }
        final SweeperMessage pingMessage = MessageFactory.createPing();
        // Example: with a 60000 ms heartbeat timeout the ping goes out 55000 ms after the ack or
        // pong that triggered it. The pong-timeout event is registered only after the send
        // succeeds.
        sendMessage(pingMessage, pushConfig.getHeartbeatTimeout() - 5000, new ResponseTimeOutEvent(pingMessage, stackConfig.getPongTimeOut(),
                new ResponseTimeOutEvent.TimeoutCallback() {
                    @Override
                    public void onResult(String eventId, boolean isTimeOut) {
                        LogUtil.debug("PushClient", "pong timeout eventId:" + eventId);
                        // A missing pong is handled like a closed socket: disconnect, then a
                        // back-off reconnect.
                        onClosed();
                    }
                }), null);
    }

    private void setConnecting(boolean connecting) {
        LogUtil.debug("PushClient", "setConnecting:" + connecting);
        this.connecting = connecting;
    }

    /**
     * Builds a fresh SocketConnection for the loaded config. On the scheduler thread it starts the
     * network loop toward the configured address and registers a connect-timeout event.
     */
    private void startConnect() {
        if (stopped) {
            return;
        }
        if (pushConfig == null) {
            LogUtil.debug("PushClient", "startConnect mUsedPushConfig is null");
            return;
        }
        LogUtil.debug("PushClient", String.format("[startConnect ip:%s,port:%s]", pushConfig.getServerIp()
                , pushConfig.getServerPort()));
        // the connection also tracks the response timeouts
        timeoutManager = connection = new SocketConnection(new PushStackProcessor(this), new PushStackParser());
        final InetSocketAddress address = new InetSocketAddress(pushConfig.getServerIp(), pushConfig.getServerPort());
        if (scheduler != null) {
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.debug("PushClient", "[PushStackAgent try connecting remote]");
                        connection.startNetworkLoop(address);
                        // The event id is built from initialIdCounter, so onConnected can pass the
                        // same id back to the tracker without keeping the event.
                        timeoutManager.onTimeout(new ResponseTimeOutEvent("" + ResponseTimeOutEvent.initialIdCounter, stackConfig.getConnectingTimeOut(),
                                new ResponseTimeOutEvent.TimeoutCallback() {
                                    @Override
                                    public void onResult(String eventId, boolean timeout) {
                                        if (timeout) {
                                            if (listener != null) {
                                                listener.onConnectFailed(2);
                                            }
                                            LogUtil.debug("PushClient", "onEvent connecting timeout");
                                            // connecting is cleared before scheduleReconnect
                                            // because that method returns early while isWorking is
                                            // true.
                                            setConnecting(false);
                                            scheduleReconnect();
                                        }
                                    }
                                }));
                    } catch (IOException e) {
                        LogUtil.debugWithThrowable("PushClient", e.toString(), e);
                        // An IOException while starting the loop takes the same retry path as a
                        // connect timeout, but the listener is not notified.
                        setConnecting(false);
                        scheduleReconnect();
                    }
                }
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Sends the bind for uid and productName with a bind-ack timeout that closes the link. Without
     * a connected socket or a config, it reconnects instead of binding.
     */
    private void sendBind() {
        if (stopped) {
            return;
        }
        if (socketChannel == null || !socketChannel.isConnected()) {
            LogUtil.debug("PushClient", "onTermNeedBind mSocketChannel is not connected,so need to connect to server");
            scheduleReconnect();
            return;
        }
        if (pushConfig == null) {
            LogUtil.debug("PushClient", "bind mUsedPushConfig is null");
            scheduleReconnect();
            return;
        }
        LogUtil.debug("PushClient", "bind mUid:" + uid);
        BindBody body = new BindBody();
        body.setProductName(stackConfig.getProductName());
        body.setUid(uid);
        final SweeperMessage message = MessageFactory.createBind(body, pushConfig);
        try {
            // Delay 0 queues the bind at once. Write errors are caught inside the queued task, so
            // this catch only sees errors raised before the task runs.
            sendMessage(message, 0, new ResponseTimeOutEvent(message, stackConfig.getBindAckTimeOut(),
                    new ResponseTimeOutEvent.TimeoutCallback() {
                        @Override
                        public void onResult(String eventId, boolean timeout) {
                            LogUtil.debug("PushClient", "bind ack timeout eventId:" + eventId);
                            onClosed();
                        }
                    }), null);
        } catch (Exception e) {
            LogUtil.errorWithThrowable("PushClient", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Stops the network loop, closes and drops the socket, and clears pending timeout events, in
     * that order. Nulling socketChannel is what makes isConnected false, so a reconnect can be
     * scheduled afterwards.
     */
    private void disconnect() {
        synchronized (this) {
            LogUtil.debug("PushClient", "[disconnect]");
            if (connection != null) {
                connection.stopNetworkLoop();
            }
            if (socketChannel != null) {
                try {
                    LogUtil.debug("PushClient", "mSocketChannel!=null,try to close");
                    socketChannel.close();
                } catch (Exception e) {
                    LogUtil.debugWithThrowable("PushClient", e.getLocalizedMessage(), e);
                }
                socketChannel = null;
            }
            if (timeoutManager != null) {
                timeoutManager.onClear();
            }
        }
    }

    /**
     * Example: a count of 0 gives 1000 ms and a count of 3 gives 8000 ms.
     */
    private long getReconnectDelay() {
        LogUtil.debug("PushClient", "getNextLoadConfigPending mGetDispachListFailedCount:" + dispatchFailedCount);
        return (long) (1000 * (Math.pow(2, dispatchFailedCount)));
    }

    public boolean isWorking() {
        // startPush, scheduleReconnect and PushCommandHandler use this check to avoid starting a
        // second attempt while one is connected or in progress.
        boolean result = isConnected() || connecting;
        LogUtil.debug("PushClient", "isWorking:" + result);
        return result;
    }

    public String getUid() {
        return uid;
    }

    public boolean getConnecting() {
        return connecting;
    }

    @Override
    public void onChecked(SweeperMessage message, boolean success) {
        LogUtil.debug("PushClient", String.format("onSendBind isSuccess:%b,message:%s", success, message.toString()));
    }

    /**
     * Handles the bind ack. It resets the back-off, refreshes lastReceiveTime, hands the ack to
     * the timeout tracker, starts the ping loop and then reports bind success. It is ignored when
     * no config is loaded.
     */
    @Override
    public void onRemoved(SweeperMessage message) {
        if (pushConfig == null) {
            LogUtil.verbose("PushClient", "onRecvBindAck mUsedPushConfig is null");
            return;
        }
        LogUtil.debug("PushClient", "onRecvBindAck " + message.toString());
        dispatchFailedCount = 0;
        lastReceiveTime = System.currentTimeMillis();
        try {
            if (timeoutManager != null) {
                timeoutManager.onMessage(message);
            }
            schedulePing();
        } catch (Exception e) {
            LogUtil.errorWithThrowable("PushClient", "onRecvBindAck exception ", e);
        }
        if (listener != null) {
            listener.onBindSuccess();
        }
    }

    /**
     * Starts from scratch unless the client is stopped or already working. It marks connecting
     * first so other checks see the client as busy, cancels a pending reconnect, drops any old
     * link, resets the back-off and requests a config. It returns true in every case.
     */
    public boolean startPush() {
        LogUtil.debug("PushClient", "PushClient startPush");
        if (!stopped) {
            if (!isWorking()) {
                setConnecting(true);
                if (isReconnecting()) {
                    reconnectFuture.cancel(true);
                }
                disconnect();
                dispatchFailedCount = 0;
                dispatcher.loadPushConfigure(this, true);
            }
        }
        return true;
    }

    /**
     * After this, startPush, sendMessage, sendBind, scheduleReconnect and onLoadFinished return
     * early, and the scheduler, dispatcher, listener and uid are dropped.
     */
    public void stopPush() {
        if (stopped) {
            return;
        }
        LogUtil.debug("PushClient", "stopPush");
        stopped = true;
        if (timeoutManager != null) {
            timeoutManager.onClear();
            timeoutManager = null;
        }
        if (scheduler != null) {
            // shutdownNow discards queued sends and the pending reconnect and interrupts a task
            // that is running.
            scheduler.shutdownNow();
            scheduler = null;
        }
        dispatcher = null;
        listener = null;
        uid = null;
        disconnect();
    }

    /**
     * Example: with a 60000 ms heartbeat timeout the link counts as connected only if something
     * arrived in the last 70000 ms, even if the socket is still open.
     */
    public boolean isConnected() {
        boolean connected = socketChannel != null
                && socketChannel.isConnected()
                && pushConfig != null
                && System.currentTimeMillis() - lastReceiveTime < pushConfig.getHeartbeatTimeout() + 10000;
        LogUtil.debug("PushClient", "isConnected:" + connected);
        return connected;
    }

    public boolean isReconnecting() {
        return reconnectFuture != null && !reconnectFuture.isDone();
    }

    /**
     * On success it stores the config and connects. On failure it reports reason 1, forgets the
     * config, and either retries with back-off or, when disableers is 1, stops retrying and
     * reports a cancelled connect.
     */
    @Override
    public void onLoadFinished(DispatchEntry entry, PushConfig config, boolean success,
                               int disableers, boolean dispatchHost) {
        if (stopped) {
            return;
        }
        if (success && config != null && entry != null) {
            LogUtil.debug("PushClient", String.format("onConfigLoad config:%s", config));
            pushConfig = config;
            LogUtil.debug("PushClient", String.format("[onConfigLoad finished ip:%s,port:%d,heartbeatRate:%d]",
                    pushConfig.getServerIp(), pushConfig.getServerPort(), pushConfig.getHeartbeatTimeout()));
            // 连接
            startConnect();
        } else {
            if (listener != null) {
                listener.onConnectFailed(1);
            }
            setConnecting(false);
            LogUtil.debug("PushClient", "onConfigLoad failed ,try again reason:" + disableers);
            pushConfig = null;
            if (disableers != 1) {
                LogUtil.debug("PushClient", "onConfigLoad failed!!!");
                scheduleReconnect();
            } else {
                LogUtil.debug("PushClient", "onConfigLoad failed!!! network is not connected!!!,don't try to reconnect");
                if (listener != null) {
                    listener.onConnectCanceled();
                }
            }
        }
    }

    /**
     * A null channel is handled as a close. Otherwise the fixed connect-timeout id from
     * startConnect is passed back to the tracker and the bind is sent.
     */
    @Override
    public void onConnected(SocketChannel socketChannel) {
        setConnecting(false);
        LogUtil.debug("PushClient", "onConnected ");
        if (socketChannel == null) {
            onClosed();
            return;
        }
        this.socketChannel = socketChannel;
        if (timeoutManager != null) {
            timeoutManager.onFailure("" + ResponseTimeOutEvent.initialIdCounter);
        }
        sendBind();
    }

    /**
     * Shared failure path for closes and ack or pong timeouts: clear connecting, drop the link,
     * schedule a back-off reconnect and report reason 2.
     */
    @Override
    public void onClosed() {
        setConnecting(false);
        LogUtil.debug("PushClient", "onDisconnected ");
        disconnect();
        scheduleReconnect();
        if (listener != null) {
            listener.onConnectFailed(2);
        }
    }

    @Override
    public void onItem(SweeperMessage message, boolean success) {
        LogUtil.verbose("PushClient", "onSendPing " + message.toString());
    }

    /**
     * Handles a pong: it refreshes lastReceiveTime, hands the pong to the timeout tracker and
     * queues the next ping, which keeps the heartbeat cycle going.
     */
    @Override
    public void onSelected(SweeperMessage message) {
        if (pushConfig == null) {
            LogUtil.verbose("PushClient", "onRecvPong mUsedPushConfig is null");
            return;
        }
        LogUtil.verbose("PushClient", "onRecvPong HeartBeatTimeOut:" + pushConfig.getHeartbeatTimeout());
        lastReceiveTime = System.currentTimeMillis();
        try {
            if (timeoutManager != null) {
                timeoutManager.onMessage(message);
            }
            schedulePing();
        } catch (Exception e) {
            LogUtil.errorWithThrowable("PushClient", e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onUpdated(SweeperMessage message, boolean success) {
        LogUtil.debug("PushClient", String.format("onSendUnBind isSuccess:%b,message:%s", success, message.toString()));
    }

    @Override
    public void onShown(SweeperMessage message) {
        LogUtil.debug("PushClient", "onRecvUnbindAck " + message.toString());
        if (timeoutManager != null) {
            timeoutManager.onMessage(message);
        }
    }

    @Override
    public void onInserted(SweeperMessage message, boolean success) {
        LogUtil.debug("PushClient", "onSenddMsgAck " + message.toString());
    }

    /**
     * Handles a pushed message. It refreshes lastReceiveTime and passes the message to the
     * listener. An ack is sent only when the message has a non-empty ack property and the listener
     * returned true, so with no listener no ack is sent.
     */
    @Override
    public void onHidden(SweeperMessage message) {
        LogUtil.debug("PushClient", "onRecvMessage message:" + message.toString());
        lastReceiveTime = System.currentTimeMillis();
        String ack = message.getProperty("ack");
        boolean isSendMessageToApp = false;
        if (listener != null) {
            isSendMessageToApp = listener.onMessage(message);
        }
        if (!StringUtils.isEmpty(ack) && isSendMessageToApp) {
            SweeperMessage ackMsg = MessageFactory.createAck(ack);
            try {
                // The ack is sent immediately and expects no reply, so it gets no timeout event.
                sendMessage(ackMsg, 0, null, null);
            } catch (Exception e) {
                LogUtil.errorWithThrowable("PushClient", e.getLocalizedMessage(), e);
            }
        } else {
            LogUtil.error("PushClient",
                    String.format("the ack is null and isSendMessageToApp:%b,please check", isSendMessageToApp));
        }
    }

    /**
     * Queues a send that runs after delay ms. When it runs, it writes the message on the current
     * socket and registers responseTimeOutEvent only after a successful write. Write errors go to
     * errorCallback. With no connection or socket at that moment, the message is logged and
     * dropped.
     */
    public void sendMessage(final SweeperMessage message, long delay, final ResponseTimeOutEvent responseTimeOutEvent, final SendErrorCallback errorCallback) {
        if (stopped) {
            return;
        }
        if (scheduler != null) {
            ScheduledFuture<?> scheduledFuture = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Checked again because stopPush may run between queuing and running.
                    if (stopped) {
                        return;
                    }
                    if (connection != null && socketChannel != null) {
                        try {
                            LogUtil.verbose("PushClient", "sendMessage " + message.toString());
                            connection.sendMessage(socketChannel, message);
                            if (responseTimeOutEvent != null) {
                                LogUtil.debug("PushClient", "=== >mResponseTimeOutEventManager.addResponseTimeOutEvent ==== >");
                                if (timeoutManager != null) {
                                    timeoutManager.onTimeout(responseTimeOutEvent);
                                }
                            } else {
                                LogUtil.debug("PushClient", String.format("sendMessage responseTimeOutEvent == null message:%s"
                                        , message.toString()));
                            }
                        }catch (Exception e) {
                            LogUtil.errorWithThrowable("PushClient", e.getMessage(), e);
                            if(errorCallback!=null){
                                errorCallback.onError(e);
                            }
                        }
                    } else {
                        LogUtil.verbose("PushClient", "sendMessage mConnection:" + connection + " mSocketChannel:" + socketChannel);
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);
            // command 0 is the ping
            if (message.getOpCode() == 0) {
                // Kept so schedulePing can tell that a ping is still queued.
                pingFuture = scheduledFuture;
            }
        }
    }
}
