/*
 * Shows the detail of one consumable: its icon, rounded use time, remaining percentage and
 * description, with a reset button and, where allowed, a purchase button. The consumable arrives
 * as the serializable "data" argument; without it the title is empty and no field is filled. Reset
 * sends a command, and the result comes back as a local broadcast that usageReceiver handles. Only
 * broadcasts for this fragment's sn with type "set" update the shown usage. Command errors and
 * network failures are shown as toasts.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumableMaintenanceDetailFragment
        extends SweeperFragment
        implements View.OnClickListener {

    private ImageView icon;
    private TextView useTimeText;
    private TextView percentLeftText;
    private TextView useTimeUnitText;
    private TextView percentUnitText;
    private TextView descText;
    private TextView resetButton;
    private TextView purchaseButton;
    private ConsumableInfo consumable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            consumable = (ConsumableInfo) bundle.getSerializable("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consumable_maintenance_detail, container, false);
        setupTitleBar(view, consumable == null ? "" : consumable.name, false);
        initViews(view);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
        // The receiver is registered when the view is created and unregistered in onDestroyView,
        // so each view lifecycle holds one registration.
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(getContext()), usageReceiver, intentFilter);
        return view;
    }

    @Override
    public void onDestroyView() {
        PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(getContext()), usageReceiver);
        super.onDestroyView();
    }

    private void initViews(View view) {
        icon = (ImageView) view.findViewById(R.id.image_icon);
        useTimeText = (TextView) view.findViewById(R.id.text_use_time);
        percentLeftText = (TextView) view.findViewById(R.id.text_percent_left);
        useTimeUnitText = (TextView) view.findViewById(R.id.text_use_time_unit);
        percentUnitText = (TextView) view.findViewById(R.id.text_percent_left_unit);
        descText = (TextView) view.findViewById(R.id.text_consumable_desc);
        resetButton = (TextView) view.findViewById(R.id.btn_reset);
        purchaseButton = (TextView) view.findViewById(R.id.btn_purchase);
        resetButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);

        if (consumable != null) {
            Glide.with(icon).load(consumable.icon).into(icon);

            refreshUsage(consumable);
            descText.setText("    " + consumable.desc);

            // For the "sensors" type the reset button reads as cleared and no purchase button is
            // offered. Every other type gets a reset label prefixed with its name, and a purchase
            // button only when its purchase URL is non-empty.
            if (TextUtils.equals(consumable.getType(), "sensors")) {
                resetButton.setText(R.string.cleared);
                purchaseButton.setVisibility(View.GONE);
            } else {
                resetButton.setText(consumable.name + getString(R.string.reset));
                if (TextUtils.isEmpty(consumable.getPurchaseUrl())) {
                    purchaseButton.setVisibility(View.GONE);
                } else {
                    purchaseButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void refreshUsage(ConsumableInfo info) {
        // Adding 0.5 and then truncating rounds to the nearest whole number: 2.4 becomes 2 and 2.5
        // becomes 3.
        int useTime = (int) (info.getUseTime() + 0.5F);
        useTimeText.setText(String.valueOf(useTime));
        // A rounded use time of 0 forces 100 percent left whatever the stored percentage is; for
        // example, 0.3 rounds to 0 and shows 100.
        percentLeftText.setText(String.valueOf(useTime == 0 ? 100 : info.getRestPercentage()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_reset:
                JSONObject param = new JSONObject();
                try {
                    // The payload maps the consumable's type to 0, for example {"filter":0}, and
                    // is sent with command code 21016.
                    param.put(consumable.getType(), 0);
                    sendCommand(
                            "21016",
                            param.toString()
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_purchase:
                if (consumable != null && !TextUtils.isEmpty(consumable.getPurchaseUrl())) {
                    ConsumableMaintenanceFragment.openPurchaseUrl(getContext(), consumable.getPurchaseUrl());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorInfo(String cmd, ErrorInfo errorInfo, String taskid) {
        // Only a nonzero errno counts as an error; errno 0 produces no toast.
        if (errorInfo.getErrno() != 0) {
            ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFailure(String cmd, Throwable e) {
        ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
    }

    BroadcastReceiver usageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
            if (TextUtils.equals(intent.getAction(), "com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL")) {
                String taskid = intent.getStringExtra("taskid");
                String sn = intent.getStringExtra("sn");
                String type = intent.getStringExtra("type");
                Logger.error("taskid=" + taskid + ", sn=" + sn + ", type=" + type);
                // Broadcasts for other devices are dropped by comparing the sn extra with this
                // fragment's sn.
                if (TextUtils.equals(sn, ConsumableMaintenanceDetailFragment.this.sn)) {
                    if (TextUtils.equals(type, "set")) {
                        // The success toast appears only when isCommandSent accepts the taskid.
                        // The usage below is refreshed for every matching "set" broadcast either
                        // way.
                        if (isCommandSent(taskid)) {
                            ToastUtil.show(getContext(), getString(R.string.reset_ok, consumable.name), Toast.LENGTH_SHORT);
                        }

                        ConsumableMaterial cm = (ConsumableMaterial) intent.getSerializableExtra("data");
                        Logger.error("consumableMaterial=" + cm);

                        // The counter matching the consumable's type is divided by 3600 before it
                        // is stored: 7200 becomes 2.0, which refreshUsage then shows as 2. An
                        // unrecognised type keeps its old use time but is still redisplayed.
                        if (TextUtils.equals(consumable.getType(), "filter")) {
                            consumable.setUseTime(cm.getFilter() / 3600F);
                        } else if (TextUtils.equals(consumable.getType(), "sideBrush")) {
                            consumable.setUseTime(cm.getSideBrush() / 3600F);
                        } else if (TextUtils.equals(consumable.getType(), "mainBrush")) {
                            consumable.setUseTime(cm.getMainBrush() / 3600F);
                        } else if (TextUtils.equals(consumable.getType(), "sensors")) {
                            consumable.setUseTime(cm.getSensors() / 3600F);
                        }
                        refreshUsage(consumable);
                    }
                }
            }
        }
    };
}
