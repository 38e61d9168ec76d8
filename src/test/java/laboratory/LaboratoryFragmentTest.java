package laboratory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.settings.SweeperPrefs;

/** The lab page's 3D map switch, which the map page reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaboratoryFragmentTest {

    @Test
    public void tappingTheRowFlipsThe3dMapSettingAndBackCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LaboratoryFragment()).commitNow();
        CheckBox box = activity.findViewById(R.id.check_box_3d_map);
        // The 3D map is on until the user turns it off.
        assertTrue(box.isChecked());

        activity.findViewById(R.id.layout_3d_map).performClick();
        assertFalse(box.isChecked());
        assertFalse(SweeperPrefs.isUse3dMap(activity));

        activity.findViewById(R.id.layout_3d_map).performClick();
        assertTrue(SweeperPrefs.isUse3dMap(activity));

        activity.findViewById(R.id.image_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
