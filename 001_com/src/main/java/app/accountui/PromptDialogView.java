/*
 * Builds a prompt dialog with a message, an icon or a title header, and a set of buttons.
 * createView inflates the layout and caches its views. showMenu sets the message and adds one
 * button per label, each passing its index to the OnItemSelectListener. setTitle replaces the icon
 * with a text title. createView must run before the other calls.
 */
package app.accountui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;

import views.DialogView;

public class PromptDialogView implements DialogView {
    private View rootView;
    private ImageView iconView;
    private OnItemSelectListener listener;
    private LayoutInflater inflater;
    private TextView messageText, titleView;
    private LinearLayout buttonLayout;

    /**
     * The button is inflated with buttonLayout's params but not attached; showMenu adds it. A
     * click reports the label's position in showMenu's array.
     */
    private View addButton(String text, final int index) {
        TextView btn = (TextView) inflater.inflate(R.layout.prompt_dialog_btn_view, buttonLayout, false);
        btn.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelect(index);
            }
        });
        return btn;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        inflater = layoutInflater;
        rootView = layoutInflater.inflate(R.layout.qihoo_accounts_dialog_prompt, null, false);
        messageText = (TextView) rootView.findViewById(R.id.qihoo_accounts_dialog_prompt_message);
        titleView = (TextView) rootView.findViewById(R.id.qihoo_accounts_dialog_prompt_title);
        iconView = (ImageView) rootView.findViewById(R.id.qihoo_accounts_dialog_prompt_icon);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.add_accounts_dialog_btn_layout);
        return rootView;
    }

    @Override
    public void showMenu(OnItemSelectListener selectListener, CharSequence message, String... buttons) {
        listener = selectListener;
        messageText.setText(message);
        // A null buttons array adds no buttons; otherwise they are appended after any already
        // present.
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                buttonLayout.addView(addButton(buttons[i], i));
            }
        }
    }

    /**
     * Showing a title hides the icon, so the header shows one or the other.
     */
    @Override
    public void setTitle(CharSequence title) {
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }
}
