package app.sweeper.bind;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages the bind flow ends on ("device_binding_success" / "device_binding_failed") show the word of the button the user must tap. */
@RunWith(RobolectricTestRunner.class)
public class BindResultPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private FragmentsActivity open(Intent intent) {
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, intent.setClass(app, FragmentsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void successPageOffersTheRobotsDefaultNameAndItsStartButton() {
        // As the bind pages open it, with the robot's hardware: the name reads as words, the model after a space.
        FragmentsActivity page = open(new Intent().putExtra(FragmentsActivity.EXTRA_TYPE, "device_binding_success").putExtra("sn", "SN-NEW")
                .putExtra("hardware", "S7"));
        assertEquals("Robot vacuum S7", ((TextView) page.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Start using", ((TextView) page.findViewById(R.id.btn_start)).getText().toString());
    }

    @Test
    public void failedPageWithoutAReasonShowsTheModelsLikelyReasonAndItsButton() {
        // As DeviceBindingFragment.showDialog opens it when the robot is already bound elsewhere: no word for the button.
        FragmentsActivity page = open(new Intent().putExtra(FragmentsActivity.EXTRA_TYPE, "device_binding_failed")
                .putExtra("title", "Adding the robot failed").putExtra("desc", "").putExtra("buttonText", "").putExtra("model", "S7"));
        TextView reason = page.findViewById(R.id.reason_s5_s8).findViewById(R.id.tv_wlan_status);
        assertTrue(reason.isShown());
        assertTrue(reason.getText().toString().startsWith("The phone could not join the robot's Wi-Fi network."));
        assertEquals("OK", ((TextView) page.findViewById(R.id.btn_start)).getText().toString());
    }
}
