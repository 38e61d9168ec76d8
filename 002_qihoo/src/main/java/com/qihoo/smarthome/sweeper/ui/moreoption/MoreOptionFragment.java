/*
 * Shows a four-column grid of option buttons for one sweeper, identified by sn, and turns each tap
 * into an action. The buttons that appear depend on the SweeperSupport flags read when the view is
 * created, and the adapter reports taps back as the ButtonInfo instance that was tapped.
 * onItemClick picks the action by comparing that instance with the fields here. It then forwards
 * an option id to the OnOptionClickListener, opens another screen or web page, or sends a network
 * request, and notifies the OnActionDoneListener last. onCreateView must run before onViewCreated,
 * because initButtons attaches the adapter to the RecyclerView that onCreateView sets up. The
 * preference listener and the SweeperController are registered in onViewCreated and released in
 * onDestroyView.
 */
package com.qihoo.smarthome.sweeper.ui.moreoption;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.InviteInfo;
import com.qihoo.smarthome.sweeper.entity.InviteInfoList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mapview.SweeperController;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.more.MapListFragment;
import api.SweeperApi;
import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import io.reactivex.Flowable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public class MoreOptionFragment extends SweeperFragment implements MoreOptoinAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Replaced in initButtons; this initial instance is never attached to the RecyclerView.
     */
    private MoreOptoinAdapter adapter = new MoreOptoinAdapter();
    /**
     * Created and registered in onViewCreated and unregistered in onDestroyView, so it is null
     * before the view exists.
     */
    private SweeperController presenter;
    /**
     * onItemClick matches taps by reference against these fields, so the same instances must be
     * both stored here and added to the adapter.
     */
    private ButtonInfo smartAreaButton;
    private ButtonInfo sweepHistoryButton;
    private ButtonInfo shareButton;
    private ButtonInfo sweepPlanButton;
    private ButtonInfo restoreMapButton;
    private ButtonInfo remoteControlButton;
    private ButtonInfo soundModeButton;
    private ButtonInfo userGuideButton;
    private ButtonInfo systemUpdateButton;
    private ButtonInfo findSweeperButton;
    private ButtonInfo consumableButton;
    private ButtonInfo generalSetupButton;
    private ButtonInfo voicePackageButton;
    private ButtonInfo deleteMapButton;
    private ButtonInfo rotateMapButton; // 地图旋转
    /**
     * Read by initButtons to decide which buttons appear, and later by onItemClick and
     * openRemoteControl.
     */
    private SweeperSupport sweeperSupport;
    /**
     * Empty string when no Sweeper is known; it is still used as the key for the new-function
     * flags and sent in every bundle.
     */
    private String model;
    /**
     * May stay null; onItemClick checks it before calling.
     */
    private OnActionDoneListener dismissListener;
    /**
     * May stay null, in which case the options that are only forwarded (smart area, plan, restore,
     * settings, rotate, delete) do nothing.
     */
    private OnOptionClickListener optionListener;
    /**
     * Keeps the system-update red dot in step with the per-device "<sn>_has_update" preference.
     * Registered in onViewCreated and unregistered in onDestroyView.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only this device's update flag triggers a refresh; changes to other keys or other
            // serial numbers are ignored.
            if(TextUtils.equals(key, sn+"_has_update")) {
                systemUpdateButton.setHasNew(PrefsHelper.hasUpdate(getContext(), sn));
                // A full rebind is used because the position of the system-update button shifts
                // with the optional buttons before it.
                adapter.notifyDataSetChanged();
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_option, container, false);
        // Sets up only the grid layout; the adapter is attached later, in onViewCreated through
        // initButtons.
        onPlusClick(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is bound to this device and to this fragment, and register here is paired
        // with unregister in onDestroyView.
        presenter = new SweeperController(sn, this);
        presenter.register();
        // Must come after onCreateView, because initButtons calls setAdapter on recyclerView.
        initButtons();
        // Registered after initButtons because the listener dereferences systemUpdateButton, which
        // initButtons creates.
        PrefsHelper.getDefaultPrefs(getContext()).registerOnSharedPreferenceChangeListener(preferenceListener);
    }


    @Override
    public void onDestroyView() {
        // Released in the reverse order of registration, before the superclass tears the view
        // down.
        PrefsHelper.getDefaultPrefs(getContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        presenter.unregister();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onPlusClick(View v) {
        // Four columns, so for example 11 buttons lay out as two full rows and a third row of 3.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Builds every button, sets the "new" badges and fills the adapter in display order. The
     * adapter only appends, so a fresh one is created here each time the view is built.
     */
    private void initButtons() {
        adapter = new MoreOptoinAdapter();
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        Sweeper sweeper = sweeperManager.getSweeper();
        if (null != sweeper) {
            sweeper.getRole();
        }
        // initButtons reads these flags without a null check, so the query must return an object
        // for this sn.
        sweeperSupport = SweeperManager.querySweeperSupport(sn);
        model = sweeper != null ? sweeper.getModel() : "";
        smartAreaButton = new ButtonInfo(getStringSafe(R.string.smart_area), R.drawable.button_smart_area_selector_2);
        sweepHistoryButton = new ButtonInfo(getStringSafe(R.string.sweep_history), R.drawable.button_sweep_record);
        shareButton = new ButtonInfo(getStringSafe(R.string.share_device), R.drawable.button_share_sweeper);
        sweepPlanButton = new ButtonInfo(getString(R.string.sweep_plan), R.drawable.button_time_scheduling);
        restoreMapButton = new ButtonInfo(getStringSafe(R.string.restore_map), R.drawable.button_restore_map_selector);
        remoteControlButton = new ButtonInfo(getStringSafe(R.string.remote_control), R.drawable.button_remote_control);
        soundModeButton = new ButtonInfo(getStringSafe(R.string.sound_mode), R.drawable.button_quiet_hours);
        userGuideButton = new ButtonInfo(getStringSafe(R.string.user_guide_text), R.drawable.button_product_guide);
        // The initial badge comes from the stored flag; after that, preferenceListener keeps it
        // updated.
        systemUpdateButton = new ButtonInfo(getStringSafe(R.string.system_update), R.drawable.button_update, PrefsHelper.hasUpdate(getContext(), sn));
        findSweeperButton = new ButtonInfo(getStringSafe(R.string.find_sweeper), R.drawable.button_get_position);
        consumableButton = new ButtonInfo(getStringSafe(R.string.consumable_maintenance), R.drawable.button_consumable_maintenance);
        generalSetupButton = new ButtonInfo(getStringSafe(R.string.general_setup), R.drawable.button_general_settings);
        voicePackageButton = new ButtonInfo(getStringSafe(R.string.voice_package), R.drawable.button_voice_packet);
        deleteMapButton = new ButtonInfo(getStringSafe(R.string.delete_map), R.drawable.button_delete_map);
        rotateMapButton = new ButtonInfo(getStringSafe(R.string.rotate_map), R.drawable.button_rotate_map_selector);
        // 设置新标志
       sweepPlanButton.setHasNew(sweeperSupport.getSweepAreaInTimer()==1&&PrefsHelper.isNewFunctionFlag(getContext(), model, "sweep_timer"));
        voicePackageButton.setHasNew(PrefsHelper.isNewFunctionFlag(getContext(), model, "voice_packet"));

        //增加入口的顺序：
//            1.智能分区
//            2.地图还原
//            3.定时清扫
//            4.清扫记录
//            5.删除地图
//            6.旋转地图
//            7.语音包
//            8.远程控制
//            9.系统更新
//            10.寻找设备
//            11.消耗品
//            12.通用设置
        if (sweeperSupport.getSmartArea() == 1)
            adapter.addButton(smartAreaButton);
        // Adapter positions depend on the optional buttons: with smart area supported, restore map
        // sits at position 1; without it, at 0. The position passed to listeners follows this.
        adapter.addButton(restoreMapButton);
        adapter.addButton(sweepPlanButton);
        adapter.addButton(sweepHistoryButton);

        adapter.addButton(deleteMapButton);
        // Unlike the voice package check, only the exact value 1 shows the rotate button.
        if (sweeperSupport.getRotateMap() == 1) {
            adapter.addButton(rotateMapButton);
        }
        // Any nonzero value shows the button. The value itself is passed to checkSupported on click.
        if (sweeperSupport.getBraroMex()!= 0)
            adapter.addButton(voicePackageButton);
        adapter.addButton(remoteControlButton);
        adapter.addButton(systemUpdateButton);
        adapter.addButton(findSweeperButton);
        adapter.addButton(consumableButton);
        adapter.addButton(generalSetupButton);
        recyclerView.setAdapter(adapter);
        // Clicks can only happen after binding, so registering the listener after setAdapter loses
        // no taps.
        adapter.setOnItemClickListener(this);
    }

    /**
     * item点击事件
     * @param buttonInfo the item clicked
     */
    @Override
    public void onItemClick(ButtonInfo buttonInfo, int adapterPosition) {
        // Every screen opened from here receives the device serial and model under "sn" and
        // "model".
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("model", model);
        // Reference equality is intended: each ButtonInfo instance stands for exactly one option.
        if(smartAreaButton==buttonInfo) { // smartArea
            if (optionListener != null) {
                optionListener.onOptionSelected("smart_area", adapterPosition);
            }
            StatUtils.addStatNumber(getContext(), "1072");
        } else if (sweepHistoryButton==buttonInfo) { // sweep history
            FragmentsActivity.startFragment2(getContext(), "sweep_record", bundle);
        } else if (shareButton == buttonInfo) { // share this device
            doShareSweeper();
        } else if (sweepPlanButton == buttonInfo) { // sweep plan
            if (optionListener != null) {
                optionListener.onOptionSelected("sweep_plan", adapterPosition);
            }
            // Clears the stored flag so the badge stays off on future views, clears the in-memory
            // badge, and rebinds so the dot disappears at once.
            PrefsHelper.setNewFunctionFlag(getContext(), model, "sweep_timer", false);
            sweepPlanButton.setHasNew(false);
            adapter.notifyDataSetChanged();
        } else if (restoreMapButton == buttonInfo) { //restore map
            if (optionListener != null) {
                optionListener.onOptionSelected("map_restore_list", adapterPosition);
            }
        } else if (remoteControlButton == buttonInfo) {//remote control
            openRemoteControl(bundle);
        } else if (soundModeButton == buttonInfo) { // sound mode
            // A multi-quiet-hours value of 1 selects the v2 screen; any other value opens the
            // original one.
            if(sweeperSupport.getMultiQuietHours() == 1) {
                FragmentsActivity.startFragment2(getContext(), "quiet_hours_v2", bundle);
            } else {
                FragmentsActivity.startFragment2(getContext(), "quiet_hours", bundle);
            }
        } else if(userGuideButton == buttonInfo) { // open user guide
            Sweeper sweeper = presenter.getSweeper();
            String url;
            // Only model "S6" gets the first guide URL; any other model, or no sweeper at all,
            // gets the s5 guide URL.
            if(sweeper!=null&&TextUtils.equals(sweeper.getModel(), "S6")) {
                url = getStringSafe(R.string.url_user_guide);
            } else {
                url = getStringSafe(R.string.url_user_guide_s5);
            }
            WebViewActivity.start(getContext(), url, getStringSafe(R.string.user_guide_text));
        } else if (systemUpdateButton == buttonInfo){ //system update
            FragmentsActivity.startFragment2(getContext(), "firmware_update", bundle);
        } else if (this.findSweeperButton == buttonInfo) { // find sweeper
            // No screen is opened here; the tap only sends a device command through
            // requestRemoteControl.
            requestRemoteControl();
        } else if (consumableButton==buttonInfo) {
            // The device model is appended as the model query parameter, so an empty model yields
            // an empty parameter.
            String consumableUrl = "https://smart.360.cn/web/app/#/get_parts?model=" + model;
            Bundle args = new WebViewActivity.Builder()
                    .forceSoftwareLayer(false)
                    .appendLangParam(true)
                    .enableRefresh(false)
                    .build();
            args.putString("sn", sn);
            // The serial goes into the builder's bundle rather than the shared one, because this
            // page takes its own arguments.
            WebViewActivity.startWithTitleBar(getContext(), "", consumableUrl, args, 0);
        } else if (generalSetupButton==buttonInfo) {
            if (optionListener != null) {
                optionListener.onOptionSelected("general_setting", adapterPosition);
            }
        } else if (voicePackageButton==buttonInfo) {
            // The badge is cleared and the click is counted even when checkSupported rejects the
            // feature.
            if ( MapListFragment.checkSupported(getContext(), sweeperSupport.getBraroMex(), true)) {
                FragmentsActivity.startFragment2(getContext(), "voice_packet", bundle);
            }
            PrefsHelper.setNewFunctionFlag(getContext(), model, "voice_packet", false);
            voicePackageButton.setHasNew(false);
            adapter.notifyDataSetChanged();
            StatUtils.addStatNumber(getContext(), "1063");
        } else if (deleteMapButton == buttonInfo) {
            // Unlike the voice package branch, nothing is counted when checkSupported rejects
            // delete map; deletion itself waits for the confirmation dialog.
            if ( MapListFragment.checkSupported(getContext(), sweeperSupport.getDeleteMap(), true)) {
                confirmDeleteMap(adapterPosition);
                StatUtils.addStatNumber(getContext(), "1055");
            }
        } else if(rotateMapButton == buttonInfo) {
            if (optionListener != null) {
                optionListener.onOptionSelected("rotate_map", adapterPosition);
            }
        }
        // Runs after every tap, including taps that only opened a dialog, started an asynchronous
        // request, or were rejected by checkSupported.
        if (dismissListener != null) {
            dismissListener.onActionDone();
        }
    }

    @Override
    public void onDataReceived(String cmd, String data, String taskid) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + taskid + ")");
    }

    @Override
    public void onCommandResult(String cmd, int code, String msg, String taskid) {
        super.onCommandResult(cmd, code, msg, taskid);
        // The superclass handles the result first; this override only adds a log line.
        Logger.error("onSendCmdFaild(cmd=" + cmd + ", code=" + code + ", msg=" + msg + ", taskid=" + taskid + ")");
    }

    // 分享设备
    private void doShareSweeper() {
        Logger.error("shareSweeper()");
        // First stage of sharing: fetch the invite list on an IO thread, handle the result on the
        // main thread, and tie the request to the view's DESTROY_VIEW event.
        SweeperApi.getInstance().getInviteList(sn)
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HeadObserver<InviteInfoList>() {
                    @Override
                    public void onSuccess(Head<InviteInfoList> head) {
                        super.onSuccess(head);
                        doShareSweeper(head);
                    }

                    @Override
                    public void onFailed(ErrorInfo errorInfo) {
                        super.onFailed(errorInfo);
                        Logger.error("shareSweeper -> onFailed(errorInfo=" + errorInfo + ")");
                        ToastUtil.show(getContext(), getString(R.string.error) + ":" + errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Logger.error("shareSweeper -> onError(throwable=" + t + ")");
                        String showText = t.getMessage();
                        // Lookup, connect and timeout failures show a generic network message;
                        // other errors show the exception's own message.
                        if (t instanceof UnknownHostException || t instanceof ConnectException || t instanceof SocketTimeoutException) {
                            showText = getString(R.string.error_network_anomaly);
                        }
                        ToastUtil.show(getContext(), showText, Toast.LENGTH_SHORT);
                    }
                });
        // Counted when the request starts, whether or not it later succeeds.
        StatUtils.addStatNumber(getContext(), "1022");
    }

    @SuppressLint("CheckResult")
    private void doShareSweeper(Head<InviteInfoList> inviteInfoListHead) {
        Logger.error("doShareSweeper(inviteInfoListHead=" + inviteInfoListHead + ")");
        // Unwraps data, then the list, keeps only accepted invites, collects them and turns them
        // into one sentence. If any step throws, openShareScreen gets a null shareText and the
        // throwable instead.
        Flowable.just(inviteInfoListHead)
                .compose(this.<Head<InviteInfoList>>observeEvent(Event.DESTROY_VIEW))
                .map(listHead -> listHead.getData())
                .map(inviteInfoList -> inviteInfoList.getList())
                .flatMap(inviteInfos -> Flowable.fromIterable(inviteInfos))
                .filter(inviteInfo -> isInviteAccepted(inviteInfo))
                .toList()
                .map(inviteInfos -> describeShares(inviteInfos))
                .subscribe((shareText, throwable) -> openShareScreen(shareText, throwable));
    }

    private static boolean isInviteAccepted(InviteInfo inviteInfo) {
        // Only an invite status of exactly 1 counts as accepted.
        return inviteInfo.getInviteStatus() == 1;
    }

    private String describeShares(List<InviteInfo> acceptedInfos) {
        // Three cases: 0 accepted invites gives the not-shared text, 1 gives that person's
        // nickname, and 3 gives the count text filled with 3.
        return acceptedInfos.size() == 0 ? getString(R.string.not_share)
                : acceptedInfos.size() == 1 ? getString(R.string.have_to_share_with, acceptedInfos.get(0).getNickName())
                : getString(R.string.shared_to_x_person, acceptedInfos.size());
    }

    private void openShareScreen(String shareText, Throwable throwable) {
        Logger.error("doShareSweeper -> accept(shareText=" + shareText + ", throwable=" + throwable + ")");
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        Sweeper sweeper = sweeperManager.getSweeper();
        // Without a known sweeper or an attached context, no share screen is requested and the
        // user gets no message.
        if (null != sweeper && null != getContext()) {
            Intent intent = new Intent("com.smart.home.camera.start.addshare");
            intent.putExtra("sn", sn);
            intent.putExtra("devtype", 3);
            intent.putExtra("devName", sweeper.getTitle());
            intent.putExtra("model", sweeper.getModel());
            intent.putExtra("shareText", shareText);
            intent.putExtra("formHost", false);
            com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), intent);
        }
    }

    private void requestRemoteControl() {
        // A fixed command code and payload; only failures are reported, as a toast, and success
        // shows nothing.
        CleanClient.getCleanApi().sendCommand(sn, "21020", "{\"ctrlCode\":3010}")
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorInfoObserver<ErrorInfo>() {
                               @Override
                               public void onFailed(ErrorInfo errorInfo) {
                                   super.onFailed(errorInfo);
                                   ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
                               }
                           }
                );
        // Counted when the command is sent, not when it succeeds.
        StatUtils.addStatNumber(getContext(), "1023");
    }

    private void openRemoteControl(Bundle bundle) {
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        Sweeper sweeper = sweeperManager.getSweeper();
        String alertMsg = null;
        // A warning is shown only for an online sweeper in state 1 or 2, each with its own
        // message; an offline or unknown sweeper goes straight to the screen.
        if (sweeper != null && sweeper.getOnline() == 1) {
            if (sweeper.getState() == 1)
                alertMsg = getString(R.string.tip_stop_cleaning_enter_rc_mode);
            if (sweeper.getState() == 2)
                alertMsg = getString(R.string.tip_stop_charging_enter_rc_mode);
        }

        String toFragment = "remote_control";
        // A support value of 1 for remote control with map selects the second remote-control
        // screen.
        if (sweeperSupport != null && sweeperSupport.getRemoteControlWithMap() == 1) {
            toFragment = "remote_control_2";
        }

        if (!TextUtils.isEmpty(alertMsg)) {
            // Copied into a final local so the lambda can capture it.
            final String targetFragment = toFragment;
            AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
                    .message(alertMsg)
                    .messageCentered(true)
                    .clickListener((dialog, which) -> onRemoteControlConfirmed(targetFragment, bundle, dialog, which))
                    .build();
            dialogFragment.show(getChildFragmentManager(), "alert_remote_control_tips");
        } else {
            FragmentsActivity.startFragment2(getContext(), toFragment, bundle);
        }
        // Counted on the tap itself, whether or not the user then confirms the warning.
        StatUtils.addStatNumber(getContext(), "1060");
    }

    private void onRemoteControlConfirmed(String fragment, Bundle bundle, DialogInterface dialog, int which) {
        // Only the positive button opens the screen; any other button leads nowhere.
        if (which==DialogInterface.BUTTON_POSITIVE) {
            FragmentsActivity.startFragment2(getContext(), fragment, bundle);
        }
    }

    /**
     * index is the adapter position captured at tap time, handed unchanged to the listener when
     * the user confirms.
     */
    private void confirmDeleteMap(int index) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
                .message(getString(R.string.delete_map_tips))
                .messageCentered(true)
                .cancelText(getString(R.string.cancel))
                .confirmText(getString(R.string.confirm))
                .clickListener((dialog, which) -> onDeleteMapConfirmed(index, dialog, which))
                .build();
        dialogFragment.show(getChildFragmentManager(), "alert_del_map_dialog");
    }

    private void onDeleteMapConfirmed(int index, DialogInterface dialog, int which) {
        if (which==DialogInterface.BUTTON_POSITIVE) {
            if (optionListener!=null) {
                // Hosts must match the exact id "deletemap", which, unlike the other ids, has no
                // underscore.
                optionListener.onOptionSelected("deletemap", index);
            }
        }
    }

    public void setDismissListener(OnActionDoneListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Called once at the end of every onItemClick, whatever branch ran.
     */
    public interface OnActionDoneListener {
        void onActionDone();
    }

    /**
     * 扫地机选项点击监听器
     */
    public interface OnOptionClickListener {
        /**
         * optionId is one of smart_area, sweep_plan, map_restore_list, general_setting, rotate_map
         * or deletemap; index is the tapped button's adapter position.
         */
        void onOptionSelected(String optionId, int index);
    }

    public void setOptionListener(OnOptionClickListener optionListener) {
        this.optionListener = optionListener;
    }
}
