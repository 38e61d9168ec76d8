/*
 * Base class for dialogs that take a serial number. onCreate applies a translucent, no-title style
 * and reads "sn" from the arguments. Subclasses call the confirm listener from their action
 * buttons.
 */
package app.dialog;

import android.os.Bundle;

import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

public class SnDialogFragment extends BaseDialogFragment {
    protected String sn;

    protected OnConfirmListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("sn");
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onClick();
    }
}
