package net.valroza;

import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.middle.lib.config.ClientConfig;
import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.packet.FramedPacket;
import com.qihoo.middle.lib.payload.ResponseMessage;
import com.qihoo.middle.lib.protocol.ControlMessage;
import com.qihoo.middle.lib.protocol.ErrorInfo2;
import com.qihoo.middle.lib.request.TextMessage;

import java.net.Socket;

import events.Events;
import events.SocketEventListener;

import app.retry.NoOpListener;
import app.retry.RetryTask;
import manager.RetryTaskFactory;
import packet.Packet;
import reader.IntReader;

public class SocketClient {
    private Connection connection;
    private ClientConfig config;

    private RetryTask client;
    private SocketListener listener;

    private SocketEventListener innerListener = new SocketEventListener() {
        @Override
        public void onConnected(Connection connection, String status) {
            if (listener != null) {
                listener.onConnected(connection, status);
            }
        }

        @Override
        public void onFailure(Connection connection, String reason, Exception e) {
            if (listener != null) {
                listener.onFailure(connection, reason, e);
            }
        }

        @Override
        public void onError(Connection connection, String reason, Exception e) {
            if (listener != null) {
                listener.onError(connection, reason, e);
            }
        }

        @Override
        public void onSendResult(Connection connection, String reason, ResponseMessage response) {
            if (listener != null) {
                listener.onSendResult(connection, reason, response);
            }
        }

        @Override
        public void onSent(Connection connection, String reason, ErrorInfo2 errorInfo) {
            if (listener != null) {
                listener.onSent(connection, reason, errorInfo);
            }
        }

        @Override
        public void onResponse(Connection connection, ControlMessage response) {
            if (listener != null) {
                listener.onResponse(connection, response);
            }
        }
    };

    public SocketClient(String host, int port, int timeout, int retryCount, int delayTime) {

        final Handler handler = new Handler();
        this.connection = new Connection(host, port);
        this.config = new ClientConfig.Builder()
                .setLogger(new NoOpListener())
                .setRetryDelay(delayTime).setRetryCount(retryCount)
                .setTimeout(timeout)
                .setListener(new ClientConfig.Listener() {
                    @Override
                    public void onEvent(Events.Event task) {
                        handler.post(task);
                    }
                })
                .setCodec(new IntReader())
                .build();
        this.client = RetryTaskFactory.create(connection).attach(config);
        this.client.decode(innerListener);
    }

    public void send(Packet msg){
        if (null != client && client.isStopped()) {
            if (msg == null) {
                return;
            }
            FramedPacket message = new FramedPacket(msg.type, msg.flags, msg.length, msg.data);
            client.parse(message);
        }
    }

    public void sendMessage(String msg) {
        if (null != client && client.isStopped()) {
            if (TextUtils.isEmpty(msg.trim())) {
                return;
            }
            TextMessage message = new TextMessage(msg);
            client.parse(message);
        }
    }

    public synchronized void pause() {
        if (null != client) {
            client.onSuccess();
        }
    }

    public synchronized void close() {
        if (null != client && !isConnected()) {
            client.close();
        }
    }

    public Socket getSocket() {
        if (null != client && !isConnected()) {
            return client.getSocket();
        }
        return null;
    }

    public synchronized boolean isConnected() {
        return null != client && client.isStopped();
    }

    public synchronized void release() {
        if (null != client) {
            client.onSuccess();
            client.encode(innerListener);
        }
        if (listener != null) listener = null;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    public interface SocketListener {
        void onResponse(Connection connection, ControlMessage msg);

        void onConnected(Connection connection, String reason);

        void onError(Connection connection, String reason, Exception error);

        void onSendResult(Connection connection, String reason, ResponseMessage response);

        void onSent(Connection connection, String reason, ErrorInfo2 errorInfo);

        void onFailure(Connection connection, String reason, Exception error);
    }
}
