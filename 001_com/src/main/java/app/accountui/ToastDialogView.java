/*
 * Builds a toast-style dialog view with a message and a set of buttons. createView inflates the
 * layout and caches the message and button container, and showDialog fills them, so createView
 * must run first. showDialog never uses its title argument. Each button reports its index in the
 * buttons array to the ClickListener passed to showDialog.
 */
package app.accountui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;

import views.OptionDialogView;

public class ToastDialogView implements OptionDialogView {
    private View rootView;
    private TextView messageText;
    private LinearLayout buttonLayout;
    private LayoutInflater inflater;
    private ClickListener listener;
    private ItemClickListener buttonListener;
    /**
     * Inflates with buttonLayout's params without attaching; the click forwards the index to the
     * listener stored by showDialog.
     */
    private View addButton(String text, final int index) {
        TextView view = (TextView)inflater.inflate(R.layout.error_dialog_btn_view, buttonLayout, false);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(index);
            }
        });
        if (buttonListener != null) {
            buttonListener.onItemSelect(index, new DialogItem() {});
        }
        return view;
    }
    @Override
    public View createView(LayoutInflater layoutInflater) {
        inflater = layoutInflater;
        rootView = layoutInflater.inflate(R.layout.qihoo_accounts_dialog_do_toast, null, false);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.add_accounts_dialog_btn_layout);
        messageText = (TextView) rootView.findViewById(R.id.add_accounts_dialog_toast_message_text);
        return rootView;
    }

    @Override
    public void showDialog(ClickListener clickListener, String title, CharSequence message, String... buttons) {
        listener = clickListener;
        // More than two buttons are laid out vertically; zero to two are laid out horizontally.
        if (buttons != null && buttons.length > 2) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // A null buttons array counts as zero buttons, and new buttons are appended after existing
        // ones.
        final int length = (buttons == null ? 0 : buttons.length);
        for (int i = 0; i < length; i++) {
            buttonLayout.addView(addButton(buttons[i], i));
        }
        // A null or empty message hides the message view; otherwise the view is shown with the
        // text.
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }
}
