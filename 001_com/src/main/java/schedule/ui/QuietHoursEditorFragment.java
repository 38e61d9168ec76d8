/*
 * Edits one quiet-hours entry, which is either the one at the index passed in the arguments or a
 * new one appended to the quiet-hours list. Start and end are kept as seconds of the day in view
 * tags, and saving sends the whole setting through applySetting. The outcome arrives in more than
 * one way: onCommandFinished starts the refresh timer when errno is 0, syncReceiver finishes the
 * page once isCommandSucceeded accepts a "set" task id, and "update" broadcasts replace both
 * shared lists. A timeout or failure clears canSave, so a retry reuses pendingStrategy instead of
 * appending a second entry. Before saving, hasConflict checks enabled timers against the chosen
 * window.
 */
package schedule.ui;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.common.TimePickerDialogFragment;
import app.sweeper.Logger;
import app.sweeper.ui2.LoadingOverlay;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 勿扰时段编辑页面
 */
public class QuietHoursEditorFragment extends QuietHoursBaseFragment
        implements View.OnClickListener, TimePickerDialogFragment.OnTimeSetListener {
    private String title; // 页面标题
    /**
     * A value of -1, or any index outside the quiet-hours list, makes isNewQuietHours treat the
     * page as creating a new entry.
     */
    private int selectedIndex = -1; // 当前操作的目标任务位置

    private LoadingOverlay loadingLayout;
    private View startTimeLayout;
    private View endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private View deleteButton;
    private TextView saveButton;
    private TimePickerDialogFragment startTimePicker;
    private TimePickerDialogFragment endTimePicker;
    /**
     * Cleared after a timeout or send failure. saveStrategy then adds no new strategy, updates the
     * times of the one already in the list and resends it.
     */
    private boolean canSave = true;
    private SweepStrategy pendingStrategy; // 最近一次保存的目标任务
    private boolean deleted; // 已删除：重试只重发列表，不再删除下一个任务

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only receives messages
     * while the view exists. A "set" message closes the page only when isCommandSucceeded accepts
     * its taskid. An "update" message, which SweepPlanFragment sends after a set, swaps in fresh
     * lists so later conflict checks and saves use current data.
     */
    BroadcastReceiver syncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            Logger.error("sn=" + intent.getStringExtra("sn"));

            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);
            String taskid = intent.getStringExtra("taskid");
            Logger.error("taskid=" + taskid);
            if (TextUtils.equals(type, "set")) {
                if (isCommandSucceeded(taskid)) {
                    finishWithResult();
                }
            } else if (TextUtils.equals(type, "update")) {
                // If either extra is absent, that list becomes null; isNewQuietHours then treats
                // any index as a new entry.
                timerStrategies = (ArrayList<SweepStrategy>) intent.getSerializableExtra("timer");
                quietHoursStrategies = (ArrayList<SweepStrategy>) intent.getSerializableExtra("quiethours");
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiet_hours_editer, container, false);
        setTitleBar(view, title, false);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onViewCreated; skipping it would keep delivering
        // broadcasts to a fragment that has no views.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(); // 创建intentFilter对象
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST"); // 添加一个Action
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(syncReceiver, intentFilter); // 注册广播
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onRefreshTimeout() {
        super.onRefreshTimeout();
        canSave = false;
        loadingLayout.hide();
        saveButton.setEnabled(true);
        ToastUtils2.showToast(getContext(), R.string.error_request_timeout, Toast.LENGTH_SHORT);
    }

    @Override
    public void onCommandFailure(String cmd, Throwable throwable) {
        Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
        ToastUtils2.showToast(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
        canSave = false;
        loadingLayout.hide();
        saveButton.setEnabled(true);
    }

    @Override
    public void onCommandFinished(String cmd, ErrorInfo errorInfo, String taskid) {
        Logger.error("onSendCmdSuccess(cmd=" + cmd + ", errorInfo=" + errorInfo + ", taskid=" + taskid + ")");
        if (errorInfo.getErrno() == 0) {
            startRefreshTimer();
        } else {
            ToastUtils2.showToast(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            canSave = false;
            loadingLayout.hide();
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btn_cancel:
                finishActivity();
                break;

            case R.id.btn_set_ok:
                // showTime stores the seconds of the day as a boxed Long in the plain tag, so the
                // cast to long matches.
                long startTime = (long) startTimeText.getTag();
                long endTime = (long) endTimeText.getTag();
                // Equal times would give an empty window; isOverlap returns false in that case, so
                // without this check such a window would be saved.
                if (startTime == endTime) {
                    AlertDialogFragment mAlertDialog = new AlertDialogFragment.Builder()
                            .message(getString(R.string.error_quiet_hours_on_and_off_time_can_not_equal))
                            .confirmText(getString(R.string.confirm))
                            .title("")
                            .cancelable(false)
                            .clickListener((dialog, which) -> onWarnDismiss(dialog, which))
                            .build();
                    mAlertDialog.show(getChildFragmentManager(), "quiet_hours_warn_dialog");
                } else if (hasConflict()) {
                    AlertDialogFragment mAlertDialog = new AlertDialogFragment();
                    mAlertDialog.setMessage(getString(R.string.whether_cancel_the_timer));
                    mAlertDialog.setCancelText(getString(R.string.cancel_timer));
                    mAlertDialog.setConfirmText(getString(R.string.reserve));
                    mAlertDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                        @Override
                        public void onCancel(DialogFragment dialog) {
                            dialog.dismissAllowingStateLoss();
                            Bundle bundle = new Bundle();
                            bundle.putString("sn", serialNumber);
                            FragmentsActivity.startFragment2(getContext(), "sweep_plan", bundle);
                        }

                        @Override
                        public void onConfirm(DialogFragment dialog) {
                            dialog.dismissAllowingStateLoss();
                            saveStrategy();
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    mAlertDialog.show(getChildFragmentManager(), "alert_set_time_dialog");
                } else {
                    saveStrategy();
                }
                break;

            case R.id.layout_end_time:
                bundle = new Bundle();
                // showTime puts the hour under tag_start_time and the minute under tag_end_time on
                // both text views. For example, 22:00 gives 22 and 0.
                bundle.putInt("hour", (int) endTimeText.getTag(R.id.tag_start_time));
                bundle.putInt("minute", (int) endTimeText.getTag(R.id.tag_end_time));

                endTimePicker = new TimePickerDialogFragment();
                endTimePicker.setArguments(bundle);
                endTimePicker.setOnTimeSetListener(this);
                endTimePicker.show(getChildFragmentManager(), "end_time_picker_dialog");
                break;

            case R.id.layout_start_time:
                bundle = new Bundle();
                bundle.putInt("hour", (int) startTimeText.getTag(R.id.tag_start_time));
                bundle.putInt("minute", (int) startTimeText.getTag(R.id.tag_end_time));

                startTimePicker = new TimePickerDialogFragment();
                startTimePicker.setArguments(bundle);
                startTimePicker.setOnTimeSetListener(this);
                startTimePicker.show(getChildFragmentManager(), "start_time_picker_dialog");
                break;

            case R.id.text_delete:
                AlertDialogFragment mAlertDialog = new AlertDialogFragment();
                mAlertDialog.setMessage(getString(R.string.is_delete_the_quiet_hours));
                mAlertDialog.setConfirmText(getString(R.string.confirm));
                mAlertDialog.setCancelText(getString(R.string.cancel));
                mAlertDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onCancel(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        // Deleting only applies to an existing entry (or a retry after its delete).
                        // For a new entry, confirming just closes the dialog.
                        if (deleted || !isNewQuietHours()) {
                            // The deleted flag keeps the removal to one: a retry after a failed
                            // send resends the list and does not remove the entry that has moved
                            // into selectedIndex.
                            if (!deleted && quietHoursStrategies != null && selectedIndex < quietHoursStrategies.size()) {
                                quietHoursStrategies.remove(selectedIndex);
                                deleted = true;
                            }
                            Logger.error("set mQuietHoursList=" + quietHoursStrategies + ", mSelectedIndex=" + selectedIndex);
                            // The same overlay and button handling as a save, so failures and
                            // timeouts reset them through the same callbacks.
                            loadingLayout.showDeferred();
                            saveButton.setEnabled(false);
                            applySetting();
                        }
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                mAlertDialog.show(getChildFragmentManager(), "alert_set_time_dialog");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            // getInt returns 0 when "index" is missing, which points at the first entry if the
            // list is not empty.
            selectedIndex = bundle.getInt("index");
            timerStrategies = (ArrayList<SweepStrategy>) bundle.getSerializable("timer");
            quietHoursStrategies = (ArrayList<SweepStrategy>) bundle.getSerializable("quiethours");
        }
        // A missing or empty title falls back to a fixed string resource.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.set_timer);
        }
    }

    @Override
    public void onTimeSet(TimePickerDialogFragment pickerDialog, int hour, int minute) {
        if (pickerDialog == startTimePicker) {
            setStartTime(hour, minute);
            saveButton.setVisibility(View.VISIBLE);
        } else if (pickerDialog == endTimePicker) {
            setEndTime(hour, minute);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The equal-times warning needs no action beyond closing.
     */
    private static void onWarnDismiss(DialogInterface dialog, int which) {
    }

    /**
     * Only a null list or an index outside 0..size-1 counts as new. Once saveStrategy appends, an
     * index equal to the old size points at the added entry.
     */
    private boolean isNewQuietHours() {
        return quietHoursStrategies == null || selectedIndex < 0 || selectedIndex >= quietHoursStrategies.size();
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.text_delete).setOnClickListener(this);
        loadingLayout = new LoadingOverlay(rootView.findViewById(R.id.layout_loading));
        startTimeLayout = rootView.findViewById(R.id.layout_start_time);
        endTimeLayout = rootView.findViewById(R.id.layout_end_time);
        startTimeText = startTimeLayout.findViewById(R.id.text_start_time);
        endTimeText = endTimeLayout.findViewById(R.id.text_end_time);
        deleteButton = rootView.findViewById(R.id.text_delete);
        saveButton = rootView.findViewById(R.id.btn_set_ok);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // New entries default to 22:00–08:00, which crosses midnight, and cannot be deleted.
        if (isNewQuietHours()) {
            setStartTime(22, 0);
            setEndTime(8, 0);
            deleteButton.setVisibility(View.GONE);
        } else {
            SweepStrategy strategy = quietHoursStrategies.get(selectedIndex);
            showTime(startTimeText, strategy.getStartTime());
            showTime(endTimeText, strategy.getEndTime());
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void setStartTime(int hour, int minute) {
        // Converts to seconds of the day, for example 22:00 → 22*3600 = 79200.
        showTime(startTimeText, hour * 3600 + minute * 60);
    }

    private void setEndTime(int hour, int minute) {
        showTime(endTimeText, hour * 3600 + minute * 60);
    }

    /**
     * Splits the seconds into hours and minutes, for example 30600 → 8 and 30 → "08:30". It writes
     * three tags, the full seconds, the hour and the minute, and the save, conflict and picker
     * code read them back.
     */
    private void showTime(TextView textView, long time) {
        int hour = (int) (time / 3600);
        int minute = (int) (time / 60 % 60);
        textView.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
        textView.setTag(time);
        textView.setTag(R.id.tag_start_time, hour);
        textView.setTag(R.id.tag_end_time, minute);
    }

    /**
     * On a first or normal save it appends a new strategy or takes the indexed one, then marks it
     * inactive and unlocked. With canSave cleared it skips that step and only refreshes the times
     * on pendingStrategy. If pendingStrategy is still null, the list is sent without any time
     * change.
     */
    private void saveStrategy() {
        if (canSave) {
            SweepStrategy strategy = new SweepStrategy();
            if (isNewQuietHours()) {
                if (quietHoursStrategies == null) {
                    quietHoursStrategies = new ArrayList<>();
                }
                quietHoursStrategies.add(strategy);
            } else {
                strategy = quietHoursStrategies.get(selectedIndex);
            }
            pendingStrategy = strategy;
            strategy.setActive(false);
            strategy.setUnlock(true);
        }
        if (pendingStrategy != null) {
            pendingStrategy.setStartTime((long) startTimeText.getTag());
            pendingStrategy.setEndTime((long) endTimeText.getTag());
        }
        loadingLayout.showDeferred();
        saveButton.setEnabled(false);
        applySetting();
    }


    /**
     * Only timers whose isUnlock is true are checked, and the search stops at the first overlap.
     */
    private boolean hasConflict() {
        boolean isConflict = false;
        long endTime;
        long startTime = (long) startTimeText.getTag();
        endTime = (long) endTimeText.getTag();
        if (timerStrategies != null) {
            for (SweepStrategy strategy : timerStrategies) {
                if (strategy.isUnlock()) {
                    int hour;
                    int minute;
                    long time = strategy.getStartTime();
                    // A one-off timer (null or empty period) may hold an epoch time in seconds.
                    // Values above 86400 are turned into the local time of day, while smaller
                    // values and repeating timers are used as seconds of the day.
                    if (strategy.getPeriod() == null || strategy.getPeriod().size() == 0) {
                        Calendar calendar = Calendar.getInstance();
                        if (time > 86400) {
                            calendar.setTimeInMillis(time * 1000);
                            hour = calendar.get(Calendar.HOUR_OF_DAY);
                            minute = calendar.get(Calendar.MINUTE);
                            Logger.error(hour + ":" + minute);
                            time = hour * 3600 + minute * 60;
                        }
                    }
                    isConflict = isOverlap(startTime, endTime, time);
                    if (isConflict) {
                        break;
                    }
                }
            }
        }
        return isConflict;
    }

    /**
     * Bounds are strict. For 08:00–18:00 (28800–64800), 36000 overlaps and 28800 does not. For an
     * overnight 22:00–08:00 (79200–28800), 3600 overlaps through the second clause, while 43200
     * and 79200 do not. Equal start and end match neither branch and give false.
     */
    private boolean isOverlap(long startTime, long endTime, long time) {
        Logger.error("startTime=" + startTime + ", time=" + time + ", endTime=" + endTime);
        boolean isOverlap = false;
        if (startTime < endTime) {
            Logger.error("没有跨天的情况");
            isOverlap = startTime < time && time < endTime;
        } else if (startTime > endTime) {
            Logger.error("跨天的情况");
            isOverlap = startTime < time && time < 86400
                    || 0 <= time && time < endTime;
        }
        return isOverlap;
    }
}
