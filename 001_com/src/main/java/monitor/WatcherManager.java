/*
 * Sets up one process-wide WatcherRegistry with a WatcherHandler listener and a ticker, and
 * reports tasks that ran longer than maxTime. The wrappers route executors through that registry,
 * so getInstance must run before wrapExecutor or wrapScheduledExecutor, because the constructor
 * assigns the static monitor they pass on. When QHStatAgent.isLoggingEnabled() is true, the
 * constructor returns early and the wrappers hand back the executor unchanged. Reports are built
 * and sent on a separate single-thread executor, so the tick thread does no network work.
 */
package monitor;

import android.content.Context;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.util.CommonUtil;

import app.config.GlobalConfig;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 监控工具
 */
public class WatcherManager {

	private static volatile WatcherManager instance;
	private static volatile Context context;
	private static WatcherRegistry.WatcherListener listener;
	private volatile static WatcherRegistry monitor;

	// 单线程的上报执行器
	private static ExecutorService executor = new ThreadPoolExecutor(
			0, 1, 0L,
			TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>()
	);

	/**
	 * 保存每个等待任务的信息
	 */
	private final static class WatcherHandler implements WatcherRegistry.WatcherListener {

		/**
		 * Hash-code ids of targets already reported. An id stays here until its task is reset or
		 * stopped, so each run is reported at most once.
		 */
		private final Set<Long> reportedTargets;

		private WatcherHandler() {
			this.reportedTargets = new HashSet<>();
		}

		@Override
		public final void onTargetRegistered(TargetWatcher aTargetWatcher) {
			CommonUtil.logDebug("WatcherHandlerImpl",
					"onTargetRegistered: " + aTargetWatcher);
		}

		@Override
		public final void onTargetStarted(TargetWatcher aTargetWatcher) {
			CommonUtil.logDebug("WatcherHandlerImpl",
					"onTargetStarted: " + aTargetWatcher);
		}

		@Override
		public final void onTargetReset(TargetWatcher aTargetWatcher) {
			CommonUtil.logDebug("WatcherHandlerImpl",
					"onTargetReset: " + aTargetWatcher);
			reportedTargets.remove(aTargetWatcher.getKey().id);
		}

		@Override
		public final void onTargetStopping(TargetWatcher aTargetWatcher) {
			CommonUtil.logDebug("WatcherHandlerImpl",
					"onTargetStopping: " + aTargetWatcher);
			reportedTargets.remove(aTargetWatcher.getKey().id);
		}

		/**
		 * With the default maxTime of 30,000 ms, a task whose tick measured 31,000 ms and whose id
		 * is not in reportedTargets returns true; later ticks return false for the same run.
		 */
		@Override
		public final boolean shouldProcess(TargetWatcher aTargetWatcher) {
			// 如果运行时间超过限定的最大时间
			// 并且没有上报过，就执行上报
			return aTargetWatcher.tickTime > getMaxTime()
					&& !reportedTargets.contains(aTargetWatcher.getKey().id);
		}

