package guide;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;

import app.common.CommonTipsDialogFragment;

/**
 * Shown once after the first sweep of a robot whose map was empty: how to sweep by room or area
 * next time. The model-specific hint comes in the "hint2" argument. Both buttons close it.
 */
public class FirstSweepGuideDialog extends CommonTipsDialogFragment implements CommonTipsDialogFragment.TipsActionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.p18_first_sweep_title));
        Bundle args = getArguments();
        setMessage(args != null ? args.getString("hint2") : null);
        setListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfirmClicked(DialogFragment dialogFragment) {
        dialogFragment.dismissAllowingStateLoss();
    }

    @Override
    public void onCloseClicked(DialogFragment dialogFragment) {
        dialogFragment.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
