package step;

/**
 * One row of a progress list (network configuration: step type 1 wifi, 2 channel, 3 device
 * network, 4 bind; firmware upgrade: 1000 scan, 2000 connect, 3000+ transfer, 4000+ install): its
 * type, title, icon (-1 for none), StepState ordinal, whether it shows a percentage, and text colour.
 */
public class StepItem {
    public int type;
    public String title;
    public int icon;
    public int state;
    public boolean showProgress;
    public int progress;
    public int color;

    public StepItem(int type, String title, int icon, int state, boolean showProgress, int color) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.state = state;
        this.showProgress = showProgress;
        this.color = color;
    }
}
