package com.qihoo.smarthome.sweeper.ui.binddev;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTypeListAdapterV2Test {

    @Test
    public void headerRowsShowTheirCategoryTitleAndItemsTheirName() {
        DeviceTypeListAdapterV2 adapter = new DeviceTypeListAdapterV2(RuntimeEnvironment.getApplication());
        DevTypeInfo header = new DevTypeInfo(3);
        DevTypeInfo robot = new Gson().fromJson("{\"devType\":3,\"model\":\"S5\",\"name\":\"Robot S5\"}", DevTypeInfo.class);
        adapter.setDevTypes(Arrays.asList(header, robot));
        adapter.setCategoryTitles(Collections.singletonMap(3, "Sweepers"));

        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder headerHolder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(headerHolder, 0);
        assertEquals("Sweepers", ((TextView) headerHolder.itemView.findViewById(R.id.text_type_title)).getText().toString());

        assertEquals(robot, adapter.getDevTypeInfo(1));
        assertEquals(null, adapter.getDevTypeInfo(2));
    }
}
