/*
 * Debug panel that times each step of a multi-step flow and lists the results. show inflates a
 * ListView into the view's custom_layer and installs an adapter that reads the shared labels list
 * and durations map. start stamps the reference time, each recordStep stores the seconds since the
 * previous stamp and restamps, and done appends a total row. Nothing is recorded unless show has
 * built the adapter, and show and start act only when FCDebug.toggle() returns true.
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

import com.q360.lannonex.FCDebug;
import com.q360.lannonex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
配网流程中每一步骤执行的耗时
 */
public class ConnectStepTracker {
    private BaseAdapter adapter;
    private ListView listView;
    /**
     * labels fixes row order and durations maps each label to its seconds, so every write updates
     * both together.
     */
    private List<String> labels = new ArrayList<String>();
    private Map<String, Float> durations = new HashMap<String, Float>();
    private Context mContext;
    private long startTime;

    private void setupView(View view) {
        ViewGroup cusomLayer = (ViewGroup) view.findViewById(R.id.custom_layer);
        mContext = cusomLayer.getContext();
        // The layout is inflated without a parent and then attached with addView, so custom_layer
        // takes ownership of it.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.fc_debug_layout_scan_item, null);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        cusomLayer.addView(contentView);
        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return labels.size();
            }

            @Override
            public Object getItem(int position) {
                return labels.get(position);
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
                String key = labels.get(position);
                float timeSeconds = 0F;
                // A label with no stored duration is shown with 0.
                if (durations.containsKey(key)) {
                    timeSeconds = durations.get(key);
                }
                ((TextView) convertView).setText(key + "-[耗时]：" + timeSeconds + "s");
                return convertView;
            }
        };
        listView.setAdapter(adapter);
    }

    public void show(View view) {
        if (!FCDebug.toggle()) {
            return;
        }
        setupView(view);
    }

    public void start() {
        if (!FCDebug.toggle()) {
            return;
        }
        startTime = System.currentTimeMillis();
    }

    public void recordStep(String lastStep) {
        if (adapter == null) {
            return;
        }
        // The first recording of a label wins; repeating it is ignored and does not restamp the
        // clock.
        if (durations.containsKey(lastStep)) {
            return;
        }
        // For example, start at 1000 ms and recordStep at 3500 ms give 2.5 s, and the restamp
        // makes the next step measure from 3500 ms.
        float duration = (System.currentTimeMillis() - startTime) / 1000F;
        startTime = System.currentTimeMillis();
        durations.put(lastStep, duration);
        labels.add(lastStep);
        adapter.notifyDataSetChanged();
    }

    public void done() {
        if (adapter == null) {
            return;
        }
        float sum = 0F;
        // Sums every stored step, for example 2.5 + 1.0 = 3.5 s, which is shown under the
        // completion label.
        for (Map.Entry<String, Float> entry : durations.entrySet()) {
            sum += entry.getValue();
        }
        durations.put("配网完成", sum);
        labels.add("配网完成");
        adapter.notifyDataSetChanged();
    }

}
