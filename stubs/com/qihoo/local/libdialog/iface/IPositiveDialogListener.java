// Stand-in for the local styled-dialog library (not served): called members only.
package com.qihoo.local.libdialog.iface;

public interface IPositiveDialogListener {
    void onPositiveButtonClicked(int requestCode, Object extra);
}
