package app.accounts.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.qihoo360.accounts.ui.base.R;

import views.DialogView;

/**
 * Holds the menu dialog view class that the host activity chooses for the account pages, and
 * shows menus built from it.
 */
public class DialogManager2 {
    private static class InstanceHolder {
        private static final DialogManager2 INSTANCE = new DialogManager2();
    }

    private Class<? extends DialogView> viewClass;

    public static DialogManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setViewClass(Class<? extends DialogView> viewClass) {
        this.viewClass = viewClass;
    }

    /**
     * Shows a menu with the title and one entry per item; choosing an entry hands the dialog and
     * the entry's index to the listener. Null when no view class is set or the activity is
     * finishing.
     */
    public Dialog showDialog(Activity act, CharSequence title, final DialogClickListener listener, String... items) {
        DialogView view = null;
        try {
            view = viewClass.newInstance();
        } catch (Exception e) {
        }
        if (view == null || act.isFinishing()) {
            return null;
        }
        final Dialog dlg = new Dialog(act, R.style.qihoo_accounts_dialog_style);
        dlg.setCanceledOnTouchOutside(false);
        View v = view.createView(act.getLayoutInflater());
        view.showMenu(new DialogView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int i) {
                if (listener != null) {
                    listener.onButtonClick(dlg, i);
                }
            }
        }, title, items);
        dlg.setContentView(v);
        dlg.show();
        return dlg;
    }
}
