/*
 * Drives the three main robot buttons (charge, sweep/mop and mode) from the robot's state, sweep
 * mode, mop status and online flag, and from error codes. updateButtons is the full refresh: it
 * runs updateModeButton first, then sets the charge and sweep buttons for each state. The press
 * methods show a button's loading indicator, and the select methods and updateByErrorCode hide it
 * again. Enabled titles use opaque black and disabled ones the translucent #4D000000.
 */
package app.sweeper.ui2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.Sweeper;

import app.sweeper.Logger;

public class StatusButtons {

    private OperateButton chargeButton;
    private OperateButton silenceButton;
    private OperateButton sweepButton;

    public StatusButtons(View root, BaseItemView.OnSelectListener listener) {
        chargeButton = new OperateButton(root.findViewById(R.id.layout_battery_charging), R.drawable.button_charge_selector, R.string.to_charge, listener);
        sweepButton = new OperateButton(root.findViewById(R.id.layout_sweep), R.drawable.button_sweep_selector, R.string.sweep, true, listener);
        silenceButton = new OperateButton(root.findViewById(R.id.layout_silence), R.drawable.button_silence_selector, R.string.quiet, listener);
    }

    /**
     * Mop status 2 swaps in the mop label and icon, and any other value restores the sweep ones.
     * In both cases the button ends enabled.
     */
    private void updateSweepButton(int mopStatus) {
        Logger.error("setSweepButtonStatus(mopStatus=" + mopStatus + ")");
        if (mopStatus == 2) {
            sweepButton.showContentRes(R.string.to_mop, R.drawable.button_mop_selector);
        } else {
            sweepButton.showContentRes(R.string.sweep, R.drawable.button_sweep_selector);
        }
        sweepButton.setEnable(true);
    }

    /**
     * 获取扫地按钮位置
     */
    public int[] getSweepButtonBounds() {
        return sweepButton != null ? sweepButton.getLocation() : null;
    }

    /**
     * 设置所有按钮是否可用
     */
    public void setAllButtonsEnabled(boolean enabled) {
        // Only the charge title is dimmed here; the sweep and mode titles keep their current
        // colours.
        Logger.error("setAllButtonsEnable(enable=" + enabled + ")");
        chargeButton.setEnable(enabled);
        chargeButton.setTitleColor(Color.parseColor(enabled ? "#ff000000" : "#4D000000"));
        sweepButton.setEnable(enabled);
        silenceButton.setEnable(enabled);
    }

