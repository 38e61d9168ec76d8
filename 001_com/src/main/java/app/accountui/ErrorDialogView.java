/*
 * Builds an error dialog view. createView inflates the layout, hides the top back, close and right
 * controls, and caches the title, message and button container. showDialog then fills them and
 * adds one button per label; each button passes its index to the ClickListener given to
 * showDialog. createView must run before showDialog, which relies on the cached views and
 * inflater.
 */
package app.accountui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;

import views.OptionDialogView;

public class ErrorDialogView implements OptionDialogView {
    private View rootView;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout buttonLayout;
    private LayoutInflater inflater;
    private ClickListener listener;
    private ItemClickListener buttonListener;
    /**
     * Inflates with buttonLayout's layout params but leaves attaching to the caller. A click
     * reports the button's index in the buttons array to the listener stored by showDialog.
     */
    private View addButton(String text, final int index) {
        TextView view = (TextView) inflater.inflate(R.layout.error_dialog_btn_view, buttonLayout, false);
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
        rootView = layoutInflater.inflate(R.layout.qihoo_accounts_dialog_do_error, null, false);

        rootView.findViewById(R.id.qihoo_accounts_top_back).setVisibility(View.GONE);
        rootView.findViewById(R.id.qihoo_accounts_top_close).setVisibility(View.GONE);
        rootView.findViewById(R.id.qihoo_accounts_top_right).setVisibility(View.GONE);

        buttonLayout = (LinearLayout) rootView.findViewById(R.id.add_accounts_dialog_btn_layout);
        titleView = (TextView) rootView.findViewById(R.id.qihoo_accounts_top_title);
        messageView = (TextView) rootView.findViewById(R.id.add_accounts_dialog_error_message_text);
        return rootView;
    }

    @Override
    public void showDialog(ClickListener clickListener, String title, CharSequence message, String... buttons) {
        listener = clickListener;
        // More than two buttons are stacked vertically; zero to two sit side by side.
        if (buttons != null && buttons.length > 2) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Buttons are appended to whatever buttonLayout already holds.
        final int length = (buttons == null ? 0 : buttons.length);
        for (int i = 0; i < length; i++) {
            buttonLayout.addView(addButton(buttons[i], i));
        }
        titleView.setText(title);
        // A null or empty message hides the message view, so no blank space is left.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }
}
