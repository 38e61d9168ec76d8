package com.qihoo360.accounts.ui.base.v;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog view that shows an account error with its buttons; the host app supplies the class.
 */
public interface IErrorDialog {

    interface OnErrorDialogClickListener {
        /** Receives the index of the pressed button. */
        void onClick(int which);
    }

    /** A button of the dialog, as an interceptor sees it. */
    interface ErrorDialogBtnView {
        void setEnable(boolean enable);

        String getText();

        void setText(String text);
    }

    /** Changes a button before the dialog shows, for example to count down before it can be pressed. */
    interface OnErrorDialogBtnInterceptor {
        void update(int index, ErrorDialogBtnView btnView);
    }

    View onCreateDialogView(LayoutInflater inflater);

    void setDialogInfo(OnErrorDialogClickListener listener, String title, CharSequence message, String... buttons);
}
