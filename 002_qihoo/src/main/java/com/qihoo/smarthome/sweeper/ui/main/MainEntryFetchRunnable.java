/*
 * Runnable that moves the captured MainEntryActivityV2 to page index 2 through setPageIndex. The
 * index is fixed, whereas MainEntryRefreshRunnable selects index 0.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MainEntryFetchRunnable implements Runnable {
    private final MainEntryActivityV2 activity;

    private MainEntryFetchRunnable(MainEntryActivityV2 mainEntryActivityV2) {
        this.activity = mainEntryActivityV2;
    }

    public static Runnable create(MainEntryActivityV2 activity) {
        return new MainEntryFetchRunnable(activity);
    }

    @Override
    public void run() {
        activity.setPageIndex(2);
    }
}
