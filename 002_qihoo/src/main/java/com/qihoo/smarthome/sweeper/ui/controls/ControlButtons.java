/*
 * Drives the three control buttons (charge, sweep, mode) of the sweeper panel, all built from one
 * root view and sharing one toggle listener. updateStatus reads the Sweeper's state, mop status
 * and sweep mode and sets each button's title, icon and enabled state. The select and deselect
 * pairs call showLoading or hideLoading on one button, and onErrorCode calls hideLoading again for
 * the button tied to a returned error code. The isXButton checks let the shared listener tell by
 * reference which button fired.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.Sweeper;

/**
 * 扫地机控制按钮面板
 * 包括充电、清扫、静音三个按钮
 */

public class ControlButtons {
	private ImageButtonItem chargeButton;
	private ImageButtonItem sweepButton;
	/**
	 * Despite its name, this button shows and sets the sweep mode; see updateModeButtons.
	 */
	private ImageButtonItem silenceButton;

	public ControlButtons(View root, final ButtonHolder.OnToggleListener listener) {
		chargeButton = new ImageButtonItem(root.findViewById(R.id.layout_battery_charging), R.drawable.button_charge_selector, R.string.to_charge, listener);
		sweepButton = new ImageButtonItem(root.findViewById(R.id.layout_sweep), R.drawable.button_sweep_selector, R.string.sweep, listener);
		silenceButton = new ImageButtonItem(root.findViewById(R.id.layout_silence), R.drawable.button_silence_selector, R.string.quiet, listener);
	}
	
	public ImageButtonItem getSilenceButton() {
		return silenceButton;
	}
	
	public void selectCharge(){
		chargeButton.showLoading();
	}
	
	public void deselectCharge(){
		chargeButton.hideLoading();
	}
	
	public void selectSweep(){
		sweepButton.showLoading();
	}
	
	public void deselectSweep(){
		sweepButton.hideLoading();
	}
	
	public void selectSilence(){
		silenceButton.showLoading();
	}
	
	public void deselectSilence(){
		silenceButton.hideLoading();
	}
	
	/**
	 * Matches the code against fixed strings, and each known code calls hideLoading on one button;
	 * a null or unknown code changes nothing.
	 */
	public void onErrorCode(String errno){
		if (TextUtils.equals(errno, "21012")){
			deselectCharge();
		} else if (TextUtils.equals(errno, "21022")){
			deselectSilence();
		} else if (TextUtils.equals(errno, "21005")||
				   TextUtils.equals(errno, "21017") ||
				   TextUtils.equals(errno, "26100")||
				   TextUtils.equals(errno, "30000")) {
			deselectSweep();
		}
	}

	/**
	 * Reference comparison, so only the exact holder passed to the listener matches.
	 */
	public boolean isChargeButton(ButtonHolder button){
		return (chargeButton == button);
	}

	public boolean isSweepButton(ButtonHolder button){
		return (sweepButton == button);
	}

	public boolean isSilenceButton(ButtonHolder button){
		return (silenceButton == button);
	}
	
	/**
	 * The mode button is refreshed first for every state. State 1 turns the sweep button into
	 * pause; states 0, 4, 6 and 7 show charge; state 2 puts pause on the charge button; states 3
	 * and 9 show a disabled charging or full-charge button. State 8 leaves the charge button as it
	 * was, and any other state leaves both buttons unchanged.
	 */
	public void updateStatus(Sweeper sweeper){
		updateModeButtons(sweeper);
		
		int mode = sweeper.getState();
		int mopStatus = sweeper.getMopStatus();

		if (mode == 1){
			chargeButton.showIconAndTitleRes(
					R.string.to_charge,	
					R.drawable.button_charge_selector);
			chargeButton.setEnabledState(true);
			
			sweepButton.showIconAndTitleRes(
					R.string.pause,
					R.drawable.button_pause_selector);
			sweepButton.setEnabledState(true);
		} else if (mode == 0 
				|| mode == 4 
				|| mode == 6 
				|| mode == 7){
			chargeButton.showIconAndTitleRes(
					R.string.to_charge,	
					R.drawable.button_charge_selector);
			chargeButton.setEnabledState(true);
			
			updateSweepButton(mopStatus);
		} else if (mode == 2){
			chargeButton.showIconAndTitleRes(
					R.string.pause,	
					R.drawable.button_pause_selector);
			chargeButton.setEnabledState(true);
			
			updateSweepButton(mopStatus);
		} else if (mode == 3){
			chargeButton.showIconAndTitleRes(
					R.string.charging,
					R.drawable.button_charging_selector);
			chargeButton.setEnabledState(false);
			
			updateSweepButton(mopStatus);
		} else if (mode == 9){
			chargeButton.showIconAndTitleRes(
					R.string.full_charge,	
					R.drawable.button_charging_selector);
			chargeButton.setEnabledState(false);
			
			updateSweepButton(mopStatus);
		} else if (mode == 8){
			updateSweepButton(mopStatus);
		}
	}
	
	/**
	 * Mop status 2 shows the mop title and icon, and any other value shows the sweep ones; the
	 * button is always enabled.
	 */
	private void updateSweepButton(int mopStatus){
		Logger.error("setSweepButtonStatus(mopStatus=" + mopStatus + ")");
		sweepButton.showIconAndTitleRes(
				mopStatus == 2? R.string.to_mop : R.string.sweep,
				mopStatus == 2? R.drawable.button_mop_selector : R.drawable.button_sweep_selector);
		sweepButton.setEnabledState(true);
	}
	
	/**
	 * Sweep modes 0 to 3 each map to one title and icon, and other values keep whatever was shown.
	 * Mop status 2 disables the button whatever the mode.
	 */
	private void updateModeButtons(Sweeper sweeper){
		int mode = sweeper.getSweepMode();
		int mopStatus = sweeper.getMopStatus();
		Logger.error("setModeButtonStatus(mopStatus=" + mopStatus + ")");
		if (mode == 0){
			silenceButton.showIconAndTitleRes(R.string.mode_auto, R.drawable.button_auto_selector);
		} else if (mode == 1){
			silenceButton.showIconAndTitleRes(R.string.mode_quiet, R.drawable.button_silence_selector);
		} else if (mode == 2){
			silenceButton.showIconAndTitleRes(R.string.mode_strong, R.drawable.button_powerfull_selector);
		} else if (mode == 3) {
			silenceButton.showIconAndTitleRes(R.string.mode_max, R.drawable.button_max_selector);
		}
		if (mopStatus == 2) {
			silenceButton.setEnabledState(false);
		} else {
			silenceButton.setEnabledState(true);
		}
	}

	/**
	 * Overrides the enabled states set by updateStatus until the next update.
	 */
	public void setAllEnabled(boolean enable) {
		Logger.error("setAllButtonsEnable(enable=" + enable + ")");
		chargeButton.setEnabledState(enable);
		sweepButton.setEnabledState(enable);
		silenceButton.setEnabledState(enable);
	}
	
	public void setChargeEnabled(boolean enable){
		Logger.error("setCharingEnable(enable=" + enable + ")");
		chargeButton.setEnabledState(enable);
	}
	
	public void setSweepEnabled(boolean enable){
		sweepButton.setEnabledState(enable);
	}
	
	public void setModeEnabled(boolean enable){
		Logger.error("setModeEnable(enable=" + enable + ")");
		silenceButton.setEnabledState(enable);
	}
}
