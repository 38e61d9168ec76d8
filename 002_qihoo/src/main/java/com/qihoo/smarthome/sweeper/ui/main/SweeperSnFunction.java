/*
 * Maps a Sweeper to the value its getSn returns, as a stateless, shared RxJava Function. An input
 * of any other type fails with ClassCastException.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.Sweeper;

final class SweeperSnFunction implements io.reactivex.functions.Function {
    private static final SweeperSnFunction INSTANCE = new SweeperSnFunction();

    private SweeperSnFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object sweeper) {
        return ((Sweeper) sweeper).getSn();
    }
}
