/*
 * Runnable that sets the captured MainEntryActivityV2 to page index 0 when it runs. It is the
 * counterpart of MainEntryFetchRunnable, which selects index 2.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MainEntryRefreshRunnable implements Runnable {
    private final MainEntryActivityV2 activity;

    private MainEntryRefreshRunnable(MainEntryActivityV2 mainEntryActivityV2) {
        this.activity = mainEntryActivityV2;
    }

    public static Runnable create(MainEntryActivityV2 activity) {
        return new MainEntryRefreshRunnable(activity);
    }

    @Override
    public void run() {
        activity.setPageIndex(0);
    }
}
