package model;

import com.qihoo.smarthome.sweeper.entity.SystemMessage;

/**
 * A system message shown with its image (subType 1).
 */
public class SystemImageItem extends MessageItem {
    private final SystemMessage data;

    public SystemImageItem(SystemMessage data) {
        this.data = data;
    }

    public SystemMessage getData() {
        return data;
    }
}
