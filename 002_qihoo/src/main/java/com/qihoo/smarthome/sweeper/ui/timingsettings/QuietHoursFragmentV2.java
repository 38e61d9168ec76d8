/*
 * Lists the quiet-hours strategies of one sweeper, identified by sn, and hands the editing to a
 * separate "quiet_hours_editer" screen. A local broadcast receiver and the fetch are set up once
 * the view exists, and a "get" broadcast for this sn loads the timer and quiet-hours lists. Edits
 * return through onActivityResult with request 1000 or through an "update" broadcast. Both paths,
 * like "get", end in setStrategyLists, which refreshes the adapter and the empty state. Flipping
 * an item's switch in the adapter changes that entry in place and sends the list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import java.util.ArrayList;

/**
 * 勿扰模式列表
 *
 */

public class QuietHoursFragmentV2 extends TimingSettingsFragment {
    private StateView exceptionView;
    private LoadingAnimView loadingView;
    private View contentView;
    private RecyclerView recyclerView;
    private QuietHoursAdapterV2 adapter;
    /**
     * "get" ends the sync timer, shows the plus icon again and loads the lists. "set" confirms a
     * save. "update" carries edited lists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            String snValue = intent.getStringExtra("sn");
            Logger.error("sn=" + snValue);
            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);
            String taskid = intent.getStringExtra("taskid");
            Logger.error("taskid=" + taskid);
            // A list for another sweeper is ignored.
            if (TextUtils.equals(type, "get") && TextUtils.equals(snValue, sn)) {
                cancelTimer();
                setPlusVisible(true);
                loadingView.hide();
                SweepStrategyList strategyList = (SweepStrategyList) intent.getSerializableExtra("data");
                loadStrategyList(strategyList);
            } else if (TextUtils.equals(type, "set")) {
                // Records that a quiet-hour strategy has been saved for this sn.
                // ensureDefaultQuietHour then stops adding its placeholder entry.
                PrefsHelper.setDefaultStrategySet(getContext(), "quiet_hour", snValue);
                ToastUtil.show(getContext(), R.string.set_ok, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(type, "update")) {
                // "update" replaces the cached lists and refreshes the adapter.
                setStrategyLists((ArrayList<SweepStrategy>)intent.getSerializableExtra("timer"),
                        (ArrayList<SweepStrategy>)intent.getSerializableExtra("quiethours"));
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before onCreateView binds it to the RecyclerView, and it
        // lasts beyond a single view.
        adapter = new QuietHoursAdapterV2(getContext());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.fragment_quiet_hours_v2, container, false);
        setupTitleBar(mainView, getString(R.string.sound_mode), true);
        // Binds the state views and the RecyclerView to the adapter. It must run before
        // onViewCreated calls resetViews, which uses those views.
        onPlusClick(mainView);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(getContext()),
                                                     receiver, filter);
        resetViews();
        StatUtils.addStatNumber(getContext(), "1016");
    }

    @Override
    public void onDestroyView() {
        PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(getContext()),
                                                       receiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPlusAction() {
        // At most 10 entries can be added. Index -1 tells the editor to create a new entry.
        if(adapter.getItemCount() < 10) {
            openQuietHoursEditor(-1, getString(R.string.title_quiet_hours_setting));
        }else{
            ToastUtil.show(getContext(), getStringFormatted(R.string.quiet_hours_max_num_tips, new Object[]{10}), Toast.LENGTH_LONG);
        }
    }

    private void onPlusClick(View mainView) {
        exceptionView = new StateView(mainView.findViewById(R.id.layout_exception));
        loadingView = new LoadingAnimView(mainView.findViewById(R.id.layout_loading));
        contentView = mainView.findViewById(R.id.layout_content);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Tapping a row opens the editor at that position, titled with the adapter's title for it.
        // Flipping a switch goes to setStrategyUnlock.
        adapter.setOnItemClickListener(this::openEditorAt);
        adapter.setOnUnlockChangedListener(this::setStrategyUnlock);
    }

    final void openEditorAt(int position) {
        openQuietHoursEditor(position, adapter.getTitle(position));
    }

    /**
     * Also serves as the retry action. The plus icon stays hidden until a "get" broadcast arrives,
     * so nothing can be added before the lists are known.
     */
    final void resetViews() {
        contentView.setVisibility(View.GONE);
        exceptionView.hide();
        loadingView.startAnimationAsync();

        //隐藏 + 图标
        setPlusVisible(false);

        //获取时间安排
        openAddDeviceSelect();
    }

