package com.qihoo.smarthome.sweeper.ui.model60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The C60 main page's sweep animation: the chosen animation loads from the app's assets; only a forced call plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SweepAnimationControllerTest {

    private static void awaitComposition(LottieAnimationView view, LottieComposition previous) throws InterruptedException {
        // The composition is parsed on Lottie's worker thread and handed to the main looper.
        for (int i = 0; i < 1000 && (view.getComposition() == null || view.getComposition() == previous); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void forcedAnimationPlaysAndUnforcedOneOnlyLoads() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LottieAnimationView view = new LottieAnimationView(activity);
        // Lottie plays only a view that is shown, as on the main page.
        activity.setContentView(view);
        int[] starts = new int[1];
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                starts[0]++;
            }
        });
        SweepAnimationController controller = new SweepAnimationController();
        controller.setAnimationView(view);

        controller.showAutoSweep(true);
        awaitComposition(view, null);
        LottieComposition autoSweep = view.getComposition();
        assertNotNull(autoSweep);
        assertEquals(1, starts[0]);

        view.cancelAnimation();
        controller.showEdgeSweep(false);
        awaitComposition(view, autoSweep);
        assertNotSame(autoSweep, view.getComposition());
        assertEquals(1, starts[0]);
    }
}
