package listener;

import model.MessageItem;

/**
 * Told after a message-box row was removed.
 */
public interface MessageActionCallback {
    void onRemoved(MessageItem item);
}
