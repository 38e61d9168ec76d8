/*
 * Holds one grid button's title, drawable resource id and a mutable flag that decides whether its
 * red dot shows. Only the flag can change after construction, so callers clear it after a tap and
 * then notify the adapter.
 */
package sweeper.moreoption;

public class ButtonInfo {
    private int icon;
    private String title;
    private boolean hasNew;

    public ButtonInfo(String title, int icon) {
        this(title, icon, false);
    }

    public int getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isHasNew() {
        return this.hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    @Override
    public String toString() {
        return "ButtonInfo{title='" + this.title + "', icon=" + this.icon + ", bHasNew=" + this.hasNew + '}';
    }

    public ButtonInfo(String title, int icon, boolean hasNew) {
        this.title = title;
        this.icon = icon;
        this.hasNew = hasNew;
    }
}
