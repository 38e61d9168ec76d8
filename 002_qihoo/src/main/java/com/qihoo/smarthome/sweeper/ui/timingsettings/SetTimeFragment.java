/*
 * Edits one timed sweep entry for a sweeper. It takes an optional existing plan, its index, the
 * timer list and the quiet-hours list from the arguments, shows them in rows, and lets the user
 * change the repeat mode (through another activity), the start time and suction mode (through
 * pickers) and the priority (through an inline selector). Confirming checks for overlap with quiet
 * hours, writes the values into the timer list, sends the whole list and records the returned task
 * id. A local broadcast of type "set" carrying a recorded id finishes the screen, while error and
 * timeout callbacks re-enable input. Views are bound in onPlusClick, called from onCreateView,
 * before onViewCreated reads them.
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
import com.qihoo.smarthome.sweeper.common.StringPickerDialogFragment;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.common.TimePickerDialogFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;
import com.qihoo.smarthome.sweeper.entity.SweepPlan;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class SetTimeFragment extends TimingSettingsFragment implements View.OnClickListener, StringPickerDialogFragment.OnPickListener, TimePickerDialogFragment.OnTimePickListener {
	/**
	 * Position of the edited entry in timerList; -1 means a new entry that applyPlan appends. The
	 * delete confirm also resets it to -1 after removing the entry.
	 */
	private int         selectedIndex = -1;
	private SweepPlan   sweepPlan;
	private SweeperSupport sweeperSupport;
	/**
	 * Set to false by every failure callback. From then on applyPlan no longer writes the plan
	 * into the list and only resends the list as it stands.
	 */
	private boolean     canSubmit = true;

	/**
	 * Mode labels in index order quiet, auto, strong and optionally max, the same order used by
	 * workNoisyToIndex and indexToWorkNoisy.
	 */
	private ArrayList<String> displayList = new ArrayList<>();
	/**
	 * Current position in displayList, passed to the string picker as its starting index.
	 */
	private int modeIndex = -1;

	// 视图控件
	private LoadingAnimView loadingView;
	private View sweepMethodLayout;
	private View repeatModeLayout;
	private View startTimeLayout;
	private View sweepModeLayout;
	private View sweepPriorityLayout;
	private View divider0;
	private View divider4;
	private View sweepPrioritySelectorLayout;
	private View totalSweepLayout;
	private View smartAreaSweepLayout;
	private TextView repeatModeText;
	private TextView startTimeText;
	private TextView sweepModeText;
	private TextView sweepPriorityText;
	private View deleteText;
	private TextView cancelBtn, btnSetOk;
	/**
	 * Task ids returned by sendStrategyList, so resultReceiver reacts only to replies for requests
	 * sent from this screen.
	 */
	private Set<String> pendingTaskIds = new HashSet<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		Logger.error("args=" + args);
		if (args != null) {
			selectedIndex = args.getInt("index", -1);
			sweepPlan = (SweepPlan) args.getSerializable("data");
			timerList = (ArrayList<SweepStrategy>) args.getSerializable("timer");
			quietHoursList = (ArrayList<SweepStrategy>) args.getSerializable("quiethours");
		}
		Logger.error("mSelectedIndex=" + selectedIndex);
		// Hour and minute of -1 mark an unset plan; onPlusClick uses that to pick the new-plan
		// branch, and several click paths use it to hold back the confirm buttons.
		if (sweepPlan == null) {
			sweepPlan = new SweepPlan(new RepeatMode(0), -1, -1, false, "auto", 0);
		}
		sweeperSupport = SweeperManager.querySweeperSupport(sn);
		displayList.add(getString(R.string.mode_quiet));
		displayList.add(getString(R.string.mode_auto));
		displayList.add(getString(R.string.mode_strong));
		// The max label is added only when getMaxMode() is 1, so the list has three or four
		// entries.
		if (sweeperSupport.getMaxMode() == 1) {
			displayList.add(getString(R.string.mode_max));
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_set_time, container, false);
		setupTitleBar(view, getString(R.string.set_timer), false);
		// Binds every view field here, so the fields are ready before onViewCreated changes their
		// visibility.
		onPlusClick(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		SweeperManager man = SweeperManager.getOrCreate(sn);
		Sweeper sweeper = man.getSweeper();
		// 部分型号不显示清扫方式
		if (sweeper != null) {
			String model = sweeper.getModel();
			boolean isSupported = SweeperUtils.isSupportedModel(model);
			// The method row and its divider depend on the model; with no sweeper known, both keep
			// the visibility set in the layout.
			sweepMethodLayout.setVisibility(isSupported ? View.VISIBLE : View.GONE);
			divider0.setVisibility(isSupported ? View.VISIBLE : View.GONE);
		}
		// The priority row and its divider are shown only when the sweeper reports smart-area
		// support as 1.
		boolean show = sweeperSupport != null && sweeperSupport.getSmartArea() == 1;
		sweepPriorityLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		divider4.setVisibility(show ? View.VISIBLE : View.GONE);

		// The receiver is registered with the view and removed in onDestroyView, so replies arrive
		// only while the view exists.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
		final Context context = getContext();
		PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(context), resultReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		final Context context = getContext();
		PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(context), resultReceiver);
		super.onDestroyView();
	}

	private void onPlusClick(View view) {
		View deleteButton = view.findViewById(R.id.text_delete);
		deleteButton.setOnClickListener(this);

		loadingView = new LoadingAnimView(view.findViewById(R.id.layout_loading));

		sweepMethodLayout = view.findViewById(R.id.layout_sweep_method);
		repeatModeLayout = view.findViewById(R.id.layout_repeat_mode);
		startTimeLayout = view.findViewById(R.id.layout_start_time);
		sweepModeLayout = view.findViewById(R.id.layout_sweep_mode);
		sweepPriorityLayout = view.findViewById(R.id.layout_sweep_priority);
		divider0 = view.findViewById(R.id.divider_0);
		divider4 = view.findViewById(R.id.divider_4);
		sweepPrioritySelectorLayout = view.findViewById(R.id.layout_sweep_priority_selector);
		// The priority selector starts hidden; the priority row opens it, and tapping its
		// background or one of its choices closes it.
		sweepPrioritySelectorLayout.setVisibility(View.GONE);
		totalSweepLayout = sweepPrioritySelectorLayout.findViewById(R.id.layout_total_sweep);
		smartAreaSweepLayout = sweepPrioritySelectorLayout.findViewById(R.id.layout_smart_area_sweep);

		repeatModeText = (TextView) repeatModeLayout.findViewById(R.id.text_repeat_mode);
		startTimeText = (TextView) startTimeLayout.findViewById(R.id.text_start_time);
		sweepModeText = (TextView) sweepModeLayout.findViewById(R.id.text_sweep_mode);
		sweepPriorityText = (TextView) sweepPriorityLayout.findViewById(R.id.text_sweep_priority);
		deleteText = view.findViewById(R.id.text_delete);
		cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);
		btnSetOk = (TextView) view.findViewById(R.id.btn_set_ok);

		repeatModeLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		sweepModeLayout.setOnClickListener(this);
		sweepPriorityLayout.setOnClickListener(this);
		sweepPrioritySelectorLayout.setOnClickListener(this);
		totalSweepLayout.setOnClickListener(this);
		smartAreaSweepLayout.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		btnSetOk.setOnClickListener(this);
		// Confirm and cancel stay hidden until an edit calls showConfirmButtons.
		cancelBtn.setVisibility(View.GONE);
		btnSetOk.setVisibility(View.GONE);

		// Existing plan: the modulo keeps the label lookup in range, e.g. "max" maps to 3, and
		// with only three labels 3 % 3 = 0 shows the quiet label.
		if (sweepPlan.hour != -1 && sweepPlan.minute != -1) {
			this.modeIndex = workNoisyToIndex(sweepPlan.workNoisy);
			repeatModeText.setText(sweepPlan.repeatMode.getName(getContext()));
			startTimeText.setText(formatTime(sweepPlan.hour, sweepPlan.minute));
			sweepModeText.setText(displayList.get(modeIndex % displayList.size()));
			sweepPriorityText.setText(getString(sweepPlan.getPriority() != 0 ? R.string.partition_sweep_priority : R.string.global_sweep_priority));
		} else {
			// New plan: modeIndex starts at 0 for the picker while the label shows the auto entry
			// at index 1, which matches the default workNoisy "auto".
			this.modeIndex = 0;
			// A new plan has nothing to delete, so the delete control is hidden.
			deleteText.setVisibility(View.GONE);
			repeatModeText.setText(sweepPlan.repeatMode.getName(getContext()));
			startTimeText.setText(R.string.not_set);
			sweepModeText.setText(displayList.get(1));
			sweepPriorityText.setText(getString(R.string.global_sweep_priority));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				finishActivity();
				break;

			case R.id.btn_set_ok: {
				// 检测是否有清扫计划跟静音时间冲突
				boolean isConflict = hasQuietHourConflict();
				// On a conflict the dialog asks first, and continuing reaches the same applyPlan
				// call as the path without a conflict.
				if (isConflict) {
					AlertDialogFragment dialog = new AlertDialogFragment();
					dialog.setMessage(getString(R.string.sweep_plan_in_quiet_hour));
					dialog.setCancelText(getString(R.string.cancel));
					dialog.setConfirmText(getString(R.string.continue_apply));
					dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
						@Override
						public void onConfirm(DialogFragment dialog) {
							dialog.dismissAllowingStateLoss();
							applyPlan();
						}

						@Override
						public void onCancel(DialogFragment dialog) {
							dialog.dismissAllowingStateLoss();
						}

						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
					dialog.show(getChildFragmentManager(), "alert_set_time_dialog");
				} else {
					applyPlan();
				}
				break;
			}

			case R.id.layout_repeat_mode: {
				// The repeat mode is edited in FragmentsActivity; request code 1000 is matched in
				// onActivityResult.
				Intent intent = new Intent(getContext(), FragmentsActivity.class);
				intent.putExtra("type", "repeat_mode");
				intent.putExtra("data", sweepPlan.repeatMode);
				startActivityForResult(intent, 1000);
				break;
			}

			case R.id.layout_smart_area_sweep:
				sweepPrioritySelectorLayout.setVisibility(View.GONE);
				sweepPriorityText.setText(getString(R.string.partition_sweep_priority));
				sweepPlan.priority = 1;
				// Picking a priority shows the confirm buttons only once a start time exists.
				if (sweepPlan.hour != -1 || sweepPlan.minute != -1) {
					showConfirmButtons();
				}
				break;

			case R.id.layout_start_time: {
				Bundle args = new Bundle();
				// For a new plan these are -1, the unset marker.
				args.putInt("hour", sweepPlan.hour);
				args.putInt("minute", sweepPlan.minute);

				TimePickerDialogFragment dialog = new TimePickerDialogFragment();
				dialog.setArguments(args);
				dialog.setListener(this);
				dialog.show(getChildFragmentManager(), "time_picker_dialog");
				break;
			}

			case R.id.layout_sweep_mode: {
				// The picker opens only when the timed sweep mode support value allows it;
				// otherwise the tap does nothing.
				boolean visible = isSweepModeSelectable(sweeperSupport.getTimedSweepMode());
				if (visible) {
					Bundle args = new Bundle();
					args.putStringArrayList("display_list", displayList);
					args.putInt("index", modeIndex);

					StringPickerDialogFragment dialog = new StringPickerDialogFragment();
					dialog.setArguments(args);
					dialog.setListener(this);
					dialog.show(getChildFragmentManager(), "string_picker_dialog");
				}
				break;
			}

			case R.id.layout_sweep_priority:
				sweepPrioritySelectorLayout.setVisibility(View.VISIBLE);
				break;

			case R.id.layout_sweep_priority_selector:
				sweepPrioritySelectorLayout.setVisibility(View.GONE);
				break;

			case R.id.layout_total_sweep:
				sweepPrioritySelectorLayout.setVisibility(View.GONE);
				sweepPriorityText.setText(getString(R.string.global_sweep_priority));
				sweepPlan.priority = 0;
				if (sweepPlan.hour != -1 || sweepPlan.minute != -1) {
					showConfirmButtons();
				}
				break;

			case R.id.text_delete: {
				AlertDialogFragment dialog = new AlertDialogFragment();
				dialog.setMessage(getString(R.string.is_delete_sweep_plan));
				dialog.setConfirmText(getString(R.string.confirm));
				dialog.setCancelText(getString(R.string.cancel));
				dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
					@Override
					public void onConfirm(DialogFragment dialog) {
						dialog.dismissAllowingStateLoss();
						// The list is only changed when the index is in range, but the request is
						// sent either way. The index is cleared after the removal, so a retry only
						// resends the list.
						if (timerList != null && selectedIndex != -1 && selectedIndex < timerList.size()) {
							timerList.remove(selectedIndex);
							selectedIndex = -1;
						}
						Logger.error("set mTimerList=" + timerList + ", mSelectedIndex=" + selectedIndex);
						// The loading view stays up and confirm stays disabled until a reply, an
						// error or a timeout arrives.
						loadingView.startAnimationAsync();
						btnSetOk.setEnabled(false);
						pendingTaskIds.add(sendStrategyList());
					}

					@Override
					public void onCancel(DialogFragment dialog) {
						dialog.dismissAllowingStateLoss();
					}

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				dialog.show(getChildFragmentManager(), "alert_set_time_dialog");
				break;
			}
		}
	}

	/**
	 * Returns true at the first quiet-hours entry that contains the plan time; a null list gives
	 * false.
	 */
	private boolean hasQuietHourConflict() {
		if (quietHoursList != null) {
			for (SweepStrategy item: quietHoursList) {
				boolean isConflict = isWithinQuietHours(item);
				if (isConflict) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检测是否与静音时间段冲突
	 */
	private boolean isWithinQuietHours(SweepStrategy item) {
		// Only unlocked entries count. The bounds are compared against seconds since midnight,
		// e.g. 08:30 gives 8*3600 + 30*60 = 30600.
		if (item != null && item.isUnlock()) {
			long startTime = item.getStartTime();
			long endTime = item.getEndTime();
			long time = sweepPlan.hour * 3600 + sweepPlan.minute * 60;
			Logger.error("startTime=" + startTime + ", time=" + time + ", endTime=" + endTime);
			if (startTime < endTime) {
				// 没有跨天的情况
				Logger.error("没有跨天的情况");
				// The bounds are strict, so a plan that starts exactly at the start or end of the
				// quiet period is not a conflict.
				return (startTime < time && time < endTime);
			} else if (startTime > endTime) {
				// 跨天的情况
				Logger.error("跨天的情况");
				long secondsOfDay = 24 * 60 * 60;
				// Example with start 22:00 (79200) and end 07:00 (25200): 23:00 (82800) matches
				// the first test and 06:00 (21600) the second. An entry whose start equals its end
				// takes neither branch and gives false.
				return (startTime < time && time < secondsOfDay) || (0 <= time && time < endTime);
			}
		}
		return false;
	}

	private void applyPlan() {
		if (canSubmit) {
			final RepeatMode repeatMode = sweepPlan.repeatMode;
			long startTime = 0;
			// An empty or null period means run once. The start becomes epoch seconds for today at
			// the chosen time, with the current milliseconds dropped by the division.
			if (repeatMode.period == null || repeatMode.period.size() == 0) {
				// 仅一次
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, sweepPlan.hour);
				cal.set(Calendar.MINUTE, sweepPlan.minute);
				cal.set(Calendar.SECOND, 0);
				startTime = cal.getTimeInMillis() / 1000;
				// 已过去的时间顺延到第二天
				if (startTime < System.currentTimeMillis() / 1000 / 60 * 60) {
					startTime += 24 * 60 * 60;
				}
			} else {
				// Repeating plans store seconds since midnight instead, e.g. 07:30 gives 27000.
				startTime = sweepPlan.hour * 3600 + sweepPlan.minute * 60;
			}
			if (timerList == null) {
				timerList = new ArrayList<>();
			}
			SweepStrategy item;
			// An existing entry is changed in place inside timerList; a new one is appended before
			// its fields are filled.
			if (selectedIndex != -1) {
				item = timerList.get(selectedIndex);
			} else {
				item = new SweepStrategy();
				timerList.add(item);
			}
			item.setPeriod(repeatMode.period);
			item.setStartTime(startTime);
			// Every saved entry is marked active and unlocked whatever its previous state.
			item.setActive(true);
			item.setUnlock(true);
			item.setWorkNoisy(sweepPlan.workNoisy);
			item.setPriority(sweepPlan.getPriority());
			Logger.error("set mTimerList=" + timerList);
		}
		// The send runs whether or not canSubmit let the entry be written.
		loadingView.startAnimationAsync();
		btnSetOk.setEnabled(false);
		pendingTaskIds.add(sendStrategyList());
	}

	@Override
	public void onErrorInfo(String cmd, ErrorInfo errorInfo, String taskid) {
		Logger.error("onSendCmdSuccess(cmd=" + cmd + ", errorInfo=" + errorInfo + ", taskid=" + taskid + ")");
		// Errno 0 means the command was accepted. The sync timer then runs until resultReceiver
		// sees the matching reply or onSyncTimeout fires.
		if (errorInfo.getErrno() == 0) {
			startSyncTimer();
		} else {
			ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
			// The message comes from the server, and the button is re-enabled so the user can
			// retry.
			canSubmit = false;
			loadingView.hide();
			btnSetOk.setEnabled(true);
		}
	}

	@Override
	public void onFailure(String cmd, Throwable throwable) {
		Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
		ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
		// Network failure: shows a generic message and restores input the same way as an error
		// reply.
		canSubmit = false;
		loadingView.hide();
		btnSetOk.setEnabled(true);
	}

	@Override
	public void onSyncTimeout() {
		super.onSyncTimeout();
		// Timeout restores input as the other failure paths do.
		canSubmit = false;
		loadingView.hide();
		btnSetOk.setEnabled(true);
		ToastUtil.show(getContext(), R.string.error_request_timeout, Toast.LENGTH_SHORT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				RepeatMode repeatMode = (RepeatMode) data.getSerializableExtra("data");
				Logger.error("repeatMode=" + repeatMode);
				// The picked repeat mode replaces the plan's mode; the confirm buttons appear only
				// once a time is set.
				sweepPlan.repeatMode = repeatMode;
				repeatModeText.setText(repeatMode.getDesc(getContext()));
				if (sweepPlan.hour != -1 && sweepPlan.minute != -1) {
					showConfirmButtons();
				}
			}
		}
	}

	@Override
	public void onTimePick(TimePickerDialogFragment dialog, int hour, int minute) {
		sweepPlan.hour = hour;
		sweepPlan.minute = minute;
		startTimeText.setText(formatTime(hour, minute));
		// Choosing a time is the one edit that shows the confirm buttons unconditionally, since
		// the plan then has a time.
		showConfirmButtons();
	}

	@Override
	public void onPick(StringPickerDialogFragment dialog, int index) {
		// Ignores positions beyond the label list, so max cannot be chosen when it was never
		// listed.
		if (displayList != null && index < displayList.size()) {
			this.modeIndex = index;
			sweepModeText.setText(displayList.get(index));
			sweepPlan.workNoisy = indexToWorkNoisy(index);
			if (sweepPlan.hour != -1 && sweepPlan.minute != -1) {
				showConfirmButtons();
			}
		}
	}

	private void showConfirmButtons() {
		cancelBtn.setVisibility(View.VISIBLE);
		btnSetOk.setVisibility(View.VISIBLE);
	}

	private String formatTime(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}

	/**
	 * Null or unknown values fall back to 1, the auto position.
	 */
	private int workNoisyToIndex(String workNoisy) {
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
	 * Reverse of workNoisyToIndex for 0 to 3; any other index gives null.
	 */
	private String indexToWorkNoisy(int index) {
		switch (index) {
			case 0:
				return "quiet";
			case 1:
				return "auto";
			case 2:
				return "strong";
			case 3:
				return "max";
		}
		return null;
	}

	/**
	 * Finishes only for a "set" reply whose task id was recorded here; the sn extra is read but
	 * only logged.
	 */
	BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.error("onReceive(context" + context + ", intent=" + intent + ")");
			String sn = intent.getStringExtra("sn");
			Logger.error("sn=" + sn);
			String type = intent.getStringExtra("type");
			Logger.error("type=" + type);
			String taskid = intent.getStringExtra("taskid");
			Logger.error("taskid=" + taskid);
			if (TextUtils.equals(type, "set") && pendingTaskIds.contains(taskid)) {
				finishWithResult();
			}
		}
	};
}
