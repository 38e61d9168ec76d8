/*
 * Shows and edits the single quiet-hours strategy of one sweeper, identified by sn, through a
 * switch row and start and end time rows. Once the view exists, it registers a local broadcast
 * receiver and requests the strategy list. A "get" broadcast for this sn fills the fields with the
 * list's quiet-hour entry. Times are kept as an hour and a minute and stored as seconds since
 * midnight. Picking a time rejects equal start and end times. It then checks the enabled timers
 * against the new range, and either asks the user or saves. Every save changes the shared strategy
 * object inside strategyList and sends the whole list as JSON with command "21001".
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.common.TimePickerDialogFragment;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 勿扰模式
 *
 */

public class QuietHoursFragment extends TimingSettingsFragment
        implements TimePickerDialogFragment.OnTimePickListener, ButtonHolder.OnSelectListener {
    /**
     * The receiver, resetViews and the failure callbacks switch among these three views, so the
     * screen shows the form, the failure state with a retry action, or the loading animation.
     */
    private View contentView;
    private StateView exceptionView;
    private LoadingAnimView loadingView;

    /**
     * All three rows are QuietSettingItem instances, and this fragment listens to each of them.
     * Only the switch row shows its checkbox, and its checked state is the value saved as unlock.
     */
    private QuietHoursFragment.QuietSettingItem quietSwitchItem;
    private QuietHoursFragment.QuietSettingItem startTimeItem;
    private QuietHoursFragment.QuietSettingItem endTimeItem;

    /**
     * strategy is the quiet-hour element held inside strategyList, not a copy. Changing strategy
     * therefore changes what gson serializes when the whole list is sent.
     */
    private SweepStrategyList strategyList;
    private SweepStrategy strategy;
    /**
     * Each picker is created once and reused. onTimePick tells the two apart by object identity.
     */
    private TimePickerDialogFragment startTimePicker = new TimePickerDialogFragment();
    private TimePickerDialogFragment endTimePicker = new TimePickerDialogFragment();

    /**
     * These fields start at 22:00 to 08:00 and are overwritten by a fetched strategy. They are
     * also the range saved when the switch is used before any strategy exists.
     */
    private int startHour = 22;
    private int startMinute = 0;
    private int endHour = 8;
    private int endMinute = 0;

    private Gson gson = new Gson();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            String tmp = intent.getStringExtra("sn");
            Logger.error("sn=" + tmp);
            tmp = intent.getStringExtra("type");
            Logger.error("type=" + tmp);
            // "get" carries the fetched list and ends the sync timer started in onErrorInfo. "set"
            // confirms a save. A list for another sweeper is ignored.
            if (TextUtils.equals(tmp, "get") && TextUtils.equals(intent.getStringExtra("sn"), sn)) {
                cancelTimer();
                contentView.setVisibility(View.VISIBLE);
                exceptionView.hide();
                loadingView.hide();
                // The "data" extra is cast straight to SweepStrategyList. It may be null, and
                // setData then leaves the fields unchanged.
                SweepStrategyList strategyList = (SweepStrategyList) intent.getSerializableExtra("data");
                setData(strategyList);
            } else if (TextUtils.equals(tmp, "set")) {
                ToastUtil.show(getContext(), R.string.set_ok, Toast.LENGTH_SHORT);
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_quiet_hours, container, false);
        setupTitleBar(mainView, getString(R.string.sound_mode), false);
        contentView = mainView.findViewById(R.id.layout_content);
        exceptionView = new StateView(mainView.findViewById(R.id.layout_exception));
        loadingView = new LoadingAnimView(mainView.findViewById(R.id.layout_loading));

        //开关状态相关
        quietSwitchItem = new QuietHoursFragment.QuietSettingItem(mainView.findViewById(R.id.layout_quiet_hours_switch),
                                                                  getString(R.string.sound_mode),
                                                                  getString(R.string.do_not_disturb_tips),
                                                                  true, this);
        startTimeItem = new QuietHoursFragment.QuietSettingItem(mainView.findViewById(R.id.layout_quiet_hours_start_time),
                                       getString(R.string.start_time), formatTime(startHour, startMinute), false, this);
        endTimeItem = new QuietHoursFragment.QuietSettingItem(mainView.findViewById(R.id.layout_quiet_hours_end_time),
                                 getString(R.string.end_time), formatTime(endHour, endMinute), false, this);
        // The time rows start hidden. The listener set next shows them. It also fires when
        // applyStrategy sets the checkbox from fetched data, because a change made in code also
        // notifies it.
        startTimeItem.setItemVisible(false);
        endTimeItem.setItemVisible(false);
        quietSwitchItem.checkBox.setOnCheckedChangeListener(this::toggleTimeItems);

        return mainView;
    }

    /**
     * Both time rows follow the switch: they are visible only while it is checked.
     */
    void toggleTimeItems(CompoundButton buttonView, boolean isChecked) {
        startTimeItem.setItemVisible(isChecked);
        endTimeItem.setItemVisible(isChecked);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        // The receiver is registered here and unregistered in onDestroyView, so it only runs while
        // the widgets it updates exist.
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

    /**
     * Also serves as the retry action of the failure view. It hides the form, starts the loading
     * animation and asks for the list again.
     */
    final void resetViews() {
        contentView.setVisibility(View.GONE);
        exceptionView.hide();
        loadingView.startAnimationAsync();

        //获取时间安排
        openAddDeviceSelect();
    }

    @Override
    public void onErrorInfo(String requestCmdId, ErrorInfo errorInfo, String taskid) {
        Logger.error("onSendCmdSuccess(cmd=" + requestCmdId + ", errorInfo=" + errorInfo + ", taskid=" + taskid + ")");
        super.onErrorInfo(requestCmdId, errorInfo, taskid);
        // For the fetch command "21002", errno 0 starts the sync timer, which the "get" broadcast
        // cancels or onSyncTimeout ends. Any other errno except 212 shows the failure view and the
        // server message. With 212 the loading animation keeps running.
        if (TextUtils.equals(requestCmdId, "21002")) {
            if (errorInfo.getErrno() == 0) {
                startSyncTimer();
            } else if (errorInfo.getErrno() != 212) {
                loadingView.hide();
                contentView.setVisibility(View.GONE);
                exceptionView.showLoadFailed(() -> resetViews());
                ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            }
        } else if (TextUtils.equals(requestCmdId, "21001")) {
            //设置勿扰模式
            if(errorInfo.getErrno()==212){
                ToastUtil.show(getContext(), R.string.error_sweeper_offline_please_check_network, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onFailure(String cmd, Throwable throwable) {
        Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
        // Only a failed fetch changes the screen. A failed save is only logged.
        if (TextUtils.equals(cmd, "21002")) {
            loadingView.hide();
            exceptionView.showLoadFailed(() -> resetViews());
        }
    }

    @Override
    public void onSyncTimeout() {
        // No "get" broadcast arrived before the sync timer ran out, so the fragment shows the
        // failure view with retry.
        super.onSyncTimeout();
        loadingView.hide();
        contentView.setVisibility(View.GONE);
        exceptionView.showLoadFailed(() -> resetViews());
    }

    private void setData(SweepStrategyList sweepStrategy) {
        Logger.error("setData(sweepStrategy=" + sweepStrategy + ")");
        this.strategyList = sweepStrategy;
        if (strategyList != null) {
            // The list may hold no quiet-hour entry. strategy then stays null, and the next save
            // appends a new one.
            applyStrategy(strategyList.getQuiteHourStrategy());
        }
    }

    private void applyStrategy(SweepStrategy strategy) {
        this.strategy = strategy;
        if (strategy != null) {
            // Seconds since midnight are split into hour and minute. For example, 80100 gives
            // 80100/3600 = 22 and 80100/60 = 1335, and 1335 % 60 = 15, which is 22:15.
            startHour = (int) (strategy.getStartTime() / 3600);
            startMinute = (int) (strategy.getStartTime() / 60 % 60);
            endHour = (int) (strategy.getEndTime() / 3600);
            endMinute = (int) (strategy.getEndTime() / 60 % 60);
            // Setting the checkbox here also runs toggleTimeItems, so the time rows match the
            // stored enabled flag.
            quietSwitchItem.setChecked(strategy.isUnlock());
            refreshTimeItems();
        }
    }

    private String formatTime(int hour, int minute) {
        return String.format("%02d:%02d", hour, minute);
    }

    private void refreshTimeItems() {
        String extra = "";
        // If the start is later in the day than the end, the range crosses midnight. With 22:00
        // (79200) and 08:00 (28800), the end row reads the "tomorrow" string followed by 08:00.
        if (startHour * 3600 + startMinute * 60 > endHour * 3600 + endMinute * 60) {
            extra = getString(R.string.tomorrow) + " ";
        }
        startTimeItem.setTip(formatTime(startHour, startMinute));
        endTimeItem.setTip(extra + formatTime(endHour, endMinute));
    }


    @Override
    public void onSelected(ButtonHolder buttonHolder) {
        if (buttonHolder == quietSwitchItem) {
            // With no stored strategy, saveStrategy first creates one from the current fields,
            // appends it and sends it. The lines below then set unlock and send the list again.
            if (strategy == null) {
                saveStrategy(startHour * 3600 + startMinute * 60, endHour * 3600 + endMinute * 60);
            }
            strategy.setUnlock(quietSwitchItem.isChecked());
            Logger.error("mSweepStrategy=" + strategy);
            sendCommand("21001", gson.toJson(strategyList));
        } else if (buttonHolder == startTimeItem) {
            // A picker opens only when the host is a FragmentsActivity. Exceptions thrown while
            // showing it are logged and dropped.
            if (getContext() instanceof FragmentsActivity) {
                FragmentActivity context = (FragmentActivity) getContext();
                try {
                    Bundle args = new Bundle();
                    // The picker starts at the row's current hour and minute.
                    args.putInt("hour", startHour);
                    args.putInt("minute", startMinute);
                    startTimePicker.setArguments(args);
                    startTimePicker.setListener(this);
                    startTimePicker.show(context.getSupportFragmentManager(), "time_picker_dialog");
                } catch (Exception e) {
                    Logger.error("e="+e);
                }

            }
        } else if (buttonHolder == endTimeItem) {
            if (getContext() instanceof FragmentsActivity) {
                FragmentActivity context = (FragmentActivity) getContext();
                try {
                    Bundle args = new Bundle();
                    args.putInt("hour", endHour);
                    args.putInt("minute", endMinute);
                    endTimePicker.setArguments(args);
                    endTimePicker.setListener(this);
                    endTimePicker.show(context.getSupportFragmentManager(), "time_picker_dialog");
                } catch (Exception e) {
                    Logger.error("e="+e);
                }
            }
        }
    }

    //开启时间和关闭时间不能相同，相同时弹窗提示
    private boolean checkSameTimeAndWarn(int startHour, int startMinute,
                                         int endHour, int endMinute) {
        // A match shows a dialog with a single button that only closes it. Returning true makes
        // onTimePick drop the pick, so the fields and rows keep their old values.
        if (startHour == endHour && startMinute == endMinute) {
            new AlertDialogFragment.Builder()
                    .message(getString(R.string.error_quiet_hours_on_and_off_time_can_not_equal))
                    .confirmText(getString(R.string.confirm))
                    .cancelText("")
                    .showDefaultButtons(false)
                    .clickListener((dialog, which) -> {
                    })
                    .build().show(getChildFragmentManager(), "quiet_hours_warn_dialog");
            return true;
        }
        return false;
    }

    @Override
    public void onTimePick(TimePickerDialogFragment dialog, int hour, int minute) {
        // The new time is stored and shown before the overlap check. The rows therefore display it
        // even if the user later leaves for the timer plan without saving.
        if (dialog == startTimePicker) {
            if (checkSameTimeAndWarn(hour, minute, endHour, endMinute)) {
                return;
            }
            startHour = hour;
            startMinute = minute;
            refreshTimeItems();
        } else if (dialog == endTimePicker) {
            if (checkSameTimeAndWarn(startHour, startMinute, hour, minute)) {
                return;
            }
            endHour = hour;
            endMinute = minute;
            refreshTimeItems();
        }
        if (dialog == startTimePicker || dialog == endTimePicker) {
            // The int products fit easily, because at most 23*3600 + 59*60 = 86340.
            final long startSeconds = startHour * 3600 + startMinute * 60;
            final long endSeconds = endHour * 3600 + endMinute * 60;
            boolean timerRangeOverlapped = false;
            if (strategyList != null) {
                // Only enabled timer entries are checked, and the loop stops at the first one that
                // falls inside the new range.
                for (SweepStrategy st : strategyList.getSweepStrategys()) {
                    if (st.isUnlock()) {
                        long time = st.getStartTime();
                        if ((st.getPeriod() == null || st.getPeriod().size() == 0) && time > 3600 * 24) {
                            //无重复周期且大于一天的定时时间为时间戳，需要换算成当天的秒数
                            Calendar calendar = Calendar.getInstance();
                            // Epoch seconds are turned into milliseconds, and Calendar.getInstance
                            // reads them in the device's default time zone. Only the hour and
                            // minute are kept, as seconds since midnight.
                            calendar.setTimeInMillis(time * 1000);
                            int savedHour = calendar.get(Calendar.HOUR_OF_DAY);
                            int savedMinute = calendar.get(Calendar.MINUTE);
                            Logger.error(savedHour + ":" + savedMinute);
                            time = savedHour * 3600 + savedMinute * 60;
                        }
                        timerRangeOverlapped = isTimeInQuietRange(startSeconds, endSeconds, time);
                        if (timerRangeOverlapped) {
                            break;
                        }
                    }
                }
            }

            // On a clash, "reserve" (confirm) saves the range and keeps the timers. "Cancel timer"
            // opens the sweep_plan screen for this sn without saving the range.
            if (timerRangeOverlapped) {
                AlertDialogFragment alertSetQuietTime = new AlertDialogFragment();
                alertSetQuietTime.setMessage(getString(R.string.whether_cancel_the_timer));
                alertSetQuietTime.setCancelText(getString(R.string.cancel_timer));
                alertSetQuietTime.setConfirmText(getString(R.string.reserve));
                alertSetQuietTime.setCallback(new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        saveStrategy(startSeconds, endSeconds);
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        Bundle args = new Bundle();
                        args.putString("sn", sn);
                        FragmentsActivity.startFragment4(getContext(), "sweep_plan", args);
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                alertSetQuietTime.show(getChildFragmentManager(), "alert_set_time_dialog");
            } else {
                saveStrategy(startSeconds, endSeconds);
            }
        }
    }

    /**
     * Tells whether a timer's second of the day falls strictly inside the quiet range. Both ends
     * are excluded: with 09:00 to 12:00 (32400 to 43200), a timer at 32400 is outside. An empty
     * range, where start equals end, contains nothing.
     */
    private boolean isTimeInQuietRange(long startTime, long endTime, long time) {
        Logger.error("startTime=" + startTime + ", time=" + time + ", endTime=" + endTime);
        boolean result;
        if (startTime < endTime) {
            result = true;
            Logger.error("没有跨天的情况");
            if (startTime >= time || time >= endTime) {
                result = false;
            }
        } else if (startTime > endTime) {
            result = true;
            Logger.error("跨天的情况");
            // Here the range wraps past midnight. With start 79200 and end 28800, time 3600
            // (01:00) matches the second test because 0 <= 3600 < 28800. Time 50400 (14:00) fails
            // both tests.
            if (startTime < time && time < 3600 * 24 || 0 <= time && time < endTime) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;//起始时间和结束时间相同时不在范围内
        }
        return result;
    }


    /**
     * Writes the range into strategy and sends the whole list. When no strategy exists, it creates
     * one and appends it to the list's value, creating the list first if needed.
     */
    private void saveStrategy(long startTime, long endTime) {
        if (strategy == null) {
            strategy = new SweepStrategy();
            List<SweepStrategy> strategys;
            if (strategyList == null) {
                strategys = new ArrayList<SweepStrategy>();
                // The list is built with a null value, and setValue below installs the new
                // ArrayList holding the fresh strategy.
                strategyList = new SweepStrategyList(null);
            } else {
                strategys = strategyList.getValue();
            }
            strategys.add(strategy);
            strategyList.setValue(strategys);
        }
        strategy.setActive(false);
        strategy.setStartTime(startTime);
        strategy.setEndTime(endTime);
        strategy.setUnlock(quietSwitchItem.isChecked());
        // Every save resets the repeat days to all seven, 0 through 6, and sets active to false,
        // whatever the fetched entry held.
        strategy.setPeriod(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
        sendCommand("21001", gson.toJson(strategyList));
    }

    /**
     * A clickable row made of a title, a tip text and an optional checkbox, reported to an
     * OnSelectListener as a ButtonHolder.
     */
    class QuietSettingItem extends ButtonHolder {
        TextView titleView;
        TextView tipView;
        CheckBox checkBox;

        public QuietSettingItem(View mainView, String title, String tip, boolean checkBoxVisible, final OnSelectListener listener) {
            this.view = mainView;
            titleView = (TextView) mainView.findViewById(R.id.text_title);
            titleView.setText(title);
            tipView = (TextView) mainView.findViewById(R.id.text_tip);
            tipView.setText(tip);
            checkBox = (CheckBox) mainView.findViewById(R.id.check_box);
            checkBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The checkbox flips before the listener runs, so onSelected reads the new
                        // state. Time rows flip their checkbox too, even though it is hidden.
                        checkBox.setChecked(!checkBox.isChecked());
                        listener.onSelected(QuietSettingItem.this);
                    }
                }
            });
        }

        public void setItemVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setTip(String tip) {
            tipView.setText(tip);
        }

        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
        }

        public boolean isChecked() {
            return checkBox.isChecked();
        }
    }
}
