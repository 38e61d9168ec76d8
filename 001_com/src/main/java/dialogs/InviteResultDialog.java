package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qihoo.smarthome.R;

/**
 * Tells the user who shared a robot that the invited user accepted it.
 */
public class InviteResultDialog extends AlertDialog {

    public InviteResultDialog(Context context, String nickname) {
        super(context);
        setMessage(context.getString(R.string.p12_invite_result, nickname == null ? "" : nickname));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> dialog.dismiss());
    }
}
