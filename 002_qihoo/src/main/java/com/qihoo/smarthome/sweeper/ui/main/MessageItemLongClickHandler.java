/*
 * Adapter DeleteListener that forwards a message and its position, with the fragment it was built
 * for, to the static SweeperMessageFragment.onMessageDelete. It returns that method's boolean to
 * its caller unchanged.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.SweeperMessage;

final class MessageItemLongClickHandler implements SweeperMessageAdapter.DeleteListener {
    private final SweeperMessageFragment fragment;

    private MessageItemLongClickHandler(SweeperMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static SweeperMessageAdapter.DeleteListener create(final SweeperMessageFragment fragment) {
        return new MessageItemLongClickHandler(fragment);
    }

    @Override
    public boolean onMessageDelete(final SweeperMessage message, final int position) {
        return SweeperMessageFragment.onMessageDelete(fragment, message, position);
    }
}
