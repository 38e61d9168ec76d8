/*
 * Edits one timed cleaning plan. It takes a plan list and an optional quiet-hour list from the
 * fragment arguments, then either picks the plan at the given index or creates a new one. Its
 * start time, repeat days, cleaning method, suction mode, water level, pass count and area
 * selection are bound to wheels, pickers and two child screens, and each of these writes straight
 * into the shared strategy object and calls showButtons. On OK the plan is checked against the
 * current map and the quiet hours; saveStrategy then normalises it, puts it into the list and
 * calls applySetting. The command callbacks either start a refresh wait or restore the OK button,
 * and a local broadcast of type "set" finishes the screen. onCreate must run first, because
 * initViews and onViewCreated read the strategy and option lists it builds.
 */
package schedule.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.contrarywind.view.WheelView;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import app.common.StringPickerDialog;
import app.sweeper.Logger;
import app.sweeper.ui2.LoadingOverlay;
import app.picker.NumericWheelAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;

import java.util.ArrayList;
import java.util.Calendar;

public class SetTimeFragment2 extends QuietHoursBaseFragment implements View.OnClickListener {
    private View deleteButton;
    private TextView cancelButton;
    private TextView okButton;

    private View methodLayout;
    private View repeatLayout;
    private View modeLayout;
    private View priorityLayout;
    private View waterLayout;
    private View countLayout;

    private View dividerMode;
    private View dividerWater;
    private View dividerCount;
    private View dividerMethod;
    private View dividerPriority;

    private TextView repeatModeText;
    private TextView sweepModeText;
    private TextView sweepModeName;
    private TextView waterText;
    private TextView waterName;
    private TextView countText;
    private TextView countName;
    private TextView sweepPriorityText;

    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * Capability record looked up by serial number in onCreate. Its flags decide which rows and
     * which picker entries appear.
     */
    private SweeperSupport sweeper;
    /**
     * The plan being edited. For an existing plan this is the object stored in timerStrategies at
     * selectedIndex, so edits land in that list directly. A new plan joins the list only in
     * saveStrategy.
     */
    private SweepStrategy strategy;
    /**
     * -1 means a new plan. saveStrategy sets it to the appended position, and onDeleteConfirmed
     * sets it back to -1 after a removal.
     */
    private int selectedIndex = -1;
    private LoadingOverlay loadingHelper;
    /**
     * Suction labels in the order quiet, auto, strong, plus max when supported; indexToMode and
     * modeToIndex rely on this same order.
     */
    private ArrayList<String> modeItems = new ArrayList<>();
    /**
     * Stays -1 until it is resolved. A new plan gets 1 in initViews; an existing plan gets its
     * value from getWorkNoisy in updateSweepItems.
     */
    private int modeIndex = -1;
    /**
     * Only affects the default water level when the plan has none stored.
     */
    private boolean isNewTimer;

    /**
     * Position in this list is the value passed to setCleanMode: 0 and 1 are always present, and 2
     * exists only when getSupportTimingOnlySweep returns 1.
     */
    private ArrayList<String> methodItems = new ArrayList<>();

    private TextView sweepMethodText;
    /**
     * Copied from getCleanMode in onCreate, so it can be past the end of methodItems;
     * getMethodLabel clamps it for display.
     */
    private int methodIndex = 0;

    /**
     * Set to false after a timeout or a network failure. The next save then resends the list as it
     * is, without rewriting start time, active flags or area modes. Any change the user makes
     * resets it to true.
     */
    private boolean shouldSave = true;
    /**
     * Index + 1 is the cleanWater value (low 1, middle 2, high 3). An optional fourth entry at
     * index 3, managed by updateWaterOptions, maps to 4.
     */
    private ArrayList<String> waterItems = new ArrayList<>();
    private int waterIndex = 0;

