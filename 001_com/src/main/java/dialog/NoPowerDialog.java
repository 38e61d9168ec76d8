package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;

/**
 * Tells the user that no robot is online because its battery ran out; the close icon dismisses it.
 */
public class NoPowerDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_no_power, container, false);
        view.findViewById(R.id.image_no_power_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
