/*
 * Renders one shared user as a row: a circular avatar loaded by Glide, the nickname or phone
 * number, and a line with a date and the invite status. Accepted invites show an arrow, and
 * tapping the row opens ValriTorActivity with the user serialized as JSON. Pending invites show a
 * cancel button. After confirmation in a dialog, it posts an InviteCancelEvent on the EventBus
 * carrying the device sn and type and the user's identifiers. Device type, sn and context come
 * from the adapter and are the same for every row.
 */
package app.valritor.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewHolder;
import com.qihoo.smarthome.app.features.valritor.model.InviteCancelEvent;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.features.valritor.permissionmanage.ValriTorActivity;

import java.util.List;

import app.dialog2.CommonDialog;
import app.event.EventBus;
import app.sweeper.DensityUtil;
import com.qihoo.smarthome.app.util.JSONUtils;

public class ShareUserViewHolder extends BaseRecyclerViewHolder<ShareUserModel.ShareUser> {
    /**
     * Looks up the child views once per holder, so bind reuses them each time the row is recycled.
     */
    public ShareUserViewHolder(View itemView, int deviceType, String sn, Context context) {
        super(itemView);
        this.devType = deviceType;
        this.sn = sn;
        this.context = context;
        avatarView = (ImageView) itemView.findViewById(R.id.user_img);
        nameView = (TextView) itemView.findViewById(R.id.user_name);
        descView = (TextView) itemView.findViewById(R.id.share_desc);
        cancelInviteButton = (TextView) itemView.findViewById(R.id.btn_cancel_invite);
        arrowView = (ImageView) itemView.findViewById(R.id.arrow_zone);
    }

    private int devType;
    private Context context;
    private String sn;
    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView cancelInviteButton;
    private ImageView arrowView;




    @Override
    public void bind(final ShareUserModel.ShareUser user) {
        // Load failures show the user_default drawable.
        Glide.with(itemView.getContext()).load(user.imageUrl)
                .apply(RequestOptions.circleCropTransform().error(R.drawable.user_default))
                .into(avatarView);

        // A null or empty nickname falls back to the phone number.
        nameView.setText(!TextUtils.isEmpty(user.nickName) ? user.nickName : user.phoneNum);

        // Only status 1 is handled as accepted; every other value takes the pending branch.
        if (user.inviteStatus == 1) {
            //接收邀请
            cancelInviteButton.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            // Times are in seconds and are scaled to milliseconds before formatting; the long
            // literal keeps the multiplication in long arithmetic.
            descView.setText(itemView.getContext().getString(R.string.smart_home_share_desc,
                    formatDate(DensityUtil.dateFormat.format(user.acceptTime * 1000l)), itemView.getContext().getString(R.string.smart_home_has_received_invite_text)));
        } else {
            //等待邀请
            cancelInviteButton.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            // A waiting invite has no accept time yet: it shows when it was sent.
            descView.setText(itemView.getContext().getString(R.string.smart_home_share_desc,
                    formatDate(DensityUtil.dateFormat.format(user.inviteTime * 1000l)), itemView.getContext().getString(R.string.smart_home_wait_receive_invite_text))
                    );
        }

        // Listeners are reset on every bind so a recycled row acts on its current user; taps on
        // pending rows do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user.inviteStatus == 1){
                    //已经接收邀请的
                    Intent intent = new Intent(itemView.getContext(), ValriTorActivity.class);
                    intent.putExtra("sn", sn);
                    intent.putExtra("devtype", devType);
                    // Sends the whole user as a JSON string under the "shareuser" key.
                    intent.putExtra("shareuser", JSONUtils.toJson(user));
                    itemView.getContext().startActivity(intent);
                }
            }
        });

        //取消分享
        cancelInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CommonDialog.Builder(itemView.getContext()).setTitle(R.string.
                                smart_home_camera_del_share_camera_user_title)
                        .setMessage(R.string.smart_home_camera_del_share_camera_user)
                        .setPositiveButton(R.string.
                                        smart_home_camera_del_share_camera_user_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only posts the event with sn, device type, family qid
                                        // and phone number; this holder does not change the list
                                        // itself.
                                        EventBus.getInstance().post(new InviteCancelEvent(sn, devType, user.familyQid, user.phoneNum));
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.del_share_camera_user_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
    }

    /**
     * Inserts dots into an 8-character string, e.g. 12345678 becomes 1234.56.78. Longer strings
     * come back unchanged, and null gives an empty string.
     */
    private String formatDate(String d) {
        String res = "";
        if (d == null) {
            return res;
        }
        if (d.length() > 8) {
            return d;
        }
        try {
            res = d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6, 8);
        } catch (Exception e) {
            res = d;
        }
        return res;
    }

    /**
     * Position-based binding does nothing here; all rendering happens in bind.
     */
    @Override
    public void bindNeedPos(List<ShareUserModel.ShareUser> list, int pos) {

    }
}
