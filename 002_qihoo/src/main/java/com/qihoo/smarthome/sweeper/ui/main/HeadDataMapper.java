/*
 * Stateless RxJava mapping step that replaces each Head with the result of its getData. The single
 * shared instance can be reused anywhere because it keeps no state.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.Head;

final class HeadDataMapper implements io.reactivex.functions.Function {

    private static final HeadDataMapper INSTANCE =
            new HeadDataMapper();

    private HeadDataMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object head) {
        return ((Head) head).getData();
    }
}
