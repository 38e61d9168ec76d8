/*
 * Adapter ItemClickListener that passes each clicked position, together with the fragment it was
 * created for, to the static SweeperMessageFragment.notifyCallback.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MessagePositionHandler implements SweeperMessageAdapter.ItemClickListener {
    private final SweeperMessageFragment fragment;

    private MessagePositionHandler(final SweeperMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static SweeperMessageAdapter.ItemClickListener create(final SweeperMessageFragment fragment) {
        return new MessagePositionHandler(fragment);
    }

    @Override
    public void onItemClick(final int position) {
        SweeperMessageFragment.notifyCallback(fragment, position);
    }
}
