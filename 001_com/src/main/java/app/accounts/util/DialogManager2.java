package app.accounts.util;

import views.DialogView;

/**
 * Holds the menu dialog view class that the host activity chooses for the account pages.
 */
public class DialogManager2 {
    private static class InstanceHolder {
        private static final DialogManager2 INSTANCE = new DialogManager2();
    }

    private Class<? extends DialogView> viewClass;

    public static DialogManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setViewClass(Class<? extends DialogView> viewClass) {
        this.viewClass = viewClass;
    }
}
