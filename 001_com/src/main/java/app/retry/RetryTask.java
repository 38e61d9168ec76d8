/*
 * Contract a retry listener works against: a task that is also a connection provider, socket
 * handle, result callback and parser, and that can report whether it stopped and switch its
 * current request connection.
 */
package app.retry;

import com.qihoo.middle.lib.config.ClientConfig;
import com.qihoo.middle.lib.config.Connection;

import net.dramero.ConnectionProvider;
import net.dramero.SocketHandle;

import app.callback.Parser;
import app.callback.ResultCallback;
import app.listener.TaskListener;
import app.sharedevice.convert.Converter;

/**
 * Retry Task.
 */
public abstract interface RetryTask extends ConnectionProvider, SocketHandle, ResultCallback,
		Parser<RetryTask>, Converter<TaskListener, RetryTask> {

	public abstract boolean isStopped();

	public abstract ClientConfig getConfig2();

	public abstract void setRequest(Connection request);

	public abstract Connection getRequest();
}
