package com.qihoo.smarthome.sweeper.common.lifecycle;

import io.reactivex.BackpressureStrategy;
import io.reactivex.d_2;
import io.reactivex.h_2;
import io.reactivex.k;
import io.reactivex.l;
import io.reactivex.m;

import org.a.b;

public final class LifecycleTransformer<T> implements h_2<T, T>, m<T, T> {
    final k<?> upstream;

    public LifecycleTransformer(k<?> upstream) {
        this.upstream = upstream;
    }

    @Override
    public l<T> a(k<T> observable) {
        return observable.b(upstream);
    }

    @Override
    public b<T> a(d_2<T> flowable) {
        return flowable.c(upstream.a(BackpressureStrategy.LATEST));
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other != null
                && getClass() == other.getClass()
                && upstream.equals(((LifecycleTransformer<?>) other).upstream);
    }

    @Override
    public int hashCode() {
        return upstream.hashCode();
    }

    @Override
    public String toString() {
        return "LifecycleTransformer{"
                + "observable=" + upstream
                + '}';
    }
}
