package app.listener;

import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.payload.ResponseMessage;
import com.qihoo.middle.lib.protocol.ControlMessage;
import com.qihoo.middle.lib.protocol.ErrorInfo2;

/**
 * Events of a robot socket task (app.retry.RetryTask), in the order a connection sees them.
 */
public interface TaskListener {

    /** A read or write loop of the task started. */
    void onStart(String taskId);

    /** A read or write loop of the task ended, with the exception that ended it, if any. */
    void onFailure(String taskId, Exception e);

    /** A message was written to the robot. */
    void onErrorInfo(Connection connection, String taskId, ErrorInfo2 info);

    /** A frame was read from the robot. */
    void onResponse(Connection connection, String taskId, ResponseMessage response);

    /** A keep-alive message was written. */
    void onMessage(Connection connection, ControlMessage msg);

    /** The connection was lost or closed; e is null when it was closed on purpose. */
    void onError(Connection connection, String taskId, Exception e);

    /** Connecting failed. */
    void onRetry(Connection connection, String taskId, Exception e);

    /** Connecting succeeded. */
    void onDisconnect(Connection connection, String taskId);
}
