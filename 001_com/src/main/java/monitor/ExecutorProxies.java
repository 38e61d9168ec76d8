/*
 * Wraps an ExecutorService or ScheduledExecutorService in a JDK dynamic proxy whose handler swaps
 * each submitted task for a TracedRunnable, TrackedRunnable or TrackedCallable bound to the given
 * WatcherRegistry. The handler then forwards the call to the real executor by reflection. Both
 * handlers share rethrow, so failures from the delegate reach the caller unwrapped. The plain
 * handler intercepts only submit and execute, and the scheduled handler intercepts only the
 * schedule methods.
 */
package monitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.TracedRunnable;
import unnamed.TrackedCallable;
import unnamed.TrackedRunnable;

/**
 * 线程池代理类
 */
public class ExecutorProxies {

    /**
     * 内部类，作为拦截器，负责调用被代理对象的相应接口
     */
    private static final class ExecutorInterceptor implements InvocationHandler {

        private final ExecutorService delegate;
        private final WatcherRegistry monitor;

        private ExecutorInterceptor(ExecutorService delegate, WatcherRegistry monitor) {
            this.delegate = delegate;
            this.monitor = monitor;
        }

        @Override
        public final Object invoke(final Object proxy, final Method method, final Object[] args) throws
                IllegalAccessException, InvocationTargetException {

            // Only submit and execute carry a task to wrap; every other method, such as invokeAll
            // or shutdown, is forwarded with its arguments untouched.
            boolean isInUse = (method.getName().equals("submit") || method.getName().equals("execute"));
            if (isInUse) {
                if (args.length > 0) {
                    final Object firstArg = args[0];
                    if (firstArg instanceof Runnable) {
                        Runnable runnable;
                        runnable = new TracedRunnable((Runnable) firstArg, monitor);
                        // Replacing the element in place reuses the reflected argument array, so
                        // the delegate receives the wrapper instead of the caller's task.
                        args[0] = runnable;
                    } else if (firstArg instanceof Callable) {
                        Callable callable;
                        callable = new TrackedCallable((Callable) firstArg, monitor);
                        args[0] = callable;
                    } else {
                        // A submit or execute whose first argument is neither a Runnable nor a
                        // Callable fails here, before reaching the delegate.
                        throw new UnsupportedOperationException();
                    }
                }
            }
            try {
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the caller sees the delegate's own exception,
                // such as a rejection, rather than InvocationTargetException.
                throw ExecutorInterceptor.<RuntimeException>rethrow(e.getCause());
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> T rethrow(Throwable t) throws T {
            throw (T) t;
        }

    }

    /**
     * 调度类型线程池
     */
    private static final class ScheduledTaskInterceptor implements InvocationHandler {

        private final ScheduledExecutorService delegate;
        private final WatcherRegistry monitor;

        private ScheduledTaskInterceptor(ScheduledExecutorService delegate, WatcherRegistry monitor) {
            this.delegate = delegate;
            this.monitor = monitor;
        }

        @Override
        public final Object invoke(final Object proxy, final Method method, final Object[] args) throws
                IllegalAccessException, InvocationTargetException {

            // Matches schedule, scheduleAtFixedRate and scheduleWithFixedDelay; submit and execute
            // on this proxy pass through without a wrapper.
            if (method.getName().startsWith("schedule")) {
                final Object firstArg = args[0];
                if (firstArg instanceof Runnable) {
                    Runnable runnable;
                    // Among the schedule methods only scheduleAtFixedRate contains Rate. Its
                    // original task is registered with the monitor first and then wrapped in
                    // TrackedRunnable, while one-shot and fixed-delay Runnables get
                    // TracedRunnable.
                    if (method.getName().contains("Rate")) {
                        monitor.register(args[0]);
                        runnable = new TrackedRunnable((Runnable) firstArg, monitor);
                    } else {
                        runnable = new TracedRunnable((Runnable) firstArg, monitor);
                    }
                    args[0] = runnable;
                } else if (firstArg instanceof Callable) {
                    Callable callable;
                    callable = new TrackedCallable((java.util.concurrent.Callable) firstArg, monitor);
                    args[0] = callable;
                } else {
                    throw new UnsupportedOperationException();
                }
            }
            try {
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw ExecutorInterceptor.<RuntimeException>rethrow(e.getCause());
            }
        }

    }

    /**
     * 包装线程池对象
     *
     * @param executor 原始线程池对象
     * @param monitor 线程观察对象
     * @return 代理线程池对象
     */
    public static ExecutorService wrapExecutor(final ExecutorService executor, WatcherRegistry monitor) {
        // The proxy implements only ExecutorService, so casting it to a concrete pool class fails.
        return (ExecutorService) Proxy.newProxyInstance(
                        ExecutorProxies.class.getClassLoader(),
                        new Class<?>[]{ExecutorService.class},
                        new ExecutorInterceptor(executor, monitor));
    }

    /**
     * 包装定时任务线程池对象
     *
     * @param executor 原始线程池对象
     * @param monitor 线程观察对象
     * @return 代理线程池对象
     */
    public static ScheduledExecutorService wrapScheduledExecutor(final ScheduledExecutorService executor,
                                                                 WatcherRegistry monitor) {
        return (ScheduledExecutorService) Proxy.newProxyInstance(
                        ExecutorProxies.class.getClassLoader(),
                        new Class<?>[]{ScheduledExecutorService.class},
                        new ScheduledTaskInterceptor(executor, monitor));
    }
}
