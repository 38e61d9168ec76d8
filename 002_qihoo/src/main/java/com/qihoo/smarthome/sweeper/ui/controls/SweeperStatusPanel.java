/*
 * Fills the sweeper header: product name, mode text, battery percentage with its icon, a charging
 * icon, and flags for do-not-disturb and timer tasks. updateStatus treats state 3 as charging and
 * refreshes the active-task flags. updateScheduledTasks writes the same two flags from the
 * scheduled tasks, so whichever of the two runs last decides what is shown.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.util.CommonUtils2;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.Sweeper;

import java.util.Locale;

public class SweeperStatusPanel {
	private View root;
	private TextView productName;
	private ImageView chargingIcon;
	private TextView modeText;
	private TextView batteryText;

	private ImageView batteryIcon;
	private View forbidFlag;
	private View timerFlag;

	public SweeperStatusPanel(View root) {
		this.root = root;
		this.productName = root.findViewById(R.id.text_product_name);
		this.modeText = root.findViewById(R.id.text_sweep_mode);
		this.batteryText = root.findViewById(R.id.text_battery_use);
		this.batteryIcon = root.findViewById(R.id.image_battery_use);
		this.chargingIcon = root.findViewById(R.id.image_charging_icon);
		forbidFlag = root.findViewById(R.id.layout_in_forbid_mode_flag);
		timerFlag = root.findViewById(R.id.layout_in_timer_mode_flag);
		// The product name is shown only if CommonUtils2.isChinese() is true at construction time.
		setProductNameVisible(CommonUtils2.isChinese());
	}
	
	public void setProductName(String productName) {
		this.productName.setText(productName);
	}

	public void setProductNameVisible(boolean visible) {
		this.productName.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setModeText(String modeText) {
		this.modeText.setText(modeText);
	}
	
	public void setBatteryLevel(int percentage){
		// The doubled percent sign prints a literal %, so 85 becomes "85%".
		this.batteryText.setText(String.format(Locale.getDefault(), "%d%%", percentage));
		this.batteryIcon.setImageResource(pickBatteryIcon(percentage));
	}
	
	public void setChargingVisible(boolean visible){
		this.chargingIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void updateActiveTasks(Sweeper sweeper){
		// A null sweeper leaves both flags as they were.
		if (sweeper != null){
			forbidFlag.setVisibility(sweeper.inDoNotDisturbTask() ? View.VISIBLE : View.GONE);
			timerFlag.setVisibility(sweeper.inTimerTask() ? View.VISIBLE : View.GONE);
		}
	}

	public void updateScheduledTasks(Sweeper sweeper){
		if (sweeper != null){
			forbidFlag.setVisibility(sweeper.hasDoNotDisturbTask() ? View.VISIBLE : View.GONE);
			timerFlag.setVisibility(sweeper.hasTimerTask() ? View.VISIBLE : View.GONE);
		}
	}

	public void updateStatus(Sweeper sweeper) {
		setChargingVisible(sweeper.getState() == 3);
		setModeText(sweeper.getStateDesc(root.getContext()));
		updateActiveTasks(sweeper);
	}

	/**
	 * Only exactly 100 gets the full icon, so 99 shows the 75 icon. Anything under 20, including
	 * negative values, gets the 10 icon, and values above 100 fall into the 75 branch.
	 */
	private int pickBatteryIcon(int percentage){
		if (percentage == 100) {
			return R.drawable.icon_battery_100;
		} else if (percentage >= 75) {
			return R.drawable.icon_battery_75;
		} else if (percentage >= 50) {
			return R.drawable.icon_battery_50;
		} else if (percentage >= 30) {
			return R.drawable.icon_battery_30;
		} else if (percentage >= 20) {
			return R.drawable.icon_battery_20;
		} else {
			return R.drawable.icon_battery_10;
		}
	}
}
