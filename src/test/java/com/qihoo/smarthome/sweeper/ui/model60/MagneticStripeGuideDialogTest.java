package com.qihoo.smarthome.sweeper.ui.model60;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The C60 main page's magnetic stripe guide: a full-screen overlay that only its close icon dismisses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagneticStripeGuideDialogTest {

    @Test
    public void backgroundTapKeepsGuideAndCloseIconDismissesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MagneticStripeGuideDialog dialog = new MagneticStripeGuideDialog();
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, "magnetic_stripe_guide_fragment").commitNow();
        View root = dialog.getView();

        root.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isAdded());

        root.findViewById(R.id.image_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
