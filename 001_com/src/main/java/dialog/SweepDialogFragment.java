package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;

/**
 * The app-update dialog: shows "update_version" and "update_content" from its arguments; the
 * update button calls the listener, the cancel button closes the dialog.
 */
public class SweepDialogFragment extends DialogFragment {

    public interface UpdateListener {
        void onUpdate();
    }

    private UpdateListener updateListener;

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_update, container, false);
        Bundle args = getArguments();
        if (args != null) {
            ((TextView) view.findViewById(R.id.text_update_version)).setText(args.getString("update_version"));
            ((TextView) view.findViewById(R.id.text_update_content)).setText(args.getString("update_content"));
        }
        view.findViewById(R.id.btn_update_now).setOnClickListener(v -> {
            if (updateListener != null) {
                updateListener.onUpdate();
            }
        });
        view.findViewById(R.id.btn_update_later).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
