/*
 * Forwards a row's unlock-switch change from the quiet-hours adapter to the fragment, together
 * with that row's position.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

final class QuietHoursSwitchListener2 implements QuietHoursAdapterV2.OnUnlockChangedListener {
    private final QuietHoursFragmentV2 fragment;

    private QuietHoursSwitchListener2(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.fragment = quietHoursFragmentV2;
    }

    public static QuietHoursAdapterV2.OnUnlockChangedListener create(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursSwitchListener2(quietHoursFragmentV2);
    }

    @Override
    public void onUnlockChanged(int newPosition, boolean enable) {
        // Both values pass through unchanged: a switch turned on at row 2 calls
        // setStrategyUnlock(2, true).
        this.fragment.setStrategyUnlock(newPosition, enable);
    }
}
