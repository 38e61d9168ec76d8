/*
 * Keeps one long-lived socket connection to a push server. start loads a server config through
 * ConfigDispatcher, onConfigLoad opens a SocketConnection on a one-thread scheduler, onConnected
 * sends a bind, and the bind ack starts a cycle in which each pong schedules the next ping. Config
 * load failures other than reason 1, connect timeouts or IOExceptions, a missing bind ack, a pong
 * timeout and a disconnect all lead to reconncet. reconncet tears the connection down and reloads
 * config after an exponentially growing delay. stop is one-way: afterwards start returns at once
 * and the executor is gone, so a stopped instance cannot be reused.
 */
package com.qihoo.pushsdk.cx;

import com.qihoo.pushsdk.common.ExceptionEvent;
import com.qihoo.pushsdk.common.ResponseTimeOutEvent;
import com.qihoo.pushsdk.common.ResponseTimeOutEventManager;
import com.qihoo.pushsdk.config.ConfigDispatcher;
import com.qihoo.pushsdk.config.DispatchConfig;
import com.qihoo.pushsdk.config.PushConfig;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.imp.PushStackParserImp;
import com.qihoo.pushsdk.imp.StackProccessor;
import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.message.MessageBuilder;
import com.qihoo.pushsdk.stack.PushMessageObserver;
import com.qihoo.pushsdk.stack.PushStack;
import com.qihoo.pushsdk.term.PushTerm;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * long-living connection to push server
 */
public class PushClient implements PushStack<Message>, ConfigDispatcher.PushConfigLoadListener {

    private static final String TAG = "PushClient";

    /**
     * Set while a config load or connect attempt is in flight; isWorking counts it as busy, so
     * reconncet and start do nothing meanwhile.
     */
    private boolean isConnecting;

    /**
     * Once true it is never reset, and nearly every entry point checks it first.
     */
    private boolean isStoped = false;

    public String mUid;

    private SocketConnection mConnection;

    /**
     * Exponent for the retry backoff; it is reset by start and by a bind ack.
     */
    private int mReconnectCount;

    private PushMessageObserver pushMessageObserver;

    private SocketChannel mSocketChannel;

    private PushConfig mUsedPushConfig;

    private ResponseTimeOutEventManager mResponseTimeOutEventManager;

    /**
     * A single thread runs connects, delayed sends, pings and reconnect tasks in submission and
     * delay order.
     */
    private ScheduledExecutorService mSchudelExecutorService;

    /**
     * Pending ping send, kept so that sendPing never queues a second ping while one is waiting.
     */
    private ScheduledFuture<?> mSendPingFuture;

    /**
     * Pending reconnect task; reconncet allows at most one at a time.
     */
    private ScheduledFuture<?> mReconnectingFuture;

    private ConfigDispatcher mConfigDispatcher;

    /**
     * Time of the last pong, bind ack or push message, checked by isConnected against the
     * heartbeat timeout.
     */
    private long lastRecvTimestamp;

    private final StackConfig mStackConfig;

    public PushClient(String uid, PushMessageObserver pushMessageObserver) {
        LogUtils.d(TAG, "PushClient create");
        this.mUid = uid;
        this.mSchudelExecutorService = Executors.newScheduledThreadPool(1);
        this.mConfigDispatcher = ConfigDispatcher.getInstance(AppContext.getContext());
        this.mStackConfig = StackConfig.getInstance();
        this.pushMessageObserver = pushMessageObserver;
    }

    public boolean start() {
        LogUtils.d(TAG, "PushClient startPush");
        if (isStoped || isWorking()) {
            return true;
        }

        setConnecting(true);
        // Cancels a pending backoff task so it cannot start a second config load alongside this
        // one.
        if (mReconnectingFuture != null && !mReconnectingFuture.isDone()) {
            mReconnectingFuture.cancel(true);

        }
        disconnect();
        mReconnectCount = 0;
        // The result arrives in onConfigLoad with this client as the listener.
        mConfigDispatcher.loadPushConfigure(this, true);
        return true;
    }

