package net.valroza;

import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.middle.lib.client.core.config.Connection;
import com.qihoo.middle.lib.client.core.config.SocketConfig;
import com.qihoo.middle.lib.core.data.ResponseMessage;
import com.qihoo.middle.lib.core.io.message.ControlMessage;
import com.qihoo.middle.lib.core.io.message.ErrorInfo2;
import com.qihoo.middle.lib.request.ControlRequest;
import com.qihoo.middle.lib.request.TextMessage;

import java.net.Socket;

import events.SocketEventListener;

import app.retry.NoOpListener;
import app.retry.RetryTask;
import dispatch.TaskRunner.Task;
import manager.RetryTaskFactory;
import model.Packet;
import reader.IntReader;

public class SocketClient {
    private Connection connection;
    private SocketConfig config;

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
        this.config = new SocketConfig.Builder()
                .setRetryListener(new NoOpListener())
                .setInterval(delayTime).setRetryCount(retryCount)
                .setTimeout(timeout)
                .setExecutor(new SocketConfig.Executor() {
                    @Override
                    public void execute(Task task) {
                        handler.post(task);
                    }
                })
                .setLengthReader(new IntReader())
                .build();
        this.client = RetryTaskFactory.create(connection).attach(config);
        this.client.addListener(innerListener);
    }

    public void send(Packet msg){
        if (null != client && client.isStopped()) {
            if (msg == null) {
                return;
            }
            ControlRequest message = new ControlRequest(msg.type, msg.id, msg.flag, msg.body);
            client.send(message);
        }
    }

    public void sendMessage(String msg) {
        if (null != client && client.isStopped()) {
            if (TextUtils.isEmpty(msg.trim())) {
                return;
            }
            TextMessage message = new TextMessage(msg);
            client.send(message);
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
            client.removeListener(innerListener);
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
