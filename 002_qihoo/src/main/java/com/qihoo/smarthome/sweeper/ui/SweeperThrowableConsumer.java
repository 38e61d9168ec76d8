package com.qihoo.smarthome.sweeper.ui;

import io.reactivex.functions.Consumer;

/**
 * Pairs a fixed key with each emitted Throwable and passes both to the fragment's onError2; the
 * key is set once at creation.
 */
final class SweeperThrowableConsumer implements Consumer {
    private final SweeperFragment fragment;
    private final String key;

    private SweeperThrowableConsumer(SweeperFragment sweeperFragment, String str) {
        this.fragment = sweeperFragment;
        this.key = str;
    }

    public static Consumer create(SweeperFragment sweeperFragment, String str) {
        return new SweeperThrowableConsumer(sweeperFragment, str);
    }

    @Override
    public void accept(Object obj) {
        this.fragment.onError2(this.key, (Throwable) obj);
    }
}
