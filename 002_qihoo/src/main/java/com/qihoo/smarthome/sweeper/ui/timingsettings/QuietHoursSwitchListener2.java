package com.qihoo.smarthome.sweeper.ui.timingsettings;

/**
 * Adapter that forwards a quiet-hours switch change, with its position and new state, to the
 * fragment it was built with.
 */
final /* synthetic */ class QuietHoursSwitchListener2 implements QuietHoursAdapterV2.OnUnlockChangedListener {
    private final QuietHoursFragmentV2 arg$1;

    private QuietHoursSwitchListener2(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.arg$1 = quietHoursFragmentV2;
    }

    public static QuietHoursAdapterV2.OnUnlockChangedListener lambdaFactory$(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursSwitchListener2(quietHoursFragmentV2);
    }

    @Override // com.qihoo.smarthome.sweeper.ui.timingsettings.QuietHoursAdapterV2.OnUnlockChangedListener
    public void onUnlockChanged(int newPosition, boolean enable) {
        this.arg$1.setStrategyUnlock(newPosition, enable);
    }
}
