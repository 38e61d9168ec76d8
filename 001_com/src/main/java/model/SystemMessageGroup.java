package model;

import com.qihoo.smarthome.sweeper.entity.SystemMessage;

import java.util.List;

/**
 * The system messages' group, shown first in the message box.
 */
public class SystemMessageGroup extends MessageGroup<SystemMessage> {
    public SystemMessageGroup(List<SystemMessage> messages) {
        super(messages);
    }
}
