/*
 * Fills one shared-device row with the icon via Glide, the title, and a share summary chosen by
 * how many users the device is shared with. It also opens the next screen on tap. When the device
 * has no shares and nothing awaiting acceptance, a tap starts ShareSelectTypeActivity. Otherwise
 * ShareUserListActivity lists the existing shares.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewHolder;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;
import com.qihoo.smarthome.app.features.valritor.shareuserlist.ShareUserListActivity;

import java.util.List;

public class MyShareListViewHolder extends BaseRecyclerViewHolder<MyShareModel.ShareDevice> {
    @BindView(R.id.device_avatar)
    ImageView mDeviceAvatar;
    @BindView(R.id.devcie_name)
    TextView mDeviceName;
    @BindView(R.id.share_num)
    TextView mSharaNum;

    public MyShareListViewHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind fills the three fields through MyShareListViewHolder$$ViewBinder.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindNeedPos(List<MyShareModel.ShareDevice> viewModels, int pos) {

    }

    @Override
    public void bind(final MyShareModel.ShareDevice viewModel) {
        Glide.with(itemView.getContext()).load(viewModel.icon).into(mDeviceAvatar);
        mDeviceName.setText(viewModel.title);
        // Summary text: 0 shows the no-share string, 1 names the single user's nickname, and a
        // count such as 3 is formatted into the share-number string.
        if (viewModel.shareNum == 0) {
            mSharaNum.setText(itemView.getContext().getString(R.string.smart_home_no_share_text));
        } else if (viewModel.shareNum == 1) {
            // Falls back to an empty name if shareUsers is null or empty even though shareNum is
            // 1.
            String desc = "";
            if ((viewModel.shareUsers != null) && (viewModel.shareUsers.size() > 0)) {
                desc = viewModel.shareUsers.get(0).nickName;
            }
            mSharaNum.setText(itemView.getContext().getString(R.string.smart_home_myshare_desc, desc));
        } else {
            mSharaNum.setText(itemView.getContext().getString(R.string.smart_home_myshare_num, viewModel.shareNum));
        }
        // A new listener is set on each bind, so a recycled row opens the device it currently
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((viewModel.shareNum == 0) && (viewModel.waitAcceptNum == 0)) {
                    ShareSelectTypeActivity.start(itemView.getContext(), itemView.getContext().getString(R.string.smart_home_no_share_text),
                            viewModel.sn, viewModel.devType, true, viewModel.title, viewModel.hardware);
                } else {
                    ShareUserListActivity.startActivity(itemView.getContext(), viewModel.title, viewModel.devType, viewModel.sn, viewModel.hardware);
                }
            }
        });
    }

}
