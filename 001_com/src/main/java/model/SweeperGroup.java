package model;

import com.qihoo.smarthome.sweeper.entity.SweeperMessage;

import java.util.List;

/**
 * The messages of one sweeper, under its name and a group icon.
 */
public class SweeperGroup extends MessageGroup<SweeperMessage> {
    private final String title;
    private final int iconRes;

    public SweeperGroup(List<SweeperMessage> messages, String title, int iconRes) {
        super(messages);
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
