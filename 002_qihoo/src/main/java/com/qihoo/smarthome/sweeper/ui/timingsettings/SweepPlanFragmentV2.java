/*
 * Lists the robot's timed cleaning plans, lets the user switch, add or edit them, and pushes
 * changes back to the robot. resetViews sends list request "21002"; an accepted reply only starts
 * a 15-second timer, and the list arrives later as a "get" broadcast that setData loads and that
 * cancels the timer, while onSyncTimeout shows the failure view if the timer fires first. A toggle
 * edits the strategy in place, resends both lists as "21001" and parks the strategy in
 * pendingStrategies under the returned task id until a reply keeps or reverts it.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;
import com.qihoo.smarthome.sweeper.entity.SweepPlan;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 定时界面
 */
public class SweepPlanFragmentV2 extends TimingSettingsFragment {
    /** 默认最多支持的定时数量 */
    private final int defaultMaxCount = 15;
    /** 部分机型最多支持的定时数量 */
    private final int reducedMaxCount = 5;
    /** 最大定时数量 */
    private int maxCount = defaultMaxCount;

    /**
     * Built in onCreate and attached to the RecyclerView by onPlusClick during onCreateView; its
     * item count is what onPlusAction checks against maxCount.
     */
    private SweepPlanAdapterV2 adapter;
    /** 扫地机属性 */
    private SweeperSupport sweeperSupport;
    /** 待开启或关闭的定时，key为任务id */
    private HashMap<String, SweepStrategy> pendingStrategies = new HashMap<>();

    /**
     * Bound in onPlusClick; resetViews, setData and the reply handlers all use them, so none of
     * those may run before onCreateView.
     */
    private StateView exceptionLayout;
    private LoadingAnimView loadingLayout;
    private RecyclerView recyclerView;
    private ImageView plusImage;
    /** 异常界面点击回调 */
    StateView.RetryCallback exceptionCallback = SweepPlanRefreshListener.create(this);

    public SweepPlanFragmentV2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Support flags are read once here: getMop drives the clean-mode column, and
        // getSweepAreaInTimer drives both the detail display and the editor command from
        // getEditorCommand.
        sweeperSupport = SweeperManager.querySweeperSupport(sn);
        final Sweeper sweeper = SweeperManager.querySweeper(sn);
        // Models accepted by SweeperUtils.isSupportedModel get the reduced limit of 5 plans; any
        // other model, or no sweeper record at all, keeps 15.
        maxCount = sweeper != null && SweeperUtils.isSupportedModel(sweeper.getModel()) ? reducedMaxCount : defaultMaxCount;

