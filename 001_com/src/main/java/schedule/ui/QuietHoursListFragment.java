/*
 * Lists the device's quiet-hours strategies with a switch on each item, and opens the editor
 * screen to add or change one. After the view is created it requests the strategy list. The
 * matching "get" broadcast fills the adapter, while errors and the 30-second timeout show a retry
 * view. Toggling a switch edits that entry in place and resends both lists through applySetting.
 * The editor receives both lists as arguments and hands them back through onActivityResult, and an
 * "update" broadcast can also replace them.
 */
package schedule.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.common.StatReporter;
import app.settings.SweeperPrefs;
import app.sweeper.Logger;
import app.sweeper.ui2.EmptyView;
import app.sweeper.ui2.LoadingOverlay;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import java.util.ArrayList;

public class QuietHoursListFragment extends QuietHoursBaseFragment {
    private EmptyView exceptionView;
    private LoadingOverlay loadingView;
    private View contentLayout;
    private RecyclerView recyclerView;

    /**
     * Created in onCreate, before any view exists, so each new view reuses the same adapter.
     */
    private QuietHoursAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new QuietHoursAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_quiet_hours_v2, container, false);
        setTitleBar(contentView, getString(R.string.sound_mode), true);
        initViews(contentView);
        return contentView;
    }


    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(strategyReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(strategyReceiver, filter);

        // showErrorState hides the content and sends the list request; it is also the retry
        // action.
        showErrorState();
        StatReporter.onEventSimple(getContext(), "1016");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Request code 1000 matches openEditor, and the extras use the keys written by
            // finishWithResult.
            if (requestCode == 1000) {
                ArrayList<SweepStrategy> timerList = (ArrayList<SweepStrategy>) data.getSerializableExtra("timer");
                ArrayList<SweepStrategy> list = (ArrayList<SweepStrategy>) data.getSerializableExtra("quiethours");
                setStrategyLists(timerList, list);
            }
        }
    }

    private void onItemClicked(int position) {
        openEditor(position, adapter.getTitle(position));
    }

    private void onItemSwitched(int position, boolean isChecked) {
        // Positions index quietHoursStrategies. The entry is changed in place and both lists are
        // sent together.
        if (position >= 0 && position < quietHoursStrategies.size()) {
            SweepStrategy strategy = quietHoursStrategies.get(position);
            if (strategy != null) {
                strategy.setUnlock(isChecked);
                applySetting();
            }
        }
    }

    @Override
    public void onBindRequested() {
        // 添加按钮
        if (adapter.getItemCount() < 10 ) {
            openEditor(-1, getString(R.string.title_quiet_hours_setting));
        } else {
            ToastUtils2.showTextToast(getContext(), getFormattedString(R.string.quiet_hours_max_num_tips, 10), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onCommandFailure(String commandCode, Throwable e) {
        Logger.error("onSendCmdError(cmd=" + commandCode + ", throwable=" + e + ")");
        // Any failed command, not only the list request, hides the loading view and shows the
        // retry view.
        loadingView.hide();
        exceptionView.showLoadFailed(() -> showErrorState());
    }

    @Override
    public void onCommandFinished(String commandCode, ErrorInfo errorInfo, String jobId) {
        Logger.error("onSendCmdSuccess(cmd=" + commandCode + ", errorInfo=" + errorInfo + ", taskid=" + jobId + ")");
        super.onCommandFinished(commandCode, errorInfo, jobId);
        if (TextUtils.equals(commandCode, "21001")
                && errorInfo.getErrno() == 212) {
            ToastUtils2.showToast(getContext(), R.string.error_sweeper_offline_please_check_network, Toast.LENGTH_LONG);
        }

        // Errno 0 starts the timeout, but only for the list request. Errno 212 leaves the view
        // alone, since the base class refetches for the list request. Any other error, for any
        // command, hides the content and shows the retry view plus the server message.
        if (errorInfo.getErrno() == 0) {
            if (TextUtils.equals(commandCode, "21002")) {
                this.startRefreshTimer();
            }

        } else if (errorInfo.getErrno() != 212) {
            loadingView.hide();
            contentLayout.setVisibility(View.GONE);
            exceptionView.showLoadFailed(() -> showErrorState());

            //提示
            ToastUtils2.showTextToast(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);

        }
    }

    @Override
    public void onRefreshTimeout() {
        super.onRefreshTimeout();
        loadingView.hide();
        contentLayout.setVisibility(View.GONE);
        exceptionView.showLoadFailed(() -> showErrorState());
    }

    private void openEditor(int index, String title) {
        Logger.error("openQuietHoursEditer(index=" + index + ")");
        Bundle args = new Bundle();
        args.putString("sn", serialNumber);
        args.putInt("index", index);
        args.putString("title", title);
        // Both lists travel as serializable extras, and the editor's result returns them under the
        // same keys.
        args.putSerializable("timer", timerStrategies);
        args.putSerializable("quiethours", quietHoursStrategies);
        FragmentsActivity.startFragmentForResultFromFragment(QuietHoursListFragment.this,
                "quiet_hours_editer", args, 1000);
    }

    private void loadStrategyList(SweepStrategyList strategy) {
        Logger.error("loadStrategyList(sweepStrategy=" + strategy + ")");
        if (strategy != null) {
            setStrategyLists(strategy.getTimerList(), strategy.getQuietHoursList());
        }
    }

    private void setStrategyLists(ArrayList<SweepStrategy> timerList, ArrayList<SweepStrategy> quietHoursList) {
        Logger.error("loadStrategyList(timerList=" + timerList + ", quietHoursList=" + quietHoursList + ")");
        // Both fields are replaced even when null; a null quiet-hours list leaves the adapter
        // showing its previous items.
        timerStrategies = timerList;
        quietHoursStrategies = quietHoursList;

        if (quietHoursList != null) {
            addDefaultStrategy(quietHoursStrategies);

            // 更新界面显示
            adapter.setItems(quietHoursStrategies);
            adapter.notifyDataSetChanged();
        }

        // The empty view appears when the adapter holds no items after this update.
        if (adapter.getItemCount() == 0) {
            contentLayout.setVisibility(View.INVISIBLE);
            exceptionView.showEmpty();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            exceptionView.hide();
        }
    }

    /**
     * Adds a locked, inactive 22:00 to 08:00 entry (79200 to 28800 seconds) to an empty list. This
     * happens only when the defaultItem argument is set and no save has yet been confirmed for
     * this device. The entry is not sent until applySetting runs.
     */
    private void addDefaultStrategy(ArrayList<SweepStrategy> list) {
        // 添加默认的执行周期
        if (defaultItem && list != null) {
            if (list.size() == 0 && !SweeperPrefs.isDefaultSweepStrategySet(
                    getContext(), "quiet_hour", serialNumber)) {
                SweepStrategy strategy = new SweepStrategy();
                strategy.setActive(false);
                strategy.setUnlock(false);
                strategy.setStartTime(22 * 3600);
                strategy.setEndTime(8 * 3600);
                list.add(strategy);
            }
        }
    }

    private void initViews(View contentView) {
        exceptionView = new EmptyView(contentView.findViewById(R.id.layout_exception));
        loadingView = new LoadingOverlay(contentView.findViewById(R.id.layout_loading));
        contentLayout = contentView.findViewById(R.id.layout_content);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(position -> this.onItemClicked(position));
        adapter.setToggleListener((position, isChecked) -> this.onItemSwitched(position, isChecked));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the deferred loading view and hides the add button until a list arrives, then sends
     * the list request.
     */
    private void showErrorState() {
        contentLayout.setVisibility(View.GONE);
        exceptionView.hide();
        loadingView.showDeferred();
        setPlusVisible(false);

        this.requestCleaning();
    }

    private BroadcastReceiver strategyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            String sn = intent.getStringExtra("sn");
            Logger.error("sn=" + sn);
            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);
            String taskid = intent.getStringExtra("taskid");
            Logger.error("taskid=" + taskid);
            // A list for another sweeper is ignored.
            if (TextUtils.equals(type, "get") && TextUtils.equals(sn, serialNumber)) {
                cancelRefresh();
                setPlusVisible(true);
                loadingView.hide();
                SweepStrategyList strategy = (SweepStrategyList) intent.getSerializableExtra("data");
                loadStrategyList(strategy);
            } else if (TextUtils.equals(type, "set")) {
                // Any "set" reply marks the default as stored for the serial number in the intent,
                // which stops addDefaultStrategy from adding it again.
                SweeperPrefs.setDefaultSweepStrategySet(getContext(), "quiet_hour", sn);
                ToastUtils2.showToast(getContext(), R.string.set_ok, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(type, "update")) {
                // An "update" message replaces the lists and refreshes the adapter.
                setStrategyLists((ArrayList<SweepStrategy>) intent.getSerializableExtra("timer"),
                        (ArrayList<SweepStrategy>) intent.getSerializableExtra("quiethours"));
            }
        }
    };

}
