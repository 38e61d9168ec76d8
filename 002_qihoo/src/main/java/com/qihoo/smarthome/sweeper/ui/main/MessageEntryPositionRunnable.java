/*
 * Defers selecting a page in a MessageEntryFragment. The position is fixed when create is called,
 * and each later run passes that same value to selectPage.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MessageEntryPositionRunnable implements Runnable {
    private final MessageEntryFragment fragment;
    private final int position;

    private MessageEntryPositionRunnable(MessageEntryFragment messageEntryFragment, int position) {
        this.fragment = messageEntryFragment;
        this.position = position;
    }

    public static Runnable create(MessageEntryFragment fragment, int position) {
        return new MessageEntryPositionRunnable(fragment, position);
    }

    @Override
    public void run() {
        fragment.selectPage(position);
    }
}
