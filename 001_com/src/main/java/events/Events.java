package events;

/**
 * Events of the robot socket client that are handed to the thread a client chose
 * (com.qihoo.middle.lib.config.ClientConfig.Listener).
 */
public final class Events {

    private Events() {
    }

    /** One listener call, run on the chosen thread. */
    public abstract static class Event implements Runnable {
    }
}
