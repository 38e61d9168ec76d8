package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.widget.CompoundButton;

import com.qihoo.smarthome.sweeper.entity.SweepStrategy;


/**
 * Checked-change listener tied to one view holder and the strategy it showed when the listener was
 * made.
 */
final /* synthetic */ class SweepPlanCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SweepPlanAdapterV2.SweepPlanViewHolder arg$1;
    /**
     * Captured when the listener is made, so a recycled holder needs a new listener or it reports
     * the old strategy.
     */
    private final SweepStrategy arg$2;

    private SweepPlanCheckListener(SweepPlanAdapterV2.SweepPlanViewHolder sweepPlanViewHolder, SweepStrategy sweepStrategy) {
        this.arg$1 = sweepPlanViewHolder;
        this.arg$2 = sweepStrategy;
    }

    public static CompoundButton.OnCheckedChangeListener lambdaFactory$(SweepPlanAdapterV2.SweepPlanViewHolder sweepPlanViewHolder, SweepStrategy sweepStrategy) {
        return new SweepPlanCheckListener(sweepPlanViewHolder, sweepStrategy);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Passes the captured strategy together with the button and its new checked state.
        this.arg$1.onCheckedChanged2(this.arg$2, compoundButton, isChecked);
    }
}
