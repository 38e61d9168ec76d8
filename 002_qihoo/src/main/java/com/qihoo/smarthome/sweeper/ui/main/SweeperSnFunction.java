package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.Sweeper;

/**
 * Maps each emitted Sweeper to its serial number; any other element type fails the cast at
 * runtime.
 */
final class SweeperSnFunction implements io.reactivex.c.h {
    private static final SweeperSnFunction INSTANCE = new SweeperSnFunction();

    private SweeperSnFunction() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object x) {
        return ((Sweeper) x).getSn();
    }
}
