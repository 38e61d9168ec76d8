package events;

import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.payload.ResponseMessage;
import com.qihoo.middle.lib.protocol.ControlMessage;
import com.qihoo.middle.lib.protocol.ErrorInfo2;

import app.listener.TaskListener;

/**
 * A task listener that a socket client subclasses for the events it cares about.
 */
public abstract class SocketEventListener implements TaskListener {

    public void onConnected(Connection connection, String status) {
    }

    public void onFailure(Connection connection, String reason, Exception e) {
    }

    public void onError(Connection connection, String reason, Exception e) {
    }

    public void onSendResult(Connection connection, String reason, ResponseMessage response) {
    }

    public void onSent(Connection connection, String reason, ErrorInfo2 errorInfo) {
    }

    public void onResponse(Connection connection, ControlMessage response) {
    }

    @Override
    public void onStart(String taskId) {
    }

    @Override
    public void onFailure(String taskId, Exception e) {
    }

    @Override
    public void onErrorInfo(Connection connection, String taskId, ErrorInfo2 info) {
        onSent(connection, taskId, info);
    }

    @Override
    public void onResponse(Connection connection, String taskId, ResponseMessage response) {
        onSendResult(connection, taskId, response);
    }

    @Override
    public void onMessage(Connection connection, ControlMessage msg) {
        onResponse(connection, msg);
    }

    @Override
    public void onRetry(Connection connection, String taskId, Exception e) {
        onFailure(connection, taskId, e);
    }

    @Override
    public void onDisconnect(Connection connection, String taskId) {
        onConnected(connection, taskId);
    }
}
