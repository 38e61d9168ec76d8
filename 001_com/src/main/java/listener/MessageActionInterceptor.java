package listener;

import model.MessageItem;

/**
 * Handles a row's delete action first; true when it removed the message from its store.
 */
public interface MessageActionInterceptor {
    boolean intercept(MessageItem item);
}