		@Override
		public final void onProcess(final TargetWatcher watcher) {
			CommonUtil.logDebug("WatcherHandlerImpl",
					"process: " + watcher);

			// The id is marked before the safe-mode and network checks, so a run skipped by them
			// is not retried on later ticks.
			reportedTargets.add(watcher.getKey().id);

			if (QHConfig2.isSafeModeOn(getContext())) {
				return;
			}
			if (QHConfig2.isSafeModeSwitch(getContext())) {
				return;
			}

			if (!CommonUtil.isNetworkAvailable(getContext())) {
				return;
			}

			try {
				// 直接上报统计数据
				Runnable task = new Runnable() {
					@Override
					public void run() {
						HttpURLConnection connection = null;
						try {
							// Builds the report from the watcher's timing fields, its key, both
							// stacks joined one frame per line, and the app and device fields; a
							// stack is left out when its array is null or empty.
							JSONObject jsonObject = new JSONObject();

							jsonObject.put("enqueueTime", watcher.enqueueTime);
							jsonObject.put("tickTime", watcher.tickTime);
							jsonObject.put("startTime", watcher.startTime);
							jsonObject.put("info", watcher.getKey().toString());

							if (watcher.callerStack != null && watcher.callerStack.length > 0) {
								StringBuilder builder = new StringBuilder();
								for (StackTraceElement stackTraceElement : watcher.callerStack) {
									builder.append(stackTraceElement.toString()).append("\n");
								}
								jsonObject.put("callerStack", builder.toString());
							}

							if (watcher.tickStack != null && watcher.tickStack.length > 0) {
								StringBuilder builder = new StringBuilder();
								for (StackTraceElement stackTraceElement : watcher.tickStack) {
									builder.append(stackTraceElement.toString()).append("\n");
								}
								jsonObject.put("tickStack", builder.toString());
							}

							jsonObject.put("packageName", getContext().getPackageName());
							jsonObject.put("channel", QHStatAgent.getChannel(getContext()));
							jsonObject.put("appkey", CommonUtil.getCachedAppKey());
							jsonObject.put("androidId", CommonUtil.getAndroidId());
							jsonObject.put("ldid", CommonUtil.getLDId());
							jsonObject.put("isDebug", QHConfig2.isDebugMode(getContext()));
							jsonObject.put("maxTime", getMaxTime());

							String jsonDataStr = jsonObject.toString();
							CommonUtil.logDebug("WatcherHandlerImpl", "jsonData: " + jsonDataStr);
							// The JSON text is Base64-encoded by CommonUtil and sent as a form
							// parameter named content, with p set to msdk.
							String param =
									"p=msdk&content=" + CommonUtil.base64Encode(jsonDataStr);
							try {
								connection =
										CommonUtil.makeConnection(GlobalConfig.statUrl, "POST", param, "UTF-8");
								// Any response other than 200 becomes an exception that the outer
								// handler catches, so a failed upload is only logged.
								if (connection.getResponseCode() != 200) {
									throw new Exception("upload failed");
								}
							} catch (Throwable e) {
								CommonUtil.logError("WatcherHandlerImpl", "readFromPath", e);
								throw new Exception(e);
							} finally {
								// Reads the response body and then closes the connection, whether
								// or not the upload succeeded.
								if (connection != null) {
									CommonUtil.readStream(connection.getInputStream(), "UTF-8");
									connection.disconnect();
								}
							}
						} catch (Throwable e) {
							CommonUtil.logError("WatcherHandlerImpl", "process", e);
						}
					}
				};

				getExecutor().submit(task);

			} catch (Throwable e) {
				CommonUtil.logError("WatcherHandlerImpl", "", e);
			}

		}
	}

	//  SDK最大运行时间
	// 默认30秒
	private static long maxTime = 30 * 1000;

	/**
	 * When this check returns early, monitor and listener stay null.
	 */
	private WatcherManager(Context context) {
		if (QHStatAgent.isLoggingEnabled()) {
			CommonUtil.logWarning("WatcherHandlerManager",
					"time tick monitor is disable",
					null);
			return;
		}
		monitor = new WatcherRegistry();

		listener = new WatcherHandler();

		// Debug mode lowers maxTime to 5,000 ms and polls every 5 seconds; otherwise ticks come
		// from the system time-tick broadcast, registered on the application context.
		if (QHConfig2.isDebugMode(context)) {
			// debug模式下，超时时间为5秒
			maxTime = 5 * 1000;

			monitor.listener = monitor.new PeriodicTicker();
		} else {
			// 定时器方式的线程阻塞检测器
			monitor.listener = monitor.new TimeTickReceiver(context.getApplicationContext());
		}

		// The handler is added before start, so the first tick already has a listener to call.
		monitor.watchers.add(listener);
		monitor.listener.start();
	}

	/**
	 * 包装线程池
	 */
	public static ExecutorService wrapExecutor(ExecutorService executorService) {
		if (QHStatAgent.isLoggingEnabled()) {
			CommonUtil.logWarning("WatcherHandlerManager",
					"time tick monitor is disable",
					null);
			return executorService;
		}

		return ExecutorProxies.wrapExecutor(executorService, monitor);
	}

	/**
	 * 包装定时任务线程池
	 */
	public static ScheduledExecutorService wrapScheduledExecutor(ScheduledExecutorService executorService) {
		if (QHStatAgent.isLoggingEnabled()) {
			CommonUtil.logWarning("WatcherHandlerManager",
					"time tick monitor is disable",
					null);
			return executorService;
		}

		return ExecutorProxies.wrapScheduledExecutor(executorService, monitor);
	}

	/**
	 * DCL double check lock
	 */
	public static WatcherManager getInstance(Context context) {
		// Only the first context is kept and later calls do not replace it, but the constructor
		// uses the context passed to it.
		if (WatcherManager.context == null) {
			WatcherManager.context = context.getApplicationContext();
		}
		if(instance == null) {
			synchronized (WatcherManager.class) {
				if (instance == null) {
					instance = new WatcherManager(context);
				}
			}
		}
		return instance;
	}

	public static long getMaxTime() {
		return maxTime;
	}

	public static Context getContext() {
		return context;
	}

	public static ExecutorService getExecutor() {
		return executor;
	}
}
