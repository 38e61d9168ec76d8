/*
 * Keeps the shared devices shown by the list and inflates one row layout per view holder. It
 * notifies the RecyclerView after every change to the items.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewAdapterWithSingleVH;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;

import java.util.ArrayList;
import java.util.List;

public class MyShareListAdapter extends BaseRecyclerViewAdapterWithSingleVH<MyShareModel.ShareDevice, MyShareListViewHolder> {
    public MyShareListAdapter(Context context) {
        this.mContext = context;
        this.itemList = new ArrayList();
    }

    protected MyShareListViewHolder buildVH(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.myshare_devices_list_item, parent, false);
        return new MyShareListViewHolder(view);
    }

    /**
     * Replaces the backing list with the caller's list instead of copying it. Later addData and
     * clearData calls therefore change that same list object.
     */
    public void setData(List<MyShareModel.ShareDevice> datas) {
        this.itemList.clear();
        this.itemList = datas;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the current items, as used by the fragment's load-more path.
     */
    public void addData(List<MyShareModel.ShareDevice> datas) {
        this.itemList.addAll(datas);
        notifyDataSetChanged();
    }
}
