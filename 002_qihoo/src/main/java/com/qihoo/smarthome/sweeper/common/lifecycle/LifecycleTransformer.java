/*
 * Ends a stream as soon as the upstream lifecycle Observable emits, for both Observable and
 * Flowable sources applied through compose. The Flowable path converts upstream with LATEST
 * backpressure, so a burst of lifecycle events cannot overflow it. Equality and hash use only
 * upstream, so two transformers bound to the same lifecycle compare equal.
 */
package com.qihoo.smarthome.sweeper.common.lifecycle;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import org.reactivestreams.Publisher;

public final class LifecycleTransformer<T> implements FlowableTransformer<T, T>, ObservableTransformer<T, T> {
    final Observable<?> upstream;

    public LifecycleTransformer(Observable<?> upstream) {
        this.upstream = upstream;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> observable) {
        // The first item from upstream completes the returned stream and disposes the source
        // subscription.
        return observable.takeUntil(upstream);
    }

    @Override
    public Publisher<T> apply(Flowable<T> flowable) {
        return flowable.takeUntil(upstream.toFlowable(BackpressureStrategy.LATEST));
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
