package analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.q360.common.module.api.SupportMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A network-configuration scan reports its time once per scan, named by the way the robot is
 * reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanTimerTest {

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg.split(" ")[0]);
        }
        return events;
    }

    @Test
    public void scanTimeIsReportedOncePerScanUnderTheModesName() {
        Application app = RuntimeEnvironment.getApplication();
        ScanTimer timer = new ScanTimer();

        timer.reset();
        timer.reportScanTime(app, SupportMode.BLE_AP);
        timer.reportScanTime(app, SupportMode.AP);
        timer.reset();
        timer.reportScanTime(app, SupportMode.AP);

        assertEquals(List.of("BLE_scan_time", "AP_scan_time"), events());
    }
}
