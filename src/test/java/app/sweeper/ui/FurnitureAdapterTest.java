package app.sweeper.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.FurnitureInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The furniture strip of the 3D map editor: pressing an item marks the one the drag picks up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FurnitureAdapterTest {

    @Test
    public void pressingAnItemMarksItForTheDrag() {
        Application app = RuntimeEnvironment.getApplication();
        List<FurnitureInfo> infos = new ArrayList<>();
        for (String name : new String[]{"Sofa", "Bed"}) {
            FurnitureInfo info = new FurnitureInfo();
            info.setName(name);
            infos.add(info);
        }
        FurnitureAdapter adapter = new FurnitureAdapter(app, app.getCacheDir().getPath(), infos);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        assertEquals(-1, adapter.getSelectedIndex());

        View bed = list.getChildAt(1);
        assertEquals("Bed", ((TextView) bed.findViewById(R.id.text_name)).getText().toString());
        long now = SystemClock.uptimeMillis();
        bed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(1, adapter.getSelectedIndex());
    }
}
