/*
 * Base listener that binds itself to one RetryTask at a time and gives empty defaults for the task
 * callbacks. Subclasses read task, config and the volatile detached flag from other threads to
 * decide whether to keep working.
 */
package app.retry;

import com.qihoo.middle.lib.config.ClientConfig;
import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.payload.ResponseMessage;
import com.qihoo.middle.lib.protocol.ControlMessage;
import com.qihoo.middle.lib.protocol.ErrorInfo2;

import java.util.LinkedHashSet;
import java.util.Set;

import app.listener.TaskListener;

public abstract class AbstractTaskListener implements TaskListener {
	protected volatile boolean detached;

	protected volatile RetryTask task;
	protected ClientConfig config;
	protected volatile Set<Class<? extends Exception>> ignoredExceptions = new LinkedHashSet();

	/**
	 * Attaching a listener that has a previous task first runs detach, so the previous task gets
	 * encode before the new task is stored.
	 */
	public synchronized void attach(RetryTask task) {
		if (this.task != null)
			detach();
		// Cleared after any detach above, so the new task starts attached.
		this.detached = false;

		this.task = task;
		this.config = task.getConfig2();

		// Runs last, so the task sees this listener with its task and config already set.
		task.decode(this);
	}

	public synchronized void detach() {
		this.detached = true;

		// With no task, detach only raises the flag.
		if (this.task == null)
			return;

		this.task.encode(this);
	}

	@Override
	public void onStart(String taskId) {
	}

	@Override
	public void onFailure(String taskId, Exception e) {
	}

	@Override
	public void onErrorInfo(Connection connection, String taskId, ErrorInfo2 info) {
	}

	@Override
	public void onResponse(Connection connection, String taskId, ResponseMessage response) {
	}

	@Override
	public void onMessage(Connection connection, ControlMessage msg) {
	}
}
