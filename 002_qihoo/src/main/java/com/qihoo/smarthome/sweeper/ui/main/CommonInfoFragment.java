/*
 * Shows a summary card for one plugin device: its name, connection state, a usage value, battery
 * level and a cover image. The device identity comes from the fragment arguments read in onCreate.
 * onViewCreated registers a receiver for the plugin's set-info action and then broadcasts a
 * get-info request carrying sn and model. Replies for the same sn update the card field by field.
 * The cover picks a cached day or night image by the current hour, and its height is set after
 * layout. Tapping the entry area asks the plugin host to open the device's plugin screen.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.DevImgInfo;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import java.util.Calendar;
import java.util.Locale;

public class CommonInfoFragment extends BaseFragment implements View.OnClickListener {

    private String sn;
    private String deviceName;
    private String model;
    private String icon;
    /**
     * Selects the plugin through DeviceActions: 3, 102 and 101 are known. Any other value,
     * including the default 0 when no arguments were given, maps to no plugin name.
     */
    private int devType;
    private int devNum;

    private TextView nameView;
    private TextView stateView;
    private TextView batteryUseView;
    private TextView startSweepView;
    private ImageView iconCover;
    private ImageView batteryImage;
    private View entryLayout;

    private BroadcastReceiver deviceInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logIntent(intent);
            // Handles only the set-info action for this devType, and only when the reply's sn
            // matches ours ignoring case. A null sn, as when no arguments were given, ignores
            // every reply.
            if (TextUtils.equals(intent.getAction(), DeviceActions.setInfoAction(devType))) {
                String eventSn = intent.getStringExtra("sn");
                String devModel = intent.getStringExtra("model");
                Logger.error("mSN=" + sn + ", sn=" + eventSn + ", model=" + devModel);
                Bundle extras = intent.getExtras();
                if (sn != null && sn.equalsIgnoreCase(eventSn)) {
                    showDeviceInfo(extras);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sn = args.getString("sn");
            deviceName = args.getString("name");
            model = args.getString("model");
            icon = args.getString("icon");
            devType = args.getInt("devType");
            devNum = args.getInt("devNum");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_dev_info, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadCover();

        // The receiver is registered before the request goes out, so a reply cannot arrive while
        // nothing is listening. It is removed in onDestroyView, so each view creation pairs with
        // one teardown.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CommonInfoFragment.DeviceActions.setInfoAction(devType));
        getContext().registerReceiver(deviceInfoReceiver, filter);

        Intent intent = new Intent(CommonInfoFragment.DeviceActions.getInfoAction(devType));
        intent.putExtra("sn", sn);
        intent.putExtra("model", model);
        getContext().sendBroadcast(intent);
    }

    /**
     * Builds one log line holding the action and every extra. Each entry keeps a trailing
     * separator, e.g. action=A, extras=[sn=1, ].
     */
    private void logIntent(Intent intent) {
        StringBuilder builder = new StringBuilder();
        builder.append("printIntent")
                .append(" -> ")
                .append("action=").append(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            builder.append(", extras=[");
            for (String key : extras.keySet()) {
                builder.append(key).append("=").append(extras.get(key)).append(", ");
            }
            builder.append("]");
        }
        Logger.error(builder.toString());
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onViewCreated. Unregistering a receiver that is not
        // registered throws, so the two calls must stay paired.
        getContext().unregisterReceiver(deviceInfoReceiver);
        super.onDestroyView();
    }

    private void initViews(View view) {
        nameView = view.findViewById(R.id.text_sweeper_name);
        stateView = view.findViewById(R.id.text_sweep_state);
        batteryUseView = view.findViewById(R.id.text_battery_use);
        startSweepView = view.findViewById(R.id.text_start_sweep);
        iconCover = view.findViewById(R.id.image_icon_cover);
        batteryImage = view.findViewById(R.id.image_battery_use);
        entryLayout = view.findViewById(R.id.layout_entry);

        entryLayout.setOnClickListener(this);

        // the cover height depends on its measured width
        iconCover.post(CommonInfoRefreshRunnable.create(this));

        nameView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
    }

    /**
     * Needs the laid-out width of iconCover, since getWidth is 0 before layout. For example, a
     * width of 1000 gives a height of 542 when devNum is above 1, and 668 otherwise.
     */
    final void adjustCoverHeight() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconCover.getLayoutParams();
        if (devNum > 1) {
            layoutParams.height = (int) (iconCover.getWidth() * 0.542);
        } else {
            layoutParams.height = (int) (iconCover.getWidth() * 0.668);
        }
        iconCover.setLayoutParams(layoutParams);
    }

    /**
     * The card starts with the argument name and 0% battery until a reply arrives. Cached images
     * are keyed as devType-model, e.g. devType 3 with model m1 gives 3-m1. With no cache entry,
     * nothing is loaded and no placeholder is applied.
     */
    private void loadCover() {
        nameView.setText(deviceName);
        updateBattery(0);

        String devTypeSn = devType + "-" + model;
        DevImgInfo device = PrefsHelper.getDevImgInfo(getContext(), devTypeSn);
        if (device != null) {
            boolean isDaytime = isDaytime();
            Glide.with(iconCover)
                    .load(isDaytime ? device.getDay() : device.getNight())
                    .apply(new RequestOptions()
                            .placeholder(isDaytime ? R.drawable.bg_sweeper_cover_default_day : R.drawable.bg_sweeper_cover_default_night))
                    .into(iconCover);
        }
    }

    /**
     * Hours 6 through 18 count as day in the default time zone, so 18:59 picks the day image and
     * 19:00 the night image.
     */
    private boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour <= 18;
    }

    /**
     * Each key is applied only when present, so a reply may update any subset of fields, and
     * missing keys keep their earlier values. The isAdded check skips replies that arrive while
     * the fragment is not attached.
     */
    private void showDeviceInfo(Bundle data) {
        Logger.error("showDeviceInfo(data=" + data + ")");
        if (isAdded() && data != null) {
            if (data.containsKey("name")) {
                final String deviceName = data.getString("name");
                nameView.setText(deviceName);
            }

            if (data.containsKey("isConnected")) {
                final boolean deviceConnected = data.getBoolean("isConnected", false);
                stateView.setText(deviceConnected ? "设备已连接" : "设备未连接");
            }

            if (data.containsKey("value")) {
                final int deviceValue = data.getInt("value", 0);
                startSweepView.setText(formatValue(deviceValue));
            }

            if (data.containsKey("battery")) {
                final int battery = data.getInt("battery", 0);
                updateBattery(battery);
            }
        }
    }

    /**
     * Type 102 treats the value as seconds, e.g. 125 becomes 2分5秒 (2 minutes 5 seconds). Every
     * other type appends KG to the raw number.
     */
    private String formatValue(int value) {
        if (devType == 102) {
            return String.format(Locale.getDefault(), "%d分%d秒", value / 60, value % 60);
        }
        return value + "KG";
    }

    /**
     * Below 33 shows the low icon, 33 to 65 the half icon, and 66 or more the full icon; e.g. 32
     * is low, 33 is half and 66 is full.
     */
    private void updateBattery(int battery) {
        batteryUseView.setText(battery + "%");
        if (battery < 33) {
            batteryImage.setImageResource(R.drawable.icon_battary_low);
        } else if (battery < 66) {
            batteryImage.setImageResource(R.drawable.icon_battary_half);
        } else {
            batteryImage.setImageResource(R.drawable.icon_battary_full);
        }
    }

    /**
     * Only types 102 and 101 have a target; for any other type, such as 3, a tap sends nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_entry:
                // Goes out through the plugin framework's local broadcast manager, not the system
                // broadcast used for device info.
                Intent intent = new Intent("com.qihoo.smarthome.open.plugin.activiy.ACTION");
                intent.putExtra("sn", sn);
                if (devType == 102) {
                    intent.putExtra("plugin_name", "toothbrush");
                    intent.putExtra("activity_name", "com.lebooo.pluginforqihoo.activity.HomeActivity");
                    PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()), intent);
                } else if (devType == 101) {
                    intent.putExtra("plugin_name", "healthscale");
                    intent.putExtra("activity_name", "com.xs.a360HealthScale.MainActivityV2");
                    PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()), intent);
                }
                break;
        }
    }

    /**
     * Builds the action names shared with the plugins: get-info for requests sent from here,
     * set-info for replies received here. Both end with the plugin name for the devType.
     */
    static class DeviceActions {

        public static String getInfoAction(int devType) {
            return "com.qihoo.smarthome.plugin.get.device.info.ACTION_" + pluginName(devType);
        }

        public static String setInfoAction(int devType) {
            return "com.qihoo.smarthome.plugin.set.device.info.ACTION_" + pluginName(devType);
        }

        /**
         * Must agree with onClick and formatValue, which test 101 and 102 directly.
         */
        public static String pluginName(int devType) {
            switch (devType) {
                case 3:
                    return "sweeper";
                case 102:
                    return "toothbrush";
                case 101:
                    return "healthscale";
                default:
                    return "";
            }
        }
    }
}
