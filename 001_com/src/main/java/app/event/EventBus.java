/*
 * Process-wide event channel: post pushes any object into one publish processor, and observe
 * returns that processor, so subscribers get only events posted after they subscribe.
 */
package app.event;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public class EventBus {
	/**
	 * Serialized so post may be called from several threads at once.
	 */
	private final FlowableProcessor<Object> processor = PublishProcessor.create().toSerialized();

	private EventBus() {
	}

	public static EventBus getInstance() {
		return Holder.INSTANCE;
	}

	public void post(Object event) {
		this.processor.onNext(event);
	}

	public Flowable<Object> observe() {
		return this.processor;
	}

	private static class Holder {
		private static final EventBus INSTANCE = new EventBus();
	}
}
