/*
 * Stateless singleton RxJava Consumer that casts each received item to Head and passes it to
 * ShareMapDialogFragment.access$700, so every subscription can share one instance.
 */
package com.qihoo.smarthome.sweeper.ui.sharemap;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Consumer;

final class HeadConsumer implements Consumer {
    private static final HeadConsumer INSTANCE = new HeadConsumer();

    private HeadConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        ShareMapDialogFragment.access$700((Head) obj);
    }
}
