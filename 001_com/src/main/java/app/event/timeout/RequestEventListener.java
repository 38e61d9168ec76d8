/*
 * Receives a request's outcome: a reply message, a failure by event id, a timeout event, or a
 * clear.
 */
package app.event.timeout;

import app.message.SweeperMessage;

public interface RequestEventListener {
    void onMessage(SweeperMessage message);

    void onFailure(String eventId);

    void onTimeout(ResponseTimeOutEvent event);

    void onClear();
}
