package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

/**
 * Item-change listener that forwards the position and strategy to the sweep-plan fragment.
 */
final /* synthetic */ class SweepPlanItemListener implements SweepPlanAdapterV2.OnItemClickListener {
    private final SweepPlanFragmentV2 arg$1;

    private SweepPlanItemListener(SweepPlanFragmentV2 sweepPlanFragmentV2) {
        this.arg$1 = sweepPlanFragmentV2;
    }

    public static SweepPlanAdapterV2.OnItemClickListener create(SweepPlanFragmentV2 sweepPlanFragmentV2) {
        return new SweepPlanItemListener(sweepPlanFragmentV2);
    }

    @Override // com.qihoo.smarthome.sweeper.ui.timingsettings.SweepPlanAdapterV2.OnItemClickListener
    public void onItemClick(int position, SweepStrategy sweepStrategy) {
        // The position and strategy are passed on unchanged.
        this.arg$1.openStrategyEditor(position, sweepStrategy);
    }
}
