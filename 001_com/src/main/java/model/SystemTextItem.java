package model;

import com.qihoo.smarthome.sweeper.entity.SystemMessage;

/**
 * A system message shown as text (subType 2).
 */
public class SystemTextItem extends MessageItem {
    private final SystemMessage data;

    public SystemTextItem(SystemMessage data) {
        this.data = data;
    }

    public SystemMessage getData() {
        return data;
    }
}
