package model;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of one group, newest first. A group shows its first FOLD_COUNT messages until it is
 * expanded.
 */
public abstract class MessageGroup<T> implements ListEntry {
    public static final int FOLD_COUNT = 3;

    private final List<T> messages;

    protected MessageGroup(List<T> messages) {
        this.messages = new ArrayList<>(messages);
    }

    public List<T> getMessages() {
        return messages;
    }

    public int getFoldCount() {
        return FOLD_COUNT;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    /**
     * Takes the message out of the group; true when it was in it (the rows are then rebuilt).
     */
    public boolean removeMessage(T message) {
        return messages.remove(message);
    }
}
