// Stand-in for the local styled-dialog library (not served): called members only.
package com.qihoo.local.libdialog.iface;

public interface INegativeDialogListener {
    void onNegativeButtonClicked(int requestCode, Object extra);
}
