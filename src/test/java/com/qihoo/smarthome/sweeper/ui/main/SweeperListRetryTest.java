package com.qihoo.smarthome.sweeper.ui.main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Flowable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;

/** The robot list's retry rule (SweeperEntryFragmentV3.loadSweeperList): I/O errors retry 5 times, 3 s apart; others fail at once. */
@RunWith(RobolectricTestRunner.class)
public class SweeperListRetryTest {

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    private static TestSubscriber<Object> load(Exception error, AtomicInteger attempts) {
        return Flowable.defer(() -> {
            attempts.incrementAndGet();
            return Flowable.error(error);
        }).retryWhen(new SweeperEntryFragmentV3.RetryFunction()).test();
    }

    @Test
    public void ioErrorsRetryFiveTimesThenFail() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AtomicInteger attempts = new AtomicInteger();
        TestSubscriber<Object> result = load(new IOException("offline"), attempts);
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(1, attempts.get());
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        assertEquals(6, attempts.get());
        result.assertError(IOException.class);
    }

    @Test
    public void otherErrorsFailWithoutRetry() {
        AtomicInteger attempts = new AtomicInteger();
        load(new IllegalStateException("bad json"), attempts).assertError(IllegalStateException.class);
        assertEquals(1, attempts.get());
    }
}
