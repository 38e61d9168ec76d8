package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;

import app.common.CommonTipsDialogFragment;

/**
 * The "?" of the carpet page: explains how carpet areas are found and used. Both buttons close it.
 * Another page's "?" with the same buttons passes its own title and message (ClipMapTipsDialog).
 */
public class CarpetTipsDialog extends CommonTipsDialogFragment implements CommonTipsDialogFragment.TipsActionListener {
    private final int titleId;
    private final int messageId;

    public CarpetTipsDialog() {
        this(R.string.p18_carpet_tips_title, R.string.p18_carpet_tips);
    }

    protected CarpetTipsDialog(int titleId, int messageId) {
        this.titleId = titleId;
        this.messageId = messageId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(getString(titleId));
        setMessage(getString(messageId));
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
