package com.q360.common.module.ui.recycleradapter.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.q360.lannonex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import viewholder.AdapterViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void emptyListShowsTheEmptyRowThenItemsAreBound() {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(RuntimeEnvironment.getApplication(), new ArrayList()) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.module_fc_device_item;
            }

            @Override
            protected void bindItem(AdapterViewHolder holder, Object item, int position) {
                ((TextView) holder.getView(R.id.name)).setText((String) item);
            }
        };
        adapter.setEmptyLayout(R.layout.fc_not_found_device_empty);
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getDataCount());

        adapter.setData(new ArrayList<>(Arrays.asList("robot A", "robot B")));
        assertEquals(2, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AdapterViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        assertEquals("robot B", ((TextView) holder.getView(R.id.name)).getText().toString());
    }
}
