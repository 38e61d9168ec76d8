package app.lifecycle;

import reactive.ApiCall;
import reactive.DelayedTimer;
import reactive.ObservableTransformer;
import reactive.Publisher;
import reactive.Transformer;

import streams.Stream;

import io.reactivex.BackpressureStrategy;

/**
 * Ends the upstream as soon as the lifecycle source emits.
 */
public final class LifecycleTransformer<T>
		implements Transformer<T, T>, ObservableTransformer<T, T> {
	final DelayedTimer<?> lifecycle;

	/**
	 * Equality and hash use only the lifecycle, so transformers on the same lifecycle compare
	 * equal.
	 */
	public LifecycleTransformer(DelayedTimer<?> lifecycle) {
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

		return lifecycle.equals(other.lifecycle);
	}

	/** {@inheritDoc} */
	@Override
	public Stream<T> apply(ApiCall<T> source) {
		// LATEST keeps only the newest lifecycle signal when the lifecycle is adapted to ApiCall.
		return source.takeUntil(lifecycle.toApiCall(BackpressureStrategy.LATEST));
	}

	/** {@inheritDoc} */
	@Override
	public Publisher<T> apply(DelayedTimer<T> upstream) {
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
