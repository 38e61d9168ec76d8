/*
 * Describes the current thread for logs. describeThread joins thread id, name and process id, each
 * followed by a space, giving for example "12 main 345 ".
 */
package unnamed;

public class ThreadInfo {

    public static long getThreadId() {
        return Thread.currentThread().getId();
    }

    public static long getMainThreadId() {
        // Equals getThreadId only when called on the main thread.
        return android.os.Looper.getMainLooper().getThread().getId();
    }

    public static String getThreadName() {
        String threadName = Thread.currentThread().getName();
        return threadName == null ? "" : threadName;
    }


    public static String describeThread() {
        return getThreadId() + " " + getThreadName() + " " + android.os.Process.myPid() + " ";
    }
}
