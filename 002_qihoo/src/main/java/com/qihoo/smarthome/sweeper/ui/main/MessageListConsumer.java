/*
 * RxJava Consumer tied to one SweeperMessageFragment. It casts each received object to a raw List
 * and passes it, with the fragment, to the static SweeperMessageFragment.applyMessages.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class MessageListConsumer implements io.reactivex.functions.Consumer {
    private final SweeperMessageFragment fragment;

    private MessageListConsumer(final SweeperMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Consumer create(final SweeperMessageFragment fragment) {
        return new MessageListConsumer(fragment);
    }

    @Override
    public void accept(final Object messages) {
        SweeperMessageFragment.applyMessages(fragment, (List) messages);
    }
}
