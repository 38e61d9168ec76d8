/*
 * TabSelectListener that handles each onTabSelected callback. It passes the selected position,
 * together with the fragment it holds, to the static SweeperMessageFragment.onTabSelected.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MessageRemoveHandler implements com.qihoo.smarthome.sweeper.ui.main.listener.TabSelectListener {
    private final SweeperMessageFragment fragment;

    private MessageRemoveHandler(final SweeperMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static com.qihoo.smarthome.sweeper.ui.main.listener.TabSelectListener create(final SweeperMessageFragment fragment) {
        return new MessageRemoveHandler(fragment);
    }

    @Override
    public void onTabSelected(final int position) {
        SweeperMessageFragment.onTabSelected(fragment, position);
    }
}
