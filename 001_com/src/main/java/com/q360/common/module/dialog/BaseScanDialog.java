package com.q360.common.module.dialog;

import android.os.Bundle;

import com.qihoo.local.libdialog.core.BaseDialogFragment;

/**
 * Base of the scan and bind dialogs: each names its theme in createDialogStyle.
 */
public abstract class BaseScanDialog extends BaseDialogFragment {

    protected abstract int createDialogStyle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, createDialogStyle());
    }
}
