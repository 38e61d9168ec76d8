/*
 * A dialog that lists nearby 2.4 GHz Wi-Fi networks and reports the tapped one through
 * OnWifiSelectedListener. When the view is created, it registers a receiver for
 * SCAN_RESULTS_AVAILABLE_ACTION and calls scanWifi, which shows the cached results and starts a
 * scan. Each scan broadcast reloads the results into the adapter. setResults drops entries with an
 * empty SSID, entries outside 2.4 GHz and SSIDs containing "360AI-CleanRobot-". It sorts the rest
 * by signal level and swaps the list in on the main thread. Refresh requests location permissions,
 * rescanning if granted and dismissing if denied.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.common.WifiHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SelectWiFiDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView refreshView;
    private RecyclerView recyclerView;
    private WifiListAdapter adapter;
    private WifiManager wifiManager;
    private WifiScanReceiver scanReceiver;

    /**
     * Receives the dialog itself and the chosen ScanResult, so the caller can act on the
     * selection.
     */
    interface OnWifiSelectedListener {
        void onWifiSelected(DialogFragment dialog, ScanResult result);
    }

    private OnWifiSelectedListener listener;

    /**
     * Indexed by signal level 0 to 3, as produced by calculateSignalLevel with 4 levels in bind.
     */
    int[] signalIcons = new int[]{R.drawable.icon_wifi_signal_1_light, R.drawable.icon_wifi_signal_2_light,
            R.drawable.icon_wifi_signal_3_light, R.drawable.icon_wifi_signal_4_light};
    /**
     * Lock variants used for encrypted networks, with the same indexing.
     */
    int[] lockedSignalIcons = new int[]{R.drawable.icon_wifi_signal_1_light_lock, R.drawable.icon_wifi_signal_2_light_lock,
            R.drawable.icon_wifi_signal_3_light_lock, R.drawable.icon_wifi_signal_3_light_lock};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new WifiListAdapter();

        // Taken from the application context, so the manager does not hold a reference to the
        // hosting activity.
        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // One receiver per fragment; it is registered in onViewCreated and unregistered in
        // onDestroyView.
        scanReceiver = new WifiScanReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the content is added, otherwise Android rejects the window feature
        // request.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_select_wifi, container, false);

        refreshView = root.findViewById(R.id.text_refresh);
        refreshView.setOnClickListener(this);

        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered on the same context that onDestroyView unregisters from. Unregistering a
        // receiver that is not registered throws, so the two calls must stay paired.
        getContext().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Called after registering, so the broadcast from the scan started here is received.
        scanWifi();
    }

    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(scanReceiver);

        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.text_refresh) {
            BaseActivity.PermissionCallback callback = new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    // Only starts a scan; the new results arrive through WifiScanReceiver.
                    wifiManager.startScan();
                }

                @Override
                public void onDenied() {
                    // Without location permission the dialog closes instead of showing a list it
                    // cannot refresh.
                    dismissAllowingStateLoss();
                }
            };

            // Both coarse and fine location are requested together, with the rationale text shown
            // to the user.
            requestPermissions(getString(R.string.needs_positioning_permission),
                    callback, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    // Shows the last scan results, then starts a new scan
    private void scanWifi() {
        // The single emitted value is ignored; it only gives the chain a value to carry the
        // cached-results read and the new scan onto the io scheduler.
        io.reactivex.Observable.just("")
                .compose(observeEvent(BaseDialogFragment.Event.DESTROY_VIEW))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Called off the main thread here; setResults moves the adapter update
                        // onto the main thread itself.
                        adapter.setResults(wifiManager.getScanResults());
                        wifiManager.startScan();
                    }
                });
    }

    public void setOnWifiSelectedListener(OnWifiSelectedListener listener) {
        this.listener = listener;
    }

    class WifiScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(c=" + context + ", intent=" + intent + ")");
            // Every scan-results broadcast replaces the list with the latest results.
            adapter.setResults(wifiManager.getScanResults());
        }
    }

    class WifiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Changed only in applyResults on the main thread, so binding never sees a half-updated
         * list.
         */
        private List<ScanResult> results = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WifiViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wifi_info, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WifiViewHolder) {
                ((WifiViewHolder) holder).bind(results.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        public void setResults(List<ScanResult> results) {
            // A null list is ignored and the current entries stay on screen.
            if (null == results) {
                return;
            }

            Observable:
            io.reactivex.Observable.fromArray(results.toArray(new ScanResult[0]))
                    .filter(new io.reactivex.functions.Predicate<ScanResult>() {
                        @Override
                        public boolean test(ScanResult scanResult) {
                            // Keeps only named 2.4 GHz networks whose SSID does not contain
                            // "360AI-CleanRobot-".
                            return !TextUtils.isEmpty(scanResult.SSID) && WifiHelper.isIn24GHzBand(scanResult.frequency)
                                    && !scanResult.SSID.contains("360AI-CleanRobot-");
                        }
                    })
                    .toSortedList(new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareResults((ScanResult) o1, (ScanResult) o2);
                        }

                        // 2.4 GHz networks first, each band sorted by signal level, strongest first
                        int compareResults(ScanResult o1, ScanResult o2) {
                            boolean in24GHzBand1 = WifiHelper.isIn24GHzBand(o1.frequency);
                            boolean in24GHzBand2 = WifiHelper.isIn24GHzBand(o2.frequency);

                            if (in24GHzBand1 && in24GHzBand2) {
                                // Higher (less negative) RSSI comes first: for levels -40 and -70,
                                // o2 - o1 = -30, so the -40 network sorts first.
                                return o2.level - o1.level;
                            } else if (in24GHzBand1) {
                                return -1;
                            } else if (in24GHzBand2) {
                                return 1;
                            }

                            return o2.level - o1.level;
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<List<ScanResult>>() {
                        @Override
                        public void accept(List<ScanResult> scanResults) {
                            this.applyResults(scanResults);
                        }

                        // Clearing and refilling keeps the same list object that getItemCount and
                        // onBindViewHolder read, and notifyDataSetChanged then redraws every row.
                        void applyResults(List<ScanResult> scanResults) {
                            WifiListAdapter.this.results.clear();
                            WifiListAdapter.this.results.addAll(scanResults);
                            notifyDataSetChanged();
                        }
                    });
        }

        class WifiViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView iconView;

            public WifiViewHolder(View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.text_name);
                iconView = itemView.findViewById(R.id.image_icon);
            }

            public void bind(final ScanResult result) {
                // calculateSignalLevel with 4 levels returns 0 to 3. The clamp below keeps the
                // index within the icon arrays if it ever returns more.
                int signalLevel = WifiManager.calculateSignalLevel(result.level, 4);
                if (signalLevel >= signalIcons.length) {
                    signalLevel = signalIcons.length - 1;
                }

                nameView.setText(result.SSID);
                // The encryption check on capabilities chooses between the lock icons and the
                // plain icons.
                iconView.setImageResource(WifiHelper.isEncrypted(result.capabilities)
                        ? lockedSignalIcons[signalLevel]
                        : signalIcons[signalLevel]);

                // The click listener is set on every bind because rows are recycled; each listener
                // captures the result bound at that time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener set, a tap does nothing and the dialog stays open.
                        if (null != listener) {
                            listener.onWifiSelected(SelectWiFiDialogFragment.this, result);
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        }
    }
}
