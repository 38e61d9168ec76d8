package app.lifecycle;

import static org.junit.Assert.assertEquals;

import io.reactivex.BackpressureStrategy;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

public class LifecycleTransformerTest {

    @Test
    public void upstreamsEndWhenTheLifecycleEmits() {
        PublishSubject<String> lifecycle = PublishSubject.create();
        PublishSubject<Integer> values = PublishSubject.create();
        LifecycleTransformer<Integer> transformer = new LifecycleTransformer<>(lifecycle);

        TestObserver<Integer> observer = values.compose(transformer).test();
        TestSubscriber<Integer> subscriber = values.toFlowable(BackpressureStrategy.BUFFER).compose(transformer).test();
        values.onNext(1);
        lifecycle.onNext("DESTROY_VIEW");
        values.onNext(2);

        observer.assertValues(1).assertComplete();
        subscriber.assertValues(1).assertComplete();
        assertEquals(transformer, new LifecycleTransformer<Integer>(lifecycle));
    }
}
