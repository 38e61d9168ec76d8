/*
 * Edits the device's single quiet-hours strategy: an enable switch plus start and end times, which
 * default to 22:00 to 08:00. When the view is created it registers for strategy-list broadcasts
 * and sends the list request. A "get" broadcast fills the screen, while a failure, an error reply
 * or the 30-second timeout shows a retry view. Each change rewrites the strategy inside the whole
 * received list and sends that list with command "21001". A new time is first checked against the
 * unlocked strategies in the list. If it overlaps one, a dialog lets the user either keep the new
 * time or go to the sweep plan screen instead.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.common.StatReporter;
import app.common.TimePickerDialogFragment;
import app.sweeper.Logger;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.EmptyView;
import app.sweeper.ui2.LoadingOverlay;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class QuietHoursEditFragment extends QuietHoursBaseFragment implements BaseItemView.OnItemClickListener, TimePickerDialogFragment.OnTimeSetListener {
    private EmptyView exceptionView;
    private LoadingOverlay loadingView;
    private View contentLayout;

    private SettingRow switchItem;
    private SettingRow startTimeItem;
    private SettingRow endTimeItem;

    /**
     * There is one picker per field, and onTimeSet tells them apart by identity, so these same
     * instances are reused every time a picker opens.
     */
    private TimePickerDialogFragment startTimePicker = new TimePickerDialogFragment();
    private TimePickerDialogFragment endTimePicker = new TimePickerDialogFragment();

    /**
     * Times of day are kept as hour and minute, and combined into seconds since midnight as hour *
     * 3600 + minute * 60; for example, 22:00 is 79200.
     */
    private int startHour = 22;
    private int startMinute = 0;
    private int endHour = 8;
    private int endMinute = 0;

    private Gson gson = new Gson();
    /**
     * The quiet-hours entry inside sweepStrategyList; edits change it in place. It is null until
     * it is bound or until saveStrategy creates it.
     */
    private SweepStrategy quietHoursStrategy;
    /**
     * The whole list last received. It is what gets serialized and sent, so its other entries go
     * back to the device unchanged.
     */
    private SweepStrategyList sweepStrategyList;

    /**
     * Binds one row layout: a title, a tip text and an optional check box.
     */
    class SettingRow extends BaseItemView {
        TextView titleView;
        TextView tipView;
        CheckBox checkBox;

        public SettingRow(View itemView, String title, String tip, boolean checkBoxVisible, OnItemClickListener listener) {
            this.view = itemView;
            titleView = itemView.findViewById(R.id.text_title);
            titleView.setText(title);
            tipView = itemView.findViewById(R.id.text_tip);
            tipView.setText(tip);
            checkBox = itemView.findViewById(R.id.check_box);
            checkBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check box is flipped before the listener runs, so onItemClick reads the
                    // new state; with no listener, a click does nothing.
                    if (listener != null) {
                        checkBox.setChecked(!checkBox.isChecked());
                        listener.onItemClick(SettingRow.this);
                    }
                }
            });
        }

        public boolean isChecked() {
            return checkBox.isChecked();
        }

        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
        }

        public void setTip(String text) {
            tipView.setText(text);
        }

        public void setRowVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_quiet_hours, container, false);
        setTitleBar(contentView, getString(R.string.sound_mode), false);

        contentLayout = contentView.findViewById(R.id.layout_content);
        exceptionView = new EmptyView(contentView.findViewById(R.id.layout_exception));
        loadingView = new LoadingOverlay(contentView.findViewById(R.id.layout_loading));
        switchItem = new SettingRow(contentView.findViewById(R.id.layout_quiet_hours_switch),
                getString(R.string.sound_mode), getString(R.string.do_not_disturb_tips),
                true, this);
        startTimeItem = new SettingRow(contentView.findViewById(R.id.layout_quiet_hours_start_time),
                getString(R.string.start_time), formatTime(startHour, startMinute),
                false, this);
        endTimeItem = new SettingRow(contentView.findViewById(R.id.layout_quiet_hours_end_time),
                getString(R.string.end_time), formatTime(endHour, endMinute),
                false, this);

        // The time rows start hidden. onSwitchChanged shows them whenever the switch check box
        // becomes checked, including when bindStrategy checks it.
        startTimeItem.setRowVisible(false);
        endTimeItem.setRowVisible(false);
        switchItem.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSwitchChanged(buttonView, isChecked);
        });

        return contentView;
    }


    @Override
    public void onDestroyView() {
        // Unregistered here because onViewCreated registers the receiver again for each new view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(strategyReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        // Registered before reloadStrategy sends the request, so the "get" reply can reach
        // strategyReceiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(strategyReceiver, filter);

        reloadStrategy();
        StatReporter.onEventSimple(getContext(), "1016");
    }


    @Override
    public void onCommandFailure(String commandCode, Throwable e) {
        Logger.error("onSendCmdError(cmd=" + commandCode + ", throwable=" + e + ")");
        // Only a failed list request changes the screen; a failed save is only logged.
        if (TextUtils.equals(commandCode, "21002")) {
            loadingView.hide();
            exceptionView.showLoadFailed(() -> reloadStrategy());
        }
    }

    @Override
    public void onCommandFinished(String commandCode, ErrorInfo errorInfo, String jobId) {
        Logger.error("onSendCmdSuccess(cmd=" + commandCode + ", errorInfo=" + errorInfo + ", taskid=" + jobId + ")");
        // The base call runs first so that errno 212 on the list request starts the HTTP fallback;
        // that is why errno 212 leaves the loading view up here.
        super.onCommandFinished(commandCode, errorInfo, jobId);
        if (TextUtils.equals(commandCode, "21002")) {
            if (errorInfo.getErrno() == 0) {
                // Success only means the request was accepted. The data arrives by broadcast, and
                // the timer handles the case where no broadcast comes.
                this.startRefreshTimer();
            } else if (errorInfo.getErrno() != 212) {
                loadingView.hide();
                contentLayout.setVisibility(View.GONE);
                exceptionView.showLoadFailed(() -> reloadStrategy());

                //提示
                ToastUtils2.showTextToast(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            }
        } else if (TextUtils.equals(commandCode, "21001")) {
            if (errorInfo.getErrno() == 212) {
                ToastUtils2.showToast(getContext(), R.string.error_sweeper_offline_please_check_network, Toast.LENGTH_LONG);
            }
        }
    }



    /**
     * On first use this creates the quiet-hours entry and appends it to the list, starting a new
     * list when none was received. Every save then writes the times in seconds since midnight and
     * marks the entry inactive. It takes the enabled flag from the switch, sets all seven weekdays
     * 0 to 6 as the period, and sends the full list.
     */
    private void saveStrategy(long start, long end) {
        if (quietHoursStrategy == null) {
            quietHoursStrategy = new SweepStrategy();
            List<SweepStrategy> quietHoursList = null;
            if (sweepStrategyList == null) {
                quietHoursList = new ArrayList<>();
                sweepStrategyList = new SweepStrategyList(null);
            } else {
                quietHoursList = sweepStrategyList.getValue();
            }
            quietHoursList.add(quietHoursStrategy);
            sweepStrategyList.setValue(quietHoursList);
        }

        quietHoursStrategy.setActive(false);
        quietHoursStrategy.setStartTime(start);
        quietHoursStrategy.setEndTime(end);
        quietHoursStrategy.setUnlock(switchItem.isChecked());
        quietHoursStrategy.setPeriod(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
        sendCommand("21001", gson.toJson(sweepStrategyList));
    }

    @Override
    public void onItemClick(BaseItemView item) {
        if (item == switchItem) {
            // Turning the switch on before any strategy exists creates one from the current times,
            // so quietHoursStrategy is non-null below.
            if (quietHoursStrategy == null) {
                int start = startHour * 3600 + startMinute * 60;
                int end = endHour * 3600 + endMinute * 60;
                saveStrategy(start, end);
            }

            quietHoursStrategy.setUnlock(switchItem.isChecked());
            Logger.error("mSweepStrategy=" + quietHoursStrategy);
            sendCommand("21001", gson.toJson(sweepStrategyList));
        } else if (item == startTimeItem) {
            // Pickers open only inside FragmentsActivity. They are seeded with the current hour
            // and minute, and any failure to show them is logged.
            if (getContext() instanceof FragmentsActivity) {
                try {
                    FragmentActivity compatActivity = (FragmentActivity) getContext();
                    Bundle args = new Bundle();
                    args.putInt("hour", startHour);
                    args.putInt("minute", startMinute);
                    startTimePicker.setArguments(args);
                    startTimePicker.setOnTimeSetListener(this);
                    startTimePicker.show(compatActivity.getSupportFragmentManager(), "time_picker_dialog");
                } catch (Exception e) {
                    Logger.error("e=" + e);
                }
            }
        } else if (item == endTimeItem) {
            if (getContext() instanceof FragmentsActivity) {
                try {
                    FragmentActivity compatActivity = (FragmentActivity) getContext();
                    Bundle args = new Bundle();
                    args.putInt("hour", endHour);
                    args.putInt("minute", endMinute);
                    endTimePicker.setArguments(args);
                    endTimePicker.setOnTimeSetListener(this);
                    endTimePicker.show(compatActivity.getSupportFragmentManager(), "time_picker_dialog");
                } catch (Exception e) {
                    Logger.error("e=" + e);
                }
            }
        }
    }

    @Override
    public void onRefreshTimeout() {
        super.onRefreshTimeout();
        loadingView.hide();
        contentLayout.setVisibility(View.GONE);
        exceptionView.showLoadFailed(() -> reloadStrategy());
    }

    @Override
    public void onTimeSet(TimePickerDialogFragment fragment, int hour, int minute) {
        // The earlier values are kept so the conflict dialog's confirm action can restore them.
        final int oldStartHour = startHour, oldStartMinute = startMinute;
        final int oldEndHour = endHour, oldEndMinute = endMinute;
        if (fragment == startTimePicker) {
            // An equal start and end is refused with a warning and leaves all state unchanged.
            if (showEqualTimeWarning(hour, minute, endHour, endMinute)) {
                return;
            }

            startHour = hour;
            startMinute = minute;
            updateTimeTexts();
        } else if (fragment == endTimePicker) {
            if (showEqualTimeWarning(startHour, startMinute, hour, minute)) {
                return;
            }

            endHour = hour;
            endMinute = minute;
            updateTimeTexts();
        }

        // Both picker branches reach this point with the new time already stored and shown, before
        // the conflict check runs.
        if (fragment == startTimePicker || fragment == endTimePicker) {
            long start = startHour * 3600 + startMinute * 60;
            long end = endHour * 3600 + endMinute * 60;
            boolean isRange = false;
            if (sweepStrategyList != null) {
                for (SweepStrategy strategy : sweepStrategyList.getSweepStrategys()) {
                    if (strategy.isUnlock()) {
                        long startTime = strategy.getStartTime();
                        // An unlocked entry with no period and a start above 86400 is treated as
                        // epoch seconds and reduced to its local time of day. These locals shadow
                        // the fields, so the edited times are not touched.
                        if ((strategy.getPeriod() == null || strategy.getPeriod().size() == 0) && startTime > 24 * 3600) {
                            Calendar startCalendar = Calendar.getInstance();
                            startCalendar.setTimeInMillis(startTime * 1000);
                            int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
                            int startMinute = startCalendar.get(Calendar.MINUTE);
                            Logger.error(startHour + ":" + startMinute);
                            startTime = startHour * 3600 + startMinute * 60;
                        }

                        // The first unlocked entry whose start falls inside the new window ends
                        // the search.
                        isRange = isTimeInRange(start, end, startTime);
                        if (isRange) {
                            break;
                        }
                    }
                }
            }

            // On a conflict, confirm restores the old times without saving and opens the sweep
            // plan screen for this device, while cancel saves the new times anyway. With no
            // conflict, the times are saved at once.
            if (isRange) {
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setMessage(getString(R.string.whether_cancel_the_timer));
                dialog.setConfirmText(getString(R.string.cancel_timer));
                dialog.setCancelText(getString(R.string.reserve));
                dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        startHour = oldStartHour;
                        startMinute = oldStartMinute;
                        endHour = oldEndHour;
                        endMinute = oldEndMinute;
                        updateTimeTexts();
                        Bundle dialogArgs = new Bundle();
                        dialogArgs.putString("sn", serialNumber);
                        FragmentsActivity.startFragment2(getContext(), "sweep_plan", dialogArgs);
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        saveStrategy(start, end);
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // no-op
                    }
                });
                dialog.show(getChildFragmentManager(), "alert_set_time_dialog");
            } else {
                saveStrategy(start, end);
            }
        }
    }

    /**
     * Shows a non-cancelable dialog and returns true when the two times are equal; the caller must
     * then stop.
     */
    private boolean showEqualTimeWarning(int startHour, int startMinute, int endHour, int endMinute) {
        boolean warning = false;
        if (startHour == endHour && startMinute == endMinute) {
            warning = true;

            // 定时任务关闭和开始时间不能相等
            AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                    .message(getString(R.string.error_quiet_hours_on_and_off_time_can_not_equal))
                    .confirmText(getString(R.string.confirm)).cancelText("").cancelable(false)
                    .clickListener((dialog1, which) -> {

                    }).build();
            dialog.show(getChildFragmentManager(), "quiet_hours_warn_dialog");
        }

        return warning;
    }

    /**
     * Checks whether targetTime lies strictly between the bounds, with all values in seconds since
     * midnight. When start > end the window wraps past midnight: for 22:00 to 08:00 (79200 to
     * 28800), a target of 82800 or 25200 is inside and 43200 is not. Equal bounds always give
     * false.
     */
    private boolean isTimeInRange(long start, long end, long targetTime) {
        boolean isRange = false;
        Logger.error("startTime=" + start + ", time=" + targetTime + ", endTime=" + end);
        if (start < end) {
            Logger.error("没有跨天的情况");
            if (start < targetTime && targetTime < end) {
                isRange = true;
            }
        } else if (start > end) {
            Logger.error("跨天的情况");
            if ((start < targetTime && targetTime < 24 * 3600)
                    || (0 <= targetTime && targetTime < end)) {
                isRange = true;
            }
        }
        return isRange;
    }

    /**
     * Splits the stored seconds into hours and minutes; for example, 27000 gives 7 and 30. A null
     * strategy clears quietHoursStrategy but leaves the shown times and the switch as they were.
     */
    private void bindStrategy(SweepStrategy strategy) {
        quietHoursStrategy = strategy;
        if (strategy != null) {
            startHour = (int) (strategy.getStartTime() / 3600);
            startMinute = (int) (strategy.getStartTime() / 60 % 60);
            endHour = (int) (strategy.getEndTime() / 3600);
            endMinute = (int) (strategy.getEndTime() / 60 % 60);
            // Setting the check box fires onSwitchChanged, which shows or hides the time rows.
            switchItem.setChecked(strategy.isUnlock());
            updateTimeTexts();
        }
    }

    private void setStrategyList(SweepStrategyList strategyList) {
        Logger.error("setData(sweepStrategy=" + strategyList + ")");
        sweepStrategyList = strategyList;
        // A null list is still stored, so the next save starts a new list.
        if (strategyList != null) {
            // 更新界面显示
            bindStrategy(strategyList.getQuiteHourStrategy());
        }
    }

    private void updateTimeTexts() {
        String strDate = "";
        // When the start is later than the end, the window ends on the next day, so the end tip
        // gets the tomorrow prefix; 22:00 to 08:00 shows the end as tomorrow 08:00.
        if (startHour * 3600 + startMinute * 60 > endHour * 3600 + endMinute * 60) {
            strDate = getString(R.string.tomorrow) + " ";
        }
        startTimeItem.setTip(formatTime(startHour, startMinute));
        endTimeItem.setTip(strDate + formatTime(endHour, endMinute));
    }

    /**
     * Joins two zero-padded two-digit fields with a colon; for example, 8 and 5 give 08:05.
     */
    private String formatTime(int hour, int second) {
        return String.format("%02d:%02d", hour, second);
    }


    private BroadcastReceiver strategyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            String sn = intent.getStringExtra("sn");
            Logger.error("sn=" + sn);
            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);
            // A "get" reply stops the timeout and shows the received list, with sn used only for
            // logging; a "set" reply only shows a confirmation toast.
            if (TextUtils.equals(type, "get")) {
                cancelRefresh();

                contentLayout.setVisibility(View.VISIBLE);
                exceptionView.hide();
                loadingView.hide();
                SweepStrategyList strategy = (SweepStrategyList) intent.getSerializableExtra("data");
                setStrategyList(strategy);
            } else if (TextUtils.equals(type, "set")) {
                ToastUtils2.showToast(getContext(), R.string.set_ok, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Hides the content and error views, shows the deferred loading view and sends the list
     * request; the retry actions also come back here.
     */
    private void reloadStrategy() {
        contentLayout.setVisibility(View.GONE);
        exceptionView.hide();
        loadingView.showDeferred();
        this.requestCleaning();
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        startTimeItem.setRowVisible(isChecked);
        endTimeItem.setRowVisible(isChecked);
    }
}
