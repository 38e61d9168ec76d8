/*
 * RxJava Consumer tied to one SweeperMessageFragment. It casts each received event to SweeperBase
 * and passes it, with the fragment, to the static SweeperMessageFragment.onSweeperBase; an event
 * of another type fails the cast.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.base.SweeperBase;

final class MessageResultConsumer implements io.reactivex.functions.Consumer {
    private final SweeperMessageFragment fragment;

    private MessageResultConsumer(SweeperMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Consumer create(final SweeperMessageFragment fragment) {
        return new MessageResultConsumer(fragment);
    }

    @Override
    public void accept(final Object event) {
        SweeperMessageFragment.onSweeperBase(fragment, (SweeperBase) event);
    }
}
