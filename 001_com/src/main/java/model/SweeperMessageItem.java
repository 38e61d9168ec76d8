package model;

import com.qihoo.smarthome.sweeper.entity.SweeperMessage;

/**
 * A message of one sweeper.
 */
public class SweeperMessageItem extends MessageItem {
    private final SweeperMessage data;

    public SweeperMessageItem(SweeperMessage data) {
        this.data = data;
    }

    public SweeperMessage getData() {
        return data;
    }
}
