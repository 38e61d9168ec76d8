/*
 * RxJava Consumer that casts each emitted item to Long and passes it to the fragment's onTick.
 */
package com.qihoo.smarthome.sweeper.ui;

import io.reactivex.functions.Consumer;

final class LongConsumer implements Consumer {
    private final MainFragmentV3 fragment;

    private LongConsumer(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static Consumer create(MainFragmentV3 mainFragmentV3) {
        return new LongConsumer(mainFragmentV3);
    }

    @Override
    public void accept(Object obj) {
        // Raw Consumer type, so a non-Long item fails here with ClassCastException.
        this.fragment.onTick((Long) obj);
    }
}
