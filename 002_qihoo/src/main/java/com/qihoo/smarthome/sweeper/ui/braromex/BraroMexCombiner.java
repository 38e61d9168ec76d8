package com.qihoo.smarthome.sweeper.ui.braromex;

import com.qihoo.smarthome.sweeper.entity.BraroMexResponse;

import io.reactivex.functions.BiFunction;

import java.util.List;

final /* synthetic */ class BraroMexCombiner implements BiFunction {

    private final BraroMexFragment fragment;

    private BraroMexCombiner(BraroMexFragment fragment) {
        this.fragment = fragment;
    }

    public static BiFunction create(BraroMexFragment fragment) {
        return new BraroMexCombiner(fragment);
    }

    @Override
    public Object apply(Object t1, Object t2) {
        return BraroMexFragment.access$900(this.fragment, (BraroMexResponse) t1, (List) t2);
    }
}
