package app.sweeper.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The firmware gate that the sweeper pages put before a command the robot may not support. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirmwareUpdateFragmentTest {

    private FirmwareUpdateFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FirmwareUpdateFragment fragment = new FirmwareUpdateFragment();
        Bundle args = new Bundle();
        args.putString("sn", "SN1");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private AlertDialogFragment prompt(FirmwareUpdateFragment fragment) {
        fragment.getChildFragmentManager().executePendingTransactions();
        return (AlertDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("alert_prompt_update_dialog");
    }

    @Test
    public void supportedFirmwareLetsTheCallerGoOn() {
        FirmwareUpdateFragment fragment = show();
        assertTrue(fragment.showFirmwareDialog(1, false));
        assertNull(prompt(fragment));
    }

    @Test
    public void updatableFirmwareOffersTheUpdateAndStopsTheCaller() {
        FirmwareUpdateFragment fragment = show();
        assertFalse(fragment.showFirmwareDialog(2, false));
        assertTrue(prompt(fragment).isCancelable());
    }

    @Test
    public void unreleasedFirmwareShowsANoticeThatCannotBeCancelled() {
        FirmwareUpdateFragment fragment = show();
        assertFalse(fragment.checkFirmwareStatus(3));
        assertFalse(prompt(fragment).isCancelable());
    }

    @Test
    public void unsupportedFeatureOnlyToasts() {
        FirmwareUpdateFragment fragment = show();
        assertFalse(fragment.showFirmwareDialog(0, false));
        ShadowLooper.idleMainLooper();
        assertEquals(fragment.getString(R.string.error_not_support_feature), ShadowToast.getTextOfLatestToast());
        assertNull(prompt(fragment));
    }
}
