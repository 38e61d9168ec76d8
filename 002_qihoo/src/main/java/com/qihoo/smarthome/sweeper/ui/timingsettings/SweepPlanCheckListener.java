/*
 * Ties a compound button's checked-change event to a sweep-plan view holder, adding the strategy
 * the row was bound to.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.widget.CompoundButton;

import com.qihoo.smarthome.sweeper.entity.SweepStrategy;


final class SweepPlanCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SweepPlanAdapterV2.SweepPlanViewHolder holder;
    /**
     * The strategy is fixed at creation, so a holder that is rebound to another strategy needs a
     * new listener. Otherwise its callbacks would still report the old strategy.
     */
    private final SweepStrategy strategy;

    private SweepPlanCheckListener(SweepPlanAdapterV2.SweepPlanViewHolder sweepPlanViewHolder, SweepStrategy sweepStrategy) {
        this.holder = sweepPlanViewHolder;
        this.strategy = sweepStrategy;
    }

    public static CompoundButton.OnCheckedChangeListener create(SweepPlanAdapterV2.SweepPlanViewHolder sweepPlanViewHolder, SweepStrategy sweepStrategy) {
        return new SweepPlanCheckListener(sweepPlanViewHolder, sweepStrategy);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The fragment receives the captured strategy first, then the button and its new checked
        // state.
        this.holder.onCheckedChanged(this.strategy, compoundButton, isChecked);
    }
}
