/*
 * Listener that keeps a task reconnecting: errors worth retrying start a background timer loop
 * that waits and then closes the task, while disconnects and ignored errors stop that loop. After
 * more than twelve retries it moves the task to the next connection in its chain.
 */
package app.retry;

import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.exception.ChannelException;

import app.worker.LoopThread;
import app.util2.ThreadSleeper;

public class RetryListener extends AbstractTaskListener {

	private int failureCount = 0;

	/**
	 * One timer per listener, restarted rather than replaced.
	 */
	private volatile RetryTimer retryTimer = new RetryTimer();

	/**
	 * Null and ChannelException (a disconnect asked for) never retry; neither does any exception whose class is a
	 * subtype of an entry in ignoredExceptions.
	 */
	private boolean shouldRetry(Exception e) {
		synchronized (this.ignoredExceptions) {
			if (e == null || e instanceof ChannelException)
				return false;
			for (Class ex : this.ignoredExceptions) {
				if (ex.isAssignableFrom(e.getClass()))
					return false;
			}
			return true;
		}
	}

	private synchronized void cancelTimer() {
		if (this.retryTimer != null)
			this.retryTimer.stop();
	}

	private void resumeTimer() {
		// Starting only a finished timer keeps repeated errors from running two loops at once.
		synchronized (this.retryTimer) {
			if (this.retryTimer.isFinished())
				this.retryTimer.start();
		}
	}

	@Override
	public void onError(Connection connection, String taskId, Exception e) {
		if (shouldRetry(e)) {
			resumeTimer();
		} else
			cancelTimer();
	}

	@Override
	public void onRetry(Connection connection, String taskId, Exception e) {
		if (e == null)
			return;
		// The thirteenth non-null retry, and each one after it, switches the connection.
		if (++this.failureCount > 12) {
			cancelTimer();
			Connection source = this.task.getRequest();
			Connection target = source.getNext();
			if (target != null) {
				// A copy of the current connection is chained after the next one, so connections A
				// then B become B then A.
				target.setNext(new Connection(source.getName(), source.getIndex()));
				if (!this.task.isStopped()) {
					synchronized (this.task) {
						this.task.setRequest(target);
					}
					resumeTimer();
				}
			} else {
				resumeTimer();
			}
		} else {
			resumeTimer();
		}
	}

	@Override
	public void onDisconnect(Connection connection, String taskId) {
		cancelTimer();
	}


	@Override
	public void detach() {
		super.detach();
	}

	@Override
	public boolean equals(Object other) {
		// Any two RetryListener instances compare equal.
		if (this == other) return true;
		if (other == null || getClass() != other.getClass()) return false;
		return true;
	}

	private class RetryTimer extends LoopThread {
		private long delayMillis = 10000;

		@Override
		protected void onStart() {
			super.onStart();
			// The delay is at least 10 s; a retry delay of 30 in config raises it to 30000 ms.
			if (this.delayMillis < RetryListener.this.task.getConfig().getRetryDelay() * 1000)
				this.delayMillis = (RetryListener.this.task.getConfig().getRetryDelay() * 1000);
		}

		@Override
		protected void onError(Exception e) {
		}

		@Override
		protected void doWork() {
			if (RetryListener.this.detached) {
				stop();
				return;
			}
			ThreadSleeper.sleepAtLeast(this.delayMillis);

			// Checked again after the sleep because detach or a stop may have happened while
			// waiting.
			if (RetryListener.this.detached) {
				stop();
				return;
			}
			if (RetryListener.this.task.isStopped()) {
				stop();
				return;
			}

			if (!RetryListener.this.task.getConfig().isReconnect()) {
				RetryListener.this.detach();
				stop();
				return;
			}
			Connection request = RetryListener.this.task.getRequest();

			// This is the same lock onRetry holds while swapping the request, so the task is not
			// closed in the middle of a swap.
			synchronized (RetryListener.this.task) {
				if (!RetryListener.this.task.isStopped())
					RetryListener.this.task.close();
				else
					stop();
			}
		}
	}
}
