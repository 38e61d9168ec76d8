package com.qihoo.smarthome.sweeper.ui.braromex;

import io.reactivex.functions.Consumer;

final /* synthetic */ class ResultConsumer implements Consumer {

    private final BraroMexFragment fragment;

    private ResultConsumer(BraroMexFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(BraroMexFragment fragment) {
        return new ResultConsumer(fragment);
    }

    @Override
    public void accept(Object obj) {
        BraroMexFragment.access$1100(this.fragment, obj);
    }
}
