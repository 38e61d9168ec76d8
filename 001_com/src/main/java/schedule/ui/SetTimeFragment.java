/*
 * Lets the user create, edit or delete one timed entry in a list of sweep strategies, and sends
 * the whole result to the device. onCreate reads the working plan, its list index and the timer
 * and quiet-hours lists from the arguments, and initViews fills the rows from that plan. The time
 * picker, mode picker, repeat-mode screen and priority selector each write into `plan` and reveal
 * the OK and cancel buttons through showButtons. On OK, hasQuietConflict may first ask for
 * confirmation; then saveStrategy turns the plan into a SweepStrategy inside timerStrategies and
 * records the task id returned by applySetting. A successful command starts the inherited refresh
 * timer, and a matching "set" broadcast closes the screen; a timeout or failure clears `valid` and
 * re-enables OK.
 */
package schedule.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.common.StringPickerDialog;
import app.common.SweeperStateChecker;
import app.common.TimePickerDialogFragment;
import app.sweeper.Logger;
import app.sweeper.ui2.LoadingOverlay;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;
import com.qihoo.smarthome.sweeper.entity.SweepPlan;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the click, time and string-pick listener, so every picker result returns to
 * this instance and edits the shared `plan`.
 */
public class SetTimeFragment extends QuietHoursBaseFragment implements View.OnClickListener, TimePickerDialogFragment.OnTimeSetListener, StringPickerDialog.OnPickListener {
    /**
     * Working copy that every picker edits in place; hour or minute of -1 means no start time has
     * been chosen yet.
     */
    private SweepPlan plan;
    /**
     * Position of the edited entry in timerStrategies, or -1 for a new plan; saveStrategy sets it
     * after appending, so a later save edits that same entry instead of appending a second one.
     */
    private int selectedIndex = -1;
    private SweeperSupport sweeperSupport;
    private LoadingOverlay loadingView;
    private View sweepMethodLayout;
    private View repeatModeLayout;
    private View startTimeLayout;
    private View sweepModeLayout;
    private View sweepPriorityLayout;
    private View dividerTop;
    private View dividerBottom;
    /**
     * Overlay holding the two priority choices; hidden at start, shown by the priority row and
     * hidden again by tapping it or picking a choice.
     */
    private View prioritySelectorLayout;
    private View totalSweepLayout;
    private View smartAreaSweepLayout;

    private TextView repeatModeText;
    private TextView startTimeText;
    private TextView sweepModeText;
    private TextView sweepPriorityText;
    private View deleteView;
    private TextView cancelButton;
    private TextView okButton;
    /**
     * Goes false after a timeout or network failure and returns to true when the user changes a
     * choice. While false, saveStrategy skips rebuilding the strategy and resends the list as it
     * already stands.
     */
    private boolean valid = true;
    /**
     * Display names whose positions match indexToMode and modeToIndex: 0 quiet, 1 auto, 2 strong,
     * and 3 max only when the device reports it.
     */
    private ArrayList<String> modeNames = new ArrayList<String>();
    /**
     * Index preselected in the mode picker and updated on each pick.
     */
    private int modeIndex = -1;

