package manager;

import com.qihoo.middle.lib.config.Connection;

import net.dramero.ConnectionProvider;

/**
 * Makes the socket task for a robot address; attach(config) then gives the task to use.
 */
public class RetryTaskFactory {

    private RetryTaskFactory() {
    }

    public static ConnectionProvider create(Connection connection) {
        return new SocketTask(connection);
    }
}
