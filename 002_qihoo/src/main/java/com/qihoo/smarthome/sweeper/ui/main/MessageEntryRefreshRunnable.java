/*
 * Runnable that calls refreshMessages on the captured MessageEntryFragment each time it runs.
 * Running it again triggers another refresh, since nothing here guards against repeats.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MessageEntryRefreshRunnable implements Runnable {
    private final MessageEntryFragment fragment;

    private MessageEntryRefreshRunnable(MessageEntryFragment messageEntryFragment) {
        this.fragment = messageEntryFragment;
    }

    public static Runnable create(MessageEntryFragment fragment) {
        return new MessageEntryRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.refreshMessages();
    }
}
