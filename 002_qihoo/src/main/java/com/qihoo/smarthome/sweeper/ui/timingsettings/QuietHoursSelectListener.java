package com.qihoo.smarthome.sweeper.ui.timingsettings;

/**
 * Adapter that forwards a quiet-hours item click to the fragment it was built with; it holds that
 * fragment for as long as the adapter keeps this listener.
 */
final /* synthetic */ class QuietHoursSelectListener implements QuietHoursAdapterV2.OnItemClickListener {
    private final QuietHoursFragmentV2 arg$1;

    private QuietHoursSelectListener(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.arg$1 = quietHoursFragmentV2;
    }

    public static QuietHoursAdapterV2.OnItemClickListener lambdaFactory$(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursSelectListener(quietHoursFragmentV2);
    }

    @Override // com.qihoo.smarthome.sweeper.ui.timingsettings.QuietHoursAdapterV2.OnItemClickListener
    public void onItemClick(int newPosition) {
        // The position is passed through unchanged, so any range check has to happen in
        // openEditorAt.
        this.arg$1.openEditorAt(newPosition);
    }
}
