/*
 * Listener whose error, retry and disconnect callbacks do nothing, so attaching it to a task gives
 * no retry behavior.
 */
package app.retry;

import com.qihoo.middle.lib.config.Connection;

public class NoOpListener extends AbstractTaskListener {
	@Override
	public void onError(Connection connection, String taskId, Exception e) {
	}

	@Override
	public void onRetry(Connection connection, String taskId, Exception e) {
	}

	@Override
	public void onDisconnect(Connection connection, String taskId) {
	}

}