    @Override
    public void onErrorInfo(String requestCmdId, ErrorInfo errorInfo, String taskid) {
        Logger.error("onSendCmdSuccess(cmd=" + requestCmdId + ", errorInfo=" + errorInfo + ", taskid=" + taskid + ")");
        super.onErrorInfo(requestCmdId, errorInfo, taskid);
        // Unlike the single-entry screen, any command that returns a nonzero errno other than 212
        // shows the failure view. Only "21002" with errno 0 starts the sync timer.
        if(TextUtils.equals(requestCmdId, "21001")) {
            if (errorInfo.getErrno() == 212) {
                ToastUtil.show(getContext(), R.string.error_sweeper_offline_please_check_network, Toast.LENGTH_LONG);
            }
        }
        if (errorInfo.getErrno() == 0) {
            if (TextUtils.equals(requestCmdId, "21002")) {
                startSyncTimer();
            }
        } else if (errorInfo.getErrno() != 212) {
            loadingView.hide();
            contentView.setVisibility(View.GONE);
            exceptionView.showLoadFailed(() -> resetViews());
            ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFailure(String cmd, Throwable throwable) {
        Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
        // A failure of any command, save included, replaces the screen with the failure view.
        loadingView.hide();
        exceptionView.showLoadFailed(() -> resetViews());
    }

    @Override
    public void onSyncTimeout() {
        super.onSyncTimeout();
        loadingView.hide();
        contentView.setVisibility(View.GONE);
        exceptionView.showLoadFailed(() -> resetViews());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
        if (resultCode == Activity.RESULT_OK) {
            // 1000 is the request code that openQuietHoursEditor uses.
            if (data != null && requestCode == 1000) {
                ArrayList<SweepStrategy> timerList = (ArrayList<SweepStrategy>) data.getSerializableExtra("timer");
                ArrayList<SweepStrategy> quietHoursList = (ArrayList<SweepStrategy>) data.getSerializableExtra("quiethours");
                setStrategyLists(timerList, quietHoursList);
            }
        }
    }

    private void loadStrategyList(SweepStrategyList strategyList) {
        Logger.error("loadStrategyList(sweepStrategy=" + strategyList + ")");
        if (strategyList != null) {
            setStrategyLists(strategyList.getTimerList(), strategyList.getQuietHoursList());
        }
    }

    /**
     * Stores both lists in the fragment's fields, so the editor and setStrategyUnlock see them. If
     * the quiet-hours list is null, the adapter keeps its previous entries.
     */
    private void setStrategyLists(ArrayList<SweepStrategy> timerList, ArrayList<SweepStrategy> quietHoursList) {
        Logger.error("loadStrategyList(timerList=" + timerList + ", quietHoursList=" + quietHoursList + ")");
        this.timerList = timerList;
        this.quietHoursList = quietHoursList;
        if (this.quietHoursList != null) {
            ensureDefaultQuietHour(this.quietHoursList);
            adapter.setStrategies(this.quietHoursList);
            adapter.notifyDataSetChanged();
        }

        // An empty adapter shows the empty state and makes the content invisible, instead of
        // removing it from the layout.
        if (adapter.getItemCount() == 0) {
            contentView.setVisibility(View.INVISIBLE);
            exceptionView.showEmpty();
        } else {
            contentView.setVisibility(View.VISIBLE);
            exceptionView.hide();
        }
    }

    private void ensureDefaultQuietHour(ArrayList<SweepStrategy> quietHourList) {
        // Adds one disabled 22:00 to 08:00 entry (79200 to 28800 seconds) to an empty list. It
        // does so only when defaultItem is set and no save was recorded for this sn, so a new user
        // sees an entry to edit.
        if (defaultItem && quietHourList != null && quietHourList.size() == 0 &&
                PrefsHelper.isDefaultStrategySet(getContext(), "quiet_hour", sn) == false) {
            SweepStrategy strategy = new SweepStrategy();
            strategy.setActive(false);
            strategy.setUnlock(false);
            strategy.setStartTime(22*3600);
            strategy.setEndTime(8*3600);
            quietHourList.add(strategy);
        }
    }

    private void openQuietHoursEditor(int position, String title) {
        Logger.error("openQuietHoursEditer(index="+position+")");
        Bundle args = new Bundle();
        args.putString("sn", sn);
        // Passes the position to edit, or -1 for a new entry, along with both full lists so the
        // editor can check timers and return the changed lists.
        args.putInt("index", position);
        args.putString("title", title);
        args.putSerializable("timer", timerList);
        args.putSerializable("quiethours", quietHoursList);
        FragmentsActivity.startFragmentForResult2(this, "quiet_hours_editer", args, 1000);
    }

    void setStrategyUnlock(int position, boolean unlock) {
        // Out-of-range positions and a null list are ignored. The matching entry is changed in
        // place, and then the whole list is sent.
        if(quietHoursList != null && position >=0 && position<quietHoursList.size()) {
            SweepStrategy strategy = quietHoursList.get(position);
            if(strategy!=null) {
                strategy.setUnlock(unlock);
                sendStrategyList();
            }
        }
    }
}
