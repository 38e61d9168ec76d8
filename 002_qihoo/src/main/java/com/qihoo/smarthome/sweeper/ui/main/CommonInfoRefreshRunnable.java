/*
 * Wraps a call to adjustCoverHeight on the captured CommonInfoFragment in a Runnable, so the call
 * can be passed to anything that accepts a Runnable.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class CommonInfoRefreshRunnable implements Runnable {
    private final CommonInfoFragment fragment;

    private CommonInfoRefreshRunnable(CommonInfoFragment commonInfoFragment) {
        this.fragment = commonInfoFragment;
    }

    public static Runnable create(CommonInfoFragment fragment) {
        return new CommonInfoRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.adjustCoverHeight();
    }
}
