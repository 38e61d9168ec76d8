package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.Head;

/**
 * Stateless mapper that unwraps a Head into its data; its input must be a Head.
 */
final class HeadDataMapper implements io.reactivex.c.h {

    private static final HeadDataMapper INSTANCE =
            new HeadDataMapper();

    private HeadDataMapper() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) {
        return ((Head) object).getData();
    }
}
