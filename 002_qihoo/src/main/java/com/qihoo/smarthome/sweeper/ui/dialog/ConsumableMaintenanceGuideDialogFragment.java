/*
 * Shows a translucent dialog about one consumable part of one sweeper, from which the user can
 * reset the part's counter on the device or open a purchase page. onCreate copies the Bundle
 * arguments into fields, onCreateView binds the views and onViewCreated fills them. A reset click
 * sends command 21016 through sendCommand, and a server reply with errno 0 records that request id
 * in completedTasks. The dialog closes only when a CONSUMABLE_MATERIAL broadcast arrives with this
 * sn, type "set" and one of those recorded task ids. The receiver is registered in onViewCreated
 * and unregistered in onDestroyView, so it lives as long as the view.
 */
package com.qihoo.smarthome.sweeper.ui.dialog;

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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qihoo.common.util.CommonUtils2;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.more.ConsumableMaintenanceFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashSet;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumableMaintenanceGuideDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView tipsText;
    private TextView hostText;
    private TextView modelText;
    private TextView resetText;
    private TextView goText;
    private ImageView iconView;

    private String sn;
    private String type;
    private String title;
    private String subTitle;
    private String content;
    private String desc;
    private String imgUrl;
    private String purchaseUrl;
    private String model;

    /**
     * Request ids whose command the server accepted with errno 0. The receiver checks an incoming
     * taskid against this set before it dismisses the dialog. Ids are only ever added, never
     * removed, while the fragment lives.
     */
    private HashSet<String> completedTasks = new HashSet<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent no-title theme leaves the inflated layout to draw everything the user
        // sees.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        Bundle params = getArguments();
        // Each missing key leaves its field null, because no defaults are applied.
        if (params != null) {
            sn = params.getString("sn");
            type = params.getString("type");
            model = params.getString("model");
            title = params.getString("title");
            subTitle = params.getString("subTitle");
            content = params.getString("content");
            desc = params.getString("desc");
            imgUrl = params.getString("imgUrl");
            purchaseUrl = params.getString("purchaseUrl");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why the call sits here and not in onViewCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_consumable_maintenance_guide, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fillViews dereferences the views bound in onCreateView, so it cannot run any earlier.
        fillViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
        // Only the CONSUMABLE_MATERIAL action is received. The unregister in onDestroyView must
        // pass this same receiver instance.
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.registerReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), receiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops broadcasts from reaching the receiver, and so from toasting or
        // dismissing, once the view is gone.
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.unregisterReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), receiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View root) {
        titleText = root.findViewById(R.id.text_title);
        tipsText = root.findViewById(R.id.text_tips);
        hostText = root.findViewById(R.id.text_sweeper_host);
        modelText = root.findViewById(R.id.text_sweeper_model);

        resetText = root.findViewById(R.id.text_reset);
        goText = root.findViewById(R.id.text_go);

        iconView = root.findViewById(R.id.image_icon);

        resetText.setOnClickListener(this);
        goText.setOnClickListener(this);
    }

    private void fillViews() {
        titleText.setText(title);
        tipsText.setText(content);
        hostText.setText(subTitle);
        modelText.setText(desc);

        // Glide.with(iconView) ties the image request to the view it loads into.
        Glide.with(iconView).load(imgUrl).into(iconView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset builds a one-entry JSON object that maps the consumable type to 0 and sends it
            // as command 21016. For example, type "side_brush" gives {"side_brush":0}. The dialog
            // stays open until the matching broadcast arrives.
            case R.id.text_reset:
                JSONObject json = new JSONObject();
                try {
                    json.put(type, 0);
                    // The returned request id is not kept here, because handleResult records it
                    // once the server accepts the command.
                    sendCommand("21016", json.toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            // With a purchase URL the page is opened, and without one an error toast is shown. The
            // dialog is dismissed in both cases.
            case R.id.text_go:
                if (!TextUtils.isEmpty(purchaseUrl)) {
                    ConsumableMaintenanceFragment.openPurchaseUrl(getContext(), purchaseUrl);
                } else {
                    ToastUtil.show(getContext(), "错误: 购买链接为空", Toast.LENGTH_LONG);
                }
                // dismissAllowingStateLoss does not throw if the click lands after the host has
                // saved its state.
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Reacts only to a broadcast whose sn equals this dialog's sn, whose type is "set" and whose
     * taskid is already in completedTasks. Any other broadcast is logged and ignored; for example,
     * one with a matching sn and type "get" leaves the dialog open.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
            if (TextUtils.equals(intent.getAction(), "com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL")) {
                String taskId = intent.getStringExtra("taskid");
                // These locals shadow the fields of the same names, so the dialog's own sn is
                // reached through the qualified this below.
                String sn = intent.getStringExtra("sn");
                String type = intent.getStringExtra("type");
                Logger.error("taskid=" + taskId + ", sn=" + sn + ", type=" + type);
                // TextUtils.equals treats two nulls as equal, so a broadcast with no sn matches a
                // dialog that got no sn argument.
                if (TextUtils.equals(sn, ConsumableMaintenanceGuideDialogFragment.this.sn)
                        && TextUtils.equals(type, "set")) {
                    // A null taskid, or one that handleResult has not yet added, fails this check
                    // and the dialog stays open.
                    if (isCompleted(taskId)) {
                        // The toast depends on CommonUtils2.isChinese(), but the dismissal below
                        // happens either way.
                        if (CommonUtils2.isChinese()) {
                            ToastUtil.show(getContext(), "重置成功", Toast.LENGTH_SHORT);
                        }
                        dismissAllowingStateLoss();
                    }
                }
            }
        }
    };

    public boolean isCompleted(String taskid) {
        return completedTasks.contains(taskid);
    }

    /**
     * A fresh random UUID becomes the request id, so that the device's later broadcast taskid can
     * be matched to this command. The id is returned at once, before any reply.
     */
    public final String sendCommand(String command, String data) {
        String requestId = UUID.randomUUID().toString();
        sendRequest(command, data, requestId);
        return requestId;
    }

    public final void sendRequest(String command, String data, String requestId) {
        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // stream is composed with observeEvent(Event.DESTROY_VIEW). Success goes to
        // ConsumableResultConsumer, which calls handleResult, and failure goes to the consumer
        // from ThrowableConsumer.create.
        CleanClient.getCleanApi().sendCommandWithTask(sn, command, data, requestId)
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ConsumableResultConsumer.create(this, requestId, command, data),
                        ThrowableConsumer.create(this, command));
    }

    /**
     * Errno 0 records the request id in completedTasks for the receiver and adds a task to this
     * sn's SweeperManager. For a reset of type "filter" the task is described as "cmd=21016,
     * data={\"filter\":0}". Any other errno shows the server's errmsg instead. onResult runs in
     * both cases.
     */
    void handleResult(String requestId, String command, String data, ErrorInfo info) {
        if (info.getErrno() == 0) {
            completedTasks.add(requestId);
            SweeperManager.getOrCreate(sn).addTask(requestId, "cmd=" + command + ", data=" + data);
        } else {
            ToastUtil.show(getContext(), info.getErrmsg(), Toast.LENGTH_LONG);
        }
        onResult(command, info, requestId);
    }

    /**
     * Forwards to showNetworkError, which ignores the command and the throwable and shows one
     * fixed network-error toast.
     */
    final void onRequestError(String command, Throwable e) {
        showNetworkError(command, e);
    }

    public void showNetworkError(String command, Throwable e) {
        ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
    }

    /**
     * Empty hook called after every handled reply, whatever its errno.
     */
    public void onResult(String command, ErrorInfo info, String requestId) {
    }
}