    /**
     * Task ids returned by applySetting; the receiver finishes the screen only for a broadcast
     * whose taskid is in this set, so broadcasts for other requests are ignored.
     */
    private Set<String> pendingTaskIds = new HashSet<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Logger.error("args=" + args);
        if (args != null) {
            // "index" and "data" describe the entry being edited; "timer" and "quiethours" fill
            // the inherited lists that saveStrategy and hasQuietConflict use.
            selectedIndex = args.getInt("index", -1);
            plan = (SweepPlan) args.getSerializable("data");
            timerStrategies = (ArrayList<SweepStrategy>) args.getSerializable("timer");
            quietHoursStrategies = (ArrayList<SweepStrategy>) args.getSerializable("quiethours");
        }
        Logger.error("mSelectedIndex=" + selectedIndex);
        // Without a plan argument, builds one with hour and minute -1 (unset) and mode "auto",
        // which initViews treats as a new entry.
        if (plan == null) {
            plan = new SweepPlan(new RepeatMode(0), -1, -1, false, "auto", 0);
        }
        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);

        modeNames.add(getString(R.string.mode_quiet));
        modeNames.add(getString(R.string.mode_auto));
        modeNames.add(getString(R.string.mode_strong));

        // Only a value of 1 adds the fourth name; otherwise the list has three entries and index 3
        // cannot be picked.
        int maxMode = sweeperSupport.getMaxMode();
        // 若设备支持
        if (maxMode == 1) {
            modeNames.add(getString(R.string.mode_max));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_time, container, false);
        setTitleBar(view, getString(R.string.set_timer), false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // 结束时取消广播监听
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
        super.onDestroyView();
    }

    private void initViews(View view) {
        view.findViewById(R.id.text_delete).setOnClickListener(this);
        loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
        sweepMethodLayout = view.findViewById(R.id.layout_sweep_method);
        repeatModeLayout = view.findViewById(R.id.layout_repeat_mode);
        startTimeLayout = view.findViewById(R.id.layout_start_time);
        sweepModeLayout = view.findViewById(R.id.layout_sweep_mode);
        sweepPriorityLayout = view.findViewById(R.id.layout_sweep_priority);
        dividerTop = view.findViewById(R.id.divider_0);
        dividerBottom = view.findViewById(R.id.divider_4);
        prioritySelectorLayout = view.findViewById(R.id.layout_sweep_priority_selector);
        prioritySelectorLayout.setVisibility(View.GONE);
        totalSweepLayout = prioritySelectorLayout.findViewById(R.id.layout_total_sweep);
        smartAreaSweepLayout = prioritySelectorLayout.findViewById(R.id.layout_smart_area_sweep);

        repeatModeText = (TextView) repeatModeLayout.findViewById(R.id.text_repeat_mode);
        startTimeText = (TextView) startTimeLayout.findViewById(R.id.text_start_time);
        sweepModeText = (TextView) sweepModeLayout.findViewById(R.id.text_sweep_mode);
        sweepPriorityText = (TextView) sweepPriorityLayout.findViewById(R.id.text_sweep_priority);
        deleteView = view.findViewById(R.id.text_delete);
        cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        okButton = (TextView) view.findViewById(R.id.btn_set_ok);

        repeatModeLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        sweepModeLayout.setOnClickListener(this);
        sweepPriorityLayout.setOnClickListener(this);
        prioritySelectorLayout.setOnClickListener(this);
        totalSweepLayout.setOnClickListener(this);
        smartAreaSweepLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);

        // A new plan has no time yet. The delete entry is hidden, and mode shows and preselects
        // "auto" (index 1).
        if (plan.hour == -1 || plan.minute == -1) {
            modeIndex = 1;
            deleteView.setVisibility(View.GONE);
            repeatModeText.setText(plan.repeatMode.getName(getContext()));
            startTimeText.setText(R.string.not_set);
            sweepModeText.setText(modeNames.get(1));
            sweepPriorityText.setText(getString(R.string.global_sweep_priority));
        } else {
            // An existing plan maps its stored mode string to a picker index, falling back to auto
            // for unknown strings.
            modeIndex = modeToIndex(plan.workNoisy);
            repeatModeText.setText(plan.repeatMode.getName(getContext()));
            startTimeText.setText(formatTime(plan.hour, plan.minute));
            // The modulo keeps the index in range when only three names exist: a stored "max"
            // gives index 3, and 3 % 3 shows entry 0.
            sweepModeText.setText(modeNames.get(modeIndex % modeNames.size()));
            // Priority 0 shows the global label; any other value shows the partition label.
            sweepPriorityText.setText(plan.getPriority() == 0 ? getString(R.string.global_sweep_priority) : getString(R.string.partition_sweep_priority));
        }
    }

    /**
     * Converts a mode string to its picker index; null or unknown strings yield 1 (auto).
     */
    private int modeToIndex(String workNoisy) {
        if (TextUtils.equals(workNoisy, "auto")) {
            return 1;
        } else if (TextUtils.equals(workNoisy, "quiet")) {
            return 0;
        } else if (TextUtils.equals(workNoisy, "strong")) {
            return 2;
        } else if (TextUtils.equals(workNoisy, "max")) {
            return 3;
        }
        return 1;
    }

    /**
     * Decides the optional rows per device after the views exist, then registers the receiver; the
     * priority row needs a non-null support object reporting smart area 1.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Sweeper sweeper = SweeperManager.getOrCreate(serialNumber).getSweeper();
        if (sweeper != null) {
            boolean supported = SweeperStateChecker.isSupportedModel(sweeper.getModel());
            // 1. 若是非特殊设备，隐藏 sweepMethodLayout 和 dividerTop
            sweepMethodLayout.setVisibility(supported ? View.VISIBLE : View.GONE);
            dividerTop.setVisibility(supported ? View.VISIBLE : View.GONE);
        }
        // 2. 若设备不支持智能分区，隐藏 sweepPriorityLayout 和 dividerBottom
        boolean isSmartArea = sweeperSupport != null && sweeperSupport.getSmartArea() == 1;
        sweepPriorityLayout.setVisibility(isSmartArea ? View.VISIBLE : View.GONE);
        dividerBottom.setVisibility(isSmartArea ? View.VISIBLE : View.GONE);

        IntentFilter intentFilter = new IntentFilter();
        // Only this action reaches statusReceiver; sn is read but not compared.
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, intentFilter);
    }

    /**
     * 广播接收者
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            String sn = intent.getStringExtra("sn");
            Logger.error("sn=" + sn);
            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);
            String taskId = intent.getStringExtra("taskid");
            Logger.error("taskid=" + taskId);
            // Broadcasts of any other type are ignored, and a "set" broadcast counts as success
            // without further checks.
            if (TextUtils.equals(type, "set")) {// 若是设置，则认为一定是设置成功
                if (pendingTaskIds.contains(taskId)) {
                    // 如果是设置，那么跳转即可
                    finishWithResult();
                }
            }
        }
    };

    @Override
    public void onRefreshTimeout() {
        super.onRefreshTimeout();
        // Re-enables OK so the user can retry; with `valid` false the retry resends the list as
        // already modified instead of rebuilding the entry.
        valid = false;
        loadingView.hide();
        okButton.setEnabled(true);
        ToastUtils2.show(getContext(), R.string.error_request_timeout, Toast.LENGTH_SHORT);
    }

    /**
     * Returns true when the plan's start time falls inside any unlocked quiet-hours strategy; a
     * null list means no conflict.
     */
    private boolean hasQuietConflict() {
        if (quietHoursStrategies != null) {
            for (SweepStrategy strategy : quietHoursStrategies) {
                if (isWithinStrategy(strategy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isWithinStrategy(SweepStrategy quietStrategy) {
        boolean result = false;
        if (quietStrategy != null && quietStrategy.isUnlock()) {
            long quietStarTime = quietStrategy.getStartTime();
            long quietEndTime = quietStrategy.getEndTime();
            // Seconds since midnight, e.g. 22:30 gives 22*3600 + 30*60 = 81000.
            long curTime = plan.hour * 3600 + plan.minute * 60;
            Logger.error("startTime=" + quietStarTime + ", time=" + curTime + ", endTime=" + quietEndTime);
            // Same-day window with exclusive ends, e.g. start 3600 and end 28800: 7200 conflicts,
            // while exactly 3600 does not.
            if ( quietStarTime < quietEndTime ) {
                Logger.error("没有跨天的情况");
                result = quietStarTime < curTime && curTime < quietEndTime;
            } else if ( quietStarTime > quietEndTime ) {
                Logger.error("跨天的情况");
                result = (quietStarTime < curTime && curTime < 86400L) || (0 <= curTime && curTime < quietEndTime);
            }
        }
        return result;
    }

    @Override
    public void onTimeSet(TimePickerDialogFragment dialog, int hourOfDay, int minute) {
        // Choosing a time always reveals the buttons, because after this the plan has a time to
        // save.
        plan.hour = hourOfDay;
        plan.minute = minute;
        startTimeText.setText(formatTime(hourOfDay, minute));
        showButtons();
    }

    @Override
    public void onValuePicked(StringPickerDialog dialog, int stringId) {
        // Ids outside the name list are ignored, so a four-entry picker cannot set "max" on a
        // device with three names.
        if (modeNames != null && stringId < modeNames.size()) {
            modeIndex = stringId;
            sweepModeText.setText(modeNames.get(stringId));
            plan.workNoisy = indexToMode(stringId);
            // Buttons appear only once a start time exists; before that a mode change is kept but
            // cannot be saved from here.
            if (plan.hour != -1 && plan.minute != -1) {
                showButtons();
            }
        }
    }

    /**
     * Inverse of modeToIndex for indices 0 to 3; any other index returns null.
     */
    private String indexToMode(int index) {
        String mode = null;
        switch (index) {
            case 0:
                mode = "quiet";
                break;
            case 1:
                mode = "auto";
                break;
            case 2:
                mode = "strong";
                break;
            case 3:
                mode = "max";
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Zero-pads both parts, e.g. 7 and 5 give "07:05".
     */
    private String formatTime(int hour, int minute) {
        return String.format("%02d:%02d", hour, minute);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finishActivity();
                break;
            case R.id.btn_set_ok:
                // When the time falls in quiet hours the user must confirm; confirm saves anyway
                // and cancel leaves the plan unsaved.
                if (hasQuietConflict()) {
                    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                    alertDialogFragment.setMessage(getString(R.string.sweep_plan_in_quiet_hour));
                    alertDialogFragment.setCancelText(getString(R.string.cancel));
                    alertDialogFragment.setConfirmText(getString(R.string.continue_apply));
                    alertDialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }

                        @Override
                        public void onConfirm(DialogFragment dialog) {
                            dialog.dismissAllowingStateLoss();
                            saveStrategy();
                        }

                        @Override
                        public void onCancel(DialogFragment dialog) {
                            dialog.dismissAllowingStateLoss();
                        }
                    });
                    alertDialogFragment.show(getChildFragmentManager(), "alert_set_time_dialog");
                } else {
                    saveStrategy();
                }
                break;
            case R.id.layout_repeat_mode:
                // Request code 1000 is matched in onActivityResult, which reads the chosen
                // RepeatMode from the "data" extra.
                Intent intent = new Intent(getContext(), FragmentsActivity.class);
                intent.putExtra("type", "repeat_mode");
                intent.putExtra("data", plan.repeatMode);
                startActivityForResult(intent, 1000);
                break;
            case R.id.layout_start_time: {
                Bundle arguments = new Bundle();
                // Passes -1 for an unset time as stored in the plan.
                arguments.putInt("hour", plan.hour);
                arguments.putInt("minute", plan.minute);
                // Create a new instance of TimePickerDialogFragment
                TimePickerDialogFragment timePickerDialogFragment = new TimePickerDialogFragment();
                timePickerDialogFragment.setArguments(arguments);
                timePickerDialogFragment.setOnTimeSetListener(this);
                timePickerDialogFragment.show(getChildFragmentManager(), "time_picker_dialog");
                break;
            }
            case R.id.layout_sweep_mode: {
                // The inherited firmware check decides whether the mode picker opens at all.
                if (checkFirmwareStatus(sweeperSupport.getTimedSweepMode())) {
                    Bundle arguments = new Bundle();
                    // The current modeIndex is sent so the picker opens on the present choice.
                    arguments.putStringArrayList("display_list", modeNames);
                    arguments.putInt("index", modeIndex);
                    // Create a new instance of StringPickerDialog
                    StringPickerDialog stringPickerDialog = new StringPickerDialog();
                    stringPickerDialog.setArguments(arguments);
                    stringPickerDialog.setListener(this);
                    stringPickerDialog.show(getChildFragmentManager(), "string_picker_dialog");
                }
                break;
            }
            case R.id.text_delete:
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setMessage(getString(R.string.is_delete_sweep_plan));
                alertDialogFragment.setConfirmText(getString(R.string.confirm));
                alertDialogFragment.setCancelText(getString(R.string.cancel));
                alertDialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }

                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        // 删除当前的一个闹钟
                        if (timerStrategies != null && selectedIndex != -1 && selectedIndex < timerStrategies.size()) {
                            timerStrategies.remove(selectedIndex);
                            selectedIndex = -1;
                        }
                        Logger.error("set mTimerList=" + timerStrategies + ", mSelectedIndex=" + selectedIndex);
                        loadingView.showDeferred();
                        okButton.setEnabled(false);
                        // Deletion goes through the same pending-task path as a save, so the
                        // matching "set" broadcast closes the screen.
                        pendingTaskIds.add(applySetting());
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                    }
                });
                alertDialogFragment.show(getChildFragmentManager(), "alert_set_time_dialog");
                break;
            case R.id.layout_sweep_priority:
                prioritySelectorLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_sweep_priority_selector:
                prioritySelectorLayout.setVisibility(View.GONE);
                break;
            case R.id.layout_total_sweep:
                prioritySelectorLayout.setVisibility(View.GONE);
                sweepPriorityText.setText(getString(R.string.global_sweep_priority));
                plan.priority = 0;
                // Either hour or minute being set is enough here to reveal the buttons.
                if (plan.hour != -1 || plan.minute != -1) {
                    showButtons();
                }
                break;
            case R.id.layout_smart_area_sweep:
                prioritySelectorLayout.setVisibility(View.GONE);
                sweepPriorityText.setText(getString(R.string.partition_sweep_priority));
                plan.priority = 1;
                if (plan.hour != -1 || plan.minute != -1) {
                    showButtons();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds or updates the entry from `plan` when `valid`, then shows the loading overlay,
     * disables OK and sends the setting, recording its task id.
     */
    private void saveStrategy() {
        long time = 0;
        if (valid) {
            RepeatMode repeatMode = plan.repeatMode;
            List<Integer> period = repeatMode.period;
            // 若不重复，则按照当天的 start time 算；若重复，则使用当天的秒数
            if (isEmptyList(period)) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, plan.hour);
                calendar.set(Calendar.MINUTE, plan.minute);
                calendar.set(Calendar.SECOND, 0);
                long startTimeInMillis = calendar.getTimeInMillis(); // 设置的时间，毫秒
                // Dividing by 1000 drops the leftover milliseconds that Calendar.getInstance
                // carries over.
                time = startTimeInMillis / 1000;
                /*
                 * 当天不重复时，若当前时间已经超过设置的规划时间，则使用设置规划的后一天
                 */
                time = time >= System.currentTimeMillis() / 1000 / 60 * 60 ?
                        time : time + 86400L;
            } else {
                // Repeating plans store seconds since local midnight, e.g. 08:30 gives (8*60 +
                // 30)*60 = 30600.
                long localSeconds = (plan.hour * 60 + plan.minute) * 60L;
                time = localSeconds; // 当天重复的情况下，使用当地时间即可
            }
            if (timerStrategies == null) {
                timerStrategies = new ArrayList<SweepStrategy>();
            }
            SweepStrategy strategy = null;
            // Editing reuses the entry at selectedIndex; creating appends and records the new
            // index so a resend edits it rather than adding a duplicate.
            if (selectedIndex != -1) {// 编辑即可
                strategy = timerStrategies.get(selectedIndex);
            } else { // 创建
                strategy = new SweepStrategy();
                timerStrategies.add(strategy);
                selectedIndex = timerStrategies.size() - 1;
            }
            strategy.setPeriod(period);
            strategy.setStartTime(time);
            // Every saved entry is made active and unlocked regardless of its previous flags.
            strategy.setActive(true);// 启用定时
            strategy.setUnlock(true);// 解锁定时
            strategy.setWorkNoisy(plan.workNoisy);// 声音
            strategy.setPriority(plan.getPriority());
            Logger.error("set mTimerList=" + timerStrategies);
        }
        // Runs even when `valid` is false, so a retry after a timeout or network failure resends
        // the list unchanged.
        loadingView.showDeferred();
        okButton.setEnabled(false);

        //设置
        pendingTaskIds.add(applySetting());
    }

    @Override
    public void onCommandFinished(String command, ErrorInfo errorInfo, String taskId) {
        Logger.error("onSendCmdSuccess(cmd=" + command
                + ", errorInfo=" + errorInfo
                + ", taskid=" + taskId + ")");
        // A nonzero errno shows the server's message and re-enables OK; `valid` stays true, so the
        // next save rebuilds the entry at the same index.
        if (errorInfo.getErrno() != 0) {
            ToastUtils2.showText(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            // 错误信息直接显示
            loadingView.hide();
            okButton.setEnabled(true);
        } else {
            // Success only means the command was accepted; the screen waits for the matching
            // broadcast or the inherited timeout.
            startRefreshTimer();//请求成功，开始等待
        }
    }

    @Override
    public void onCommandFailure(String command, Throwable throwable) {
        Logger.error("onSendCmdError(cmd=" + command + ", throwable=" + throwable + ")");
        ToastUtils2.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
        valid = false;
        loadingView.hide();
        okButton.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
        // Cancelled results change nothing; on RESULT_OK the intent is read without a null check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000:
                RepeatMode repeatMode = (RepeatMode) data.getSerializableExtra("data");
                Logger.error("repeatMode=" + repeatMode);
                plan.repeatMode = repeatMode;
                // Shows the description text, whereas initViews shows the name text for the
                // starting repeat mode.
                repeatModeText.setText(repeatMode.getDesc(getContext()));
                if (plan.hour != -1 && plan.minute != -1) {
                    showButtons();
                }
                break;
            default:
                break;
        }
    }

    private boolean isEmptyList(List<?> lists) {
        // Null and empty both mean no repeat days.
        return lists == null || lists.size() == 0;
    }

    /**
     * Any user change marks the plan valid again, so the next save rebuilds the entry from the
     * current choices.
     */
    private void showButtons() {
        valid = true;
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
    }
}
