/*
 * Lets the user create or edit one timed cleaning plan (start hour and minute, repeat days, clean
 * method, suction mode and area) and then sends the whole timer list to the device. onCreate takes
 * the plan at position "index" of the "timer" list argument, or builds a fresh one. onPlusClick
 * binds the views and seeds the defaults, and onViewCreated sets up the wheels. From then on,
 * wheel, picker and result callbacks all change the one shared strategy and reveal the cancel and
 * save buttons. Saving checks the map id and any overlap with quiet hours, normalizes the start
 * time, appends a new plan to timerList and calls sendStrategyList. The reply callbacks then
 * either start the sync timer or restore the save button, and a "set" broadcast finishes the
 * screen with a result.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.contrarywind.view.WheelView;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.StringPickerDialogFragment;
import com.qihoo.smarthome.sweeper.common.picker.NumberWheelAdapter;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;

public class SetTimeFragmentV2 extends TimingSettingsFragment implements
        View.OnClickListener {

    /**
     * 控件
     */
    private TextView cancelButton, okButton;
    private View sweepMethodLayout, repeatModeLayout,
            sweepModeLayout, sweepPriorityLayout;


    private View sweepMethodDivider, sweepModeDivider,
            sweepPriorityDivider;


    // 字符显示框
    private TextView sweepMethodText, repeatModeText,
            sweepModeText, sweepPriorityText;


    // 滚轮
    private WheelView hourWheel;

    private WheelView minuteWheel;


    private SweeperSupport sweeperSupport;


    private SweepStrategy strategy;

    /**
     * 删除计划
     */
    private View deleteButton;

    private com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView loadingView;

    /**
     * -1 means a new plan; otherwise this is the position in timerList of the plan being edited.
     * onDeleteConfirmed sets it back to -1 after removing that plan.
     */
    private int selectedIndex = -1;

    /**
     * Set to false after a network failure, an error reply or a sync timeout. After that, a retry
     * only resends the list and does not change start times or append the strategy a second time.
     */
    private boolean canSave = true;

    /**
     * Positions match indexToMode and modeToIndex: 0 quiet, 1 auto, 2 strong, and 3 max only when
     * the device reports max mode.
     */
    private ArrayList<String> sweepModeNames = new ArrayList<>();

    /**
     * Position in sweepModeNames currently shown; stays -1 until onPlusClick sets it.
     */
    private int sweepModeIndex = -1;

    /**
     * Position 0 is floor sweeping and position 1 is mopping; the picked position is stored
     * directly as the strategy's clean mode.
     */
    private ArrayList<String> sweepMethodNames = new ArrayList<>();

    private int sweepMethodIndex = 0;

    /**
     * Writes the picked position as the clean mode; the suction mode row and its divider stay
     * visible only for clean mode 0, so picking position 1 hides both.
     */
    StringPickerDialogFragment.OnPickListener sweepMethodListener = new StringPickerDialogFragment.OnPickListener() {
        @Override
        public void onPick(StringPickerDialogFragment fragment, int index) {
            sweepMethodIndex = index;
            sweepMethodText.setText(sweepMethodNames.get(index));
            strategy.setCleanMode(sweepMethodIndex);
            // 仅扫地方式显示清扫模式设置
            sweepModeLayout.setVisibility(strategy.getCleanMode() == 0 ? View.VISIBLE : View.GONE);
            sweepModeDivider.setVisibility(strategy.getCleanMode() == 0 ? View.VISIBLE : View.GONE);
            showButtons();
        }
    };

    StringPickerDialogFragment.OnPickListener sweepModeListener = new StringPickerDialogFragment.OnPickListener() {
        @Override
        public void onPick(StringPickerDialogFragment fragment, int index) {
            // Ignores any position past the end of the list, e.g. position 3 when only three modes
            // are offered.
            if (sweepModeNames != null && index < sweepModeNames.size()) {
                sweepModeIndex = index;
                sweepModeText.setText(sweepModeNames.get(index));
                // The strategy keeps the mode as a string, mapped from the list position by
                // indexToMode.
                strategy.setWorkNoisy(indexToMode(index));
                showButtons();
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Logger.error("args=" + args);
        if (args != null) {
            selectedIndex = args.getInt("index", -1);
            timerList = (ArrayList<SweepStrategy>) args.getSerializable("timer");
            quietHoursList = (ArrayList<SweepStrategy>) args.getSerializable("quiethours");
        }
        Logger.error("mSelectedIndex=" + selectedIndex);

        // An empty timer list gets a fresh strategy even when an index was passed. Otherwise the
        // list element itself is edited, so every setter call also changes the entry inside
        // timerList.
        if (selectedIndex != -1 && timerList != null) {
            if (timerList.size() > 0) {
                strategy = timerList.get(selectedIndex);
            } else {
                strategy = new SweepStrategy();
                strategy.setPeriod(new ArrayList<Integer>());
            }

        } else {
            strategy = new SweepStrategy();
            strategy.setPeriod(new ArrayList<Integer>());
        }
        // The support flags decide below whether max mode is offered, and later which rows are
        // visible.
        sweeperSupport = SweeperManager.querySweeperSupport(sn);
        sweepModeNames.add(getString(R.string.mode_quiet));
        sweepModeNames.add(getString(R.string.mode_auto));
        sweepModeNames.add(getString(R.string.mode_strong));
        if (sweeperSupport.getMaxMode() == 1) {
            sweepModeNames.add(getString(R.string.mode_max));
        }
        sweepMethodNames.add(getString(R.string.sweep_the_floor));
        sweepMethodNames.add(getString(R.string.mop));
        // Used as a position in sweepMethodNames in onPlusClick, so the clean mode must be 0 or 1.
        sweepMethodIndex = strategy.getCleanMode();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onPlusClick looks up the wheels and rows here; onViewCreated runs afterwards and depends
        // on them.
        View rootView = inflater.inflate(R.layout.fragment_set_time_v2, container, false);

        setupTitleBar(rootView, getString(R.string.set_timer), false);

        onPlusClick(rootView);

        return rootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hourWheel.setAdapter(new NumberWheelAdapter(0));
        minuteWheel.setAdapter(new NumberWheelAdapter(1));//分

        // splitTime accepts either seconds of the day or an absolute epoch time. For a new plan,
        // onPlusClick has already set the current time.
        int[] hourMinuteArray = splitTime(strategy.getStartTime());

        // 初始化时间
        hourWheel.setCurrentItem(hourMinuteArray[0]);
        minuteWheel.setCurrentItem(hourMinuteArray[1]);

        hourWheel.setOnItemSelectedListener(SetTimeHourListener.create(this));

        minuteWheel.setOnItemSelectedListener(SetTimeMinuteListener.create(this));

        // The method row is shown only when the device supports mopping, and the priority row only
        // when it supports smart areas.
        boolean hasMop = sweeperSupport != null && sweeperSupport.getMop() == 1;

        sweepMethodLayout.setVisibility(hasMop ? View.VISIBLE : View.GONE);
        sweepMethodDivider.setVisibility(hasMop ? View.VISIBLE : View.GONE);

        boolean hasSmartArea = sweeperSupport != null && sweeperSupport.getSmartArea() == 1;
        sweepPriorityLayout.setVisibility(hasSmartArea ? View.VISIBLE : View.GONE);
        sweepPriorityDivider.setVisibility(hasSmartArea ? View.VISIBLE : View.GONE);


        // Registered while the view exists and unregistered in onDestroyView; only a "set" type
        // makes the receiver close the screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(getContext()), timerReceiver, filter);
    }

    /**
     * Rebuilds the start time as seconds of the day from the new hour and the minute wheel, e.g.
     * hour 7 with minute 30 gives 27000. Any absolute epoch value held before is replaced.
     */
    final void onHourSelected(int index) {
        long time = index * 3600 + minuteWheel.getCurrentItem() * 60;
        strategy.setStartTime(time);

        // 时间有变动则显示取消、保存按钮
        showButtons();
    }

    /**
     * Same as onHourSelected but with the new minute, e.g. hour 7 with minute 45 gives 27900.
     */
    final void onMinuteSelected(int index) {
        long time = hourWheel.getCurrentItem() * 3600 + index * 60;
        strategy.setStartTime(time);

        // 时间有变动则显示取消、保存按钮
        showButtons();
    }

    @Override
    public void onDestroyView() {
        PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(getContext()), timerReceiver);

        super.onDestroyView();
    }

    /**
     * 初始化页面控件，添加监听
     */
    private void onPlusClick(View mainView) {
        mainView.findViewById(R.id.text_delete).setOnClickListener(this);
        loadingView = new com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView(
                mainView.findViewById(R.id.layout_loading));
        sweepMethodLayout = mainView.findViewById(R.id.layout_sweep_method);
        repeatModeLayout = mainView.findViewById(R.id.layout_repeat_mode);
        sweepModeLayout = mainView.findViewById(R.id.layout_sweep_mode);
        sweepPriorityLayout = mainView.findViewById(R.id.layout_sweep_priority);
        sweepMethodDivider = mainView.findViewById(R.id.divider_0);
        sweepModeDivider = mainView.findViewById(R.id.divider_3);
        sweepPriorityDivider = mainView.findViewById(R.id.divider_4);

        // 获得控件
        sweepMethodText = sweepMethodLayout.findViewById(R.id.text_sweep_method);
        repeatModeText = repeatModeLayout.findViewById(R.id.text_repeat_mode);
        sweepModeText = sweepModeLayout.findViewById(R.id.text_sweep_mode);
        sweepPriorityText = sweepPriorityLayout.findViewById(R.id.text_sweep_priority);


        // 滚轮
        hourWheel = mainView.findViewById(R.id.wheel_hour);
        minuteWheel = mainView.findViewById(R.id.wheel_minute);

        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);

        hourWheel.setItemsVisible(9);
        minuteWheel.setItemsVisible(9);

        deleteButton = mainView.findViewById(R.id.text_delete);//删除定时任务

        cancelButton = mainView.findViewById(R.id.btn_cancel);
        okButton = mainView.findViewById(R.id.btn_set_ok);

        // 监听
        sweepMethodLayout.setOnClickListener(this);
        repeatModeLayout.setOnClickListener(this);
        sweepModeLayout.setOnClickListener(this);
        sweepPriorityLayout.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        if (selectedIndex == -1) {
            sweepModeIndex = 0;
            repeatModeText.setText(strategy.getName(getContext()));
            sweepModeText.setText(sweepModeNames.get(1));
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Current time as seconds of the day, e.g. 14:05 gives 50700.
            long time = hour * 3600 + minute * 60;
            strategy.setStartTime(time);
            deleteButton.setVisibility(View.GONE);

            showButtons();
        } else {
            // Unknown mode strings map to auto. The modulo keeps the position inside the list when
            // max is not offered, e.g. "max" with three names gives 3 % 3 = 0 and shows quiet.
            sweepModeIndex = modeToIndex(strategy.getWorkNoisy());
            repeatModeText.setText(strategy.getName(getContext()));
            sweepModeText.setText(sweepModeNames.get(sweepModeIndex % sweepModeNames.size()));
            sweepModeLayout.setVisibility(strategy.getCleanMode() == 0 ? View.VISIBLE : View.GONE);
            sweepModeDivider.setVisibility(strategy.getCleanMode() == 0 ? View.VISIBLE : View.GONE);
        }
        sweepMethodText.setText(sweepMethodNames.get(sweepMethodIndex));
        sweepPriorityText.setText(strategy.getSweepAreaDesc(getContext()));
    }

    /**
     * Request code 1000 (repeat days) and 1001 (sweep area) are the codes onActivityResult checks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_repeat_mode:
                Bundle args = new Bundle();
                args.putSerializable("data",new RepeatMode(strategy.getPeriod()));
                FragmentsActivity.startFragmentForResult2(this, "repeat_mode", args, 1000);
                break;

            case R.id.layout_sweep_method:
                onSweepMethodClick();
                break;

            case R.id.layout_sweep_mode:
                onSweepModeClick();
                break;

            case R.id.layout_sweep_priority:
                onSweepPriorityClick();
                break;

            case R.id.btn_cancel:
                onCancelClick();
                break;

            case R.id.btn_set_ok:
                onOkClick();
                break;

            case R.id.text_delete:
                onDeleteClick();
                break;

            default:
                break;
        }
    }

    /**
     * Any intent whose "type" is "set" closes the screen; the "sn" extra is only logged.
     */
    BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            Logger.error("sn=" + intent.getStringExtra("sn"));
            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);
            if (TextUtils.equals(type, "set")) {
                finishWithResult();
            }
        }
    };

    /**
     * Only the positive button of this dialog leads to removal, through onDeleteConfirmed.
     */
    private void onDeleteClick() {
        new AlertDialogFragment.Builder()
                        .message(getString(R.string.is_delete_sweep_plan))
                        .confirmText(getString(R.string.confirm))
                        .cancelText(getString(R.string.cancel))
                        .clickListener(this::onDeleteConfirmed).build()
                .show(getChildFragmentManager(), "alert_set_time_dialog");
    }

    /**
     * Removes the edited plan and sends the remaining list. The list is still sent when there was
     * nothing to remove, e.g. for a new plan or an index past the end.
     */
    void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (timerList != null && selectedIndex != -1 && selectedIndex < timerList.size()) {
                timerList.remove(selectedIndex);
                selectedIndex = -1;
            }
            Logger.error("set mTimerList=" + timerList + ", mSelectedIndex=" + selectedIndex);

            loadingView.startAnimationAsync();
            okButton.setEnabled(false);
            sendStrategyList();
        }
    }

    private void onSweepModeClick() {
        // The picker opens only when isSweepModeSelectable accepts the device's timed sweep mode
        // value; otherwise the click does nothing.
        if (!isSweepModeSelectable(sweeperSupport.getTimedSweepMode())) {
            return;
        }
        Bundle args = new Bundle();
        args.putStringArrayList("display_list", sweepModeNames);
        args.putInt("index", sweepModeIndex);
        StringPickerDialogFragment picker = new StringPickerDialogFragment();
        picker.setArguments(args);
        picker.setListener(sweepModeListener);
        picker.show(getChildFragmentManager(), "string_picker_dialog");
    }

    /**
     * The area screen receives the whole strategy, and its result replaces the strategy under
     * request code 1001.
     */
    private void onSweepPriorityClick() {
        Bundle args = new Bundle();
        args.putString("sn",sn);
        args.putSerializable("data",strategy);
        FragmentsActivity.startFragmentForResult2(this, "select_sweep_area", args, 1001);
    }

    private void onSweepMethodClick() {
        Bundle args = new Bundle();
        args.putStringArrayList("display_list", sweepMethodNames);
        args.putInt("index", sweepMethodIndex);
        StringPickerDialogFragment picker = new StringPickerDialogFragment();
        picker.setListener(sweepMethodListener);
        picker.setArguments(args);
        picker.show(getChildFragmentManager(), "string_picker_dialog");
    }

    private void onCancelClick() {
        finishActivity();
    }

    private void onOkClick() {
        // When mapId is not -1, a room or area plan tied to a different map is refused with a
        // toast and nothing is sent.
        if (mapId != -1) {
            if (strategy.isRoomSweep() && strategy.getMapId() != mapId) {
                ToastUtil.show(getContext(), R.string.invalid_timer_reset_room_number, Toast.LENGTH_LONG, Gravity.CENTER);
                return;
            }
            if (strategy.isAreaSweep() && strategy.getMapId() != mapId) {
                ToastUtil.show(getContext(), R.string.invalid_timer_reset_the_cleaning_area, Toast.LENGTH_LONG, Gravity.CENTER);
               return;
            }
        }

        // An overlap with quiet hours asks before saving; only the continue button goes on to
        // saveStrategy through onLocationDialogResult.
        if (hasQuietConflict()) {
            new AlertDialogFragment.Builder()
                            .message(getString(R.string.sweep_plan_in_quiet_hour))
                            .cancelText(getString(R.string.cancel))
                            .confirmText(getString(R.string.continue_apply))
                            .clickListener(this::onLocationDialogResult).build()
                    .show(getChildFragmentManager(), "alert_set_time_dialog");
            return;
        }
        saveStrategy();
    }

    void onLocationDialogResult(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            saveStrategy();
        }
    }

    /**
     * True as soon as any quiet-hours entry overlaps the plan's start time.
     */
    private boolean hasQuietConflict() {
        if (quietHoursList != null) {
            for (SweepStrategy quietHours : quietHoursList) {
                if (overlapsQuietPeriod(quietHours)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only quiet hours with the unlock flag count. Both bounds are exclusive: for 22:00 to 07:00
     * (79200 to 25200) the period crosses midnight, so 3600 overlaps but 79200 does not. Equal
     * start and end count as no period.
     */
    private boolean overlapsQuietPeriod(SweepStrategy quietHours) {
        if (quietHours == null || !quietHours.isUnlock()) {
            return false;
        }
        long start = quietHours.getStartTime();
        long end = quietHours.getEndTime();
        long time = strategy.getStartTime();
        Logger.error("startTime=" + start + ", time=" + time + ", endTime=" + end);

        if (start < end) {
            Logger.error("没有跨天的情况");
            return start < time && time < end;
        } else if (start > end) {
            Logger.error("跨天的情况");
            return (start < time && time < 86400L) || (0 <= time && time < end);
        } else {
            return false;
        }
    }

    /**
     * Mode 0 stores an absolute epoch time in seconds: today at the chosen hour and minute, or the
     * next day when that moment has passed. For example, choosing 08:00 at 09:15 gives tomorrow at
     * 08:00. Other modes store seconds of the day, and an absolute value is converted back.
     */
    private void saveStrategy() {
        if (canSave) {
            if (strategy.getMode() == 0) {
                int[] hourMinuteArray = splitTime(strategy.getStartTime());
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourMinuteArray[0]);
                calendar.set(Calendar.MINUTE, hourMinuteArray[1]);
                calendar.set(Calendar.SECOND, 0);

                long targetTime = calendar.getTimeInMillis() / 1000L; // 毫秒转秒
                // Now is rounded down to a whole minute, so at 09:15:40 a target of 09:15:00 still
                // counts as today and is not pushed a day ahead.
                long nowTime = System.currentTimeMillis() / 1000L / 60L * 60L;
                if (targetTime < nowTime) {
                    targetTime += 86400L;
                }
                strategy.setStartTime(targetTime);
            } else {
                if (strategy.getStartTime() > 86400L) {
                    int[] hourMinuteArray = splitTime(strategy.getStartTime());
                    long time = hourMinuteArray[0] * 3600 + hourMinuteArray[1] * 60;
                    strategy.setStartTime(time);
                }
            }
            strategy.setActive(true);
            strategy.setUnlock(true);
            // Stored as the four-letter text "null", not as a null reference.
            strategy.setCloseSrc("null");

            if (timerList == null) {
                timerList = new ArrayList<>();
            }
            // 添加业务策略到链表里面
            if (selectedIndex == -1) {
                timerList.add(strategy);
            }
            Logger.error("set mTimerList=" + timerList);
        }

        // The loading view stays and save remains disabled until onErrorInfo, onFailure or
        // onSyncTimeout runs.
        loadingView.startAnimationAsync();
        okButton.setEnabled(false);
        sendStrategyList();
    }

    @Override
    public void onErrorInfo(String cmd, ErrorInfo errorInfo, String taskid) {
        Logger.error("onSendCmdSuccess(cmd=" + cmd + ", errorInfo=" + errorInfo + ", taskid=" + taskid + ")");
        // Errno 0 means the device accepted the list. The screen then waits for a "set" broadcast,
        // or onSyncTimeout restores the button.
        if (errorInfo.getErrno() == 0) {
            startSyncTimer();
        } else {
            ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            canSave = false;
            loadingView.hide();
            okButton.setEnabled(true);
        }
    }

    @Override
    public void onFailure(String cmd, Throwable throwable) {
        Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
        ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
        canSave = false;
        loadingView.hide();
        okButton.setEnabled(true);

    }

    @Override
    public void onSyncTimeout() {
        super.onSyncTimeout();
        canSave = false;
        loadingView.hide();
        okButton.setEnabled(true);
        ToastUtil.show(getContext(), R.string.error_request_timeout, Toast.LENGTH_SHORT);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");

        // Only RESULT_OK is handled; a cancelled child screen leaves the plan as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                RepeatMode repeatMode = (RepeatMode) data.getSerializableExtra("data");
                Logger.error("repeatMode=" + repeatMode);

                strategy.setPeriod(repeatMode.period);
                repeatModeText.setText(repeatMode.getDesc(getContext()));
                showButtons();
            } else if (requestCode == 1001) {
                // The strategy is replaced by the object returned in the intent. In edit mode it
                // is written back at the same position so timerList refers to it; a new plan is
                // appended on save.
                strategy = (SweepStrategy) data.getSerializableExtra("data");

                if (selectedIndex != -1) {
                    timerList.set(selectedIndex, strategy);
                }
                sweepPriorityText.setText(strategy.getSweepAreaDesc(getContext()));
                showButtons();
            }
        }
    }

    /**
     * The buttons are never hidden again once shown.
     */
    private void showButtons() {
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
    }


    /**
     * @param time 单位秒
     * @return int[0] = hour, int[1] = minute
     */
    private int[] splitTime(long time) {
        int hour, minute;

        if (time > 86400L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time * 1000L);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

        } else {
            hour = (int) (time / 3600L);
            minute = (int) (time / 60L % 60L);
        }

        return new int[]{hour, minute};
    }

    /**
     * 清扫力度转换为列表下标，未知时按自动处理
     */
    private int modeToIndex(String mode) {
        if (TextUtils.equals(mode, "auto")) {
            return 1;
        }
        if (TextUtils.equals(mode, "quiet")) {
            return 0;
        }
        if (TextUtils.equals(mode, "strong")) {
            return 2;
        }
        if (TextUtils.equals(mode, "max")) {
            return 3;
        }
        return 1;
    }

    /**
     * Inverse of modeToIndex for positions 0 to 3; any other position gives null.
     */
    private String indexToMode(int index) {
        switch (index) {
            case 0:
                return "quiet";
            case 1:
                return "auto";
            case 2:
                return "strong";
            case 3:
                return "max";
            default:
                return null;
        }
    }

}
