package task;

import com.q360.common.module.socket.TaskInfo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Tasks waiting for the robot's answers, by task id. Several tasks of one id are answered in the
 * order they were added. Numeric ids match whatever number type they are given in.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private final Map<Object, Deque<TaskInfo>> tasks = new HashMap<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    private static Object keyOf(Object id) {
        return id instanceof Number ? (Object) ((Number) id).longValue() : id;
    }

    public synchronized void addTask(Object id, TaskInfo taskInfo) {
        Object key = keyOf(id);
        Deque<TaskInfo> queue = tasks.get(key);
        if (queue == null) {
            queue = new ArrayDeque<>();
            tasks.put(key, queue);
        }
        queue.addLast(taskInfo);
    }

    /** Removes and returns the oldest task of this id, or null. */
    public synchronized TaskInfo pollTask(Object id) {
        Object key = keyOf(id);
        Deque<TaskInfo> queue = tasks.get(key);
        if (queue == null) {
            return null;
        }
        TaskInfo taskInfo = queue.pollFirst();
        if (queue.isEmpty()) {
            tasks.remove(key);
        }
        return taskInfo;
    }

    public TaskInfo takeTask(Object id) {
        return pollTask(id);
    }

    /** Returns the oldest task of this id and keeps it waiting, for answers that come in parts. */
    public synchronized TaskInfo peekTask(Object id) {
        Deque<TaskInfo> queue = tasks.get(keyOf(id));
        return queue == null ? null : queue.peekFirst();
    }

    /** Removes this task wherever it waits. */
    public synchronized void removeTask(TaskInfo taskInfo) {
        for (Deque<TaskInfo> queue : tasks.values()) {
            queue.remove(taskInfo);
        }
    }

    public synchronized void clear() {
        tasks.clear();
    }
}
