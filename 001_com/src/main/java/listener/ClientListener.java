package listener;

import app.message.SweeperMessage;

/**
 * What a PushClient reports to its holder. onMessage returns whether the message was taken, which
 * decides whether it is acked.
 */
public interface ClientListener {
    boolean onMessage(SweeperMessage message);

    void onConnectCanceled();

    void onBindSuccess();

    void onConnectFailed(int reason);
}
