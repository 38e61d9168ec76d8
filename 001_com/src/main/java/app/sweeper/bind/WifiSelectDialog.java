/*
 * Lists nearby 2.4 GHz Wi-Fi networks in a dialog and hands the one the user taps to an
 * OnWifiSelectedListener. onCreate builds the adapter, WifiManager and scan receiver.
 * onViewCreated registers the receiver for scan-complete broadcasts, and startPeriodicScan shows
 * the cached results and starts a scan. Each later broadcast reloads the list through
 * updateScanResults, which filters and sorts on the main thread before replacing the adapter's
 * data. The refresh button asks for location permission and starts another scan, or closes the
 * dialog on denial.
 */
package app.sweeper.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.common.WifiHelper;
import app.sweeper.Logger;

import io.reactivex.Observable;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WifiSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Implemented by WifiConnectFragment. It is called with this dialog and the tapped scan
     * result, and the dialog then dismisses itself.
     */
    interface OnWifiSelectedListener {
        void onWifiSelected(DialogFragment dialog, ScanResult wifiInfo);
    }

    private TextView refreshButton;
    private RecyclerView recyclerView;

    private ScanResultAdapter adapter;

    private WifiManager wifiManager;
    private ScanResultReceiver scanReceiver;

    private OnWifiSelectedListener listener;

    /**
     * Indexed by signal level 0 to 3 from calculateSignalLevel; bind picks lockedSignalIcons
     * instead when the network is encrypted.
     */
    int[] signalIcons = new int[]{R.drawable.icon_wifi_signal_1_light,
            R.drawable.icon_wifi_signal_2_light,
            R.drawable.icon_wifi_signal_3_light,
            R.drawable.icon_wifi_signal_4_light};

    int[] lockedSignalIcons = new int[]{R.drawable.icon_wifi_signal_1_light_lock,
            R.drawable.icon_wifi_signal_2_light_lock,
            R.drawable.icon_wifi_signal_3_light_lock,
            R.drawable.icon_wifi_signal_3_light_lock};

    class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class ScanResultViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private ImageView iconView;

            public ScanResultViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.text_name);
                iconView = (ImageView) itemView.findViewById(R.id.image_icon);
            }

            public void bind(ScanResult info) {
                // calculateSignalLevel maps the RSSI onto 4 levels, 0 to 3. The clamp below keeps
                // the index inside the 4-entry arrays even if a larger value came back.
                int level = WifiManager.calculateSignalLevel(info.level, 4);
                if (level >= signalIcons.length) {
                    level = signalIcons.length - 1;
                }
                nameView.setText(info.SSID);

                // WifiHelper.isEncrypted reads the capabilities string to choose between the lock
                // and open icon sets.
                iconView.setImageResource(
                        WifiHelper.isEncrypted(info.capabilities) ? lockedSignalIcons[level] : signalIcons[level]
                );

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap with no listener set does nothing and leaves the dialog open. With
                        // a listener, the result is delivered before the dialog is dismissed.
                        if (listener!=null) {
                            listener.onWifiSelected(WifiSelectDialog.this, info);
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        }

        /**
         * Replaced only inside updateScanResults' subscriber on the main thread, and read by
         * getItemCount and onBindViewHolder.
         */
        private List<ScanResult> results = new ArrayList<>();

        /**
         * A null list is ignored and the current rows stay. Otherwise the results are copied into
         * an array, filtered and sorted, then swapped in as one batch with a full
         * notifyDataSetChanged.
         */
        public void updateScanResults(List<ScanResult> results) {
            if (results == null) {
                return;
            }

            // Rows with the same SSID are not merged, so a network seen through several access
            // points appears more than once. Names containing 360AI-CleanRobot- are dropped.
            Observable.fromArray(results.toArray(new ScanResult[0]))
                    .filter(new Predicate<ScanResult>() {
                        @Override
                        public boolean test(ScanResult scanResult) throws Exception {
                            // 仅保留2.4G的WiFi，且过滤扫地机的无线名称
                            return !TextUtils.isEmpty(scanResult.SSID)
                                    && WifiHelper.is24GHz(scanResult.frequency)
                                    && !scanResult.SSID.contains("360AI-CleanRobot-");
                        }
                    })
                    /* 2.4G优先，再按照信号强度从强到弱排序 */
                    .toSortedList(new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult lhs, ScanResult rhs) {
                            // The filter above already drops every result that is not 2.4 GHz, so
                            // each pair here takes the first branch and the order is strongest
                            // level first. Example: levels -40 and -70 give -70 - (-40) = -30, so
                            // the -40 network sorts ahead.
                            boolean lhs24G = WifiHelper.is24GHz(lhs.frequency);
                            boolean rhs24G = WifiHelper.is24GHz(rhs.frequency);
                            if (lhs24G && rhs24G) {
                                return rhs.level - lhs.level;
                            }
                            if (lhs24G) return -1;
                            if (rhs24G) return 1;
                            return (rhs.level - lhs.level);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<ScanResult>>() {
                        @Override
                        public void accept(List<ScanResult> list) throws Exception {
                            // subscribeOn and observeOn the main thread keep this list change on
                            // the UI thread, even when the call comes from startPeriodicScan's io
                            // thread.
                            ScanResultAdapter.this.results.clear();
                            ScanResultAdapter.this.results.addAll(list);
                            notifyDataSetChanged();
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ScanResultViewHolder) {
                ((ScanResultViewHolder) holder).bind(results.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wifi_info, parent, false);
            return new ScanResultViewHolder(view);
        }
    }

    /**
     * Registered for SCAN_RESULTS_AVAILABLE_ACTION only while the view exists; each broadcast
     * reloads the list from the WifiManager's latest results.
     */
    class ScanResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            Logger.error("onReceive(c=" + c + ", intent=" + intent + ")");

            adapter.updateScanResults(wifiManager.getScanResults());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_refresh:
                // Scanning is gated on location permission. A grant only starts the scan, and the
                // list updates when ScanResultReceiver gets the results broadcast. A denial closes
                // the dialog.
                requestPermissions(
                        getString(R.string.needs_positioning_permission),
                        new BaseActivity.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                wifiManager.startScan();
                            }

                            @Override
                            public void onDenied() {
                                dismissAllowingStateLoss();
                            }
                        },
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"
                );
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These three objects are created before any view exists, so they outlive a view
        // recreation and are reused by the next view.
        adapter = new ScanResultAdapter();
        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        scanReceiver = new ScanResultReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested on the dialog before its content is set, which is
        // why it happens before inflation here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_select_wifi, container, false);
        refreshButton = (TextView) rootView.findViewById(R.id.text_refresh);
        refreshButton.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters with the same context used in onViewCreated, so each registration is paired
        // with exactly one removal.
        getContext().unregisterReceiver(scanReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The overload that takes RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU); older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(scanReceiver,
                            new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
                            Context.RECEIVER_NOT_EXPORTED
                    );
        } else {
            getContext().registerReceiver(scanReceiver,
                    new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }

        startPeriodicScan();
    }

    /**
     * Observable.just emits a single item, so this reads the cached results once and requests one
     * scan on an io thread. Later updates arrive only through the receiver or the refresh button.
     */
    private void startPeriodicScan() {
        Observable.just("")
                .compose(observeEvent(Event.DESTROY_VIEW))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Cached results are shown first so the list is not empty while the new
                        // scan runs.
                        adapter.updateScanResults(wifiManager.getScanResults());
                        wifiManager.startScan();
                    }
                });
    }

    /**
     * Must be set before the user taps a row; WifiConnectFragment sets it before adding the
     * dialog.
     */
    public void setOnWifiSelectedListener(OnWifiSelectedListener listener){
        this.listener = listener;
    }
}
