/*
 * Passes the sweep-plan adapter's checked callback to the fragment's applyStrategyToggle, along
 * with the position and strategy.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

final class SweepPlanToggleListener implements SweepPlanAdapterV2.OnItemCheckedListener {
    private final SweepPlanFragmentV2 fragment;

    private SweepPlanToggleListener(SweepPlanFragmentV2 sweepPlanFragmentV2) {
        this.fragment = sweepPlanFragmentV2;
    }

    public static SweepPlanAdapterV2.OnItemCheckedListener create(SweepPlanFragmentV2 sweepPlanFragmentV2) {
        return new SweepPlanToggleListener(sweepPlanFragmentV2);
    }

    @Override
    public void onItemChecked(boolean enabled, int position, SweepStrategy sweepStrategy) {
        // The order of the arguments stays the same, so a row at position 1 switched off calls
        // applyStrategyToggle(false, 1, strategy).
        this.fragment.applyStrategyToggle(enabled, position, sweepStrategy);
    }
}
