/*
 * Updates the status header for a sweeper: product name, mode text, battery percent and icon, and
 * two flags for do-not-disturb and timer tasks. updateStatus chooses one mode text from the
 * Sweeper state and then sets the flags for tasks in progress. updateScheduledFlags sets the same
 * two flags for tasks that are scheduled. All three methods that take a Sweeper return at once
 * when it is null.
 */
package app.sweeper.ui2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.LocaleUtils;
import app.settings.BatteryIconResolver;

import com.qihoo.common.widget.MarqueeTextView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.Sweeper;

import java.util.Locale;

public class SweeperStatusView {

    private View root;
    private View doNotDisturbFlag;

    private TextView batteryText;

    private ImageView batteryIcon;
    private TextView sweepModeText;
    private MarqueeTextView productName;

    private View timerFlag;

    public SweeperStatusView(View root) {
        this.root = root;
        this.productName = (MarqueeTextView) root.findViewById(R.id.text_product_name);
        this.sweepModeText = (TextView) root.findViewById(R.id.text_sweep_mode);
        this.batteryText = (TextView) root.findViewById(R.id.text_battery_use);
        this.batteryIcon = (ImageView) root.findViewById(R.id.image_battery_use);
        this.doNotDisturbFlag = root.findViewById(R.id.layout_in_forbid_mode_flag);
        this.timerFlag = root.findViewById(R.id.layout_in_timer_mode_flag);
        // The product name is shown only when the current locale's language is "zh"; other
        // languages hide it with GONE.
        setProductNameVisible(TextUtils.equals(LocaleUtils.getCurrentLocale(root.getContext()).getLanguage(),"zh"));
    }

    public void setBattery(int eb, boolean success) {
        // The raw value goes through BatteryIconResolver.clampBattery first, and the result sets
        // both the text and the icon.
        int i = BatteryIconResolver.clampBattery(eb);
        // %d%% prints the number followed by a percent sign, so 85 becomes "85%", with digits in
        // the default locale.
        this.batteryText.setText(String.format(Locale.getDefault(), "%d%%", new Object[]{Integer.valueOf(i)}));
        this.batteryIcon.setImageResource(BatteryIconResolver.getBatteryIcon(i, success));
    }


    /**
     * Uses the in-progress checks. updateScheduledFlags writes the same two views, so whichever
     * method runs last decides what is shown.
     */
    public void updateRunningFlags(Sweeper DM) {
        if (DM == null) {
            return;
        }

        this.doNotDisturbFlag.setVisibility(DM.inDoNotDisturbTask() ? View.VISIBLE : View.GONE);
        this.timerFlag.setVisibility(DM.inTimerTask() ? View.VISIBLE : View.GONE);
    }

    public void updateScheduledFlags(Sweeper DM) {
        if (DM == null) {
            return;
        }

        this.doNotDisturbFlag.setVisibility(DM.hasDoNotDisturbTask() ? View.VISIBLE : View.GONE);
        this.timerFlag.setVisibility(DM.hasTimerTask() ? View.VISIBLE : View.GONE);
    }

    public void updateStatus(Sweeper DM) {
        if (DM == null ) {
            return;
        }

        // The checks run in a fixed order and the first match wins: dust state, quick map
        // building, relocation, deep cleaning, then the sweeper's own state text. For example, a
        // sweeper that is both relocating and deep cleaning shows the relocation text.
        if (TextUtils.equals(DM.getExtendStatus(), "inDust")) {
            setSweepMode(this.root.getContext().getString(R.string.extend_status_in_dust));
        } else if (DM.getQuicklyMap() == 1) {
            setSweepMode(this.root.getContext().getString(R.string.quickly_map_building));

        } else if (DM.getRelocatingFlag() == 1) {
            setSweepMode(this.root.getContext().getString(R.string.relocation));
        } else if (DM.isDeepCleaning()) {
            setSweepMode(this.root.getContext().getString(R.string.deep_cleaning));
        } else {
            setSweepMode(DM.getStateDesc(this.root.getContext()));
        }

        // The running flags are set after every status update, replacing any scheduled flags shown
        // before.
        this.updateRunningFlags(DM);
    }

    public void setProductName(String productName) {
        this.productName.setText(productName);
    }

    public void setSweepMode(String sweepMode) {
        this.sweepModeText.setText(sweepMode);
    }

    public void setProductNameVisible(boolean visible) {
        this.productName.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
