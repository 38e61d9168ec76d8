/*
 * Shows the detail of one consumable that is passed in the fragment arguments under "data": its
 * icon, its description, its use time in hours and its remaining percentage. It also offers a
 * reset button and an optional purchase button. Pressing reset sends the "21016" command with a
 * JSON object that maps the consumable's type to 0. A local broadcast receiver, registered in
 * onCreateView and removed in onDestroyView, handles broadcasts of type "set" for this device's
 * serial number. It converts the reported seconds to hours and redraws the numbers. Command errors
 * and network failures are reported as toasts.
 */
package app.sweeper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumableDetailFragment extends FirmwareUpdateFragment implements View.OnClickListener {

    private TextView useTimeText;
    private TextView percentText;
    private TextView useTimeUnitText;
    private TextView percentUnitText;
    private TextView descText;
    private TextView resetButton;
    private TextView purchaseButton;
    /**
     * Read from the arguments in onCreate. It stays null when there are no arguments; then the
     * title is empty and bindViews fills in none of the consumable views.
     */
    private ConsumableInfo consumable;
    private ImageView iconView;

    /**
     * Only registered between onCreateView and onDestroyView, so broadcasts arrive only while the
     * views it updates exist.
     */
    BroadcastReceiver consumableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL")) {
                String taskId = intent.getStringExtra("taskid");
                String sn = intent.getStringExtra("sn");
                String type = intent.getStringExtra("type");
                Logger.error("taskid=" + taskId + ", sn=" + sn + ", type=" + type);

                // Broadcasts for other devices are ignored; serialNumber comes from the base
                // fragment.
                if (TextUtils.equals(sn, serialNumber)) {
                    if (TextUtils.equals(type, "set")) {
                        // Only the toast depends on the task result; the use time below is
                        // refreshed whether or not the command succeeded.
                        if (isCommandSucceeded(taskId)) {
                            ToastUtils2.show(getContext(), getString(R.string.reset_ok, consumable.name), Toast.LENGTH_SHORT);
                        }

                        // The "data" extra carries one counter per consumable type; the branch
                        // below picks the counter that matches this consumable's type.
                        ConsumableMaterial consumableMaterial = (ConsumableMaterial) intent.getSerializableExtra("data");
                        Logger.error("consumableMaterial=" + consumableMaterial);

                        // Seconds reported by the device are converted to hours.
                        if (TextUtils.equals(consumable.getType(), "filter")) {
                            // For example, 36000 reported for the filter gives 36000 / 3600 = 10.0
                            // hours. A type that matches none of the four branches keeps its old
                            // use time.
                            consumable.setUseTime(consumableMaterial.getFilter() / (60 * 60f));
                        } else if (TextUtils.equals(consumable.getType(), "sideBrush")) {
                            consumable.setUseTime(consumableMaterial.getSideBrush() / (60 * 60f));
                        } else if (TextUtils.equals(consumable.getType(), "mainBrush")) {
                            consumable.setUseTime(consumableMaterial.getMainBrush() / (60 * 60f));
                        } else if (TextUtils.equals(consumable.getType(), "sensors")) {
                            consumable.setUseTime(consumableMaterial.getSensors() / (60 * 60f));
                        }

                        showConsumableInfo(consumable);
                    }
                }
            }
        }
    };

    private void showConsumableInfo(ConsumableInfo consumable) {
        // Rounds to the nearest hour by adding 0.5 before truncating, so 9.4 shows 9 and 9.5 shows
        // 10.
        int useTime = (int) (consumable.getUseTime() + .5f);
        useTimeText.setText(String.valueOf(useTime));
        // A rounded use time of 0 always shows 100 percent, whatever getRestPercentage returns.
        // For example, 0.4 hours rounds to 0 and shows 100.
        percentText.setText(String.valueOf(useTime == 0 ? 100 : consumable.getRestPercentage()));
    }

    private void bindViews(View rootView) {
        iconView = rootView.findViewById(R.id.image_icon);
        useTimeText = rootView.findViewById(R.id.text_use_time);
        percentText = rootView.findViewById(R.id.text_percent_left);
        useTimeUnitText = rootView.findViewById(R.id.text_use_time_unit);
        percentUnitText = rootView.findViewById(R.id.text_percent_left_unit);
        descText = rootView.findViewById(R.id.text_consumable_desc);
        resetButton = rootView.findViewById(R.id.btn_reset);
        purchaseButton = rootView.findViewById(R.id.btn_purchase);

        resetButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);

        // Without a consumable, these views keep their layout defaults, but both click listeners
        // are still attached.
        if (consumable != null) {
            Glide.with(iconView)
                    .load(consumable.icon)
                    .into(iconView);

            showConsumableInfo(consumable);
            // Four leading spaces indent the first line of the description.
            descText.setText("    " + consumable.desc);

            // Sensors get the cleared label and never a purchase button. Other types show their
            // name followed by the reset label, and show purchase only when a purchase URL is
            // present.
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

    @Override
    public void onCommandFinished(String cmd, ErrorInfo errorInfo, String taskid) {
        // Only a non-zero errno produces a toast here; the success toast comes from the broadcast
        // path instead.
        if (errorInfo.getErrno() != 0) {
            ToastUtils2.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_purchase) {
            // The button is hidden when there is no URL, but the same check guards the call here
            // as well.
            if (consumable != null && !TextUtils.isEmpty(consumable.getPurchaseUrl())) {
                ConsumableMaintenanceFragment.openPurchaseUrl(getContext(), consumable.getPurchaseUrl());
            }
        } else if (id == R.id.btn_reset) {
            JSONObject jsonObject = new JSONObject();
            try {
                // For a filter this builds {"filter":0}, which is sent as the "21016" command; the
                // receiver above then handles the device's "set" broadcast.
                jsonObject.put(consumable.getType(), 0);
                sendCommand("21016", jsonObject.toString());
            } catch (JSONException e) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Must run before onCreateView, which reads consumable for the title and in bindViews.
            consumable = (ConsumableInfo) arguments.getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consumable_maintenance_detail, container, false);
        setTitleBar(rootView, consumable == null ? "" : consumable.name, false);
        bindViews(rootView);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
        // Registering here pairs with the unregister in onDestroyView, so each view instance has
        // exactly one registration.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(consumableReceiver, filter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the base teardown, so no broadcast updates this fragment's views
        // after they are gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(consumableReceiver);
        super.onDestroyView();
    }

    @Override
    public void onCommandFailure(String cmd, Throwable t) {
        // Any transport failure, for any command, shows the same generic network-error toast.
        ToastUtils2.showRes(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
    }
}
