package app.sweeper.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwitchWifiTipsDialogTest {

    @Test
    public void namesTheRobotsAccessPointAndOpensTheWifiSettings() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SwitchWifiTipsDialog dialog = new SwitchWifiTipsDialog();
        dialog.show(activity.getSupportFragmentManager(), "tips");
        shadowOf(Looper.getMainLooper()).idle();

        TextView step2 = dialog.getView().findViewById(R.id.step2);
        TextView step3 = dialog.getView().findViewById(R.id.step3);
        assertEquals("\"360AI-CleanRobot-XXX\"", step2.getText().toString());
        assertTrue(step3.getText().toString().startsWith(activity.getString(R.string.back_after_connect)));

        dialog.getView().findViewById(R.id.btn_switch_wifi).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
    }
}
