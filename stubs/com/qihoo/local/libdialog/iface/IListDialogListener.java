// Stand-in for the local styled-dialog library (not served): called members only.
package com.qihoo.local.libdialog.iface;

public interface IListDialogListener {
    void onListItemSelected(CharSequence value, int number, int requestCode);
}
