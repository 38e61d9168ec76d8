package com.q360.lannonex.scan;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.q360.lannonex.R;
import com.q360.lannonex.api.utils.LannoNexUtils;

import java.util.ArrayList;
import java.util.List;

import viewholder.AdapterViewHolder;

/**
 * Lists the devices a search has found so far in the search page's device list, one name per row.
 */
public class ScanAdapter {

    private final List<ScanDeviceInfo> results = new ArrayList<>();
    private BaseRecyclerAdapter adapter;

    public void bindView(View rootView) {
        RecyclerView list = rootView.findViewById(R.id.list_device);
        if (list == null) {
            return;
        }
        adapter = new BaseRecyclerAdapter(rootView.getContext(), results) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.module_fc_device_item;
            }

            @Override
            protected void bindItem(AdapterViewHolder holder, Object item, int position) {
                ((TextView) holder.getView(R.id.name)).setText(LannoNexUtils.getScanDisplayName((ScanDeviceInfo) item, true));
            }
        };
        list.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        list.setAdapter(adapter);
    }

    public void setResults(List<ScanDeviceInfo> devices) {
        results.clear();
        if (devices != null) {
            results.addAll(devices);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
