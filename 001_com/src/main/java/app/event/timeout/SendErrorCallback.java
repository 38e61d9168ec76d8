package app.event.timeout;

/**
 * Told when a queued message could not be sent.
 */
public interface SendErrorCallback {
    void onError(Exception e);
}
