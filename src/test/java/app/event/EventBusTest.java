package app.event;

import static org.junit.Assert.assertEquals;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void subscribersGetOnlyEventsPostedAfterTheySubscribe() {
        EventBus.getInstance().post("before");
        TestSubscriber<Object> subscriber = EventBus.getInstance().observe().test();
        EventBus.getInstance().post("after");

        subscriber.assertValues("after");
        subscriber.dispose();
        EventBus.getInstance().post("gone");
        assertEquals(1, subscriber.values().size());
    }
}
