package com.q360.lannonex.api.logic.soundbird.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.services.ServiceHub;
import events.EventDispatcher;

/**
 * The sound-send page's views: they load their animation, and once destroyed the global config store
 * keeps none of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundBirdCallbacksTest {

    @Test
    public void aDestroyedPageLeavesNoListenerInTheConfigStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceHub.init(app, null);
        int before = resultListeners();
        SoundBirdCallbacks page = new SoundBirdCallbacks(null);
        page.createView(app);
        shadowOf(Looper.getMainLooper()).idle(); // the page's animation loads from the assets
        assertEquals(before + 1, resultListeners());

        page.onDestroy();
        assertEquals(before, resultListeners());
    }

    /** Listeners on the send-result code (2) of the store, which holds them for the whole process. */
    @SuppressWarnings("unchecked")
    private static int resultListeners() throws Exception {
        Field field = EventDispatcher.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> list = ((Map<Integer, List<?>>) field.get(ServiceHub.configStore)).get(2);
        return list == null ? 0 : list.size();
    }
}
