/*
 * Dialog click listener that carries a name set at creation. On each click it forwards that name,
 * the dialog and the index of the clicked item or button to the fragment's
 * onVoicePacketDialogClick.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.content.DialogInterface;

final class DialogItemClickListener implements DialogInterface.OnClickListener {
    private final SweeperEntryFragmentV3 fragment;
    private final String name;

    private DialogItemClickListener(final SweeperEntryFragmentV3 fragment, final String name) {
        this.fragment = fragment;
        this.name = name;
    }

    public static DialogInterface.OnClickListener create(final SweeperEntryFragmentV3 fragment, final String name) {
        return new DialogItemClickListener(fragment, name);
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        fragment.onVoicePacketDialogClick(name, dialogInterface, which);
    }
}
