package app.sdk;

import com.qihoo.middle.lib.config.ClientConfig;
import com.qihoo.middle.lib.config.Connection;

import java.util.HashMap;
import java.util.Map;

import app.retry.RetryTask;
import manager.RetryTaskFactory;

/**
 * Keeps one socket task per robot address for the whole process: the first lookup of an address
 * makes its task with the default config, later lookups get the same task.
 */
public class SdkCore {
    private static final SdkCore instance = new SdkCore();

    private final Map<Connection, RetryTask> tasks = new HashMap<>();

    public static SdkCore getInstance() {
        return instance;
    }

    public synchronized RetryTask getTask(Connection connection) {
        RetryTask task = tasks.get(connection);
        if (task == null) {
            task = RetryTaskFactory.create(connection).attach(ClientConfig.createDefault());
            tasks.put(connection, task);
        }
        return task;
    }
}
