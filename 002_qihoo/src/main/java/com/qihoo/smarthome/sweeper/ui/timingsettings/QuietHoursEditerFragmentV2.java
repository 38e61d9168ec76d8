/*
 * Screen for adding, editing or deleting one quiet-hours period of a device, sent to it as the
 * whole quiet-hours list. The arguments supply the title, the selected index and the current timer
 * and quiet-hours lists; an out-of-range index means a new period is being added. Start and end
 * times are kept as seconds from midnight in each text view's tag, written by showTime and read
 * back by the checks and by saveStrategy. Saving first rejects equal times, then asks the user
 * when an unlocked timer falls inside the period, then edits the list and sends it. Results arrive
 * through onErrorInfo, onFailure, onSyncTimeout and a local broadcast receiver registered while
 * the view exists.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.TimePickerDialogFragment;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class QuietHoursEditerFragmentV2 extends TimingSettingsFragment implements View.OnClickListener, TimePickerDialogFragment.OnTimePickListener {

    private View startTimeLayout;
    private View endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private View deleteButton;
    private TextView ok;
    private LoadingAnimView loadingView;
    private String title;
    /**
     * Position of the edited entry in quietHoursList; -1 or any other out-of-range value means a
     * new entry is being added.
     */
    private int selectedIndex = -1;
    /**
     * Cleared after a network failure or a timeout, after which saveStrategy skips updating the
     * list and only resends it.
     */
    private boolean canSave = true;
    private boolean deleted; // 已删除：重试只重发列表，不再删除下一个时段
    private TimePickerDialogFragment startTimePicker;
    private TimePickerDialogFragment endTimePicker;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            // A missing "index" key reads as 0 through Bundle.getInt, which selects the first
            // entry whenever the list is not empty.
            selectedIndex = arguments.getInt("index");
            timerList = (ArrayList<SweepStrategy>) arguments.getSerializable("timer");
            quietHoursList = (ArrayList<SweepStrategy>) arguments.getSerializable("quiethours");
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.set_timer);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiet_hours_editer, container, false);
        setupTitleBar(view, title, false);
        // onPlusClick binds the views and fills in the times, so it has to run after inflation and
        // before the view is returned.
        onPlusClick(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        // Registered here and removed in onDestroyView, so the receiver handles broadcasts only
        // while the view exists.
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.registerReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), quietHoursReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.unregisterReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), quietHoursReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onPlusClick(View view) {
        view.findViewById(R.id.text_delete).setOnClickListener(this);
        loadingView = new LoadingAnimView(view.findViewById(R.id.layout_loading));
        startTimeLayout = view.findViewById(R.id.layout_start_time);
        endTimeLayout = view.findViewById(R.id.layout_end_time);
        startTimeText = startTimeLayout.findViewById(R.id.text_start_time);
        endTimeText = endTimeLayout.findViewById(R.id.text_end_time);
        deleteButton = view.findViewById(R.id.text_delete);
        ok = view.findViewById(R.id.btn_set_ok);

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        ok.setOnClickListener(this);
        // A new period starts at 22:00–08:00 (79200 to 28800 seconds) and hides delete; an
        // existing one shows its stored times instead.
        if (isAddingNew()) {
            //默认时间
            setStartTime(22, 0);
            setEndTime(8, 0);
            deleteButton.setVisibility(View.GONE);
        } else {
            SweepStrategy strategy = quietHoursList.get(selectedIndex);
            showTime(startTimeText, strategy.getStartTime());
            showTime(endTimeText, strategy.getEndTime());
            deleteButton.setVisibility(View.VISIBLE);
        }
    }


    private boolean isAddingNew() {
        // For example, with two stored periods, an index of 2 or -1 means adding, while an index
        // of 1 edits the second period.
        return quietHoursList == null || selectedIndex < 0 || selectedIndex >= quietHoursList.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finishActivity();
                break;
            case R.id.btn_set_ok:
                //先处理本地的冲突
                if (((Long) startTimeText.getTag()).longValue() == ((Long) endTimeText.getTag()).longValue()) {
                    // Equal start and end times, compared through the Long tags, would make an
                    // empty period, so a warning with only a confirm button is shown and nothing
                    // is saved.
                    AlertDialogFragment.Builder dialog = new AlertDialogFragment.Builder();
                    AlertDialogFragment build = dialog.message(getString(R.string.error_quiet_hours_on_and_off_time_can_not_equal))
                            .confirmText(getString(R.string.confirm))
                            .cancelText("")
                            .showDefaultButtons(false)
                            .clickListener(EditerDialogClickListener.getInstance()).build();
                    build.show(getChildFragmentManager(), "quiet_hours_warn_dialog");
                    break;
                }

                // On a conflict the user chooses: confirming saves anyway, while cancelling opens
                // the sweep plan screen for this device's serial number without saving.
                if (hasConflict()) {
                    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                    alertDialogFragment.setMessage(getString(R.string.whether_cancel_the_timer));
                    alertDialogFragment.setCancelText(getString(R.string.cancel_timer));
                    alertDialogFragment.setConfirmText(getString(R.string.reserve));
                    alertDialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                        @Override
                        public void onConfirm(DialogFragment dialogFragment) {
                            dialogFragment.dismissAllowingStateLoss();
                            saveStrategy();
                        }

                        @Override
                        public void onCancel(DialogFragment dialogFragment) {
                            dialogFragment.dismissAllowingStateLoss();
                            Bundle bundle = new Bundle();
                            bundle.putString("sn", QuietHoursEditerFragmentV2.this.sn);
                            FragmentsActivity.startFragment4(getContext(), "sweep_plan", bundle);
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    alertDialogFragment.show(getChildFragmentManager(), "alert_set_time_dialog");
                    break;
                }

                saveStrategy();
                break;
            case R.id.layout_end_time:
                Bundle endTimeBundle = new Bundle();
                // The picker is preloaded with the hour and minute that showTime stored under
                // tag_start_time and tag_end_time; despite the key names, these hold the hour and
                // the minute of this one view.
                endTimeBundle.putInt("hour", (int) endTimeText.getTag(R.id.tag_start_time));
                endTimeBundle.putInt("minute", (int) endTimeText.getTag(R.id.tag_end_time));

                endTimePicker = new TimePickerDialogFragment();
                endTimePicker.setArguments(endTimeBundle);
                endTimePicker.setListener(this);
                endTimePicker.show(getChildFragmentManager(), "end_time_picker_dialog");

                break;
            case R.id.layout_start_time:
                Bundle startTimeBundle = new Bundle();
                startTimeBundle.putInt("hour", (int) startTimeText.getTag(R.id.tag_start_time));
                startTimeBundle.putInt("minute", (int) startTimeText.getTag(R.id.tag_end_time));

                startTimePicker = new TimePickerDialogFragment();
                startTimePicker.setArguments(startTimeBundle);
                startTimePicker.setListener(this);
                startTimePicker.show(getChildFragmentManager(), "start_time_picker_dialog");
                break;
            case R.id.text_delete:
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setMessage(getString(R.string.is_delete_the_quiet_hours));
                alertDialogFragment.setConfirmText(getString(R.string.confirm));
                alertDialogFragment.setCancelText(getString(R.string.cancel));
                alertDialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm(DialogFragment dialogFragment) {
                        dialogFragment.dismissAllowingStateLoss();
                        // Deleting happens only for an existing entry, and it sends the whole list
                        // without the removed item (a retry after the delete only resends it).
                        if (deleted || !isAddingNew()) {
                            if (!deleted && quietHoursList != null && selectedIndex < quietHoursList.size()) {
                                quietHoursList.remove(selectedIndex);
                                deleted = true;
                            }
                            Logger.error("set mQuietHoursList=" + quietHoursList + ", mSelectedIndex=" + selectedIndex);
                            // The loading view and the disabled OK button stay as they are until a
                            // result callback hides the view and enables the button again.
                            loadingView.startAnimationAsync();
                            ok.setEnabled(false);
                            sendStrategyList();
                        }
                    }

                    @Override
                    public void onCancel(DialogFragment dialogFragment) {
                        dialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                alertDialogFragment.show(getChildFragmentManager(), "alert_set_time_dialog");
                break;

        }
    }

    private boolean hasConflict() {
        // Only unlocked timers are checked, and the first one that falls inside the period ends
        // the search with true.
        long startTime = (long) startTimeText.getTag();
        long endTime = (long) endTimeText.getTag();
        boolean conflict = false;
        if (timerList != null) {
            for (SweepStrategy strategy : timerList) {
                if (strategy.isUnlock()) {
                    long time = strategy.getStartTime();
                    // A timer with no repeat period and a start above 86400 is read as epoch
                    // seconds and reduced to local seconds from midnight, e.g. a one-off at 23:15
                    // local becomes 83700; other times are compared as they are.
                    if (strategy.getPeriod() == null || strategy.getPeriod().size() == 0) {
                        if (time > 86400) {//一次性执行任务
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(time * 1000);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            Logger.error(hour + ":" + minute);
                            time = hour * 60 * 60 + minute * 60;
                        }
                    }
                    conflict = isWithinRange(startTime, endTime, time);
                    if (conflict) {
                        return conflict;
                    }
                }
            }
        }

        return conflict;
    }

    private boolean isWithinRange(long startTime, long endTime, long time) {
        Logger.error("startTime=" + startTime + ", time=" + time + ", endTime=" + endTime);
        // Bounds are exclusive: without a midnight crossing, 13:00–15:00 (46800 to 54000) contains
        // 14:00 (50400) but not 13:00 itself.
        if (startTime < endTime) {
            Logger.error("没有跨天的情况");
            if (time > startTime && time < endTime) {
                return true;
            } else {
                return false;
            }
        } else if (startTime > endTime) {
            Logger.error("跨天的情况");
            if ((time > startTime && time < 86400) || (0 <= time && time < endTime)) {
                return true;
            } else {
                return false;
            }
        } else {
            // Equal bounds never conflict; onClick rejects that case before hasConflict is
            // reached.
            return false;
        }
    }

    private void saveStrategy() {
        if (canSave) {
            SweepStrategy strategy = new SweepStrategy();
            // A new entry is appended and selectedIndex is moved onto it, so isAddingNew turns
            // false and a later save edits this entry instead of appending another.
            if (isAddingNew()) {
                if (quietHoursList == null) {
                    quietHoursList = new ArrayList<>();
                }
                quietHoursList.add(strategy);
                selectedIndex = quietHoursList.size() - 1;
            } else {
                strategy = quietHoursList.get(selectedIndex);
            }
            strategy.setStartTime((long) startTimeText.getTag());
            strategy.setEndTime((long) endTimeText.getTag());
            strategy.setActive(false);
            strategy.setUnlock(true);
        }
        // These steps run even when canSave is false, so a retry resends the list as it currently
        // stands.
        loadingView.startAnimationAsync();
        ok.setEnabled(false);
        sendStrategyList();
    }

    @Override
    public void onErrorInfo(String cmd, ErrorInfo errorInfo, String taskid) {
        Logger.error("onSendCmdSuccess(cmd=" + cmd + ", errorInfo=" + errorInfo + ", taskid=" + taskid + ")");
        // With errno 0 the loading view and the disabled button stay in place and the sync timer
        // starts; any other errno shows the server's message and lets the user try again.
        if (errorInfo.getErrno() == 0) {
            startSyncTimer();
        } else {
            ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            loadingView.hide();
            ok.setEnabled(true);
        }
    }

    @Override
    public void onFailure(String cmd, Throwable throwable) {
        Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
        ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
        // Unlike an error reply, a network failure also clears canSave.
        canSave = false;
        loadingView.hide();
        ok.setEnabled(true);
    }

    @Override
    public void onSyncTimeout() {
        super.onSyncTimeout();
        canSave = false;
        loadingView.hide();
        ok.setEnabled(true);
        ToastUtil.show(getContext(), R.string.error_request_timeout, Toast.LENGTH_SHORT);
    }

    @Override
    public void onTimePick(TimePickerDialogFragment dialogFragment, int hour, int minute) {
        // Both pickers report through this one listener, so they are told apart by identity;
        // showing OK lets the changed time be saved.
        if (dialogFragment == startTimePicker) {
            setStartTime(hour, minute);
            ok.setVisibility(View.VISIBLE);
        } else if (dialogFragment == endTimePicker) {
            setEndTime(hour, minute);
            ok.setVisibility(View.VISIBLE);
        }
    }

    private void setStartTime(int hour, int minute) {
        // E.g. 22:00 becomes 22 * 3600 = 79200; the int result is widened to long, so the default
        // tag holds a Long, as the (Long) and (long) casts elsewhere expect.
        showTime(startTimeText, hour * 3600 + minute * 60);
    }

    private void setEndTime(int hour, int minute) {
        showTime(endTimeText, hour * 3600 + minute * 60);
    }

    private void showTime(TextView textView, long time) {
        int hour = (int) (time / 3600);
        int minute = (int) ((time / 60) % 60);
        textView.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
        // The default tag keeps total seconds for comparing and saving, while the keyed tags keep
        // the hour and minute used to preload the pickers.
        textView.setTag(time);
        textView.setTag(R.id.tag_start_time, hour);
        textView.setTag(R.id.tag_end_time, minute);
    }

    /**
     * Click handler for the equal-times warning; it takes no action of its own.
     */
    static void onWarningDialogClick(DialogInterface dialog, int which) {
        ignoreDialogClick(dialog, which);
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    BroadcastReceiver quietHoursReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // （0）获取Bundle中的信息
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            String sn = intent.getStringExtra("sn");
            Logger.error("sn=" + sn);
            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);
            String taskid = intent.getStringExtra("taskid");
            Logger.error("taskid=" + taskid);
            // A "set" result finishes the screen only when isCommandSent accepts its taskid; an
            // "update" replaces both lists, so later conflict checks and saves use the newest
            // data.
            if (TextUtils.equals(type, "set")) {
                if (isCommandSent(taskid)) {
                    finishWithResult();
                }
            } else if (TextUtils.equals(type, "update")) {
                timerList = (ArrayList) intent.getSerializableExtra("timer");
                quietHoursList = (ArrayList<SweepStrategy>) intent.getSerializableExtra("quiethours");
            }
        }
    };
}
