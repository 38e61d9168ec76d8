package clipmap;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;

import app.common.CommonTipsDialogFragment;

/**
 * The "?" of the clean-zone editor: how to add, move and delete clean zones. Both buttons close it.
 */
public class ClipMapTipsDialog extends CommonTipsDialogFragment implements CommonTipsDialogFragment.TipsActionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.clip_map));
        setMessage(getString(R.string.clip_map_tips));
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
