package app.common;

/**
 * Tracks whether the main screen can take the auto-scan popup: the main activity resumed, its
 * main fragment visible and the screen in portrait.
 */
public class AutoScanPopupController {

    private static final AutoScanPopupController INSTANCE = new AutoScanPopupController();

    private boolean mainActivityResumed;
    private boolean mainFragmentVisible;
    private boolean landscape;

    private AutoScanPopupController() {
    }

    public static AutoScanPopupController getInstance() {
        return INSTANCE;
    }

    public synchronized void setMainActivityResumed(boolean resumed) {
        mainActivityResumed = resumed;
    }

    public synchronized void setMainFragmentVisible(boolean visible) {
        mainFragmentVisible = visible;
    }

    public synchronized void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
