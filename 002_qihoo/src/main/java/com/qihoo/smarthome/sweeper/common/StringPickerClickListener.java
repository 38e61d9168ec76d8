/*
 * Click listener tied to one StringPickerDialogFragment and built only through create; each click
 * passes the clicked view to that fragment's dismissFromCancel.
 */
package com.qihoo.smarthome.sweeper.common;

import android.view.View;

final class StringPickerClickListener implements View.OnClickListener {

    private final StringPickerDialogFragment fragment;

    private StringPickerClickListener(StringPickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StringPickerDialogFragment fragment) {
        return new StringPickerClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.dismissFromCancel(view);
    }
}
