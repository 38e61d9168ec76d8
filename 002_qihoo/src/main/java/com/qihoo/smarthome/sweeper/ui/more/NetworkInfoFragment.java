/*
 * Shows a sweeper's device and Wi-Fi details and asks the device for fresh ones. SweeperFragment
 * supplies the sn field, sendCommand and the reply callbacks overridden here. onViewCreated
 * registers a local broadcast receiver, then either shows any cached SweeperNetworkInfo at once or
 * starts the loading animation, and then sends command "21019". A matching broadcast fills the
 * views, overwrites the cache and hides the loading view. The error, failure and notify callbacks
 * for that command hide it and show a toast instead. Long-pressing a value copies it, and five
 * taps on the main icon toggle file logging.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.common.DeviceNameManager;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperNetworkInfo;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NetworkInfoFragment extends SweeperFragment implements View.OnClickListener {
    private LoadingAnimView loadingController;
    private ImageView mainIcon;
    private TextView snText;
    private TextView compileVerText;
    private TextView mcuVerText;
    private TextView apNameText;
    private TextView ipAddrText;
    private TextView macAddrText;
    private TextView staRssiText;
    private TextView modelText;
    private TextView bindTimeText;
    private TextView sweepTimeText;
    private View mcuLayout;
    private View sweepTimeLayout;
    private View rssiLayout;

    private ClipboardManager clipboardManager;
    /**
     * Queried in onCreate from the serial number. onPlusClick reads it to decide whether the
     * signal row is shown, so it must be set before the view is built.
     */
    private SweeperSupport sweeperSupport;

    /**
     * Shared by every value TextView: copies its text as plain clip data labelled "sweeper" and
     * shows a toast. Empty text, or a clipboard manager that failed to load in onCreate, copies
     * nothing, but the long press is still reported as handled.
     */
    private View.OnLongClickListener copyListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v instanceof TextView) {
                String content = ((TextView) v).getText().toString();
                if (!TextUtils.isEmpty(content) && clipboardManager != null) {
                    ClipData data = ClipData.newPlainText("sweeper", content);
                    clipboardManager.setPrimaryClip(data);
                    ToastUtil.show(getContext(), R.string.copied_to_the_clipboard, Toast.LENGTH_LONG);
                }
            }
            return true;
        }
    };

    /**
     * Formats bind times for display in the device's default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sweeperSupport = SweeperManager.querySweeperSupport(sn);
        // A failure here is only logged. clipboardManager stays null, and copyListener then skips
        // copying.
        try {
            clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Exception e) {
            Logger.error("e=" + e.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_networkinfo, container, false);
        setupTitleBar(contentView, getString(R.string.device_info), false);
        onPlusClick(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.FIND_SWEEPER");
        // Registered here and unregistered in onDestroyView, so replies are taken only while the
        // view exists.
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(getContext()), networkInfoReceiver, filter);

        // Cache entries are keyed by the serial number plus "_networkInfo", the same key the
        // receiver writes. A repeat visit therefore shows the last known values while the new
        // request runs.
        SweeperNetworkInfo cached = XCCacheManager.getInstance(getContext()).get(sn + "_networkInfo", SweeperNetworkInfo.class);
        if (cached != null) {
            showNetworkInfo(cached);
        } else {
            loadingController.startAnimationAsync();
        }
        // The command is sent even when cached data is shown, so a successful reply replaces the
        // cached values on screen.
        sendCommand("21019", "");
        StatUtils.addStatNumber(getContext(), "1021");
    }

    @Override
    public void onDestroyView() {
        PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(getContext()), networkInfoReceiver);
        super.onDestroyView();
    }

    private void onPlusClick(View contentView) {
        loadingController = new LoadingAnimView(contentView.findViewById(R.id.layout_loading));
        loadingController.setClickable(true);

        mcuLayout = contentView.findViewById(R.id.layout_mcu);
        rssiLayout = contentView.findViewById(R.id.layout_rssi);
        sweepTimeLayout = contentView.findViewById(R.id.layout_sweep_time);

        mainIcon = (ImageView) contentView.findViewById(R.id.image_main_icon);
        snText = (TextView) contentView.findViewById(R.id.text_sn);
        snText.setText(sn);
        compileVerText = (TextView) contentView.findViewById(R.id.text_compile_ver);
        mcuVerText = (TextView) contentView.findViewById(R.id.text_mcu_ver);
        apNameText = (TextView) contentView.findViewById(R.id.text_ap_name);
        ipAddrText = (TextView) contentView.findViewById(R.id.text_ip_addr);
        macAddrText = (TextView) contentView.findViewById(R.id.text_mac_addr);
        staRssiText = (TextView) contentView.findViewById(R.id.text_sta_rssi);
        modelText = (TextView) contentView.findViewById(R.id.text_model);
        bindTimeText = (TextView) contentView.findViewById(R.id.text_bind_time);
        sweepTimeText = (TextView) contentView.findViewById(R.id.text_sweep_time);

        mainIcon.setOnClickListener(this);
        snText.setOnLongClickListener(copyListener);
        compileVerText.setOnLongClickListener(copyListener);
        mcuVerText.setOnLongClickListener(copyListener);
        apNameText.setOnLongClickListener(copyListener);
        ipAddrText.setOnLongClickListener(copyListener);
        macAddrText.setOnLongClickListener(copyListener);
        staRssiText.setOnLongClickListener(copyListener);
        modelText.setOnLongClickListener(copyListener);
        bindTimeText.setOnLongClickListener(copyListener);
        sweepTimeText.setOnLongClickListener(copyListener);

        // The signal row is shown only when getRssi() returns 1.
        rssiLayout.setVisibility(sweeperSupport.getRssi() == 1 ? View.VISIBLE : View.GONE);
    }

    BroadcastReceiver networkInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String sn = intent.getStringExtra("sn");
            Logger.error("sn=" + sn);
            // Broadcasts for other sweepers are ignored by comparing the "sn" extra with this
            // fragment's serial number.
            if (TextUtils.equals(sn, NetworkInfoFragment.this.sn)) {
                SweeperNetworkInfo networkInfo = (SweeperNetworkInfo) intent.getSerializableExtra("data");
                // A matching broadcast without a "data" extra leaves the loading view running
                // until a later broadcast or a callback hides it.
                if (networkInfo != null) {
                    showNetworkInfo(networkInfo);
                    XCCacheManager cacheManager = XCCacheManager.getInstance(getContext());
                    cacheManager.put(NetworkInfoFragment.this.sn + "_networkInfo", networkInfo);

                    loadingController.hide();
                }
            }
        }
    };

    @Override
    public void onErrorInfo(String action, ErrorInfo errorInfo, String reqId) {
        if (TextUtils.equals(action, "21019")) {
            // errno 0 changes nothing here, since the screen is filled only by the receiver. errno
            // 212 shows the device_offline message, and any other value shows the server's errmsg.
            int errno = errorInfo.getErrno();
            if (errno != 0) {
                loadingController.hide();
                if (errno == 212) {
                    ToastUtil.show(getContext(), R.string.device_offline, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_LONG);
                }
            }
        }
    }

    @Override
    public void onFailure(String action, Throwable rt) {
        if (TextUtils.equals(action, "21019")) {
            loadingController.hide();
            ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onNotify(String action, String info) {
        // For this command, onNotify is handled as a request timeout: the loading view closes and
        // a timeout toast appears.
        if (TextUtils.equals(action, "21019")) {
            loadingController.hide();
            ToastUtil.show(getContext(), R.string.error_network_request_timeout, Toast.LENGTH_LONG);
        }
    }

    private void showNetworkInfo(SweeperNetworkInfo networkInfo) {
        snText.setText(sn);
        compileVerText.setText(String.valueOf(networkInfo.getCompileVer()));
        mcuVerText.setText(networkInfo.getMcuVer());
        apNameText.setText(networkInfo.getStaId());
        ipAddrText.setText(networkInfo.getStaIp());
        macAddrText.setText(networkInfo.getStaMac());

        // calculateSignalLevel maps the RSSI onto 100 levels, 0 to 99, so the strongest signal
        // reads "99%"; "%%" emits the percent sign.
        String rssi = String.format(Locale.getDefault(), "%d%%", WifiManager.calculateSignalLevel(networkInfo.getStaSignal(), 100));
        staRssiText.setText(rssi);

        Sweeper sweeper = SweeperManager.getOrCreate(sn).getSweeper();
        if (sweeper != null) {
            modelText.setText(DeviceNameManager.getInstance().getLongName(sweeper.getModel()));
            // getBindTime() is treated as seconds and multiplied by 1000L to give the milliseconds
            // that SimpleDateFormat expects. The long literal keeps the product from overflowing
            // int.
            bindTimeText.setText(dateFormat.format(sweeper.getBindTime() * 1000L));

            int allTime = sweeper.getAllTime();
            // Total time is shown only for models that SweeperUtils.isSupportedModel rejects, and
            // only when it is positive. It is divided by 60 with integer division, so 3650 shows
            // "60 min".
            if (!SweeperUtils.isSupportedModel(sweeper.getModel()) && allTime > 0) {
                sweepTimeLayout.setVisibility(View.VISIBLE);
                sweepTimeText.setText(String.format(Locale.getDefault(), "%d min", allTime / 60));
            } else {
                sweepTimeLayout.setVisibility(View.GONE);
            }
        }
        // hide if mcu version is empty or "000"
        if (TextUtils.isEmpty(networkInfo.getMcuVer()) || networkInfo.getMcuVer().equals("000")) {
            // Nothing in this class makes the row visible again, so once hidden it stays hidden
            // for the rest of this view.
            mcuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts taps on the main icon. As a fragment field, it keeps its count between taps until the
     * fifth.
     */
    private int clickCount = 0;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_main_icon) {
            clickCount++;
            // Every fifth tap resets the count and flips file logging: taps one to four do
            // nothing, and tap five toggles logging and shows a short toast.
            if (clickCount == 5) {
                clickCount = 0;
                if (Logger.isFileLogEnabled()) {
                    Logger.setFileLogEnabled(false);
                    ToastUtil.show(getContext(), "日志已关闭", Toast.LENGTH_SHORT);
                } else {
                    Logger.setFileLogEnabled(true);
                    ToastUtil.show(getContext(), "日志已开启", Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
