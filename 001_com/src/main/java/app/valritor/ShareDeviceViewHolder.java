/*
 * Binds one shared device to a row: Glide loads its icon, the title is shown, a line says how many
 * users it is shared with, and a click opens ShareSelectTypeActivity for that device.
 */
package app.valritor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewHolder;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;

import java.util.List;

public class ShareDeviceViewHolder extends BaseRecyclerViewHolder<MyShareModel.ShareDevice> {

    private ImageView avatarView;

    private TextView nameView;

    private TextView shareNumView;

    public ShareDeviceViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.device_avatar);
        nameView = itemView.findViewById(R.id.devcie_name);
        shareNumView = itemView.findViewById(R.id.share_num);
    }

    @Override
    public void bind(MyShareModel.ShareDevice item) {
        Glide.with(itemView.getContext())
                .load(item.icon)
                .into(avatarView);
        nameView.setText(item.title);
        // Zero shares shows the no-share text. Exactly one shows the first share user's nickname,
        // or an empty name when shareUsers is null or empty. Any other count, such as 3, is
        // formatted into the share-number text.
        if(item.shareNum == 0){
            shareNumView.setText(itemView.getContext().getString(R.string.smart_home_no_share_text));
        } else if(item.shareNum == 1){
            String userName = "";
            if(item.shareUsers!=null && item.shareUsers.size() > 0) {
                userName = item.shareUsers.get(0).nickName;
            }
            shareNumView.setText(itemView.getContext().getString(R.string.smart_home_myshare_desc,userName));
        } else {
            shareNumView.setText(itemView.getContext().getString(R.string.smart_home_myshare_num,item.shareNum));
        }

        // Each bind sets a new listener over the old one, so a recycled row opens the device it
        // currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity gets the no-share text plus the device's sn, devType, title and
                // hardware, with true in between.
                ShareSelectTypeActivity.start(itemView.getContext(),
                        itemView.getContext().getString(R.string.smart_home_no_share_text),
                        item.sn,item.devType,true,item.title,item.hardware);
            }
        });
    }

    /**
     * Position-based binding does nothing; rows are filled only through bind.
     */
    @Override
    public void bindNeedPos(List<MyShareModel.ShareDevice> dataList, int position) {
    }
}
