package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

/**
 * Captures three strings when created and supplies them, in the same order, to the fragment's
 * onResponse2 with each ErrorInfo emitted.
 */
final class SweeperErrorConsumer implements Consumer {
    private final SweeperFragment fragment;
    private final String first;
    private final String second;
    private final String third;

    private SweeperErrorConsumer(SweeperFragment sweeperFragment, String str, String str2, String str3) {
        this.fragment = sweeperFragment;
        this.first = str;
        this.second = str2;
        this.third = str3;
    }

    public static Consumer create(SweeperFragment sweeperFragment, String str, String str2, String str3) {
        return new SweeperErrorConsumer(sweeperFragment, str, str2, str3);
    }

    @Override
    public void accept(Object obj) {
        this.fragment.onResponse2(this.first, this.second, this.third, (ErrorInfo) obj);
    }
}
