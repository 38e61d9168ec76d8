package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.qihoo.smarthome.R;

import api.SweeperApi;
import app.sweeper.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Another user invites this one to share a robot: accepting adds the robot to the account.
 */
public class InviteConfirmDialog extends AlertDialog {

    public InviteConfirmDialog(Context context, String nickname, String sn) {
        super(context);
        setMessage(context.getString(R.string.p12_invite_confirm, nickname == null ? "" : nickname));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.p12_invite_accept),
                (dialog, which) -> accept(context.getApplicationContext(), sn));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.p12_invite_later),
                (dialog, which) -> dialog.dismiss());
    }

    private static void accept(Context context, String sn) {
        SweeperApi.getInstance().acceptShare(sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errorInfo -> Toast.makeText(context, errorInfo.getErrno() == 0
                                ? context.getString(R.string.p12_invite_accepted) : errorInfo.getErrmsg(), Toast.LENGTH_SHORT).show(),
                        throwable -> Logger.error("acceptShare error=" + throwable));
    }
}
