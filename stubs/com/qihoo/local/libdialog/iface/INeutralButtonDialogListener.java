// Stand-in for the local styled-dialog library (not served): called members only.
package com.qihoo.local.libdialog.iface;

public interface INeutralButtonDialogListener {
    void onNeutralButtonClicked(int requestCode);
}
