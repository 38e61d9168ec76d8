/*
 * Shows an invite dialog chosen by the intent's "type" extra and finishes when that dialog is
 * dismissed. Type 100 shows a confirm dialog built from the nickname and sn extras. Type 101 shows
 * a result dialog built from the nickname, and on dismissal posts an InviteRefreshEvent on RxBus
 * before finishing. The activity closes at once when it has no intent.
 */
package com.qihoo.smarthome.app.features.main;

import android.content.DialogInterface;
import android.os.Bundle;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

import dialogs.InviteConfirmDialog;
import dialogs.InviteResultDialog;
import events.InviteRefreshEvent;
import com.qihoo.smarthome.app.mvp.RxBus;

public class InviteDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_dialog);
        if(getIntent()!=null) {
            int type;
            Bundle bundle = getIntent().getExtras();
            String nickname = bundle.getString("nickname");
            String sn = bundle.getString("sn");
            // A missing "type" reads as 0, which matches neither branch. In that case no dialog is
            // shown and the activity stays open showing only its layout.
            type = bundle.getInt("type");
            if (type == 100) {
                //邀请用户
                InviteConfirmDialog dialog = new InviteConfirmDialog(this,nickname,sn);
                // Finishing in the dismiss listener ties the activity's lifetime to the dialog, so
                // closing the dialog also closes this screen.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        InviteDialogActivity.this.finish();
                    }
                });
                dialog.show();
            } else if (type == 101) {
                //绑定用户
                InviteResultDialog dialog = new InviteResultDialog(this,nickname);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The refresh event is posted before finish so subscribers learn about the
                        // new binding even though this screen is going away.
                        RxBus.get().post(new InviteRefreshEvent());
                        InviteDialogActivity.this.finish();
                    }
                });
                dialog.show();
            }
        } else {
            finish();
        }
    }

}
