/*
 * Runs periodic uploads of stored report data. start builds a single-thread scheduler and passes
 * the current upload limit to updateInterval, which works out the first delay from the last upload
 * time and schedules TickTask at a fixed rate. Each tick re-reads the limit, reschedules if it
 * changed, then calls upload. upload runs at most one job at a time on an executor; the job takes
 * a lock named "report", writes the tick time to a file, then flushes and sends stored data with
 * limited retries. A callback stops the timer one second after the app stops being visible, unless
 * background upload is enabled.
 */
package report.timer;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;
import com.qihoo.adsdk.report.QHConfig2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.config.FileStore;
import app.config.ForegroundWatcher;
import app.config.GlobalConfig;
import app.config.LockHandle;
import app.config.PrefStore;

import app.report2.ReportSender;

import monitor.WatcherManager;

import reporting.LocalFileStore;

public final class ReportTimer {


	/**
	 * Guarded by the synchronized getInstance, so only one timer exists per process.
	 */
	private static ReportTimer instance;
	public final Context context;
	/**
	 * Milliseconds since the epoch of the last upload attempt; upload sets it and also writes it
	 * to the tick file.
	 */
	public long lastTickTime;
	// 单位为秒
	public long interval;

	private final int maxRetries = 3;
	/**
	 * Seconds; the constructor replaces this default with the configured value.
	 */
	private long maxDelay = 30;
	private long startDelay = 0;
	private long uploadCount = 0;

	private ScheduledExecutorService scheduler;
	private ScheduledFuture tickFuture;
	private Future<?> uploadFuture;
	private ExecutorService executor;

	/**
	 * start returns at once unless this is true, so repeated start calls don't build a second
	 * schedule; stop sets it back.
	 */
	private boolean stopped = true;


