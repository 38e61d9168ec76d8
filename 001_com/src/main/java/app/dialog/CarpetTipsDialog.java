package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;

import app.common.CommonTipsDialogFragment;

/**
 * The "?" of the carpet page: explains how carpet areas are found and used. Both buttons close it.
 */
public class CarpetTipsDialog extends CommonTipsDialogFragment implements CommonTipsDialogFragment.TipsActionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.p18_carpet_tips_title));
        setMessage(getString(R.string.p18_carpet_tips));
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
