/*
 * Stateless RxJava Consumer shared as a single instance. It casts each received object to
 * Throwable and hands it to BannerFragment.logLoadError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class BannerErrorConsumer implements io.reactivex.functions.Consumer {
    private static final BannerErrorConsumer INSTANCE = new BannerErrorConsumer();

    private BannerErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        BannerFragment.logLoadError((Throwable) throwable);
    }
}
