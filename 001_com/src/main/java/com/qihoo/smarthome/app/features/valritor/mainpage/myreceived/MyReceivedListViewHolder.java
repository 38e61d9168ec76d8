/*
 * Shows one device that another account has shared with the user in a swipeable list row, and
 * passes the row's button taps to the adapter's callback. The constructor binds the views through
 * ButterKnife and keeps the callback. bind then fills in the icon, the name and the sharer text,
 * and picks the action button's look and click behaviour from the invite status. Receiving or
 * refusing the share is left to the callback, which gets the device's serial and type.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage.myreceived;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewHolder;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.common.widget.SwipeItemLayout;

import java.util.List;

public class MyReceivedListViewHolder extends BaseRecyclerViewHolder<MyReceivedModel.ReceivedDevice> {

    @BindView(R.id.swipe_container)
    SwipeItemLayout mSwipeItemLayout;

    @BindView(R.id.device_avatar)
    ImageView mDeviceAvatar;

    @BindView(R.id.devcie_name)
    TextView mDeviceName;

    @BindView(R.id.share_num)
    TextView mSharaNum;

    @BindView(R.id.received_text)
    TextView mReceivedText;

    @BindView(R.id.delete)
    Button mDeletdBtn;

    @BindView(R.id.arrow_zone)
    ImageView mBtnArrow;

    /**
     * This may be null. Each click handler checks it before calling, so a row built without a
     * callback ignores receive and delete taps.
     */
    private MyReceivedListAdapter.CallBack mCallBack;

    public MyReceivedListViewHolder(View itemView, MyReceivedListAdapter.CallBack callBack) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mCallBack=callBack;
    }

    @Override
    public void bind(final MyReceivedModel.ReceivedDevice viewModel) {
        // Glide loads the icon asynchronously into the avatar view, so the image may appear after
        // bind has returned.
        Glide.with(itemView.getContext()).load(viewModel.icon).into(mDeviceAvatar);
        // Falls back to the serial number when the title is null or empty; for example, title ""
        // and sn "A1" shows "A1".
        mDeviceName.setText(!TextUtils.isEmpty(viewModel.title)?viewModel.title:viewModel.sn);
        mSharaNum.setText(itemView.getContext().getString(R.string.smart_home_from_received,viewModel.nickName));

        //切换两个不同的按钮
        mReceivedText.setBackgroundResource(viewModel.inviteStatus==1?R.drawable.my_received_btn_gray:R.drawable.my_received_btn_bg_selector);

        // Status 1 gets the gray background, the configured gray text colour and the
        // already-received label. Every other status gets the selector background, white text and
        // the receive label.
        mReceivedText.setTextColor(viewModel.inviteStatus==1?itemView.getContext().getResources().getColor(R.color.share_manage_myreceived_text_color):itemView.getContext().getResources().getColor(R.color.white));
        mReceivedText.setText(viewModel.inviteStatus==1?itemView.getContext().getString(R.string.smart_home_has_recived_text):itemView.getContext().getString(R.string.smart_home_received_text));
        // Only status 0 wires the receive callback; any other status makes the button just open
        // the swipe layout. Listeners are set again on every bind, so a recycled row never keeps
        // the previous device's handlers.
        if (viewModel.inviteStatus==0)
            mReceivedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallBack!=null)
                        mCallBack.doReceiveShare(viewModel.sn,viewModel.devType);
                }
            });
        else
        mReceivedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeItemLayout.open();
            }
        });

        // The invite status is passed along with the serial and type, so the callback can see
        // whether the refused share had already been accepted.
        mDeletdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack!=null)
                    mCallBack.doRefuseShare(viewModel.sn,viewModel.devType,viewModel.inviteStatus);
            }
        });

        mBtnArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeItemLayout.open();
            }
        });
    }

    @Override
    public void bindNeedPos(List<MyReceivedModel.ReceivedDevice> datas, int pos) {

    }
}
