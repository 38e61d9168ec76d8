package com.q360.lannonex.scan;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.q360.lannonex.R;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.q360.lannonex.dialog.FcDeviceScanDialog;

import java.util.ArrayList;
import java.util.List;

import viewholder.AdapterViewHolder;

/**
 * Lists the devices a search has found so far in the search page's device list, one name per row,
 * and offers them in the device dialog: its Connect hands the chosen device to the page's activity
 * (request code 16), which passes it on to the search; its "not found" ends the search there.
 */
public class ScanAdapter {
    private static final String CHOICE_TAG = "scan_device_choice";

    private final List<ScanDeviceInfo> results = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private RecyclerView list;

    public void bindView(View rootView) {
        list = rootView.findViewById(R.id.list_device);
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
            offerChoice();
        }
    }

    private void offerChoice() {
        if (results.isEmpty() || !(list.getContext() instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity page = (FragmentActivity) list.getContext();
        FragmentManager manager = page.getSupportFragmentManager();
        FcDeviceScanDialog shown = (FcDeviceScanDialog) manager.findFragmentByTag(CHOICE_TAG);
        if (shown != null) {
            shown.setDevices(new ArrayList<>(results));
        } else {
            new FcDeviceScanDialog.ScanDialogBuilder(page, manager, FcDeviceScanDialog.class)
                    .setDevices(new ArrayList<>(results)).setAutoScan(false)
                    .setRequestCode(16).showAllowingStateLoss(CHOICE_TAG);
        }
    }
}
