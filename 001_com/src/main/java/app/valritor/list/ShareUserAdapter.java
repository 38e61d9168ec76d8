/*
 * RecyclerView adapter for a device's shared users. It inflates one row layout per holder and
 * passes the device type and sn into each ShareUserViewHolder, so a row can open details or cancel
 * an invite for that device. The list fragment replaces or clears its list, and each change
 * triggers a full redraw.
 */
package app.valritor.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewAdapterWithSingleVH;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import java.util.ArrayList;
import java.util.List;

public class ShareUserAdapter extends BaseRecyclerViewAdapterWithSingleVH<ShareUserModel.ShareUser, ShareUserViewHolder> {

    private int deviceType;
    private String sn;
    public ShareUserAdapter(Context context, int deviceType, String sn) {
        this.mContext = context;
        itemList = new ArrayList<>();
        this.deviceType = deviceType;
        this.sn = sn;
    }

    @Override
    protected ShareUserViewHolder buildVH(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.share_user_list_item,parent,false);
        return new ShareUserViewHolder(itemView,deviceType,sn,mContext);
    }
    public void clearItems(){
        itemList.clear();
        notifyDataSetChanged();
    }
    public void setItems(List<ShareUserModel.ShareUser> items) {
        itemList.clear();
        // Keeps the caller's list by reference instead of copying it.
        itemList = items;
        notifyDataSetChanged();
    }
}