    public void stop() {
        if (isStoped) {
            return;
        }
        LogUtils.d(TAG, "stopPush");
        isStoped = true;
        if (mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.removeAllTimeOutEvent();
            mResponseTimeOutEventManager = null;
        }

        if (mSchudelExecutorService != null) {
            // shutdownNow also drops queued sends, pings and reconnect tasks; tasks already
            // running see isStoped and return.
            mSchudelExecutorService.shutdownNow();
            mSchudelExecutorService = null;
        }

        mConfigDispatcher = null;
        pushMessageObserver = null;
        mUid = null;
        disconnect();
    }

    public boolean isWorking() {
        boolean working = isConnected() || isConnecting;
        LogUtils.d(TAG, "isWorking:" + working);
        return working;
    }

    private void setConnecting(boolean connecting) {
        LogUtils.d(TAG, "setConnecting:" + connecting);
        this.isConnecting = connecting;
    }

    public boolean isConnected() {
        // A channel counts as live only if data arrived within heartbeat timeout plus 10 s, e.g. a
        // 60000 ms timeout allows 70000 ms of silence. On a fresh client lastRecvTimestamp is 0,
        // so this stays false until the first bind ack, pong or message, even with an open
        // channel.
        boolean connected = mSocketChannel != null && mSocketChannel.isConnected() && mUsedPushConfig != null
                && (System.currentTimeMillis() - lastRecvTimestamp) < mUsedPushConfig.getHeartBeatTimeOut() + 10 * 1000;
        LogUtils.d(TAG, "isConnected:" + connected);
        return connected;
    }

    public String getUid() {
        return mUid;
    }

    @Override
    public void onConfigLoad(DispatchConfig config, PushConfig pushConfig, boolean success, int failReason,
                             boolean fromCache) {
        if (isStoped) {
            return;
        }
        if (!success || pushConfig == null || config == null) {
            setConnecting(false);
            LogUtils.d(TAG, "onConfigLoad failed ,try again reason:" + failReason);
            mUsedPushConfig = null;
            // reason 1: network is not connected
            if (failReason != 1) {
                LogUtils.d(TAG, "onConfigLoad failed!!!");
                // Any other failure reason is retried with backoff; for reason 1 the client gives
                // up and tells the observer instead.
                reconncet();
            } else {
                LogUtils.d(TAG, "onConfigLoad failed!!! network is not connected!!!,don't try to reconnect");
                if (pushMessageObserver != null) {
                    pushMessageObserver.onConnectCanceled();
                }
            }
            return;
        }
        LogUtils.d(TAG, String.format("onConfigLoad config:%s", pushConfig));
        // This config supplies the address, the bind message, the ping delay and the liveness
        // window used by isConnected.
        mUsedPushConfig = pushConfig;
        LogUtils.d(TAG, String.format("[onConfigLoad finished ip:%s,port:%d,heartbeatRate:%d]",
                mUsedPushConfig.getServerIp(), mUsedPushConfig.getServerPort(), mUsedPushConfig.getHeartBeatTimeOut()));
        startConnect();
    }

