/*
 * Base class for the timing screens, holding the timer and quiet-hours lists, map id and
 * default-plan flag that subclasses display and edit. openAddDeviceSelect sends list request
 * "21002" and remembers its task id; sendStrategyList merges both lists into one JSON "21001"
 * command. For the remembered request, errno 212 triggers an HTTP fetch of the "cleaningStrategy"
 * setting, rebroadcast as a "get" strategy list. startSyncTimer arms a 15-second wait ending in
 * the onSyncTimeout hook, which cancelTimer stops; finishWithResult hands both lists back.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyListData;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.service.PushReceiverService;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 定时设置基类
 *
 */
public class TimingSettingsFragment extends SweeperFragment {
    /** 普通定时 */
    protected ArrayList<SweepStrategy> timerList;
    /** 禁扰时段 */
    protected ArrayList<SweepStrategy> quietHoursList;
    /** 地图id */
    protected long mapId;
    /** 定时任务Disposable */
    private io.reactivex.disposables.Disposable timerDisposable;
    /** 列表为空时是否添加默认定时 */
    protected boolean defaultItem;
    /** 当前任务id */
    private String sweepTaskId;

    public TimingSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments defaultItem stays false and mapId keeps the long default 0; -1 applies
        // only when arguments exist without "mapId".
        Bundle args = getArguments();
        if (args != null) {
            defaultItem = args.getBoolean("defaultItem", false);
            mapId = args.getLong("mapId", -1);
        }
    }

    /** 请求定时列表 */
    protected void openAddDeviceSelect() {
        // Only the latest list request's task id is kept, so onErrorInfo ignores replies to
        // earlier ones.
        sweepTaskId = sendCommand("21002", "");
    }

    /** 设置预约设置 */
    protected String sendStrategyList() {
        Logger.error("applySetting()");
        Logger.error("applySetting -> mTimerList=" + timerList);
        Logger.error("applySetting -> mQuietHoursList=" + quietHoursList);

        // Timers go first, then quiet hours, skipping a null list; the returned task id identifies
        // the reply.
        ArrayList<SweepStrategy> sweepStrategies = new ArrayList<>();
        if (timerList != null) {
            sweepStrategies.addAll(timerList);
        }
        if (quietHoursList != null) {
            sweepStrategies.addAll(quietHoursList);
        }
        SweepStrategyList strategyList = new SweepStrategyList(sweepStrategies);
        return sendCommand("21001",
                new Gson().toJson(strategyList));
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        // These keys are the ones SweepPlanFragmentV2.onActivityResult reads back.
        intent.putExtra("timer", timerList);
        intent.putExtra("quiethours", quietHoursList);
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onErrorInfo(String command, ErrorInfo errorInfo, String taskid) {
        // Replies to other tasks stop here, but a subclass calling super still handles them
        // afterwards.
        if (!TextUtils.equals(sweepTaskId, taskid)) {
            return;
        }
        // The fetch is bound to the view's lifetime and observed on the main thread; its data is
        // rebroadcast as "get" under the original task id, and a non-zero errno or an error
        // becomes onFailure for the same command.
        if (errorInfo.getErrno() == 212) {
            // 如果返回212，需要重新查询定时设置，拿到信息之后设置
            CleanClient.getCleanApi().getSweepSetting(sn, "cleaningStrategy")
                    .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.getErrno() == 0) {
                            SweepStrategyListData sweepStrategyListData = (SweepStrategyListData) response.getData();
                            if (sweepStrategyListData != null) {
                                PushReceiverService.broadcastSweepStrategies(getContext(), taskid, sn, "get", sweepStrategyListData.getSweepStrategyList());
                            }
                        } else {
                            onFailure(command, new RuntimeException("empty data!"));
                        }
                    }, error -> {
                        onFailure(command, error);
                    });
        }
    }

    protected void startSyncTimer() {
        // One-shot 15-second timer on the main thread, disposed with the view; the stored
        // reference lets cancelTimer stop it once the list arrives.
        timerDisposable = io.reactivex.Observable.timer(15L, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribe(this::onTimerTick);
    }

    private void onTimerTick(Long aLong) {
        onSyncTimeout();
    }

    /**
     * Whether the robot's firmware lets a timed plan pick a sweep mode (1); 0 means no, 2 and 3
     * that a firmware update is needed first.
     */
    protected boolean isSweepModeSelectable(int timedSweepMode) {
        return timedSweepMode == 1;
    }

    protected void cancelTimer() {
        // Does nothing before startSyncTimer or once the timer has fired or been disposed.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    /**
     * Empty by default; subclasses override it to show their failure state.
     */
    public void onSyncTimeout() {
    }
}
