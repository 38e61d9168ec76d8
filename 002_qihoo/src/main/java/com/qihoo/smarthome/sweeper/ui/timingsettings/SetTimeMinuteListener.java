package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Wheel listener that passes the selected minute index to the time fragment.
 */
final /* synthetic */ class SetTimeMinuteListener implements OnItemSelectedListener {
    private final SetTimeFragmentV2 arg$1;

    private SetTimeMinuteListener(SetTimeFragmentV2 setTimeFragmentV2) {
        this.arg$1 = setTimeFragmentV2;
    }

    public static OnItemSelectedListener create(SetTimeFragmentV2 setTimeFragmentV2) {
        return new SetTimeMinuteListener(setTimeFragmentV2);
    }

    @Override // com.contrarywind.listener.OnItemSelectedListener
    public void onItemSelected(int index) {
        // The index is the wheel position and is passed on unchanged.
        this.arg$1.onMinuteSelected(index);
    }
}