    private void startConnect() {
        if (isStoped) {
            return;
        }
        if (mUsedPushConfig == null) {
            LogUtils.d(TAG, "startConnect mUsedPushConfig is null");
            return;
        }
        LogUtils.d(TAG, String.format("[startConnect ip:%s,port:%s]", mUsedPushConfig.getServerIp(),
                mUsedPushConfig.getServerPort()));
        // Each attempt builds a new connection, wired to this client through a StackProccessor.
        mConnection = new SocketConnection(new StackProccessor(this), new PushStackParserImp());
        // The connection is also the timeout manager, so pending timeouts belong to the current
        // attempt and are replaced with it.
        mResponseTimeOutEventManager = mConnection;
        final InetSocketAddress address = new InetSocketAddress(mUsedPushConfig.getServerIp(),
                mUsedPushConfig.getServerPort());
        mSchudelExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(TAG, "[PushStackAgent try connecting remote]");
                    mConnection.start(address);
                    // Arms a connect timeout under the fixed connection id; onConnected removes it
                    // by that same id, and if it fires the attempt is dropped and retried.
                    mResponseTimeOutEventManager.addResponseTimeOutEvent(new ResponseTimeOutEvent(
                                    ResponseTimeOutEvent.EVENT_CONNECTION_TIME_OUT + "",
                                    mStackConfig.getConnectingTimeOut(),
                                    new ResponseTimeOutEvent.ResponseTimeOutEventCallBack() {
                                        @Override
                                        public void onEvent(String eventId, boolean isTimeOut) {
                                            if(isTimeOut) {
                                                LogUtils.d(TAG, "onEvent connecting timeout");
                                                setConnecting(false);
                                                reconncet();
                                            }
                                        }
                                    }));
                } catch (IOException e) {
                    LogUtils.d(TAG, e.toString(), e);
                    setConnecting(false);
                    reconncet();
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized with disconnect so that two failure callbacks cannot interleave teardown and
     * scheduling.
     */
    private synchronized void reconncet() {
        if (isStoped || isWorking()) {
            return;
        }
        if (mReconnectingFuture != null && !mReconnectingFuture.isDone()) {
            LogUtils.d(TAG, String.format("mReconnectingFuture reconnect is exist task,ignore this action"));
            return;
        }

        // Tears down before waiting, so no stale channel or timeout survives into the delay.
        disconnect();
        // The delay uses the count before it is incremented: first retry 1000 ms, then 2000 ms,
        // then 4000 ms, with no upper bound.
        long nextLoadConfigPending = getNextLoadConfigPending();
        LogUtils.d(TAG, "[======= reconncet =======] pendingTime:" + nextLoadConfigPending);
        mReconnectCount++;
        mReconnectingFuture = mSchudelExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Checked again because start or a successful connect may have happened during the
                // delay.
                if(isStoped || isWorking()) {
                    return;
                }
                // Marking the client as connecting makes further reconncet calls no-ops until this
                // load resolves.
                setConnecting(true);
                mConfigDispatcher.loadPushConfigure(PushClient.this, true);
            }
        }, nextLoadConfigPending, TimeUnit.MILLISECONDS);
    }

    private long getNextLoadConfigPending() {
        LogUtils.d(TAG, "getNextLoadConfigPending mGetDispachListFailedCount:" + mReconnectCount);
        // Returns 1000 × 2^count ms; at count 10 this is 1024000 ms.
        return (long) (1000L * Math.pow(2, mReconnectCount));
    }

    private void bind() {
        if (isStoped) {
            return;
        }
        // A bind needs an open channel; otherwise the whole connect cycle starts again.
        if(mSocketChannel != null && mSocketChannel.isConnected()) {
            if (mUsedPushConfig == null) {
                LogUtils.d(TAG, "bind mUsedPushConfig is null");
                reconncet();
                return;
            }
            LogUtils.d(TAG, "bind mUid:" + mUid);
            PushTerm term = new PushTerm();
            term.setAppId(mStackConfig.getProductName());
            term.setRegisterId(mUid);
            Message msg = MessageBuilder.buildBindMessage(term, mUsedPushConfig);
            try {
                // Sent at once. The ack timeout calls onDisconnected whenever it is invoked, and
                // onRecvBindAck removes it when the ack arrives.
                sendMessage(msg, 0, new ResponseTimeOutEvent(msg, mStackConfig.getBindAckTimeOut(),
                        new ResponseTimeOutEvent.ResponseTimeOutEventCallBack() {
                            @Override
                            public void onEvent(String eventId, boolean isTimeOut) {
                                LogUtils.d(TAG, "bind ack timeout eventId:" + eventId);
                                onDisconnected();
                            }
                        }), null);

            } catch (Exception e) {
                LogUtils.e(TAG, e.getLocalizedMessage(), e);
            }
        } else {
            LogUtils.d(TAG, "onTermNeedBind mSocketChannel is not connected,so need to connect to server");
            reconncet();
        }
    }

    @Override
    public void onConnected(SocketChannel socketChannel) {
        // Clears the flag before anything else, so a null channel or a failed bind can go on to
        // reconnect.
        setConnecting(false);
        LogUtils.d(TAG, "onConnected ");
        if (socketChannel == null) {
            onDisconnected();
            return;
        }
        mSocketChannel = socketChannel;
        if (mResponseTimeOutEventManager != null) {//注销连接超时
            mResponseTimeOutEventManager.removeResponseTimeOutEvent(ResponseTimeOutEvent.EVENT_CONNECTION_TIME_OUT
                    + "");
        }
        bind();
    }

    @Override
    public void onDisconnected() {
        // Clearing the flag and closing the channel makes isWorking false, so the following
        // reconncet is not skipped.
        setConnecting(false);
        LogUtils.d(TAG, "onDisconnected ");
        disconnect();
        reconncet();
    }

    private synchronized void disconnect() {
        LogUtils.d(TAG, "[disconnect]");
        if (mConnection != null) {
            // The stopped connection stays referenced until startConnect replaces it.
            mConnection.stop();
        }
        if (mSocketChannel != null) {
            try {
                LogUtils.d(TAG, "mSocketChannel!=null,try to close");
                mSocketChannel.close();
            } catch (Exception e) {
                LogUtils.d(TAG, e.getLocalizedMessage(), e);
            }
            mSocketChannel = null;
        }
        if(mResponseTimeOutEventManager != null) {
            // Drops every pending timeout, so an old connect, bind or pong timeout cannot trigger
            // a reconnect later.
            mResponseTimeOutEventManager.removeAllTimeOutEvent();
        }
    }

    @Override
    public void onRecvPong(Message pong) {
        if (mUsedPushConfig == null) {
            LogUtils.v(TAG, "onRecvPong mUsedPushConfig is null");
            return;
        }
        LogUtils.v(TAG, "onRecvPong HeartBeatTimeOut:" + mUsedPushConfig.getHeartBeatTimeOut());
        // Refreshes the liveness window checked by isConnected.
        lastRecvTimestamp = System.currentTimeMillis();
        try {
            if(mResponseTimeOutEventManager != null) {
                // Cancels the pong timeout armed by sendPing, matched through the received pong.
                mResponseTimeOutEventManager.removeResponseTimeOutEvent(pong);
            }
            sendPing();//继续发送下一个ping
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onRecvBindAck(Message bindAck) {
        if (mUsedPushConfig == null) {
            LogUtils.v(TAG, "onRecvBindAck mUsedPushConfig is null");
            return;
        }
        LogUtils.d(TAG, "onRecvBindAck " + bindAck.toString());
        // A bind ack means the session is up, so the next failure starts backoff again at 1000 ms.
        mReconnectCount = 0;
        lastRecvTimestamp = System.currentTimeMillis();
        try {
            if(mResponseTimeOutEventManager != null) {
                mResponseTimeOutEventManager.removeResponseTimeOutEvent(bindAck);
            }
            // Starts the heartbeat; later pings are chained from onRecvPong.
            sendPing();
        } catch (Exception e) {
            LogUtils.e(TAG, "onRecvBindAck exception ", e);
        }
        if (pushMessageObserver != null) {
            pushMessageObserver.onBindSuccessed();
        }
    }

    private void sendPing() throws IOException {
        LogUtils.d(TAG, "Schedule to send ping ..."+"HeartBeatTime:"+this.mUsedPushConfig.getHeartBeatTimeOut());
        // Prevents a duplicate ping when a pong and a bind ack both try to schedule one.
        if (mSendPingFuture != null && !mSendPingFuture.isDone()) {
            LogUtils.d(TAG, "Schedule to send ping, but has ping in schedule already！");
            return;
        }

        final Message ping = MessageBuilder.buildPingMessage();
        // The ping goes out 5 s before the heartbeat deadline, e.g. 55000 ms for a 60000 ms
        // timeout; a heartbeat under 5 s gives a negative delay, which the executor treats as no
        // delay. The pong timeout calls reconncet whenever it is invoked.
        sendMessage(ping, mUsedPushConfig.getHeartBeatTimeOut() - 5 * 1000, new ResponseTimeOutEvent(ping,
                mStackConfig.getPongTimeOut(),
                new ResponseTimeOutEvent.ResponseTimeOutEventCallBack() {
                    @Override
                    public void onEvent(String eventId, boolean isTimeOut) {
                        LogUtils.d(TAG, "pong timeout eventId:" + eventId);
                        reconncet();
                    }
                }), null);
    }

    @Override
    public void onRecvUnbindAck(Message unbindAck) {
        LogUtils.d(TAG, "onRecvUnbindAck " + unbindAck.toString());
        if(mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.removeResponseTimeOutEvent(unbindAck);
        }
    }

    @Override
    public void onRecvMessage(Message msg) {
        LogUtils.d(TAG, "onRecvMessage message:" + msg.toString());
        lastRecvTimestamp = System.currentTimeMillis();
        // An ack goes back only when the message carries an ack id and the observer reports that
        // it passed the message on.
        String ack = msg.getPropery("ack");
        boolean isSendMsgToApp = false;
        if (pushMessageObserver != null) {
            isSendMsgToApp = pushMessageObserver.onReceivePushMessage(msg);
        }
        if (!TextUtils.isEmpty(ack) && isSendMsgToApp) {
            final Message ackForMsg = MessageBuilder.buildPushMessageACK(ack);
            try {
                // Sent at once, with no response timeout and no exception callback.
                sendMessage(ackForMsg, 0, null, null);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getLocalizedMessage(), e);
            }
        } else {
            LogUtils.e(TAG, String.format("the ack is null and isSendMessageToApp:%b,please check", isSendMsgToApp));
        }
    }

    @Override
    public void onSendPing(Message ping, boolean sendSucess) {
        LogUtils.v(TAG, "onSendPing " + ping.toString());
    }

    @Override
    public void onSendBind(Message bind, boolean sendSucess) {
        LogUtils.d(TAG, String.format("onSendBind isSuccess:%b,message:%s", sendSucess, bind.toString()));
    }

    @Override
    public void onSenddMsgAck(Message ack, boolean sendSucess) {
        LogUtils.d(TAG, "onSenddMsgAck " + ack.toString());
    }

    @Override
    public void onSendUnBind(Message unbind, boolean sendSucess) {
        LogUtils.d(TAG, String.format("onSendUnBind isSuccess:%b,message:%s", sendSucess, unbind.toString()));
    }

    @Override
    public void sendMessage(final Message message, long delay, final ResponseTimeOutEvent responseTimeOutEvent,
                            final ExceptionEvent exceptionEvent) throws IOException {
        if (isStoped) {
            return;
        }
        // Every send, including delayed pings, runs on the scheduler thread, so sends never
        // overlap.
        ScheduledFuture<?> future = mSchudelExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Checked again because stop can happen during the delay.
                if (isStoped) {
                    return;
                }

                // If the channel was closed during the delay, the message is dropped and only
                // logged.
                if (mConnection != null && mSocketChannel != null) {
                    try {
                        LogUtils.v(TAG, "sendMessage " + message.toString());
                        mConnection.send(mSocketChannel, message);
                        // The response timeout is armed only after a successful send, so it runs
                        // from the actual send time, not the scheduling time.
                        if (responseTimeOutEvent != null) {
                            LogUtils.d(TAG, "=== >mResponseTimeOutEventManager.addResponseTimeOutEvent ==== >");
                            if(mResponseTimeOutEventManager != null) {
                                mResponseTimeOutEventManager.addResponseTimeOutEvent(responseTimeOutEvent);
                            }
                        } else {
                            LogUtils.d(TAG,
                                    String.format("sendMessage responseTimeOutEvent == null message:%s", message.toString()));
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getMessage(), e);
                        if (exceptionEvent != null) {
                            exceptionEvent.onException(e);
                        }
                    }
                } else {
                    LogUtils.v(TAG, "sendMessage mConnection:" + mConnection + " mSocketChannel:" + mSocketChannel);
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
        // op code 0 is a ping
        if (message.getOpCode() == 0) {
            // Recorded so that sendPing can tell whether a ping is already queued.
            mSendPingFuture = future;
        }
    }
}
