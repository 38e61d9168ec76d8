/*
 * Dialog button handler bound to one MainFragmentV3 that sends every click, dialog and button
 * index unchanged, to that fragment's onOkClick.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so create is the only way to obtain an instance.
     */
    private OkClickListener(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static DialogInterface.OnClickListener create(MainFragmentV3 mainFragmentV3) {
        return new OkClickListener(mainFragmentV3);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onOkClick(dialogInterface, i);
    }
}
