/*
 * Dialog button handler bound to one MainFragmentV3 that passes each click, with its dialog and
 * button index, unchanged to the fragment's onApplyClick.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class ApplyClickListener implements DialogInterface.OnClickListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so create is the only way to obtain an instance.
     */
    private ApplyClickListener(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static DialogInterface.OnClickListener create(MainFragmentV3 mainFragmentV3) {
        return new ApplyClickListener(mainFragmentV3);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onApplyClick(dialogInterface, i);
    }
}
