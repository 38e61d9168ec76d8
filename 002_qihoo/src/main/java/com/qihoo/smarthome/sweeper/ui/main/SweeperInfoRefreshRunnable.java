/*
 * Runnable tied to one SweeperInfoFragment. Each run calls that fragment's adjustCoverHeight on
 * the same fragment instance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperInfoRefreshRunnable implements Runnable {
    private final SweeperInfoFragment fragment;

    private SweeperInfoRefreshRunnable(final SweeperInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(final SweeperInfoFragment fragment) {
        return new SweeperInfoRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.adjustCoverHeight();
    }
}
