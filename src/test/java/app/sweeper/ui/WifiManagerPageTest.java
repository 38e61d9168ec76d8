package app.sweeper.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "wifi_manager" (General setup's Wi-Fi row): the robot's answer lists the network it is on and the others it knows. */
@RunWith(RobolectricTestRunner.class)
public class WifiManagerPageTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void robotsNetworksShowTheOneInUseApartFromTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-WIFI");
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "wifi_manager").putExtra("sn", "SN-WIFI")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray networks = new JSONArray()
                .put(new JSONObject().put("wifiName", "Home-2G").put("RSSI", -40).put("inUse", true))
                .put(new JSONObject().put("wifiName", "Office").put("RSSI", -70).put("inUse", false));
        RobotPush.answers(app, "SN-WIFI", "21028", "t-wifi", new JSONObject().put("cmd", "getList").put("code", 0).put("list", networks));

        View current = page.findViewById(R.id.layout_current_wifi_more);
        TextView currentName = current.findViewById(R.id.layout_wifi_name);
        RobotPush.waitFor(() -> currentName.getText().toString().equals("Home-2G"));
        assertTrue(current.findViewById(R.id.icon_wifi).isShown());
        RecyclerView others = page.findViewById(R.id.recycler_wifi);
        others.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        others.layout(0, 0, 1080, 1920);
        assertEquals(1, others.getAdapter().getItemCount());
        assertEquals("Office", ((TextView) others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_wifi_name)).getText().toString());
    }
}
