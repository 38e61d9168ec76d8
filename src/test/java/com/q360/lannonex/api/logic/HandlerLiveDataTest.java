package com.q360.lannonex.api.logic;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.q360.lannonex.api.bean.ModelMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The connect models' messages: one that follows the last within 500 ms is held back 500 ms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlerLiveDataTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aQuickMessageAfterAPauseIsHeldBack() throws InterruptedException {
        HandlerLiveData<ModelMsg> data = new HandlerLiveData<>();
        ModelMsg first = ModelMsg.obtain();
        ModelMsg second = ModelMsg.obtain();
        ModelMsg third = ModelMsg.obtain();

        data.postThrottled(first);
        idle(0);
        assertSame(first, data.getValue());
        Thread.sleep(600);
        idle(600);
        data.postThrottled(second);
        idle(0);
        assertSame(second, data.getValue());

        data.postThrottled(third);
        idle(0);
        assertSame(second, data.getValue());
        idle(500);
        assertSame(third, data.getValue());
    }
}
