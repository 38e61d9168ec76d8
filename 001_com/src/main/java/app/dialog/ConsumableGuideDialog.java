/*
 * Shows a consumable-maintenance guide dialog built from fragment arguments, with a reset button
 * and a purchase button. A reset tap sends a device command under a fresh task id; when the server
 * accepts it, the id goes into sentTaskIds and is registered with SweeperManager. A local
 * broadcast receiver, registered in onViewCreated and unregistered in onDestroyView, dismisses the
 * dialog once a "set" broadcast arrives for this device's serial and one of those recorded ids.
 * The purchase button opens the purchase URL, or shows a toast when it is empty, and dismisses the
 * dialog either way.
 */
package app.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;


import com.bumptech.glide.Glide;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.more.ConsumableMaintenanceFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.qihoo.common.util.CommonUtils2;
import app.sweeper.Logger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import io.reactivex.schedulers.Schedulers;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import java.util.HashSet;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumableGuideDialog extends BaseDialogFragment implements View.OnClickListener {
    private String title;
    private String content;
    private String subTitle;
    private String desc;
    private String imageUrl;
    private String purchaseUrl;
    private TextView titleView;
    private TextView tipsView;
    private TextView hostView;
    private TextView modelView;
    private TextView resetView;
    private TextView goView;
    private ImageView iconView;
    private String deviceSn;
    private String model;
    private String typeKey;
    /**
     * Ids of commands the server accepted. The receiver dismisses only for ids found here, so a
     * broadcast counts only after the success callback has stored its id. It is touched on the
     * main thread, because results are observed there and LocalBroadcastManager delivers there.
     */
    private HashSet<String> sentTaskIds = new HashSet<String>();

    /**
     * Runs on the main thread for every server reply. Errno 0 counts as acceptance and records the
     * task. Any other errno shows the server's message and records nothing, so no later broadcast
     * can close the dialog for that task.
     */
    private void onCommandResult(final String taskId, final String command, final String data, ErrorInfo info) {
        if (info.getErrno() == 0) {
            sentTaskIds.add(taskId);
            SweeperManager.getOrCreate(deviceSn).addTask(taskId, "cmd="+command+", data="+data);
        } else {
            ToastUtils2.show(getContext(), info.getErrmsg(), Toast.LENGTH_LONG);
        }

        // Called after both outcomes, so an override sees rejected commands as well as accepted
        // ones.
        onCommandFinished(command, info, taskId);
    }

    private void fillViews() {
        titleView.setText(title);
        tipsView.setText(content);
        hostView.setText(subTitle);
        modelView.setText(desc);
        Glide.with(iconView).load(imageUrl).into(iconView);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.text_title);
        tipsView = (TextView) view.findViewById(R.id.text_tips);
        hostView = (TextView) view.findViewById(R.id.text_sweeper_host);
        modelView = (TextView) view.findViewById(R.id.text_sweeper_model);
        resetView = (TextView) view.findViewById(R.id.text_reset);
        goView = (TextView) view.findViewById(R.id.text_go);
        iconView = (ImageView) view.findViewById(R.id.image_icon);
        resetView.setOnClickListener(this);
        goView.setOnClickListener(this);
    }

    /**
     * The id is a random UUID made before the request, so the same value goes to the server and is
     * later compared with the broadcast's "taskid" extra.
     */
    public final String sendCommand(final String cmd, final String cmdData) {
        String localTaskid = UUID.randomUUID().toString();
        postCommand(cmd, cmdData, localTaskid);
        return localTaskid;
    }

    /**
     * The request runs on the io scheduler and its reply is handled on the main thread, where
     * toasts and sentTaskIds are touched. It is also composed with the base class's DESTROY_VIEW
     * event transformer. Failures go to onRequestError instead of onCommandResult.
     */
    public final void postCommand(final String cmd, final String cmdData, final String localTaskid) {
        CleanClient.getCleanApi().sendCommandWithTask(deviceSn, cmd, cmdData, localTaskid)
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        info -> onCommandResult(localTaskid, cmd, cmdData, info),
                        res -> onRequestError(cmd, res)
                );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_reset:
                // The payload holds a single key, the consumable type, set to 0. For example, with
                // typeKey "k" the data sent is {"k":0}. If JSON building throws, nothing is sent.
                JSONObject jo = new JSONObject();
                try {
                    jo.put(typeKey, 0);
                    sendCommand("21016", jo.toString());
                } catch (JSONException e) {
                }
                break;
            case R.id.text_go:
                if (!TextUtils.isEmpty(purchaseUrl)) {
                    ConsumableMaintenanceFragment.openPurchaseUrl(getContext(), purchaseUrl);
                } else {
                    ToastUtils2.show(getContext(), "错误: 购买链接为空", Toast.LENGTH_LONG);
                }
                // Dismisses after both branches, including when no URL was available.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        // Every field stays null when no arguments were supplied; fillViews later shows whatever
        // was read here.
        Bundle args = getArguments();
        if (args != null) {
            deviceSn = args.getString("sn");
            typeKey = args.getString("type");
            model = args.getString("model");
            title = args.getString("title");
            subTitle = args.getString("subTitle");
            content = args.getString("content");
            desc = args.getString("desc");
            imageUrl = args.getString("imgUrl");
            purchaseUrl = args.getString("purchaseUrl");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Must run before the view is inflated and attached, since window features have to be
        // requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = inflater.inflate(R.layout.fragment_consumable_maintenance_guide, container, false);
        bindViews(inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so the receiver cannot fire against a view that is being torn
        // down.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(consumableReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
        // Registered after fillViews and paired with the unregister in onDestroyView, so each view
        // instance holds exactly one registration.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(consumableReceiver, filter);
    }

    BroadcastReceiver consumableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("onReceive(context="+context+", intent="+intent+")");
            if (TextUtils.equals(intent.getAction(), "com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL")) {
                String taskid = intent.getStringExtra("taskid");
                String sn = intent.getStringExtra("sn");
                String type = intent.getStringExtra("type");
                Logger.debug("taskid=" + taskid + ", sn=" + sn + ", type=" + type);
                // Broadcasts for other devices, or with a type other than "set", are ignored even
                // when their task id matches.
                if (TextUtils.equals(sn, deviceSn) && TextUtils.equals(type, "set")) {
                    if (isTaskSent(taskid)) {
                        // The success toast appears only in a Chinese locale; the dismissal below
                        // happens regardless of locale.
                        if (CommonUtils2.isChinese()) {
                            ToastUtils2.show(getContext(), "重置成功", Toast.LENGTH_SHORT);
                        }
                        dismissAllowingStateLoss();
                    }
                }
            }
        }
    };

    private void onRequestError(String cmd, Throwable res) {
        showNetworkError(cmd, res);
    }

    public boolean isTaskSent(String tasksid) {
        return sentTaskIds.contains(tasksid);
    }

    /**
     * Ignores the command and the throwable and always shows the same generic network-error
     * string.
     */
    public void showNetworkError(String cmd, Throwable res) {
        ToastUtils2.showRes(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
    }

    /**
     * Left empty; any post-reply behaviour belongs in an override.
     */
    public void onCommandFinished(String cmd, ErrorInfo info, String localTaskId) {

    }
}
