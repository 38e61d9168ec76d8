package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that carries an int fixed at creation and passes it first, then the dialog
 * and pressed button index, to the fragment's onIndexedDialog.
 */
final class IndexedDialogClickListener implements DialogInterface.OnClickListener {
    private final MainFragmentV3 fragment;
    private final int index;

    private IndexedDialogClickListener(MainFragmentV3 mainFragmentV3, int i) {
        this.fragment = mainFragmentV3;
        this.index = i;
    }

    public static DialogInterface.OnClickListener create(MainFragmentV3 mainFragmentV3, int i) {
        return new IndexedDialogClickListener(mainFragmentV3, i);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onIndexedDialog(this.index, dialogInterface, i);
    }
}
