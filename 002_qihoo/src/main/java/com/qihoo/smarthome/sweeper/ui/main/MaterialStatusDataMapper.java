/*
 * Stateless RxJava mapping step that replaces each MaterialStatusMap with the value returned by
 * its getData. A single shared instance is reused, and an item of any other type fails the cast.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.MaterialStatusMap;

final class MaterialStatusDataMapper implements io.reactivex.functions.Function {

    private static final MaterialStatusDataMapper INSTANCE =
            new MaterialStatusDataMapper();

    private MaterialStatusDataMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object materialStatusMap) {
        return ((MaterialStatusMap) materialStatusMap).getData();
    }
}
