/*
 * Inflates the progress dialog layout and exposes its dialog_rotate_text TextView. getTextView
 * finds that view on the root view, so createView has to run first.
 */
package app.accountui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.accounts.util.DialogSizer;

import com.qihoo360.accounts.ui.R;

import views.ListItemView;

public class LoadingDialogView implements ListItemView {
    private View rootView;
    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.qihoo_accounts_dialog_doing, null, false);
        return rootView;
    }

    @Override
    public int getTextColor(Context context) {
        return DialogSizer.getDialogWidth(context);
    }

    /**
     * Looks the view up on each call rather than caching it.
     */
    @Override
    public TextView getTextView() {
        return rootView.findViewById(R.id.dialog_rotate_text);
    }
}
