package app.sweeper.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.AppStart;
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.settings.SweeperPrefs;
import app.sweeper.control.FirmwareUpdateFragment;
import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot's settings pages as the more panel and General setup open them (FragmentsActivity
 * pages): each shows the labels of what it holds, and its rows take the user's taps.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    private static final String SN = "SN-SET";
    private Application app;
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, SN);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private FragmentsActivity open(String page) {
        Intent intent = new Intent(app, FragmentsActivity.class).putExtra(FragmentsActivity.EXTRA_TYPE, page).putExtra("sn", SN);
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(view, texts);
        return texts;
    }

    @Test
    public void generalSetupLabelsItsRowsAndTheMessagesRowTakesTheTap() {
        FragmentsActivity page = open("general_setting");
        List<String> shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("General setup", "Share device", "Robot name",
                "Volume", "Robot messages", "Indicator light", "Water volume", "Low water", "Robot info", "Unbind")));
        assertTrue(shown.contains("Battery protection: stop charging at 0% to extend battery life"));

        CheckBox messages = page.findViewById(R.id.check_box_switch_msg);
        assertTrue(messages.isChecked());
        page.findViewById(R.id.layout_msg_on_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(messages.isChecked());
        assertNotNull(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag("alert_msg_switch_dialog"));
    }

    @Test
    public void robotInfoLabelsItsValuesBeforeTheRobotAnswers() {
        List<String> shown = texts(open("networkinfo").getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Robot info", "Serial number", SN,
                "Firmware version", "Wi-Fi network", "IP address", "MAC address", "Model", "Bound on")));
        for (String text : shown) {
            assertFalse(text, text.startsWith("Text "));
        }
    }

    @Test
    public void noviceGuideMovesItsDotAlongThePagesAndOffersTheButtonOnTheLast() {
        app.getSharedPreferences("novice_guidance", 0).edit()
                .putString("key_gudie_info", "[{\"url\":\"file:///guide1.png\"},{\"url\":\"file:///guide2.png\"}]").commit();
        FragmentsActivity page = open("novice_guidance");
        ViewGroup dots = page.findViewById(R.id.in_ll);
        assertEquals(2, dots.getChildCount());

        ((ViewPager) page.findViewById(R.id.in_viewpager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout.LayoutParams dot = (RelativeLayout.LayoutParams) page.findViewById(R.id.iv_light_dots).getLayoutParams();
        assertEquals(dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft(), dot.leftMargin);
        assertTrue(page.findViewById(R.id.btn_next).isShown());
    }

    @Test
    public void consumablesListEachPartWithItsTimeAndShareLeft() throws Exception {
        Map<String, ConsumableInfo> parts = new Gson().fromJson("{\"mainBrush\":{\"name\":\"Main brush\",\"icon\":\"file:///b.png\","
                + "\"desc\":\"Sweeps the floor\",\"lifeTime\":300}}", new TypeToken<Map<String, ConsumableInfo>>() {}.getType());
        XCCacheManager.getInstance(app).put("consumables_" + SN, parts);
        RecyclerView list = open("consumable_maintenance").findViewById(R.id.recycler_view);
        // The robot answers the page's query (21015) with each part's use in seconds: 30 h of the brush's 300.
        RobotPush.answers(app, SN, "21015", "t-parts", new JSONObject().put("mainBrush", 30 * 3600));
        RobotPush.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("[Main brush, 270 h remaining, 90%]", texts(row).toString());
    }

    @Test
    public void aPartsResetToastNamesThePart() throws Exception {
        ConsumableInfo filter = new Gson().fromJson("{\"name\":\"Filter\",\"type\":\"filter\",\"lifeTime\":150}", ConsumableInfo.class);
        // As the consumables list opens a part's page.
        Intent intent = new Intent(app, FragmentsActivity.class).putExtra(FragmentsActivity.EXTRA_TYPE, "consumable_maintenance_detail")
                .putExtra("sn", SN).putExtra("data", filter);
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        page.findViewById(R.id.btn_reset).performClick();
        RobotPush.waitFor(() -> !cloud.clean().commands(SN).isEmpty());
        String taskId = cloud.clean().commands(SN).get(0).getString("taskid");
        FirmwareUpdateFragment detail = (FirmwareUpdateFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RobotPush.waitFor(() -> detail.isCommandSucceeded(taskId));

        RobotPush.answers(app, SN, "21016", taskId, new JSONObject().put("filter", 0));
        RobotPush.waitFor(() -> "Reset complete Filter".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messageSettingsConfirmTurnsMessagesOffAndCancelKeepsThemOn() {
        SweeperPrefs.setMsgSwitch(app, "", true);
        MessageSettingFragment page = new MessageSettingFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        CheckBox messages = page.getView().findViewById(R.id.check_box_switch_msg);

        page.getView().findViewById(R.id.layout_msg_on_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment ask = page.getChildFragmentManager().findFragmentByTag("alert_msg_switch_dialog");
        ask.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SweeperPrefs.isMsgSwitchOn(app, ""));
        assertTrue(messages.isChecked());

        page.getView().findViewById(R.id.layout_msg_on_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ask = page.getChildFragmentManager().findFragmentByTag("alert_msg_switch_dialog");
        ask.getView().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SweeperPrefs.isMsgSwitchOn(app, ""));
        assertFalse(messages.isChecked());
    }
}
