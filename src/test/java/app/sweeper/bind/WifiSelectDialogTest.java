package app.sweeper.bind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WifiSelectDialogTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    private static ScanResult network(String ssid, int frequency, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.frequency = frequency;
        result.level = level;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }

    @Test
    public void listsOnlyHomeTwoPointFourGigahertzNetworksStrongestFirst() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                network("Weak", 2437, -80),
                network("FiveGig", 5180, -30),
                network("360AI-CleanRobot-1234", 2412, -20),
                network("", 2412, -40),
                network("Strong", 2462, -45)));

        WifiSelectDialog dialog = new WifiSelectDialog();
        dialog.show(activity.getSupportFragmentManager(), "wifi");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.getView().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.text_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Strong", "Weak"), names);
    }
}
