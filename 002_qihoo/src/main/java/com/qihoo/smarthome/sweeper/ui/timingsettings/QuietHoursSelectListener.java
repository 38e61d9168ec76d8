/*
 * Passes a row click from the quiet-hours list adapter to the fragment, which opens the editor for
 * that row.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

final class QuietHoursSelectListener implements QuietHoursAdapterV2.OnItemClickListener {
    private final QuietHoursFragmentV2 fragment;

    private QuietHoursSelectListener(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.fragment = quietHoursFragmentV2;
    }

    public static QuietHoursAdapterV2.OnItemClickListener create(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursSelectListener(quietHoursFragmentV2);
    }

    @Override
    public void onItemClick(int newPosition) {
        // The adapter's position goes through unchanged, so a click on the first row passes 0 to
        // openEditorAt.
        this.fragment.openEditorAt(newPosition);
    }
}
