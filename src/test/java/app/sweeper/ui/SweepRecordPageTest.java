package app.sweeper.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SignedInOwner;
import standin.cloud.CloudServer;
import sweeper.moreoption.MoreOptionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot's clean records: the main page's more-options panel opens them, the page lists the
 * records and totals the cloud keeps, and a deleted record is gone from the cloud and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SweepRecordPageTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void startCloud() throws IOException {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-R1");
        cloud.clean().addRecord("SN-R1", "c1", 20, 600);
        cloud.clean().addRecord("SN-R1", "c2", 30, 1200);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 700 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The more-options panel as the robot's main page shows it, and the page its history button opens. */
    private FragmentsActivity openRecordsFromMoreOptions() {
        Bundle args = new Bundle();
        args.putString("sn", "SN-R1");
        MoreOptionFragment more = new MoreOptionFragment();
        more.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        RecyclerView buttons = more.getView().findViewById(R.id.recycler_view);
        buttons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        buttons.layout(0, 0, 1080, 1920);
        View history = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (hasText(buttons.getChildAt(i), app.getString(R.string.sweep_history))) {
                history = buttons.getChildAt(i);
            }
        }
        history.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("sweep_record", page.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        return Robolectric.buildActivity(FragmentsActivity.class, page).setup().get();
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theRecordsPageListsTheCloudsRecordsAndTotals() throws InterruptedException {
        FragmentsActivity page = openRecordsFromMoreOptions();
        View root = page.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = root.findViewById(R.id.recycler_view);

        waitFor(() -> list.getAdapter().getItemCount() == 2);
        TextView count = root.findViewById(R.id.param_count).findViewById(R.id.text_value);
        TextView minutes = root.findViewById(R.id.param_time).findViewById(R.id.text_value);
        waitFor(() -> "2".contentEquals(count.getText()));
        assertEquals("30", minutes.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_info).getVisibility());
    }

    @Test
    public void aConfirmedDeleteRemovesTheRecordFromTheCloud() throws InterruptedException {
        FragmentsActivity page = openRecordsFromMoreOptions();
        SweepRecordFragment records = (SweepRecordFragment) page.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = records.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) records.getChildFragmentManager().findFragmentByTag("dialog_delete_sweep_record");
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, CleanClient.getCleanApi().getRecordList("SN-R1", "", 10).blockingFirst().getData().getList().size());
    }

    @Test
    public void aRobotWithoutRecordsSaysSoBelowItsTotals() throws InterruptedException {
        cloud.clean().robotOnline("SN-R0", "Study", "S7");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        Intent intent = new Intent(app, FragmentsActivity.class).putExtra(FragmentsActivity.EXTRA_TYPE, "sweep_record").putExtra("sn", "SN-R0");
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        View root = page.getSupportFragmentManager().getFragments().get(0).getView();
        View empty = root.findViewById(R.id.layout_no_data);
        waitFor(() -> empty.getVisibility() == View.VISIBLE && empty.getHeight() > 0);
        assertEquals(app.getString(R.string.sweep_history), ((TextView) root.findViewById(R.id.text_title)).getText().toString());
        // The empty list's text stands where the list would, under the totals and their chart.
        int[] emptyAt = new int[2];
        int[] chartAt = new int[2];
        empty.getLocationInWindow(emptyAt);
        View chart = root.findViewById(R.id.sweepInfoChartView);
        chart.getLocationInWindow(chartAt);
        assertTrue(emptyAt[1] >= chartAt[1] + chart.getHeight());
    }
}
