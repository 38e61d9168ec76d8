/*
 * Holds the timing record for one watched task. It keeps the creation time and caller stack when
 * enqueued, the start time and running thread once markStarted runs, and the elapsed time and
 * stack that the registry's tick fills in. A startTime of -1 marks a task not running, and the
 * tick skips updating elapsed time for it.
 */
package monitor;

import android.os.SystemClock;

/**
 * 观察者对象
 * <p>记录线程启动时间以及时间间隔
 */
public final class TargetWatcher {

    /**
     * 任务id
     */
    public static final class TargetKey {
        public final Class clazz;
        public final long id;

        private TargetKey(Class aClazz, long aId) {
            clazz = aClazz;
            id = aId;
        }

        @Override
        public final String toString() {
            return "c:" + clazz + ",id:" + id;
        }
    }

    /**
     * 任务入队列时间
     */
    public final long enqueueTime;

    /**
     * 入队调用时堆栈
     */
    public final StackTraceElement[] callerStack;

    /**
     * 超时时堆栈
     */
    public StackTraceElement[] tickStack;

    /**
     * 任务执行时间
     */
    public long tickTime;

    /**
     * 任务执行开始时间，单位毫秒
     */
    public long startTime = -1L;

    /**
     * 执行任务线程
     */
    public Thread thread;

    /**
     * 被观察的执行对象
     */
    private final Object target;

    /**
     * 构造函数
     * @param callerStack 入队调用时的线程堆栈信息
     * @param target 被观察的执行对象
     */
    public TargetWatcher(StackTraceElement[] callerStack, Object target) {
        this.callerStack = callerStack;
        this.target = target;
        enqueueTime = SystemClock.elapsedRealtime();
    }

    /**
     * 获取一个任务id
     * @return 任务id
     */
    final TargetKey getKey() {
        // Builds a new key on each call from the target's class and its hashCode widened to long,
        // so equal hash codes give equal ids.
        return new TargetKey(target.getClass(), target.hashCode());
    }

    /**
     * 标记任务开始时间和执行线程
     */
    public final void markStarted() {
        // Must run on the worker thread, since the tick later reads this thread's stack.
        startTime = SystemClock.elapsedRealtime();
        thread = Thread.currentThread();
    }

    /**
     * 重制一个观察者对象
     */
    public final void reset() {
        // reset and stop clear the same fields; only the registry's stop also removes the entry
        // from the map.
        tickTime = 0L;
        startTime = -1L;
        tickStack = null;
        thread = null;
    }

    /**
     * 停滞一个观察者对象
     */
    public final void stop() {
        tickTime = 0L;
        startTime = -1L;
        tickStack = null;
        thread = null;
    }

}
