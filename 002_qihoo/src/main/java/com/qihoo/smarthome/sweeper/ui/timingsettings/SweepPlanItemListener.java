/*
 * Links the sweep-plan adapter's item-click callback to the fragment, which opens the strategy
 * editor for the clicked item.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

final class SweepPlanItemListener implements SweepPlanAdapterV2.OnItemClickListener {
    private final SweepPlanFragmentV2 fragment;

    private SweepPlanItemListener(SweepPlanFragmentV2 sweepPlanFragmentV2) {
        this.fragment = sweepPlanFragmentV2;
    }

    /**
     * Each call builds a new listener around the given fragment, so each registration is bound to
     * the fragment passed at that time.
     */
    public static SweepPlanAdapterV2.OnItemClickListener create(SweepPlanFragmentV2 sweepPlanFragmentV2) {
        return new SweepPlanItemListener(sweepPlanFragmentV2);
    }

    @Override
    public void onItemClick(int position, SweepStrategy sweepStrategy) {
        // The position and strategy are passed on unchanged.
        this.fragment.openStrategyEditor(position, sweepStrategy);
    }
}
