package app.sweeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.sweeper.ui2.WifiViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WifiInfoAdapterTest {

    @Test
    public void rowsShowTheRobotsNetworksAndReportTheDeletedOne() {
        Context context = RuntimeEnvironment.getApplication();
        // The robot's saved networks arrive as JSON, as WifiManagerFragment reads them.
        List<WifiInfoBean> list = new Gson().fromJson(
                "[{\"wifiName\":\"Home\",\"RSSI\":-40,\"inUse\":true},{\"wifiName\":\"Garage\",\"RSSI\":-120,\"inUse\":false}]",
                new TypeToken<List<WifiInfoBean>>() { }.getType());
        WifiInfoAdapter adapter = new WifiInfoAdapter(context, list);
        List<WifiInfoBean> deleted = new ArrayList<>();
        adapter.setDeleteListener((bean, position) -> deleted.add(bean));
        FrameLayout parent = new FrameLayout(context);

        WifiViewHolder home = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(home, 0);
        WifiViewHolder garage = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(garage, 1);

        TextView homeName = home.rootView.findViewById(R.id.layout_wifi_name);
        TextView garageName = garage.rootView.findViewById(R.id.layout_wifi_name);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Home", homeName.getText().toString());
        assertEquals(View.VISIBLE, home.rootView.findViewById(R.id.icon_wifi).getVisibility());
        assertEquals(View.INVISIBLE, garage.rootView.findViewById(R.id.icon_wifi).getVisibility());
        assertEquals("Garage", garageName.getText().toString());
        // A strong signal keeps the name black.
        assertEquals(Color.parseColor("#000000"), homeName.getCurrentTextColor());

        garage.deleteButton.performClick();
        assertEquals(1, deleted.size());
        assertSame(list.get(1), deleted.get(0));
    }
}
