/*
 * Shows the sweeper's timers and lets the user toggle, edit or add them. refreshPage calls
 * requestCleaning, and the list is loaded by setData when a "get" broadcast carries this
 * serialNumber; one default timer is inserted if the list is empty and none has been recorded as
 * set. A toggle flips the unlock flag at once, sends the setting and stores the strategy in
 * pendingStrategies under its taskid, so a failed reply can flip it back. Editing and adding open
 * an editor with request code 1000, whose result replaces both lists.
 */
package schedule.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;
import com.qihoo.smarthome.sweeper.entity.SweepPlan;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.common.StatReporter;
import app.common.SweeperStateChecker;
import app.sweeper.Logger;
import app.sweeper.ui2.EmptyView;
import app.sweeper.ui2.LoadingOverlay;
import app.settings.SweeperPrefs;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class SweepPlanFragment extends QuietHoursBaseFragment {
    private SweepStrategyAdapter adapter;
    private RecyclerView recyclerView;
    private LoadingOverlay loadingLayout;
    private EmptyView exceptionLayout;
    private ImageView addButton;
    private SweeperSupport sweeperSupport;
    /**
     * The limit is maxTimerCountMin (5) for models SweeperStateChecker accepts and
     * maxTimerCountDefault (15) otherwise; onCreate chooses between them.
     */
    private final int maxTimerCountDefault = 15;
    private final int maxTimerCountMin = 5;
    private int maxTimerCount = maxTimerCountDefault;
    /**
     * Keyed by the taskid from applySetting. Each entry holds the strategy whose unlock flag was
     * toggled optimistically, so it can be reverted if the send fails.
     */
    private HashMap<String, SweepStrategy> pendingStrategies = new HashMap<>();

    /**
     * Registered for the lifetime of the view. A "get" list for another serial number is dropped.
     * A "set" message is not checked against serialNumber: it records the default timer as set for
     * the sn it carries and forwards the current lists as "update", which QuietHoursEditorFragment
     * uses to refresh its own copies.
     */
    BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            String sn = intent.getStringExtra("sn");
            Logger.error("sn=" + sn);

            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);

            SweepStrategyList sweepStrategyList = (SweepStrategyList) intent.getSerializableExtra("data");
            // A list for another sweeper is ignored.
            if (TextUtils.equals(type, "get") && TextUtils.equals(sn, serialNumber)) {
                setDataFromList(sweepStrategyList);
            } else if (TextUtils.equals(type, "set")) {
                SweeperPrefs.setDefaultSweepStrategySet(getContext(), "timer", sn);
                Intent broadcast = new Intent("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
                broadcast.putExtra("type", "update");
                broadcast.putExtra("timer", timerStrategies);
                broadcast.putExtra("quiethours",quietHoursStrategies);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);
            }
        }
    };

    /**
     * Runs only when defaultItem is set, the list is empty and the prefs have no record for this
     * serial number. It adds a timer that is active but not unlocked, starting at 16*3600 = 57600
     * (16:00), repeating on period days 0–6, with priority 0 and work noise "auto". The prefs flag
     * is only written on a "set" broadcast, so until then the default appears again on every load.
     */
    private void addDefaultTimer(ArrayList<SweepStrategy> timerStrategies) {
        if (defaultItem && timerStrategies != null && timerStrategies.size() == 0) {
            if (!SweeperPrefs.isDefaultSweepStrategySet(getContext(), "timer", serialNumber)) {
                SweepStrategy sweepStrategy = new SweepStrategy();
                sweepStrategy.setActive(true);
                sweepStrategy.setUnlock(false);
                long defaultStartTime = 16 * 3600;
                sweepStrategy.setStartTime(defaultStartTime);
                sweepStrategy.setPeriod(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
                sweepStrategy.setPriority(0);
                sweepStrategy.setWorkNoisy("auto");
                timerStrategies.add(sweepStrategy);
            }
        }
    }

    /**
     * The add button stays hidden until setData has loaded a list.
     */
    private void refreshPage() {
        exceptionLayout.hide();
        loadingLayout.showDeferred();
        addButton.setVisibility(View.GONE);
        requestCleaning();
    }

    EmptyView.RetryListener retryListener = this::refreshPage;

    /**
     * The count comes from the adapter, so with a limit of 5 and five rows the user gets a toast
     * instead of the editor.
     */
    @Override
    public void onBindRequested() {
        if (adapter.getItemCount() < maxTimerCount) {
            Bundle bundle = new Bundle();
            bundle.putString("sn", serialNumber);
            bundle.putSerializable("timer", timerStrategies);
            bundle.putSerializable("quiethours",quietHoursStrategies);
            bundle.putBoolean("newTimer",true);
            FragmentsActivity.startFragmentForResultFromFragment(SweepPlanFragment.this, getSetTimeAction(), bundle, 1000);
        } else {
            ToastUtils2.showToast(getContext(), getFormattedString(R.string.sweep_plan_max_num_tips, maxTimerCount), Toast.LENGTH_LONG);
        }
    }

    /**
     * The editor chosen depends on whether the sweeper supports choosing a sweep area in timers.
     */
    private String getSetTimeAction() {
        return sweeperSupport.getSweepAreaInTimer() == 1 ? "set_time_v2" : "set_time";
    }

    private void initViews(View rootView) {
        exceptionLayout = new EmptyView(rootView.findViewById(R.id.layout_exception));
        loadingLayout = new LoadingOverlay(rootView.findViewById(R.id.layout_loading));
        addButton = rootView.findViewById(R.id.image_plus);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * For a one-off timer the start is read as epoch seconds and converted to the local hour and
     * minute. For a repeating timer it is seconds of the day, for example 57600 → 16:00.
     */
    private void openEditor(int index, SweepStrategy strategy) {
        int hour;
        int minute;
        if (strategy.getPeriod() == null || strategy.getPeriod().size() == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(strategy.getStartTime() * 1000);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            long time = strategy.getStartTime();
            hour = (int) (time / 3600);
            minute = (int) (time / 60 % 60);
        }
        SweepPlan sweepPlan = new SweepPlan(new RepeatMode(strategy.getPeriod()), hour, minute, strategy.isUnlock(), strategy.getWorkNoisy(),strategy.getPriority());
        Bundle bundle = new Bundle();
        bundle.putString("sn", serialNumber);
        bundle.putInt("index",index);
        bundle.putLong("mapId",mapId);
        bundle.putSerializable("data", sweepPlan);
        bundle.putSerializable("timer",timerStrategies);
        bundle.putSerializable("quiethours",quietHoursStrategies);
        FragmentsActivity.startFragmentForResultFromFragment(SweepPlanFragment.this, getSetTimeAction(), bundle, 1000);
    }

    /**
     * Enabling a room timer is refused when its mapId differs from the current mapId or it was
     * closed by "smartAreaChange"; an area timer is refused only on a mapId mismatch. The refusal
     * calls notifyDataSetChanged so the switch is redrawn from the unchanged strategy.
     */
    private void applyStrategy(boolean enable, int index, SweepStrategy sweepStrategy) {
        Logger.error("sweepStrategy=" + sweepStrategy);
        if (sweepStrategy == null) {
            return;
        }

        if (enable && sweepStrategy.isRoomSweep() && (sweepStrategy.getMapId() != mapId || TextUtils.equals(sweepStrategy.getCloseSrc(), "smartAreaChange"))) {
            ToastUtils2.showToast(getContext(), R.string.invalid_timer_reset_room_number, Toast.LENGTH_LONG, Gravity.CENTER);
            adapter.notifyDataSetChanged();
        } else if (enable && sweepStrategy.isAreaSweep() && (sweepStrategy.getMapId() != mapId)) {
            ToastUtils2.showToast(getContext(), R.string.invalid_timer_reset_the_cleaning_area, Toast.LENGTH_LONG, Gravity.CENTER);
            adapter.notifyDataSetChanged();
        } else {
            sweepStrategy.setUnlock(enable);

            // 单次定时的开始时间若已过去，按天顺延到当前时间之后
            long timeOfDay = sweepStrategy.getStartTime();
            // Only one-off start times above 86400 are treated as epoch seconds. For example,
            // yesterday 09:00 seen at 10:00 today moves forward one day to tomorrow 09:00.
            if (sweepStrategy.getPeriod() == null || sweepStrategy.getPeriod().size() == 0) {
                if (timeOfDay > 24 * 60 * 60) {     //  86400 秒
                    long currentTime = System.currentTimeMillis() / 1000;   // 转化为秒
                    while (timeOfDay < currentTime) {
                        timeOfDay = timeOfDay + (24 * 60 * 60);
                    }
                    sweepStrategy.setStartTime(timeOfDay);
                }
            }

            // The flag is already flipped, so the taskid lets onCommandFinished find this strategy
            // and undo the change on an error.
            String taskid = applySetting();
            pendingStrategies.put(taskid, sweepStrategy);
        }
    }

    private void setDataFromList(SweepStrategyList sweepStrategyList) {
        Logger.error("setData(sweepStrategyList=" + sweepStrategyList + ")");
        if (sweepStrategyList != null) {
            setData(sweepStrategyList.getTimerList(),sweepStrategyList.getQuietHoursList());
        }
    }

    /**
     * Both lists are replaced even when the timer list is null, but the screen only changes when
     * it is non-null; otherwise the loading overlay stays visible. Pending reverts are dropped
     * because the new list supersedes the toggled objects.
     */
    private void setData(ArrayList<SweepStrategy> sweepStrategies,ArrayList<SweepStrategy> quietHoursStrategies) {
        timerStrategies = sweepStrategies;
        this.quietHoursStrategies = quietHoursStrategies;
        Logger.error("setData -> mTimerList=" + timerStrategies);
        Logger.error("setData -> mQuietHoursList=" + this.quietHoursStrategies);
        if (timerStrategies != null) {
            addDefaultTimer(timerStrategies);

            pendingStrategies.clear();
            adapter.clearStrategies();
            adapter.addStrategies(timerStrategies);

            cancelRefresh();
            adapter.notifyDataSetChanged();

            // An empty list, after any default timer has been added, shows the no-plan view
            // instead of the list.
            if (adapter.getItemCount() < 1) {
                exceptionLayout.showNoSweepPlan();
            } else {
                exceptionLayout.hide();
            }
            loadingLayout.hide();
            addButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);
        Sweeper sweeper = SweeperManager.getOrCreate(serialNumber).getSweeper();
        // sweeper may be null; in that case the default limit applies and the region code is an
        // empty string.
        maxTimerCount = sweeper != null && SweeperStateChecker.isSupportedModel(sweeper.getModel()) ?
                maxTimerCountMin : maxTimerCountDefault;

        adapter = new SweepStrategyAdapter(getContext());
        adapter.setRegionCode(sweeper != null ? sweeper.getModel() : "");
        adapter.setCleanModeEnabled(sweeperSupport.getMop() == 1);
        adapter.setDetailedMode(sweeperSupport.getSweepAreaInTimer() == 1);
        adapter.setItemClickListener(this::openEditor);
        adapter.setToggleListener(this::applyStrategy);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_sweep_plan, container, false);
        setTitleBar(inflate, getString(R.string.sweep_plan), true);
        initViews(inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(); // 创建intentFilter对象
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST"); // 添加一个Action
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(syncReceiver, intentFilter); // 注册广播

        // Every view creation reloads the list and reports stat event "1015".
        refreshPage();
        StatReporter.onEventSimple(getContext(),"1015");
    }

    @Override
    public void onRefreshTimeout() {
        super.onRefreshTimeout();
        loadingLayout.hide();
        exceptionLayout.showLoadFailed(retryListener);
    }

    @Override
    public void onCommandFailure(String cmd, Throwable throwable) {
        Logger.error("onSendCmdError(throwable=" + throwable + ")");
        if (TextUtils.equals(cmd, "21002")) {
            loadingLayout.hide();
            exceptionLayout.showLoadFailed(retryListener);
        } else if (TextUtils.equals(cmd, "21001")) {
            for (SweepStrategy sweepStrategy : pendingStrategies.values()) {
                sweepStrategy.setUnlock(!sweepStrategy.isUnlock());
            }
            pendingStrategies.clear();
            adapter.notifyDataSetChanged();
            ToastUtils2.showToast(getContext(), R.string.error_network_anomaly_retry_later, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onCommandFinished(String cmd, ErrorInfo errorInfo, String taskid) {
        Logger.error("onSendCmdSuccess(cmd=" + cmd + ", errorInfo=" + errorInfo + ", taskid=" + taskid + ")");
        super.onCommandFinished(cmd, errorInfo, taskid);
        // For "21002", errno 0 starts the refresh timer and errno 212 leaves the overlay
        // unchanged. Any other errno shows the failed view and the server message.
        if (TextUtils.equals(cmd, "21002")) {
            if (errorInfo.getErrno() == 0) {
                startRefreshTimer();
            } else if (errorInfo.getErrno() != 212) {
                loadingLayout.hide();
                exceptionLayout.showLoadFailed(retryListener);
                ToastUtils2.showText(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            }
        } else if (TextUtils.equals(cmd, "21001")) {
            // Any nonzero errno reverses the toggle stored for this taskid; errno 212 also shows
            // the offline toast.
            if (errorInfo.getErrno() != 0) {
                if (errorInfo.getErrno() == 212) {
                    ToastUtils2.showToast(getContext(), R.string.error_sweeper_offline_please_check_network, Toast.LENGTH_LONG);
                }
                SweepStrategy sweepStrategy = pendingStrategies.remove(taskid);
                if (sweepStrategy != null) {
                    sweepStrategy.setUnlock(!sweepStrategy.isUnlock());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // On success the strategy keeps its new flag and is only removed from the pending
                // map.
                pendingStrategies.remove(taskid);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
        // Only request 1000 with RESULT_OK and data is handled; the editor's lists replace both
        // current lists through setData.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1000) {
            ArrayList<SweepStrategy> timer = (ArrayList<SweepStrategy>) data.getSerializableExtra("timer");
            ArrayList<SweepStrategy> quietHours = (ArrayList<SweepStrategy>) data.getSerializableExtra("quiethours");
            setData(timer,quietHours);
        }
    }
}
