/*
 * Debug panel listing scanned devices, each with the seconds from show() to the first time that
 * device's row was drawn. show stamps the start time every time it is called, but it builds the
 * ListView and adapter only when FCDebug.toggle() returns true. setDevices swaps in a new list and
 * refreshes, but only once that adapter exists. Rows are keyed by the display name from
 * LannoNexUtils.getScanDisplayName, so the durations map caches one time per name.
 */
package com.q360.lannonex.debug;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.FCDebug;
import com.q360.lannonex.R;
import com.q360.lannonex.api.utils.LannoNexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
扫描到的设备列表界面
 */
public class ScanDevicePanel {
    private BaseAdapter adapter;
    private ListView listView;
    private List<ScanDeviceInfo> devices = new ArrayList<ScanDeviceInfo>();
    private Context mContext;
    /**
     * Keyed by display name, so devices that share a name also share the first time recorded for
     * it.
     */
    private Map<String, Float> durations = new HashMap<String, Float>();
    private long startTime;

    private void setupView(View view) {
        mContext = view.getContext();
        ViewGroup cusomLayer = (ViewGroup) view.findViewById(R.id.custom_layer);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.fc_debug_layout_scan_item, null);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        cusomLayer.addView(contentView);

        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return devices.size();
            }

            @Override
            public Object getItem(int position) {
                return devices.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView;
                if (convertView == null) {
                    textView = new TextView(mContext);
                    convertView = textView;
                    textView.setTextColor(Color.BLUE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                }
                String label = LannoNexUtils.getScanDisplayName(devices.get(position), true);
                float timeSeconds;
                // The time is fixed lazily at first render: with show at 0 s and a row first drawn
                // at 4.7 s, it stores 4, and later redraws reuse that 4.
                if (durations.containsKey(label)) {
                    timeSeconds = durations.get(label);
                } else {
                    timeSeconds = elapsedSeconds();
                    durations.put(label, timeSeconds);
                }
                ((TextView) convertView).setText(label + "-[耗时]：" + timeSeconds + "s");
                return convertView;
            }
        };
        listView.setAdapter(adapter);
    }

    public void show(View view) {
        startTime = System.currentTimeMillis();
        if (FCDebug.toggle()) {
            setupView(view);
        }
    }

    public void setDevices(List<ScanDeviceInfo> devices) {
        if (adapter != null) {
            // Keeps the caller's list object itself, so later changes to it show up on the next
            // refresh.
            this.devices = devices;
            adapter.notifyDataSetChanged();
        }
    }

    public int elapsedSeconds() {
        // The cast truncates toward zero, so 1999 ms gives 1.
        return (int) ((System.currentTimeMillis() - startTime) / 1000F);
    }

}
