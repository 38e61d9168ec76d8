/*
 * Keeps a weak map from task objects to TargetWatcher records and notifies registered
 * WatcherListeners as tasks are registered, started, reset and stopped. A Starter, either
 * PeriodicTicker or TimeTickReceiver, calls tickWatchers over and over. tickWatchers updates
 * elapsed time and stack for running tasks and lets each listener decide whether to process them.
 * The map is guarded by lock, while watchers is a copy-on-write list that can take new listeners
 * during iteration.
 */
package monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.qihoo.adsdk.report.util.CommonUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.config.HeaderKeys;

/**
 * 观察者工厂
 */
public final class WatcherRegistry {

    /**
     * 监听器
     */
    public interface WatcherListener {
        void onTargetRegistered(TargetWatcher watcher);

        void onTargetStarted(TargetWatcher watcher);

        void onTargetReset(TargetWatcher watcher);

        void onTargetStopping(TargetWatcher watcher);

        boolean shouldProcess(TargetWatcher watcher);

        void onProcess(TargetWatcher watcher);
    }

    /**
     * 监听器启动器
     */
    public interface Starter {
        void start();
    }

    /**
     * 时间间隔周期轮询
     */
    public final class PeriodicTicker implements Starter {

        /**
         * Period in seconds for scheduleAtFixedRate, fixed at 5 by the constructor.
         */
        private final int interval;
        private volatile ScheduledFuture future;
        private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        public PeriodicTicker() {
            interval = 5;
        }

        @Override
        public final void start() {
            // A second start call is ignored once a schedule exists, so the ticker never runs
            // twice.
            if (future != null) {
                return;
            }

            future = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Errors are caught on each run, because an exception escaping a
                        // fixed-rate task cancels all of its later runs.
                        WatcherRegistry.tickWatchers(WatcherRegistry.this);
                    } catch (Throwable e) {
                        CommonUtil.logError("TargetWatchersMonitor", "run", e);
                    }
                }
            }, 0L, interval, TimeUnit.SECONDS);
        }
    }

    /**
     * 系统触发的超时检查
     */
    public final class TimeTickReceiver implements Starter {

        private final Context context;

        public TimeTickReceiver(Context context) {
            this.context = context;
        }

        @Override
        public final void start() {
            // The system sends ACTION_TIME_TICK once a minute, so in this mode a stalled task is
            // seen up to a minute late.
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // The tick work is moved to the registry executor so that onReceive returns
                    // quickly on the main thread.
                    executor.submit(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                WatcherRegistry.tickWatchers(WatcherRegistry.this);
                            } catch (Throwable e) {
                                CommonUtil.logError("TargetWatchersMonitor", "onReceive", e);
                            }
                        }
                    });
                }
            };

            CommonUtil.registerReceiver(context, receiver, filter, HeaderKeys.RECEIVER_FLAGS);
        }
    }

    /**
     * 监控的任务集
     */
    private final Map<Object, TargetWatcher> targets = new WeakHashMap<>();

    /**
     * 监控集锁
     */
    private final Object lock = new Object();

    /**
     * 监听器列表
     */
    public final List<WatcherListener> watchers;

    /**
     * 执行器
     */
    public final ExecutorService executor;

    /**
     * 启动对象
     */
    public Starter listener;

    /**
     * Creates the listener list and executor here; the Starter is left null, and the owner must
     * assign and start it.
     */
    public WatcherRegistry() {
        this.watchers = new CopyOnWriteArrayList<>();
        this.executor = CommonUtil.newThreadPool();
    }

    /**
     * 轮询检查任务集合
     * @param aTargetWatchersMonitor 检测工具对象
     */
    private static void tickWatchers(WatcherRegistry aTargetWatchersMonitor) {
        CommonUtil.logDebug(
                "TargetWatchersMonitor",
                "tickWatchers");
        // The whole scan holds lock, so register and stop wait until every listener has run, and a
        // slow onProcess delays them.
        synchronized (aTargetWatchersMonitor.lock) {
            for (TargetWatcher targetWatcher : aTargetWatchersMonitor.targets.values()) {
                // Example: a task started at 10,000 ms and ticked at 41,000 ms gets a tickTime of
                // 31,000. Watchers with startTime -1 keep their old tickTime and stack but are
                // still passed to the listeners.
                if (targetWatcher.startTime >= 0) {
                    targetWatcher.tickTime = SystemClock.elapsedRealtime() - targetWatcher.startTime;
                    // 记录堆栈信息
                    targetWatcher.tickStack = targetWatcher.thread.getStackTrace();
                }

                // 回调监听器
                for (WatcherListener targetProcessor : aTargetWatchersMonitor.watchers) {
                    if (targetProcessor.shouldProcess(targetWatcher)) {
                        targetProcessor.onProcess(targetWatcher);
                    }
                }
            }
        }
    }

    /**
     * 注册一个任务
     *
     * @param target
     *            任务对象
     */
    public final void register(Object target) {
        // The stack is captured on the submitting thread, so it shows who registered the task;
        // registering the same object again replaces its record.
        TargetWatcher targetWatcher = new TargetWatcher(
                Thread.currentThread().getStackTrace(),
                target);

        synchronized (lock) {
            // Keys are held weakly, so a task dropped without stop leaves the map once it is
            // collected.
            targets.put(target, targetWatcher);
        }

        // 回调监听器
        for (WatcherListener watcher : watchers)
            watcher.onTargetRegistered(targetWatcher);
    }

    /**
     * 开启一个任务
     * @param target 任务对象
     */
    public final void start(Object target) {
        TargetWatcher targetWatcher;
        synchronized (lock) {
            // Unregistered targets are ignored, so start, reset and stop do nothing for a task
            // never passed to register.
            targetWatcher = targets.get(target);
        }
        if (targetWatcher != null) {
            targetWatcher.markStarted();
            // 回调监听器
            for (WatcherListener targetProcessor : watchers)
                targetProcessor.onTargetStarted(targetWatcher);
        }
    }

    /**
     * 重置一个任务，保留任务id
     *
     * @param target  任务对象
     */
    public final void reset(Object target) {
        TargetWatcher targetWatcher;
        synchronized (lock) {
            targetWatcher = targets.get(target);
        }
        if (targetWatcher != null) {
            targetWatcher.reset();
            // 回调监听器
            for (WatcherListener targetProcessor : watchers)
                targetProcessor.onTargetReset(targetWatcher);
        }
    }

    /**
     * 停止一个任务，不再保留任务id
     *
     * @param target  任务对象
     */
    public final void stop(Object target) {
        TargetWatcher targetWatcher;
        synchronized (lock) {
            targetWatcher = targets.get(target);
        }
        if (targetWatcher != null) {
            // The record is cleared before the entry is removed, and listeners are told
            // afterwards, so a handler sees startTime -1.
            targetWatcher.stop();
            synchronized (lock) {
                targets.remove(target);
            }

            // 回调监听器
            for (WatcherListener targetProcessor : watchers) {
                targetProcessor.onTargetStopping(targetWatcher);
            }
        }
    }

}