    /**
     * Index + 1 is the cleanTimes value: one pass or two.
     */
    private ArrayList<String> countItems = new ArrayList<>();
    private int countIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews below reads strategy, the option lists and sweeper, which onCreate filled in
        // before this runs.
        View view = inflater.inflate(com.qihoo.smarthome.R.layout.fragment_set_time_v2, container, false);
        setTitleBar(view, getString(com.qihoo.smarthome.R.string.set_timer), false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        deleteButton = view.findViewById(com.qihoo.smarthome.R.id.text_delete);
        deleteButton.setOnClickListener(this);
        // Shown while a save or delete command is in flight; command callbacks and timeouts hide
        // it again.
        loadingHelper = new LoadingOverlay(view.findViewById(com.qihoo.smarthome.R.id.layout_loading));
        // 设置方式
        methodLayout = view.findViewById(com.qihoo.smarthome.R.id.layout_sweep_method);
        // 重复
        repeatLayout = view.findViewById(com.qihoo.smarthome.R.id.layout_repeat_mode);
        // 扫描模式
        modeLayout = view.findViewById(com.qihoo.smarthome.R.id.layout_sweep_mode);
        // 扫描优先级
        priorityLayout = view.findViewById(com.qihoo.smarthome.R.id.layout_sweep_priority);
        // 清洗量
        waterLayout = view.findViewById(com.qihoo.smarthome.R.id.layout_sweep_water);
        // 清洗次数
        countLayout = view.findViewById(com.qihoo.smarthome.R.id.layout_sweep_count);

        dividerMethod = view.findViewById(com.qihoo.smarthome.R.id.divider_0);
        dividerMode = view.findViewById(com.qihoo.smarthome.R.id.divider_3);
        dividerPriority = view.findViewById(com.qihoo.smarthome.R.id.divider_4);
        dividerWater = view.findViewById(com.qihoo.smarthome.R.id.divider_5);
        dividerCount = view.findViewById(com.qihoo.smarthome.R.id.divider_6);
        sweepMethodText = methodLayout.findViewById(com.qihoo.smarthome.R.id.text_sweep_method);
        repeatModeText = repeatLayout.findViewById(com.qihoo.smarthome.R.id.text_repeat_mode);
        sweepModeText = modeLayout.findViewById(com.qihoo.smarthome.R.id.text_sweep_mode);
        sweepModeName = modeLayout.findViewById(com.qihoo.smarthome.R.id.text_sweep_mode_name);
        sweepPriorityText = priorityLayout.findViewById(com.qihoo.smarthome.R.id.text_sweep_priority);
        waterName = waterLayout.findViewById(com.qihoo.smarthome.R.id.text_sweep_water_name);
        waterText = waterLayout.findViewById(com.qihoo.smarthome.R.id.text_sweep_water);
        countName = countLayout.findViewById(com.qihoo.smarthome.R.id.text_sweep_count_name);
        countText = countLayout.findViewById(com.qihoo.smarthome.R.id.text_sweep_count);

        hourWheel = view.findViewById(com.qihoo.smarthome.R.id.wheel_hour);
        minuteWheel = view.findViewById(com.qihoo.smarthome.R.id.wheel_minute);
        // Cyclic wheels let the hour roll from 23 to 0 and the minute from 59 to 0.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        hourWheel.setItemsVisible(9);
        minuteWheel.setItemsVisible(9);

        deleteButton = view.findViewById(com.qihoo.smarthome.R.id.text_delete);
        cancelButton = view.findViewById(com.qihoo.smarthome.R.id.btn_cancel);
        okButton = view.findViewById(com.qihoo.smarthome.R.id.btn_set_ok);
        methodLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        priorityLayout.setOnClickListener(this);
        countLayout.setOnClickListener(this);
        // Sets the click listeners for the mode and water rows (or locks them), so those rows are
        // not wired in the list above.
        updateSweepItems();
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // The action buttons stay hidden until an edit calls showButtons, or at once for a new
        // plan.
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);