    /**
     * 显示地毯增压模式并启动旋转动画
     */
    public void startCarpetAnimation() {
        // Replaces whatever mode label and icon are shown with the carpet supercharge ones.
        silenceButton.showContentRes(R.string.mode_carpet_supercharge, R.drawable.button_carpet_supercharge_v3);
        // Spins the icon one full turn per second around its own centre, repeating at constant
        // speed; updateModeButton clears it once the robot is offline or out of carpet
        // supercharge.
        RotateAnimation animation = new RotateAnimation( 0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        silenceButton.startIconAnimation(animation);
    }

    /**
     * 控制充电按钮状态
     */
    public void setChargeEnabled(boolean enabled) {
        Logger.error("setCharingEnable(enable=" + enabled + ")");
        chargeButton.setEnable(enabled);
        chargeButton.setTitleColor(Color.parseColor(enabled ? "#ff000000" : "#4D000000"));
    }

    /**
     * 根据扫地机状态更新模式按钮
     */
    public void updateModeButton(Sweeper sweeper, int attrOn, int presenterMode) {
        int sweepMode = sweeper.getSweepMode();
        int mopStatus = sweeper.getMopStatus();
        Logger.error("setModeButtonStatus(mopStatus=" + mopStatus + "____isAttrOn=" + attrOn + ")");

        // The mode button is disabled when offline, in mop status 2, or when both the attrOn flag and
        // the presenter mode equal 1.
        if (sweeper.getOnline() == 0 || mopStatus == 2 || (attrOn == 1 && presenterMode == 1)) {
            silenceButton.setEnable(false);
            silenceButton.setTitleColor(Color.parseColor("#4D000000"));
        } else {
            silenceButton.setEnable(true);
            silenceButton.setTitleColor(Color.parseColor("#ff000000"));
        }
        // A sweep mode outside 0 to 3 leaves the previous label and icon in place.
        if (sweepMode == 0) {
            silenceButton.showContentRes(R.string.mode_auto, R.drawable.button_auto_selector);
        } else if (sweepMode == 1) {
            silenceButton.showContentRes(R.string.mode_quiet, R.drawable.button_silence_selector);
        } else if (sweepMode == 2) {
            silenceButton.showContentRes(R.string.mode_strong, R.drawable.button_powerfull_selector);
        } else if (sweepMode == 3) {
            silenceButton.showContentRes(R.string.mode_max, R.drawable.button_max_selector);
        }

        // This runs after the mode label is set, so carpet supercharge overrides it. For example,
        // sweepMode 1 with supercharge on and the robot online ends showing the carpet label and a
        // spinning icon, not the quiet one.
        if (sweeper.getOnline() == 1 && sweeper.isCarpetSupercharge()) {
            startCarpetAnimation();
        } else {
            silenceButton.clearIconAnimation();
        }
    }

    /**
     * 设置模式按钮是否可用
     */
    public void setModeEnabled(boolean enabled) {
        Logger.error("setModeEnable(enable=" + enabled + ")");
        silenceButton.setEnable(enabled);
    }

    /**
     * 根据失败原因控制按钮
     */
    public void updateByErrorCode(String error) {
        // Each listed code hides the loading indicator of the one button it maps to; a null or
        // unlisted code changes nothing.
        if (TextUtils.equals(error, "21012")) {
            selectCharge();
        } else if (TextUtils.equals(error, "21022")) {
            selectSilence();
        } else if (TextUtils.equals(error, "21005") || TextUtils.equals(error, "21017") || TextUtils.equals(error, "26100") || TextUtils.equals(error, "30000")) {
            selectSweep();
        }
    }

    /**
     * 根据扫地机状态更新各按钮
     */
    public void updateButtons(Sweeper sweeper, int attrOn, int presenterMode) {
        updateModeButton(sweeper, attrOn, presenterMode);
        int state = sweeper.getState();
        int mopStatus = sweeper.getMopStatus();
        // Only the sweep title follows the online flag here; the sweep button's enabled state is
        // set per state below.
        if (sweeper.getOnline() == 1) {
            sweepButton.setTitleColor(Color.parseColor("#ff000000"));
        } else {
            sweepButton.setTitleColor(Color.parseColor("#4D000000"));
        }
        // States 1 and 5 turn the sweep button into pause. States 0, 2, 3, 4, 6, 7, 8 and 9
        // restore sweep or mop through updateSweepButton.
        if (state == 1 || state == 5) {
            chargeButton.showContentRes(R.string.to_charge, R.drawable.button_charge_selector);
            chargeButton.setEnable(true);
            chargeButton.setTitleColor(Color.parseColor("#ff000000"));
            sweepButton.showContentRes(R.string.pause, R.drawable.button_pause_selector);
            sweepButton.setEnable(true);
        } else if (state == 0 || state == 4 || state == 6 || state == 7) {
            chargeButton.showContentRes(R.string.to_charge, R.drawable.button_charge_selector);
            chargeButton.setEnable(true);
            chargeButton.setTitleColor(Color.parseColor("#ff000000"));
            updateSweepButton(mopStatus);
        } else if (state == 2) {
            // In state 2 the charge button itself becomes the pause button.
            chargeButton.showContentRes(R.string.pause, R.drawable.button_pause_selector);
            chargeButton.setEnable(true);
            chargeButton.setTitleColor(Color.parseColor("#ff000000"));
            updateSweepButton(mopStatus);
        } else if (state == 3) {
            // States 3 and 9 both use the charging icon and disable the charge button, differing
            // only in the label. For example, state 3 with mop status 2 shows a disabled charging
            // button beside an enabled mop button.
            chargeButton.showContentRes(R.string.charging, R.drawable.button_charging_selector);
            chargeButton.setEnable(false);
            chargeButton.setTitleColor(Color.parseColor("#4D000000"));
            updateSweepButton(mopStatus);
        } else if (state == 9) {
            chargeButton.showContentRes(R.string.full_charge, R.drawable.button_charging_selector);
            chargeButton.setEnable(false);
            chargeButton.setTitleColor(Color.parseColor("#4D000000"));
            updateSweepButton(mopStatus);
        } else if (state == 8) {
            // State 8 leaves the charge button as it was. Any unlisted state leaves both charge
            // and sweep buttons untouched, apart from the sweep title colour set above.
            updateSweepButton(mopStatus);
        }
    }

    public OperateButton getSilenceButton() {
        return silenceButton;
    }

    /**
     * The identity comparison lets a shared select listener tell which of the three buttons raised
     * an event.
     */
    public boolean isChargeHolder(BaseItemView v) {
        return chargeButton == v;
    }

    public boolean isSilenceHolder(BaseItemView v) {
        return silenceButton == v;
    }

    public boolean isSweepHolder(BaseItemView v) {
        return sweepButton == v;
    }

    public void setSweepEnabled(boolean enabled) {
        sweepButton.setEnable(enabled);
    }

    /**
     * Pairs with selectCharge, which hides the loading indicator again.
     */
    public void pressCharge() {
        chargeButton.showLoading();
    }

    public void pressSilence() {
        silenceButton.showLoading();
    }

    public void pressSweep() {
        sweepButton.showLoading();
    }

    public void selectCharge() {
        chargeButton.hideLoading();
    }

    public void selectSilence() {
        silenceButton.hideLoading();
    }

    public void selectSweep() {
        sweepButton.hideLoading();
    }
}
