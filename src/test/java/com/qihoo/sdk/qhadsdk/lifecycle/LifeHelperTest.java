package com.qihoo.sdk.qhadsdk.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad registered on its host Activity hears the host pause, resume and close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LifeHelperTest {

    private static class Recorder implements LifeListener {
        final List<String> events = new ArrayList<>();
        public void onCreate(Bundle savedInstanceState) { events.add("create"); }
        public void onStart() { events.add("start"); }
        public void onResume() { events.add("resume"); }
        public void onPause() { events.add("pause"); }
        public void onStop() { events.add("stop"); }
        public void onDestroy() { events.add("destroy"); }
    }

    @Test
    public void listenerFollowsTheHostActivityAndOneTagSharesOneFragment() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        Recorder recorder = new Recorder();

        LifeHelper.registListCycle(activity, recorder, "qhad_life");
        ShadowLooper.idleMainLooper();
        LifeHelper.registListCycle(activity, recorder, "qhad_life");
        LifeHelper.registListCycle(activity.getApplicationContext(), new Recorder(), "qhad_life");
        controller.pause().stop().destroy();

        assertEquals(1, activity.getFragmentManager().getFragments().size());
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "destroy"), recorder.events);
    }
}
