/*
 * RxJava Consumer tied to one SweeperMessageFragment. It casts each received object to Integer and
 * passes it, with the fragment, to the static SweeperMessageFragment.onUnreadCount.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MessageCountConsumer implements io.reactivex.functions.Consumer {
    private final SweeperMessageFragment fragment;

    private MessageCountConsumer(SweeperMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Consumer create(final SweeperMessageFragment fragment) {
        return new MessageCountConsumer(fragment);
    }

    @Override
    public void accept(final Object count) {
        SweeperMessageFragment.onUnreadCount(fragment, (Integer) count);
    }
}
