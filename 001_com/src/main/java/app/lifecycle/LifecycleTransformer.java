/*
 * Ends a stream when a lifecycle observable emits, and works with both Observable and Flowable
 * through compose. Both apply methods use takeUntil. The first lifecycle item completes the
 * downstream and disposes the source. Equality and hash depend only on the wrapped lifecycle
 * observable.
 */
package app.lifecycle;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public final class LifecycleTransformer<T>
		implements FlowableTransformer<T, T>, ObservableTransformer<T, T> {
	final Observable<?> lifecycle;

	public LifecycleTransformer(Observable<?> lifecycle) {
		this.lifecycle = lifecycle;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || LifecycleTransformer.class != o.getClass()) {
			return false;
		}

		LifecycleTransformer<?> other = (LifecycleTransformer<?>) o;

		// Two transformers are equal when they wrap equal lifecycle observables, which matches
		// hashCode.
		return lifecycle.equals(other.lifecycle);
	}

	/** {@inheritDoc} */
	@Override
	public Publisher<T> apply(Flowable<T> source) {
		// LATEST keeps only the newest lifecycle signal when the lifecycle is adapted to Flowable.
		return source.takeUntil(lifecycle.toFlowable(BackpressureStrategy.LATEST));
	}

	/** {@inheritDoc} */
	@Override
	public ObservableSource<T> apply(Observable<T> upstream) {
		// takeUntil also forwards an error from the lifecycle observable downstream.
		return upstream.takeUntil(lifecycle);
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		return lifecycle.hashCode();
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "LifecycleTransformer{" + "observable=" + lifecycle + '}';
	}
}
