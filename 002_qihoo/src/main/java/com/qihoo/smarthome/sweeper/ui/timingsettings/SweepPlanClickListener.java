/*
 * Ties a view click to a sweep-plan view holder, adding the strategy that was captured when the
 * listener was created.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.view.View;

import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

final class SweepPlanClickListener implements View.OnClickListener {
    private final SweepPlanAdapterV2.SweepPlanViewHolder holder;
    /**
     * The strategy is captured once, so rebinding the holder without creating a new listener would
     * pass a stale strategy to onItemClicked.
     */
    private final SweepStrategy strategy;

    private SweepPlanClickListener(SweepPlanAdapterV2.SweepPlanViewHolder sweepPlanViewHolder, SweepStrategy sweepStrategy) {
        this.holder = sweepPlanViewHolder;
        this.strategy = sweepStrategy;
    }

    public static View.OnClickListener create(SweepPlanAdapterV2.SweepPlanViewHolder sweepPlanViewHolder, SweepStrategy sweepStrategy) {
        return new SweepPlanClickListener(sweepPlanViewHolder, sweepStrategy);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed along so the holder can tell which view was tapped.
        this.holder.onItemClicked(this.strategy, view);
    }
}
