/*
 * Holds the title and icon resource of one option button, plus a mutable hasNew flag. The adapter
 * shows that flag as a red dot, and the two-argument constructor starts it off.
 */
package com.qihoo.smarthome.sweeper.ui.moreoption;

public class ButtonInfo {
    private String title;
    private int iconRes;
    private boolean hasNew;

    public ButtonInfo(String title, int iconRes) {
        this(title, iconRes, false);
    }

    public ButtonInfo(String title, int iconRes, boolean hasNew) {
        this.title = title;
        this.iconRes = iconRes;
        this.hasNew = hasNew;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    @Override
    public String toString() {
        return "ButtonInfo{" +
                "title='" + title + '\'' +
                ", icon=" + iconRes +
                ", bHasNew=" + hasNew +
                '}';
    }
}
