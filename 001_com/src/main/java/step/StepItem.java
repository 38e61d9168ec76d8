package step;

/**
 * One row of the network-configuration progress list: its step type (1 wifi, 2 channel, 3 device
 * network, 4 bind), title, icon (-1 for none), StepState ordinal and text colour.
 */
public class StepItem {
    public int type;
    public String title;
    public int icon;
    public int state;
    public boolean done;
    public int color;

    public StepItem(int type, String title, int icon, int state, boolean done, int color) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.state = state;
        this.done = done;
        this.color = color;
    }
}
