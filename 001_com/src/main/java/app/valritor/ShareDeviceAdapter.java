/*
 * RecyclerView adapter that keeps share-device items in itemList and inflates one row layout per
 * view holder; every change redraws the whole list through notifyDataSetChanged.
 */
package app.valritor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewAdapterWithSingleVH;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;

import java.util.ArrayList;
import java.util.List;

public class ShareDeviceAdapter extends BaseRecyclerViewAdapterWithSingleVH<MyShareModel.ShareDevice, ShareDeviceViewHolder> {

    public ShareDeviceAdapter(Context context) {
        this.mContext = context;
        itemList = new ArrayList<>();
    }

    public void addItems(List<MyShareModel.ShareDevice> allItems) {
        // Appends a page after the items already shown.
        itemList.addAll(allItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public void replaceItems(List<MyShareModel.ShareDevice> allItems) {
        itemList.clear();
        // From here the adapter holds the caller's list object itself, so later edits the caller
        // makes to that list change the shown items.
        itemList = allItems;
        notifyDataSetChanged();
    }

    @Override
    protected ShareDeviceViewHolder buildVH(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.myshare_devices_list_item, parent, false);
        return new ShareDeviceViewHolder(view);
    }
}