        adapter = new SweepPlanAdapterV2(getContext());
        if (sweeper != null) {
            adapter.setDeviceSn(sweeper.getModel());
        } else {
            adapter.setDeviceSn("");
        }
        // Assumes querySweeperSupport never returns null for this sn; a null result would throw
        // here.
        adapter.setShowCleanMode(sweeperSupport.getMop() == 1);
        adapter.setShowAllDetails(sweeperSupport.getSweepAreaInTimer() == 1);
        adapter.setOnItemClickListener(SweepPlanItemListener.create(this));
        adapter.setOnItemCheckedListener(SweepPlanToggleListener.create(this));
    }

    /**
     * Turns a stored strategy into a SweepPlan and opens the editor for the row at position. A
     * plan without a period stores absolute epoch seconds, read through the local calendar; a
     * repeating plan stores seconds since midnight, split by division.
     */
    void openStrategyEditor(int position, SweepStrategy strategy) {
        int hour;
        int minute;
        // 固定时间定时或重复模式
        if (strategy.getPeriod() == null || strategy.getPeriod().size() == 0) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(strategy.getStartTime() * 1000L);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            final long startTime = strategy.getStartTime();
            hour = (int) (startTime / 3600);
            // Example: 30600 gives hour 30600 / 3600 = 8 and minute 30600 / 60 % 60 = 510 % 60 =
            // 30, so 08:30.
            minute = (int) (startTime / 60 % 60);
        }
        SweepPlan sweepPlan = new SweepPlan(
                new RepeatMode(strategy.getPeriod()),
                hour,
                minute,
                strategy.isUnlock(),
                strategy.getWorkNoisy(),
                strategy.getPriority());

        // The index marks an edit of an existing row; onPlusAction leaves it and the plan out when
        // adding.
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putInt("index", position);
        bundle.putLong("mapId", mapId);
        bundle.putSerializable("data", sweepPlan);
        // Both full lists travel to the editor and come back in its result under the same "timer"
        // and "quiethours" keys that onActivityResult reads with request code 1000.
        bundle.putSerializable("timer", timerList);
        bundle.putSerializable("quiethours", quietHoursList);
        FragmentsActivity.startFragmentForResult2(this, getEditorCommand(), bundle, 1000);
    }

    /**
     * 开启或关闭定时
     *
     * @param position 列表下标
     * @param unlock 是否开启
     */
    void applyStrategyToggle(boolean unlock, int position, SweepStrategy strategy) {
        Logger.error("sweepStrategy=" + strategy);
        if (strategy == null) {
            return;
        }
        // Switching on a room plan is refused when it was saved for another map or closed with
        // close source "smartAreaChange"; setUnlock has not run yet, so notifyDataSetChanged
        // rebinds the row with the unchanged state.
        if (unlock &&
                strategy.isRoomSweep() &&
                (strategy.getMapId() != mapId || TextUtils.equals(strategy.getCloseSrc(), "smartAreaChange"))) {
            ToastUtil.showToast(getContext(), R.string.invalid_timer_reset_room_number, Toast.LENGTH_LONG, Gravity.CENTER);
            adapter.notifyDataSetChanged();
            return;
        }
        if (unlock &&
                strategy.isAreaSweep() &&
                strategy.getMapId() != mapId) {
            ToastUtil.showToast(getContext(), R.string.invalid_timer_reset_the_cleaning_area, Toast.LENGTH_LONG, Gravity.CENTER);
            adapter.notifyDataSetChanged();
            return;
        }
        // The new state is set before sending so the outgoing list already carries it; a failed
        // reply flips it back.
        strategy.setUnlock(unlock);
        // 固定时间定时，需要重新计算next_date_time
        long startTime = strategy.getStartTime();
        if (strategy.getPeriod() == null || strategy.getPeriod().size() == 0) {
            // Values above one day of seconds are absolute epoch times and roll forward by whole
            // days until not in the past: now minus 90000 becomes now minus 3600, then now plus
            // 82800.
            if (startTime > 24 * 3600) {
                final long now = System.currentTimeMillis() / 1000;
                while (startTime < now) {
                    startTime += 86400;
                }
                strategy.setStartTime(startTime);
            }
        }
        // The whole timer and quiet-hours set is sent, and the strategy is keyed by the returned
        // task id so the matching "21001" reply can confirm or undo it.
        pendingStrategies.put(sendStrategyList(), strategy);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sweep_plan, container, false);
        setupTitleBar(view, getString(R.string.sweep_plan), true);
        // Binds the state views, plus button and RecyclerView and attaches the adapter; this must
        // happen before onViewCreated calls resetViews.
        onPlusClick(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The receiver is registered before resetViews sends the list request, so the "get"
        // broadcast carrying the answer cannot arrive unheard.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.registerReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), receiver, filter);

        resetViews();

        StatUtils.addStatNumber(getContext(), "1015");
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so broadcasts stop reaching a view that no
        // longer exists.
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.unregisterReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), receiver);
        super.onDestroyView();
    }

    private void onPlusClick(View view) {
        exceptionLayout = new StateView(view.findViewById(R.id.layout_exception));
        loadingLayout = new LoadingAnimView(view.findViewById(R.id.layout_loading));
        plusImage = view.findViewById(R.id.image_plus);
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /** 重置所有视图 */
    final void resetViews() {
        // 隐藏异常视图
        exceptionLayout.hide();
        // 显示加载视图
        loadingLayout.startAnimationAsync();
        // 隐藏添加按钮
        plusImage.setVisibility(View.GONE);
        // 请求定时数据
        openAddDeviceSelect();
    }

    @Override
    public void onErrorInfo(String command, ErrorInfo errorInfo, String taskid) {
        Logger.error("onSendCmdSuccess(cmd=" + command +
                ", errorInfo=" + errorInfo +
                ", taskid=" + taskid +
                ")");

        // The base class acts only on replies to its own list-request task id, re-querying over
        // HTTP on errno 212; the branches below run for every reply.
        super.onErrorInfo(command, errorInfo, taskid);

        // Errno 0 only means the request was accepted, so the timer bounds the wait for the
        // broadcast; 212 is left to the base class re-query, and any other errno shows the failure
        // view with the server message.
        if (TextUtils.equals(command, "21002")) {
            if (errorInfo.getErrno() == 0) {
                // 开始15秒倒计时
                startSyncTimer();
            } else if (errorInfo.getErrno() != 212) {
                loadingLayout.hide();
                exceptionLayout.showLoadFailed(exceptionCallback);
                ToastUtil.showToast(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            }
        } else if (TextUtils.equals(command, "21001")) {
            // A confirmed toggle just leaves the pending map; its new state is already in the
            // strategy.
            if (errorInfo.getErrno() == 0) {
                pendingStrategies.remove(taskid);
                adapter.notifyDataSetChanged();
            } else {
                if (errorInfo.getErrno() == 212) {
                    // 扫地机不在线
                    ToastUtil.showToast(getContext(), R.string.error_sweeper_offline_please_check_network, Toast.LENGTH_LONG);
                }
                // Any failure undoes the earlier setUnlock by flipping the flag back; an unknown
                // task id finds nothing and changes nothing.
                SweepStrategy strategy = pendingStrategies.remove(taskid);
                if (strategy != null) {
                    strategy.setUnlock(!strategy.isUnlock());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onFailure(String command, Throwable error) {
        Logger.error("onSendCmdError(throwable=" + error + ")");

        if (TextUtils.equals(command, "21002")) {
            loadingLayout.hide();
            exceptionLayout.showLoadFailed(exceptionCallback);
        } else if (TextUtils.equals(command, "21001")) {
            // A failure carries no task id, so every pending toggle is reverted and the map
            // emptied; later replies for those ids then find nothing.
            for (SweepStrategy strategy : pendingStrategies.values()) {
                strategy.setUnlock(!strategy.isUnlock());
            }
            pendingStrategies.clear();
            adapter.notifyDataSetChanged();

            ToastUtil.showToast(getContext(), R.string.error_network_anomaly_retry_later, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onSyncTimeout() {
        // Reached when the timer from startSyncTimer fires before setData cancels it, so no list
        // arrived within 15 seconds.
        super.onSyncTimeout();

        loadingLayout.hide();
        exceptionLayout.showLoadFailed(exceptionCallback);
    }

    @Override
    public void onPlusAction() {
        // At the limit a toast names maxCount; with the reduced limit, adding is refused once 5
        // rows are listed.
        if (adapter.getItemCount() < maxCount) {
            Bundle bundle = new Bundle();
            bundle.putString("sn", sn);
            bundle.putSerializable("timer", timerList);
            bundle.putSerializable("quiethours", quietHoursList);
            FragmentsActivity.startFragmentForResult2(this, getEditorCommand(), bundle, 1000);
        } else {
            ToastUtil.showToast(getContext(),
                    getStringFormatted(R.string.sweep_plan_max_num_tips, maxCount),
                    Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onActivityResult(requestCode=" + requestCode +
                ", resultCode=" + resultCode +
                ", data=" + data +
                ")");
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // The editor's lists replace the stored ones through setData; a null timer list still
            // overwrites both fields but leaves the shown rows as they were.
            case 1000:
                // 修改或添加定时
                setData((ArrayList<SweepStrategy>) data.getSerializableExtra("timer"), (ArrayList<SweepStrategy>) data.getSerializableExtra("quiethours"));
                break;
            default:
                break;
        }
    }

    private void handleStrategyList(SweepStrategyList sweepStrategyList) {
        Logger.error("setData(sweepStrategyList=" + sweepStrategyList + ")");
        // A broadcast without data is dropped, so loading continues until the sync timer fires.
        if (sweepStrategyList != null) {
            setData(sweepStrategyList.getTimerList(), sweepStrategyList.getQuietHoursList());
        }
    }

    /**
     * Both fields are replaced even when null, but only a non-null timer list refreshes the view;
     * otherwise loading and the sync timer continue. Pending toggles are dropped because the fresh
     * list supersedes them, and the timer is cancelled so onSyncTimeout cannot override the loaded
     * list.
     */
    private void setData(ArrayList<SweepStrategy> timerList, ArrayList<SweepStrategy> quietHoursList) {
        this.timerList = timerList;
        this.quietHoursList = quietHoursList;

        Logger.error("setData -> mTimerList=" + this.timerList);
        Logger.error("setData -> mQuietHoursList=" + this.quietHoursList);

        if (this.timerList != null) {
            addDefaultStrategy(this.timerList);
            pendingStrategies.clear();
            adapter.clearStrategies();
            adapter.addStrategies(this.timerList);
            cancelTimer();
            adapter.notifyDataSetChanged();

            if (adapter.getItemCount() < 1) {
                exceptionLayout.showEmptySweepPlan();
            } else {
                exceptionLayout.hide();
            }
            loadingLayout.hide();
            plusImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one switched-off plan only when the defaultItem argument is set, the list is empty and
     * the "timer" preference for this sn is unmarked; the receiver marks it on a "set" broadcast.
     * Its period is not empty, so 16 * 3600 = 57600 counts from midnight and the editor shows
     * 16:00.
     */
    private void addDefaultStrategy(ArrayList<SweepStrategy> sweepStrategies) {
        if (!defaultItem ||
                sweepStrategies == null ||
                sweepStrategies.size() != 0 ||
                PrefsHelper.isDefaultStrategySet(getContext(), "timer", sn)) {
            return;
        }
        SweepStrategy strategy = new SweepStrategy();
        strategy.setActive(true);
        strategy.setUnlock(false);
        strategy.setStartTime(16 * 3600);
        strategy.setPeriod(Arrays.asList(new Integer[]{0, 1, 2, 3, 4, 5, 6}));
        strategy.setPriority(0);
        strategy.setWorkNoisy("auto");
        sweepStrategies.add(strategy);
    }

    private String getEditorCommand() {
        // The same flag that makes the adapter show all details picks the editor variant.
        return sweeperSupport.getSweepAreaInTimer() == 1 ?
                "set_time_v2" :
                "set_time";
    }

    /**
     * A "get" for this fragment's sweeper loads the list; a "set" marks the default plan as stored
     * and rebroadcasts the current lists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        /**
         * This method is called when the BroadcastReceiver is receiving an Intent
         * broadcast.
         *
         * @param context The Context in which the receiver is running.
         * @param intent  The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");

            // This sn comes from the broadcast and shadows the fragment field; a list for another
            // sweeper is ignored.
            String sn = intent.getStringExtra("sn");
            Logger.error("sn=" + sn);
            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);
            SweepStrategyList sweepStrategyList = (SweepStrategyList) intent.getSerializableExtra("data");

            // "get" broadcasts for other sweepers are ignored, while "set" is handled whatever the
            // sn.
            if (TextUtils.equals(type, "get") && TextUtils.equals(sn, SweepPlanFragmentV2.this.sn)) {
                handleStrategyList(sweepStrategyList);
            } else if (TextUtils.equals(type, "set")) {
                PrefsHelper.setDefaultStrategySet(getContext(), "timer", sn);

                // The rebroadcast uses the same action this receiver listens for, but its type
                // "update" matches neither branch, so it does not loop.
                Intent updateIntent = new Intent("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
                updateIntent.putExtra("type", "update");
                updateIntent.putExtra("timer", timerList);
                updateIntent.putExtra("quiethours", quietHoursList);
                com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), updateIntent);
            }
        }
    };
}
