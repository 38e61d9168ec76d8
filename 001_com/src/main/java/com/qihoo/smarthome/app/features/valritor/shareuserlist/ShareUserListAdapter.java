/*
 * Recycler adapter for the users a device is shared with. Every row holder it builds receives the
 * device type, serial and context given to the constructor. setData and clearData replace or empty
 * the item list and redraw every row.
 */
package com.qihoo.smarthome.app.features.valritor.shareuserlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewAdapterWithSingleVH;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import app.valritor.list.ShareUserViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareUserListAdapter extends BaseRecyclerViewAdapterWithSingleVH<ShareUserModel.ShareUser, ShareUserViewHolder> {
    private String mSn;
    private int mDevType;
    public ShareUserListAdapter(Context context, int devType, String sn) {
        this.mContext = context;
        itemList = new ArrayList<ShareUserModel.ShareUser>();
        mDevType = devType;
        mSn = sn;
    }

    public void setData(List<ShareUserModel.ShareUser> list) {
        itemList.clear();
        // The given list is kept rather than copied, so a later clearData also empties the
        // caller's list.
        itemList = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    protected ShareUserViewHolder buildVH(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_user_list_item, parent, false);
        return new ShareUserViewHolder(view, mDevType, mSn, mContext);
    }
}
