package com.qihoo.smarthome.sweeper.ui.braromex;

import io.reactivex.functions.Consumer;

final /* synthetic */ class ErrorConsumer implements Consumer {

    private final BraroMexFragment fragment;

    private ErrorConsumer(BraroMexFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(BraroMexFragment fragment) {
        return new ErrorConsumer(fragment);
    }

    @Override
    public void accept(Object obj) {
        BraroMexFragment.access$1400(this.fragment, (Throwable) obj);
    }
}
