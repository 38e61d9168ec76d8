/*
 * Button callback that receives the dialog and a button index.
 */
package app.accounts.util;

import android.app.Dialog;

public interface DialogClickListener {
    void onButtonClick(Dialog dlg, int btn_id);
}
