/*
 * RxJava Action tied to one SweeperMessageFragment. Its run calls that fragment's updateEmptyState
 * and nothing else, and the action keeps a strong reference to the fragment.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Action;

final class MessageRefreshAction implements Action {
    private final SweeperMessageFragment fragment;

    private MessageRefreshAction(SweeperMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Action create(final SweeperMessageFragment fragment) {
        return new MessageRefreshAction(fragment);
    }

    @Override
    public void run() {
        fragment.updateEmptyState();
    }
}
