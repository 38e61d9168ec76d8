package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;

/**
 * Explains map restoring on the saved-maps page: a picture, a title, a message and an OK button
 * that closes it.
 */
public class MapRestoreDialog extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_ICON_RES = "iconRes";

    private CharSequence title;
    private CharSequence message;
    private int iconRes;

    public static class Builder {
        private final MapRestoreDialog dialog = new MapRestoreDialog();

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            dialog.iconRes = iconRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public MapRestoreDialog build() {
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, dialog.title);
            args.putCharSequence(ARG_MESSAGE, dialog.message);
            args.putInt(ARG_ICON_RES, dialog.iconRes);
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Bundle args = getArguments();
        if (args != null) {
            title = args.getCharSequence(ARG_TITLE);
            message = args.getCharSequence(ARG_MESSAGE);
            iconRes = args.getInt(ARG_ICON_RES);
        }
        View view = inflater.inflate(R.layout.dialog_map_restore, container, false);
        ImageView iconView = view.findViewById(R.id.image_icon);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        ((TextView) view.findViewById(R.id.text_title)).setText(title);
        ((TextView) view.findViewById(R.id.text_message)).setText(message);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    public boolean isDialogVisible() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
