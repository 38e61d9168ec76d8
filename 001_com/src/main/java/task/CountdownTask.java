package task;

import android.os.Handler;
import android.os.Looper;

import com.q360.common.module.socket.TaskInfo;

/**
 * A task that waits a given time for the robot's answer: start registers it, runs onRun (which
 * sends the request), and calls onData with the answer or onTimeout when none came in time.
 */
public abstract class CountdownTask {
    private final long timeoutMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finished;

    public CountdownTask(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public abstract void onTimeout();

    public abstract void onRun();

    public abstract void onData(Object data);

    public void start(Object taskId, Object taskData) {
        final TaskInfo taskInfo = new TaskInfo();
        taskInfo.id = taskId;
        taskInfo.data = taskData;
        taskInfo.callback = new ResultCallback2() {
            @Override
            public void onResult(com.q360.common.module.socket.DeviceResult deviceResult) {
                if (finish()) {
                    onData(deviceResult);
                }
            }
        };
        TaskManager.getInstance().addTask(taskId, taskInfo);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finish()) {
                    TaskManager.getInstance().removeTask(taskInfo);
                    onTimeout();
                }
            }
        }, timeoutMillis);
        onRun();
    }

    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }
}