	private ReportTimer(Context context) {
		// Keeps the application context so the singleton doesn't hold on to an activity.
		this.context = context.getApplicationContext();
		ForegroundWatcher.register(this.context, new ForegroundWatcher.ForegroundCallback() {
			@Override
			public void onVisibilityChanged(boolean usedForGround, int security) {
			}

			@Override
			public void onStatusUnchanged() {
				// Stops one second after going to background, on a separate thread so the callback
				// returns at once. Skipped when QHConfig2.isEnabledBackgroundUpload() is true.
				if (!QHConfig2.isEnabledBackgroundUpload()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
								stop();
							} catch (Exception e) {
								// continue
							}
						}
					}).start();
				}
			}

			@Override
			public void onNetworkChanged(boolean usedForGround, int security) {

			}
		});
		maxDelay = GlobalConfig.getReportTimerMaxTime(context);
	}

	public static synchronized ReportTimer getInstance(Context context) {
		if (null == instance) {
			instance = new ReportTimer(context);
		}

		return instance;
	}

	/**
	 * 获取上次上报的时间戳，剩余等待时间不超过 maxDelay 时从 tick 文件重新读取
	 */
	private long getLastTick(long interval) {
		// Outside test mode the in-memory value is used as is. In test mode the file is re-read
		// only when little wait remains: with interval 300 s, a last tick 280 s ago and maxDelay
		// 30, the remaining 20 s is within the limit, so the stored time is loaded.
		if (!QHConfig2.isTestMode()) {
			return lastTickTime;
		}
		long span = Math.abs(System.currentTimeMillis() - lastTickTime) / 1000;
		long minuteInterval = interval > span ? (interval - span) : 0;

		if (minuteInterval > maxDelay) {
			return lastTickTime;
		}

		try {
			String timeStr = FileStore.readFileText(GlobalConfig.getLockFilePath(context, "tick"));
			CommonUtil.logDebug("Timer", "get lastTickTime:" + timeStr);
			if (!TextUtils.isEmpty(timeStr)) {
				lastTickTime = Long.parseLong(timeStr);
			}
		} catch (Exception ex) {
			CommonUtil.logError("Timer", "", ex);
		}

		return lastTickTime;
	}


	/**
	 * Interrupts a running tick and shuts both pools down; start and upload recreate them when
	 * they find them shut down.
	 */
	public void stop() {
		if (tickFuture != null && !tickFuture.isCancelled()) {
			tickFuture.cancel(true);
		}

		if (scheduler != null && !scheduler.isShutdown()) {
			scheduler.shutdown();
		}

		if (executor != null && !executor.isShutdown()) {
			executor.shutdown();
		}
		stopped = true;
		CommonUtil.logDebug("Timer", "stoped 定时器");

	}

	/**
	 * Bumped by the loop condition in upload; sending repeats only while this is below maxRetries.
	 */
	public int retryCount;


	public final synchronized void upload() {
		CommonUtil.logDebug("Timer", "call method upload()");


		uploadCount++;

		// Only one upload job runs at a time; a call made while one is still running just returns.
		if (uploadFuture != null && !uploadFuture.isDone()) {
			CommonUtil.logDebug("Timer", "now is uploading data");
			return;
		}

		if (executor == null || executor.isShutdown()) {
			WatcherManager.getInstance(context);
			executor = WatcherManager.wrapExecutor(CommonUtil.newThreadPool());
		}

		uploadFuture = executor.submit(new Runnable() {
			@Override
			public void run() {
				// When local data is still pending, the whole timer is stopped instead of
				// uploading.
				if (LocalFileStore.hasPending(context)) {
					ReportTimer.this.stop();
					return;
				}
				LockHandle handle = null;
				try {
					CommonUtil.logDebug("Timer", "try upload data");
					handle = LockHandle.open(context, "report");
					// The lock is shared through a lock file, so if another holder has it this
					// round is skipped rather than waited for.
					if (!handle.tryLock()) {
						CommonUtil.logDebug("Timer", "locked");

						return;
					}

					CommonUtil.logDebug("Timer", "upload");

					// Recorded before sending so that the next scheduling in updateInterval
					// measures from this attempt even if the send fails.
					lastTickTime = System.currentTimeMillis();
					CommonUtil.logDebug("Timer", "update lastTickTime:" + lastTickTime);
					FileStore.writeFileText(GlobalConfig.getLockFilePath(context, "tick"), String.valueOf(lastTickTime));


					try {
						// forceUpload starts true, so the first upload runs without network; the
						// finally block clears it after any attempt.
						if (CommonUtil.isNetworkAvailable(context)
								|| forceUpload) {

							do {
								PrefStore.clearUploadFlag(context);
								if (LocalFileStore.reporter == null) {
									LocalFileStore.init(context);
								}
								LocalFileStore.reporter.flush();
								ReportSender.sendStoredData();
							} while (retryCount < maxRetries && PrefStore.needsImmediateUpload(context) && CommonUtil.isNetworkAvailable(context) && retryCount++ >= 0);

						}
					} catch (Throwable ex) {
						CommonUtil.logError("Timer", "", ex);
					} finally {
						forceUpload = false;
					}

				} catch (Throwable ex) {
					CommonUtil.logError("Timer", "", ex);
				} finally {
					// Unlocks and closes even after a failure, so the next round can take the
					// lock; errors here are ignored.
					if (handle != null) {
						try {
							handle.unlock();
							handle.close();
						} catch (Exception ex) {
						}

					}
				}
			}
		});
	}

	public void updateInterval(long uploadInterval) {
		CommonUtil.logDebug("Timer", "上报间隔已由" + interval + "变更为：" + uploadInterval + "秒");
		interval = uploadInterval;

		if (tickFuture != null && !tickFuture.isCancelled()) {
			// cancel(false) lets a running tick finish; TickTask calls this method from inside
			// that tick, so interrupting would cut off its own upload call.
			tickFuture.cancel(false);
		}


		if (interval > 0) {
			long firstTime = 0L;
			long now = System.currentTimeMillis();
			long last = getLastTick(interval);
			long span = Math.abs(now - last) / 1000;
			// Delays the first tick by what is left of the interval: with interval 600 s and a
			// last upload 200 s ago the delay is 400 s, and 700 s ago gives 0, an immediate tick.
			// abs keeps a clock moved backwards from giving a negative span.
			firstTime = interval > span ? (interval - span) : 0;
			CommonUtil.logDebug("Timer", "ConnectionTimer interval:" + interval + ",FirstTime:" + firstTime + ",span:" + span + ",last:" + last);
			// scheduler must already exist, and start creates it before calling.
			tickFuture = scheduler.scheduleAtFixedRate(new TickTask(ReportTimer.this), firstTime, interval, TimeUnit.SECONDS);
		} else {
			// A limit of zero or less turns reporting off by shutting both pools; stopped stays
			// false, so start keeps returning early until stop runs.
			if (scheduler != null) {
				scheduler.shutdown();
			}
			if (executor != null) {
				executor.shutdown();
			}
		}

	}

	public boolean forceUpload = true;

	public final synchronized void start(long times) {


		CommonUtil.logDebug("Timer", "start 定时器 times: " + times);


		if (!stopped) {
			return;
		}

		stopped = false;

		uploadCount = 0;

		startDelay = QHConfig2.isTestMode() ? 1 : times;

		// stop shuts the scheduler down, so a restart needs a fresh one before updateInterval uses
		// it.
		if (scheduler == null || scheduler.isShutdown()) {
			WatcherManager.getInstance(context);
			scheduler = WatcherManager.wrapScheduledExecutor(Executors.newSingleThreadScheduledExecutor());
		}

		// The limit for this level is taken as the tick interval in seconds.
		long limit = CommonUtil.getUploadLimit(context, QHStatAgent.DataUploadLevel.L5);


		updateInterval(limit);

	}

	/**
	 * Holds an explicit reference to the timer; each run checks the interval and then uploads.
	 */
	public static final class TickTask implements Runnable {
		private final ReportTimer timer;

		public TickTask(ReportTimer tick) {
			this.timer = tick;
		}

		public final void run() {

			try {
				long newValue = CommonUtil.getUploadLimit(timer.context, QHStatAgent.DataUploadLevel.L5);
				CommonUtil.logDebug("Timer", "当前网络上报间隔为:" + timer.interval + ",应为:" + newValue);
				// A changed limit makes updateInterval cancel this schedule and start a new one at
				// the new rate.
				if (newValue != timer.interval) {
					timer.updateInterval(newValue);
				}
			} catch (Exception ex) {
				CommonUtil.logError("Timer", "", ex);
			}
			CommonUtil.logDebug("Timer", "tick 触发上报");

			// Runs even when the interval check threw, so a failed lookup doesn't skip this
			// upload.
			timer.upload();

		}


	}
}
