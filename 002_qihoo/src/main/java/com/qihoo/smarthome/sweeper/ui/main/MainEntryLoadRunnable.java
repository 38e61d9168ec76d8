/*
 * Runnable that calls switchToMessagePage on the captured MainEntryActivityV2 each time it runs.
 * It holds no state other than the activity reference.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MainEntryLoadRunnable implements Runnable {
    private final MainEntryActivityV2 activity;

    private MainEntryLoadRunnable(MainEntryActivityV2 mainEntryActivityV2) {
        this.activity = mainEntryActivityV2;
    }

    public static Runnable create(MainEntryActivityV2 activity) {
        return new MainEntryLoadRunnable(activity);
    }

    @Override
    public void run() {
        activity.switchToMessagePage();
    }
}
