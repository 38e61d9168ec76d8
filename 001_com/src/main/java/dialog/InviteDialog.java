package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qihoo.sharedevice.R;

import app.event.EventBus;
import inviteevent.DismissEvent;

/**
 * Tells the owner that the invitation went out; its button posts a DismissEvent, on which the
 * invite page closes it.
 */
public class InviteDialog extends AlertDialog {

    public InviteDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.smart_home_phone_share_suceess));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> EventBus.getInstance().post(new DismissEvent()));
    }
}
