package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.view.View;

import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

/**
 * Click listener tied to one view holder and the strategy it showed when the listener was made.
 */
final /* synthetic */ class SweepPlanClickListener implements View.OnClickListener {
    private final SweepPlanAdapterV2.SweepPlanViewHolder arg$1;
    /**
     * Captured when the listener is made; rebinding the holder without a new listener would act on
     * the old strategy.
     */
    private final SweepStrategy arg$2;

    private SweepPlanClickListener(SweepPlanAdapterV2.SweepPlanViewHolder sweepPlanViewHolder, SweepStrategy sweepStrategy) {
        this.arg$1 = sweepPlanViewHolder;
        this.arg$2 = sweepStrategy;
    }

    public static View.OnClickListener lambdaFactory$(SweepPlanAdapterV2.SweepPlanViewHolder sweepPlanViewHolder, SweepStrategy sweepStrategy) {
        return new SweepPlanClickListener(sweepPlanViewHolder, sweepStrategy);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.arg$1.onItemClicked(this.arg$2, view);
    }
}