        // New plan: default to auto suction (index 1), take the current clock time as the start,
        // hide delete and show the buttons so it can be saved unchanged. For example, at 14:05 the
        // start becomes 14*3600 + 5*60 = 50700 seconds.
        if (selectedIndex == -1) {
            repeatModeText.setText(strategy.getName(getContext()));
            modeIndex = 1;
            sweepModeText.setText(modeItems.get(modeIndex));
            // Runs before waterItems is read, so the optional auto entry is already added or
            // removed.
            updateWaterOptions();
            waterText.setText(waterItems.get(waterIndex));
            countText.setText(countItems.get(countIndex));
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            strategy.setStartTime(hour * 3600 + minute * 60);
            deleteButton.setVisibility(View.GONE);
            showButtons();
        } else {
            repeatModeText.setText(strategy.getName(getContext()));
            updateWaterOptions();

        }
        updateLayoutVisibility();
        updateCountVisibility();
        // methodIndex may exceed the list when the plan's clean mode is not offered on this
        // device; getMethodLabel clamps it.
        sweepMethodText.setText(getMethodLabel(methodIndex));
        sweepPriorityText.setText(strategy.getSweepAreaDesc(getContext()));

    }

    /**
     * Clamps the index into 0..size-1 before reading. For example, clean mode 2 on a device with
     * only two methods shows the label at index 1.
     */
    private String getMethodLabel(int methodIndex) {
        if (methodIndex >= methodItems.size()) {
            methodIndex = methodItems.size() - 1;
        }
        if (methodIndex < 0) {
            methodIndex = 0;
        }
        return methodItems.get(methodIndex);
    }

    /**
     * Stores the picked index as the clean mode, re-evaluates which rows are shown, and for index
     * 1 or 2 shows an information dialog that has only a confirm button, since the cancel text is
     * empty.
     */
    StringPickerDialog.OnPickListener methodListener = new StringPickerDialog.OnPickListener() {
        @Override
        public void onValuePicked(StringPickerDialog dialog, int index) {
            methodIndex = index;
            sweepMethodText.setText(getMethodLabel(index));
            strategy.setCleanMode(index);
            updateLayoutVisibility();
            showButtons();
            String message = null;
            if (index == 1) {
                message = getStringSafe(com.qihoo.smarthome.R.string.mop_dialog_tips);
            } else if (index == 2) {
                message = getStringSafe(com.qihoo.smarthome.R.string.setting_time_sweep_mode_tips);
            }
            if (!TextUtils.isEmpty(message)) {
                new AlertDialogFragment.Builder()
                        .message(message)
                        .cancelText("")
                        .cancelable(false)
                        .confirmText(getStringSafe(com.qihoo.smarthome.R.string.I_know))
                        .clickListener((dialog1, which) -> {
                        })
                        .build().show(getChildFragmentManager(), "dialog_set_sweep_method");
            }
        }
    };

    /**
     * Ignores picks beyond the list. Otherwise it stores the mode string from indexToMode, and
     * index 3 (max) adds a short toast.
     */
    StringPickerDialog.OnPickListener modeListener = new StringPickerDialog.OnPickListener() {
        @Override
        public void onValuePicked(StringPickerDialog dialog, int index) {
            if ((modeItems == null) || (index >= modeItems.size())) {
                return;
            }
            modeIndex = index;
            sweepModeText.setText(modeItems.get(index));
            strategy.setWorkNoisy(indexToMode(index));
            if (index == 3) {
                ToastUtils2.show(getContext(), com.qihoo.smarthome.R.string.max_mode_tips, Toast.LENGTH_SHORT);
            }
            showButtons();
        }
    };
    /**
     * Stores index + 1 as the water value, so picking the auto entry at index 3 stores 4.
     * updateWaterOptions then checks again whether that entry may stay.
     */
    StringPickerDialog.OnPickListener waterListener = new StringPickerDialog.OnPickListener() {
        @Override
        public void onValuePicked(StringPickerDialog dialog, int index) {
            if ((waterItems == null) || (index >= waterItems.size())) {
                return;
            }
            waterIndex = index;
            waterText.setText(waterItems.get(index));
            strategy.setCleanWater(index + 1);
            updateWaterOptions();
            showButtons();
        }
    };

    /**
     * Index 0 stores one pass and index 1 stores two; saveStrategy later reads this value to
     * rewrite each area's active string.
     */
    StringPickerDialog.OnPickListener countListener = new StringPickerDialog.OnPickListener() {
        @Override
        public void onValuePicked(StringPickerDialog dialog, int index) {
            if ((countItems == null) || (index >= countItems.size())) {
                return;
            }
            countIndex = index;
            countText.setText(countItems.get(index));
            strategy.setCleanTimes(index + 1);
            showButtons();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel leaves without saving; edits already written into the shared strategy are not
            // undone here.
            case com.qihoo.smarthome.R.id.btn_cancel:
                finishActivity();
                break;
            case com.qihoo.smarthome.R.id.btn_set_ok:
                // 计划任务的地图不一致则不允许修改
                if (mapId != -1 && strategy.isRoomSweep() && strategy.getMapId() != mapId) {
                    ToastUtils2.showWithGravity(getContext(), com.qihoo.smarthome.R.string.invalid_timer_reset_room_number,
                            Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                if (mapId != -1 && strategy.isAreaSweep() && strategy.getMapId() != mapId) {
                    ToastUtils2.showWithGravity(getContext(), com.qihoo.smarthome.R.string.invalid_timer_reset_the_cleaning_area,
                            Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                // A start time inside any quiet-hour window needs an explicit "continue"; only the
                // positive button reaches saveStrategy through onConfirmContinue.
                if (hasQuietHourConflict()) {
                    new AlertDialogFragment.Builder()
                            .message(getString(com.qihoo.smarthome.R.string.sweep_plan_in_quiet_hour))
                            .cancelText(getString(com.qihoo.smarthome.R.string.cancel))
                            .confirmText(getString(com.qihoo.smarthome.R.string.continue_apply))
                            .clickListener((dialog, which) -> onConfirmContinue(dialog, which))
                            .build()
                            .show(getChildFragmentManager(), "alert_set_time_dialog");
                } else {
                    saveStrategy();
                }
                break;
            case com.qihoo.smarthome.R.id.text_delete:
                // Deletion is confirmed first. onDeleteConfirmed removes the plan and sends the
                // shortened list.
                new AlertDialogFragment.Builder()
                        .message(getString(com.qihoo.smarthome.R.string.is_delete_sweep_plan))
                        .confirmText(getString(com.qihoo.smarthome.R.string.confirm))
                        .cancelText(getString(com.qihoo.smarthome.R.string.cancel))
                        .clickListener((dialog, which) -> onDeleteConfirmed(dialog, which))
                        .build()
                        .show(getChildFragmentManager(), "alert_set_time_dialog");
                break;
            case com.qihoo.smarthome.R.id.layout_repeat_mode: {
                // Opens the repeat-day screen with the current period; the result comes back in
                // onActivityResult under request code 1000.
                Bundle bundle = new Bundle();
                RepeatMode repeatMode = new RepeatMode(strategy.getPeriod());
                bundle.putSerializable("data", repeatMode);
                FragmentsActivity.startFragmentForResultFromFragment(this, "repeat_mode", bundle, 1000);
            }
            break;
            case com.qihoo.smarthome.R.id.layout_sweep_mode: {
                // The picker opens only when checkFirmwareStatus accepts the device's
                // timed-sweep-mode value. This row is clickable only while updateSweepItems has
                // not locked it.
                if (checkFirmwareStatus(sweeper.getTimedSweepMode())) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("display_list", modeItems);
                    bundle.putInt("index", modeIndex);
                    StringPickerDialog dialog = new StringPickerDialog();
                    dialog.setArguments(bundle);
                    dialog.setListener(modeListener);
                    dialog.show(getChildFragmentManager(), "string_picker_dialog");
                }
            }
            break;

            case com.qihoo.smarthome.R.id.layout_sweep_method: {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("display_list", methodItems);
                bundle.putInt("index", methodIndex);
                StringPickerDialog dialog = new StringPickerDialog();
                dialog.setListener(methodListener);
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "string_picker_dialog");
            }
            break;

            case com.qihoo.smarthome.R.id.layout_sweep_water: {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("display_list", waterItems);
                bundle.putInt("index", waterIndex);
                StringPickerDialog dialog = new StringPickerDialog();
                dialog.setArguments(bundle);
                dialog.setListener(waterListener);
                dialog.show(getChildFragmentManager(), "string_picker_dialog");
            }
            break;
            case com.qihoo.smarthome.R.id.layout_sweep_count: {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("display_list", countItems);
                bundle.putInt("index", countIndex);
                StringPickerDialog dialog = new StringPickerDialog();
                dialog.setArguments(bundle);
                dialog.setListener(countListener);
                dialog.show(getChildFragmentManager(), "string_picker_dialog");
            }
            break;
            case com.qihoo.smarthome.R.id.layout_sweep_priority: {
                Bundle bundle = new Bundle();
                // Passes the whole strategy to the area screen. The object returned under request
                // code 1001 replaces it entirely.
                bundle.putString("sn", serialNumber);
                bundle.putSerializable("data", strategy);
                FragmentsActivity.startFragmentForResultFromFragment(this, "select_sweep_area",
                        bundle, 1001);
            }
            break;
            default:
                break;

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hour and minute wheels get their adapters here, after initViews has bound them.
        hourWheel.setAdapter(new NumericWheelAdapter(0));
        minuteWheel.setAdapter(new NumericWheelAdapter(1));
        // splitTime accepts both seconds-of-day and absolute epoch seconds, since mode-0 plans are
        // stored in the absolute form after a save.
        int[] times = splitTime(strategy.getStartTime());
        hourWheel.setCurrentItem(times[0]);
        minuteWheel.setCurrentItem(times[1]);
        // Each wheel's listener rebuilds the start time from its own value plus the other wheel's
        // current position.
        hourWheel.setOnItemSelectedListener(hour -> onHourChanged(hour));
        minuteWheel.setOnItemSelectedListener(minute -> onMinuteChanged(minute));
        // The method row appears only when getMop is 1, and the area row only when getSmartArea is
        // 1. Their dividers follow the same flags so no stray separator remains.
        boolean isMopSupported = sweeper != null && sweeper.getMop() == 1;
        methodLayout.setVisibility(isMopSupported ? View.VISIBLE : View.GONE);
        dividerMethod.setVisibility(isMopSupported ? View.VISIBLE : View.GONE);
        boolean isSmartAreaSupported = sweeper != null && sweeper.getSmartArea() == 1;
        priorityLayout.setVisibility(isSmartAreaSupported ? View.VISIBLE : View.GONE);
        dividerPriority.setVisibility(isSmartAreaSupported ? View.VISIBLE : View.GONE);

        IntentFilter filter = new IntentFilter();
        // Pairs with the unregister in onDestroyView, so the receiver lives exactly as long as the
        // view.
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(timerReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(timerReceiver);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the plan list, the index to edit, the quiet-hour list and the new-timer flag.
        // Without arguments, every field keeps its default and a new plan is created.
        Bundle bundle = getArguments();
        Logger.error("args=" + bundle);
        if (bundle != null) {
            selectedIndex = bundle.getInt("index", -1);
            timerStrategies = (ArrayList<SweepStrategy>) bundle.getSerializable("timer");
            Logger.error("mTimerList=" + timerStrategies);
            quietHoursStrategies = (ArrayList<SweepStrategy>) bundle.getSerializable("quiethours");
            isNewTimer = bundle.getBoolean("newTimer", false);
        }
        Logger.error("mSelectedIndex=" + selectedIndex);
        // A new plan is also created when an index is given but the list is missing or empty; its
        // period starts as an empty list.
        if ((selectedIndex == -1) || (timerStrategies == null) || (timerStrategies.size() <= 0)) {
            strategy = new SweepStrategy();
            strategy.setPeriod(new ArrayList<>());
        } else {
            strategy = timerStrategies.get(selectedIndex);
        }

        // Needs serialNumber from the base class. Every option list below is filled once here and
        // later only read or trimmed.
        sweeper = SweeperManager.querySweeperSupport(serialNumber);
        modeItems.add(getString(com.qihoo.smarthome.R.string.mode_quiet));
        modeItems.add(getString(com.qihoo.smarthome.R.string.mode_auto));
        modeItems.add(getString(com.qihoo.smarthome.R.string.mode_strong));
        // modeItems therefore holds 3 or 4 entries; updateSweepItems wraps modeIndex by this size.
        if (sweeper.getMaxMode() == 1) {
            modeItems.add(getString(com.qihoo.smarthome.R.string.mode_max));
        }

        methodItems.add(getString(com.qihoo.smarthome.R.string.mode_sweep_the_floor));
        methodItems.add(getString(com.qihoo.smarthome.R.string.mode_mop_only));
        if (sweeper != null && sweeper.getSupportTimingOnlySweep() == 1) {
            methodItems.add(getString(com.qihoo.smarthome.R.string.setting_time_sweep_mode));
        }
        methodIndex = strategy.getCleanMode();

        waterItems.add(getString(com.qihoo.smarthome.R.string.low));
        waterItems.add(getString(com.qihoo.smarthome.R.string.middle));
        waterItems.add(getString(com.qihoo.smarthome.R.string.high));
        // An existing value of 1 or more maps to index value - 1 (for example 3 gives index 2, and
        // 4 gives the auto entry at index 3). With no value, a new timer defaults to middle (2)
        // and any other plan to low (1), and the strategy is written to match.
        if (strategy.getCleanWater() >= 1) {
            waterIndex = strategy.getCleanWater() - 1;
        } else if (isNewTimer) {
            waterIndex = 1;
            strategy.setCleanWater(2);
        } else {
            waterIndex = 0;
            strategy.setCleanWater(1);
        }

        countItems.add(getString(com.qihoo.smarthome.R.string.setting_time_sweep_count_one));
        countItems.add(getString(com.qihoo.smarthome.R.string.setting_time_sweep_count_two));
        // Any stored count other than 2, including none, shows "one pass"; the strategy's own
        // value is not rewritten here.
        if (strategy.getCleanTimes() == 2) {
            countIndex = 1;
        }

    }

    /**
     * Only the positive button acts. The plan is removed only for a valid existing index, and then
     * the remaining list is sent with the overlay shown and OK disabled, so deleting an unsaved
     * new plan just resends the list.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if ((timerStrategies != null) && (selectedIndex != -1) && (selectedIndex < timerStrategies.size())) {
                timerStrategies.remove(selectedIndex);
                selectedIndex = -1;
            }
            Logger.error("set mTimerList=" + timerStrategies + ", mSelectedIndex=" + selectedIndex);
            loadingHelper.showDeferred();
            okButton.setEnabled(false);
            applySetting();
        }
    }

    private void onConfirmContinue(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            saveStrategy();
        }
    }

    /**
     * Example: hour 7 with the minute wheel on 30 gives 7*3600 + 30*60 = 27000 seconds. This also
     * turns a stored absolute start time back into seconds-of-day.
     */
    private void onHourChanged(int hour) {
        int minute = minuteWheel.getCurrentItem();
        strategy.setStartTime(hour * 3600 + minute * 60);
        showButtons();
    }

    private void onMinuteChanged(int minute) {
        int hour = hourWheel.getCurrentItem();
        strategy.setStartTime(hour * 3600 + minute * 60);
        showButtons();
    }

    /**
     * Values above 86400 are treated as epoch seconds and split by the local calendar; anything
     * else is taken as seconds since midnight. For example, 27000 gives {7, 30}, and exactly 86400
     * gives {24, 0}.
     */
    private int[] splitTime(long seconds) {
        if (seconds > 86400) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(seconds * 1000);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            return new int[]{hour, minute};
        } else {
            int hour = (int) (seconds / 3600);
            int minute = (int) (seconds / 60 % 60);
            return new int[]{hour, minute};
        }
    }

    /**
     * null or any unknown string falls back to 1, the auto entry.
     */
    private int modeToIndex(String mode) {
        if (TextUtils.equals(mode, "auto")) {
            return 1;
        } else if (TextUtils.equals(mode, "quiet")) {
            return 0;
        } else if (TextUtils.equals(mode, "strong")) {
            return 2;
        } else if (TextUtils.equals(mode, "max")) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Any index outside 0..3 returns null, which is then passed on unchanged to setWorkNoisy.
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

    private void saveStrategy() {
        // When shouldSave is false after a timeout or network failure, this whole block is skipped
        // and the list is resent as it stands.
        if (shouldSave) {
            // Only on devices with a timer pass count: each area keeps its shape family (circle,
            // poly or plain) while its prefix follows the pass count. For example, "normal_poly"
            // with two passes becomes "depth_poly", and an unrecognised or null value becomes
            // "depth" or "normal".
            if (sweeper != null && sweeper.getCleanTimesInTimer() != 0) {
                if (strategy.getCleanAreas() != null && strategy.getCleanAreas().size() > 0) {
                    for (SweepArea area : strategy.getCleanAreas()) {
                        if (TextUtils.equals(area.getActive(), "depth_circle") ||
                                TextUtils.equals(area.getActive(), "normal_circle")) {
                            if (strategy.getCleanTimes() == 2) {
                                area.setActive("depth_circle");
                            } else {
                                area.setActive("normal_circle");
                            }

                        } else if (TextUtils.equals(area.getActive(), "depth_poly") ||
                                TextUtils.equals(area.getActive(), "normal_poly")) {
                            if (strategy.getCleanTimes() == 2) {
                                area.setActive("depth_poly");
                            } else {
                                area.setActive("normal_poly");
                            }
                        } else {
                            if (strategy.getCleanTimes() == 2) {
                                area.setActive("depth");
                            } else {
                                area.setActive("normal");
                            }
                        }
                    }
                }
            }
            // Mode 0 stores an absolute epoch time: today at the chosen hour and minute, moved to
            // tomorrow if already past. The current time is floored to the whole minute, so at
            // 08:30:40 a plan for 08:30 stays today, while 08:29 gets +86400.
            if (strategy.getMode() == 0) {
                int[] times = splitTime(strategy.getStartTime());
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, times[0]);
                calendar.set(Calendar.MINUTE, times[1]);
                calendar.set(Calendar.SECOND, 0);
                long startTime = calendar.getTimeInMillis() / 1000;
                if (startTime < System.currentTimeMillis() / 1000 / 60 * 60) {
                    startTime += 86400; // 如果开始时间已错过，则设置明天
                }
                strategy.setStartTime(startTime);
            } else {
                // Other modes keep seconds-of-day, so an absolute value left by an earlier mode-0
                // save is converted back.
                if (strategy.getStartTime() > 86400) {
                    int[] times = splitTime(strategy.getStartTime());
                    strategy.setStartTime(times[0] * 3600 + times[1] * 60);
                }
            }
            strategy.setActive(true);
            strategy.setUnlock(true);
            strategy.setCloseSrc("null");
            if (timerStrategies == null) {
                timerStrategies = new ArrayList<>();
            }
            // A new plan is appended only once. Updating selectedIndex keeps a retried save from
            // appending it a second time.
            if (selectedIndex == -1) {
                timerStrategies.add(strategy);
                selectedIndex = timerStrategies.size() - 1;
            }
            Logger.error("set mTimerList=" + timerStrategies);
        }
        // Runs on both paths; OK stays disabled until a callback, a timeout or the finishing
        // broadcast ends the attempt.
        loadingHelper.showDeferred();
        okButton.setEnabled(false);
        applySetting();
    }

    @Override
    public void onCommandFinished(String type, ErrorInfo errorInfo, String response) {
        Logger.error("onSendCmdSuccess(cmd=" + type + ", errorInfo=" + errorInfo + ", taskid=" + response + ")");
        // errno 0 only means the command was accepted. The screen then waits through
        // startRefreshTimer and closes once timerReceiver sees type "set".
        if (errorInfo.getErrno() == 0) {
            startRefreshTimer();
        } else {
            ToastUtils2.showText(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            loadingHelper.hide();
            okButton.setEnabled(true);
        }
    }

    @Override
    public void onRefreshTimeout() {
        super.onRefreshTimeout();
        // Keeps the next OK from rewriting start time and flags a second time; any edit calls
        // showButtons, which re-arms saving.
        shouldSave = false;//超时时不保存数据
        loadingHelper.hide();
        okButton.setEnabled(true);
        ToastUtils2.show(getContext(), com.qihoo.smarthome.R.string.error_request_timeout, Toast.LENGTH_SHORT);
    }

    @Override
    public void onCommandFailure(String cmd, Throwable throwable) {
        Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
        ToastUtils2.show(getContext(), com.qihoo.smarthome.R.string.error_network_anomaly, Toast.LENGTH_SHORT);
        // Same recovery as a timeout: the retry resends the list as it is unless the user edits
        // something first.
        shouldSave = false;//网络失败时不保存数据
        loadingHelper.hide();
        okButton.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onActivityResult(requestCode=" + requestCode +
                ", resultCode=" + resultCode + ", data=" + data + ")");
        if (resultCode == Activity.RESULT_OK) {
            // The repeat-day result replaces only the period and its label.
            if (requestCode == 1000) {
                RepeatMode repeatMode = (RepeatMode) data.getSerializableExtra("data");
                Logger.error("repeatMode=" + repeatMode);
                strategy.setPeriod(repeatMode.period);
                repeatModeText.setText(repeatMode.getDesc(getContext()));
                showButtons();
            } else if (requestCode == 1001) {
                // The area result replaces the whole strategy. For an existing plan it is written
                // back into the list; a new plan stays outside the list until saveStrategy.
                strategy = (SweepStrategy) data.getSerializableExtra("data");
                if (selectedIndex != -1) {
                    timerStrategies.set(selectedIndex, strategy);
                }
                sweepPriorityText.setText(strategy.getSweepAreaDesc(getContext()));
                // The new areas can change the room attribute lock and the area status, so the
                // mode, water and count rows are recomputed.
                updateSweepItems();
                showButtons();
                updateCountVisibility();
            }
        }
    }

    private void updateWaterOptions() {
        // Adds the "auto" water entry only when the device supports it and the area status is not
        // 1; otherwise it removes the entry and, if it was selected (index 3), falls back to
        // middle (index 1, value 2).
        String autoWater = getString(com.qihoo.smarthome.R.string.auto);
        int status = strategy.getSweepAreaStatus();
        Logger.error("setAutoWater=" + status);
        if (sweeper != null && sweeper.getSupportSetAutoWaterInTimer() == 1) {
            if (status != 1) {
                if (!waterItems.contains(autoWater)) {
                    waterItems.add(autoWater);
                }
                // Returning here leaves waterIndex as it was, so a selected auto entry stays
                // valid.
                return;
            }
        }
        waterItems.remove(autoWater);
        if (waterIndex == 3) {
            waterIndex = 1;
            strategy.setCleanWater(2);
            waterText.setText(waterItems.get(waterIndex));
        }

    }

    private void updateLayoutVisibility() {
        updateWaterPumpVisibility();
        // Clean mode 1 hides the suction row and its divider; every other mode shows them.
        modeLayout.setVisibility(strategy.getCleanMode() == 1 ? View.GONE : View.VISIBLE);
        dividerMode.setVisibility(strategy.getCleanMode() == 1 ? View.GONE : View.VISIBLE);
    }

    private void updateWaterPumpVisibility() {
        // The water row appears only with timer pump support and is hidden again for clean mode 2,
        // even when pump support exists.
        if (sweeper != null && sweeper.getSupportWaterPumpInTimer() == 1) {
            if (strategy != null && strategy.getCleanMode() == 2) {
                waterLayout.setVisibility(View.GONE);
                dividerWater.setVisibility(View.GONE);
            } else {
                waterLayout.setVisibility(View.VISIBLE);
                dividerWater.setVisibility(View.VISIBLE);
            }
        } else {
            waterLayout.setVisibility(View.GONE);
            dividerWater.setVisibility(View.GONE);
        }
    }

    // 判断当前计划的开始时间是否落在该勿扰时段内
    private boolean isStrategyActiveNow(SweepStrategy strategy) {
        // The parameter is a quiet-hour entry and this.strategy is the plan being saved; only
        // unlocked entries count. Both bounds are strict and equal start and end never match. For
        // an overnight window 79200..25200 (22:00 to 07:00), a start of 3600 matches through the
        // second clause.
        if (strategy != null && strategy.isUnlock()) {
            long startTime = strategy.getStartTime();
            long endTime = strategy.getEndTime();
            long time = this.strategy.getStartTime();
            Logger.error("startTime=" + startTime + ", time=" + time + ", endTime=" + endTime);
            if (startTime < endTime) {
                Logger.error("没有跨天的情况");
                return startTime < time && time < endTime;
            } else if (startTime > endTime) {
                Logger.error("跨天的情况");
                return (startTime < time && time < 86400) || (0 <= time && time < endTime);
            }
        }
        return false;
    }

    private void showButtons() {
        // Every edit path comes through here, so any change re-enables the full rewrite in
        // saveStrategy after a failed attempt.
        shouldSave = true;
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
    }

    private boolean hasQuietHourConflict() {
        // Returns true on the first quiet-hour entry whose window contains the plan's start time;
        // a missing list means no conflict.
        if (quietHoursStrategies != null) {
            for (SweepStrategy strategy : quietHoursStrategies) {
                if (isStrategyActiveNow(strategy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateSweepItems() {
        //当前是分房间模式和自主规划 锁住扫描模式和清洗量
        updateWaterOptions();
        // A room plan with isAttrOn 1 locks suction, water and, where supported, pass count:
        // listeners are removed, labels greyed, and placeholder text shown instead of values.
        if ((strategy != null && strategy.isRoomSweep() && strategy.getIsAttrOn() == 1)) {
            waterLayout.setOnClickListener(null);
            modeLayout.setOnClickListener(null);
            sweepModeName.setTextColor(Color.parseColor("#969696"));
            waterName.setTextColor(Color.parseColor("#969696"));
            sweepModeText.setText(getContext().getString(com.qihoo.smarthome.R.string.setting_time_user_isattron_default_tips));
            waterText.setText(getContext().getString(com.qihoo.smarthome.R.string.setting_time_user_isattron_default_tips));
            if (sweeper != null && sweeper.getCleanTimesInTimer() != 0) {
                countLayout.setOnClickListener(null);
                countName.setTextColor(Color.parseColor("#969696"));
                countText.setText(getContext().getString(com.qihoo.smarthome.R.string.setting_time_user_isattron_default_tips));
            }
            updateCountVisibility();
        } else {
            modeLayout.setOnClickListener(this);
            waterLayout.setOnClickListener(this);
            sweepModeName.setTextColor(Color.parseColor("#666666"));
            waterName.setTextColor(Color.parseColor("#666666"));
            // modeIndex is resolved from the plan only once; later calls keep the user's pick.
            if (modeIndex == -1) {
                modeIndex = modeToIndex(strategy.getWorkNoisy());
            }
            if (modeItems != null && modeItems.size() > 0) {
                // Wraps an index left over from a longer list, for example max (3) on a device
                // with three modes becomes 0.
                modeIndex = modeIndex % modeItems.size();
                sweepModeText.setText(modeItems.get(modeIndex));
            }
            if (waterItems != null && waterItems.size() > 0 && waterItems.size() > waterIndex) {
                waterText.setText(waterItems.get(waterIndex));
            }
            if (sweeper != null && sweeper.getCleanTimesInTimer() != 0) {
                countLayout.setOnClickListener(this);
                countName.setTextColor(Color.parseColor("#666666"));
                if (countItems != null && countItems.size() > 0 && countItems.size() > countIndex) {
                    countText.setText(countItems.get(countIndex));
                }
            }
            updateCountVisibility();
        }
    }

    private void updateCountVisibility() {
        // The count row needs timer pass-count support, and then either a nonzero area status or,
        // when the status is 0, support for showing the total sweep count.
        boolean isCountSupport = sweeper != null && sweeper.getCleanTimesInTimer() != 0;//是否支持设置清扫次数
        boolean isSupportSweepCount = sweeper != null && sweeper.getSupportTotalSweepCount() != 0;//是否支持显示清扫次数
        if (isCountSupport && (strategy.getSweepAreaStatus() != 0 ||
                (strategy.getSweepAreaStatus() == 0 && isSupportSweepCount))) {
            countLayout.setVisibility(View.VISIBLE);
            dividerCount.setVisibility(View.VISIBLE);
        } else {
            countLayout.setVisibility(View.GONE);
            dividerCount.setVisibility(View.GONE);
        }
    }

    BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
            Logger.error("sn=" + intent.getStringExtra("sn"));
            String type = intent.getStringExtra("type");
            Logger.error("type=" + type);
            // Only the "set" type ends the screen; any other type is logged and ignored.
            if (TextUtils.equals(type, "set")) {
                finishWithResult();
            }
        }
    };
}
