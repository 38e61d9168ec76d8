/*
 * Binds one received device into a swipeable row: its icon, its name, a line naming the sharer,
 * and a status button whose look and click action depend on inviteStatus. Listeners are set again
 * on every bind because holders are reused for other items. Invite and delete taps go to the
 * adapter's listener and do nothing when it is null. The arrow, and the status button of a device
 * that is not at status 0, only open the swipe layout.
 */
package app.valritor.received;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.common.widget.SwipeItemLayout;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewHolder;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;

import java.util.List;

public class DeviceViewHolder extends BaseRecyclerViewHolder<MyReceivedModel.ReceivedDevice> {
    SwipeItemLayout swipeLayout;
    ImageView avatarView;
    TextView nameView;
    TextView shareCountView;
    TextView statusView;
    Button deleteButton;
    ImageView arrowView;
    private DeviceListAdapter.OnDeviceActionListener listener;

    public DeviceViewHolder(View itemView, DeviceListAdapter.OnDeviceActionListener listener) {
        super(itemView);
        this.listener = listener;
        swipeLayout = itemView.findViewById(R.id.swipe_container);
        avatarView = itemView.findViewById(R.id.device_avatar);
        nameView = itemView.findViewById(R.id.devcie_name);
        shareCountView = itemView.findViewById(R.id.share_num);
        statusView = itemView.findViewById(R.id.received_text);
        deleteButton = itemView.findViewById(R.id.delete);
        arrowView = itemView.findViewById(R.id.arrow_zone);
    }

    /**
     * Does nothing, so all row content comes from bind.
     */
    @Override
    public void bindNeedPos(List<MyReceivedModel.ReceivedDevice> itemList, int position) {

    }

    @Override
    public void bind(final MyReceivedModel.ReceivedDevice item) {
        Glide.with(itemView.getContext())
                .load(item.icon)
                .into(avatarView);
        // Falls back to the serial when the title is null or empty; for example, title "" with sn
        // "A1" shows "A1".
        nameView.setText(TextUtils.isEmpty(item.title) ? item.sn : item.title);
        shareCountView.setText(itemView.getContext().getString(R.string.smart_home_from_received, item.nickName));
        // Styling depends on inviteStatus == 1: gray background, themed text colour and the
        // already-received text. Any other value gets the selector background, white text and the
        // receive text.
        statusView.setBackgroundResource(item.inviteStatus == 1
                ? R.drawable.my_received_btn_gray : R.drawable.my_received_btn_bg_selector);
        statusView.setTextColor(item.inviteStatus == 1
                ? itemView.getContext().getResources().getColor(R.color.share_manage_myreceived_text_color)
                : Color.WHITE);
        statusView.setText(item.inviteStatus == 1
                ? itemView.getContext().getString(R.string.smart_home_has_recived_text)
                : itemView.getContext().getString(R.string.smart_home_received_text));

        // Click handling depends on 0 instead: only status 0 sends an invite request, while any
        // non-zero status just opens the swipe layout.
        if (item.inviteStatus != 0) {
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.open();
                }
            });
        } else {
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onInviteClick(item.sn, item.devType);
                    }
                }
            });
        }

        // The status is read when the button is tapped, not at bind time, so a change that
        // markInvited makes to this same item object is passed on.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDeleteClick(item.sn, item.devType, item.inviteStatus);
                }
            }
        });
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.open();
            }
        });
    }

}
