package tools;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;

import app.common.CommonTipsDialogFragment;

/**
 * The "?" of the area sweep bar: how to draw and move a sweep area on the map. Both buttons close
 * it.
 */
public class SweepAreaTipsDialog extends CommonTipsDialogFragment implements CommonTipsDialogFragment.TipsActionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.p18_sweep_area_tips_title));
        setMessage(getString(R.string.p18_sweep_area_tips));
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
