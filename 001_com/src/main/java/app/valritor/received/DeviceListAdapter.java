/*
 * Backs the received-devices RecyclerView with a list of ReceivedDevice items and a single
 * view-holder type, inflating each row with the action listener so that row taps reach the
 * fragment. The fragment replaces the list on a full load, appends on paging, clears it when a
 * reply is empty, and marks a device invited after a share is accepted. Every change ends with
 * notifyDataSetChanged, so all rows are rebound rather than updated one by one.
 */
package app.valritor.received;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewAdapterWithSingleVH;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel.ReceivedDevice;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseRecyclerViewAdapterWithSingleVH<ReceivedDevice, DeviceViewHolder> {

    private OnDeviceActionListener listener;

    /**
     * Starts with an empty list so addDevices, clearDevices and markInvited work before the first
     * replaceDevices.
     */
    public DeviceListAdapter(Context context, OnDeviceActionListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.itemList = new ArrayList<>();
    }

    /**
     * Empties the old list and then keeps the caller's list itself, not a copy, so later
     * addDevices or clearDevices calls change that caller's list.
     */
    public void replaceDevices(List<MyReceivedModel.ReceivedDevice> devices) {
        this.itemList.clear();
        this.itemList = devices;
        notifyDataSetChanged();
    }

    @Override
    protected DeviceViewHolder buildVH(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.myreceived_devices_list_item,
                parent, false);
        return new DeviceViewHolder(itemView, listener);
    }

    public void addDevices(List<ReceivedDevice> list) {
        this.itemList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Sets inviteStatus to 1 on each item whose sn matches, so the holder redraws it in the
     * accepted style; TextUtils.equals also lets a null sn match items whose sn is null.
     */
    public void markInvited(final String sn, final int devType) {
        Observable.just(itemList)
                .map(new Function<List<ReceivedDevice>, List<ReceivedDevice>>() {
                    @Override
                    public List<ReceivedDevice> apply(List<ReceivedDevice> receivedDevices) {
                        // Items are changed on the main thread, where the same list is shown
                        // and redrawn.
                        for (ReceivedDevice device : receivedDevices) {
                            if (TextUtils.equals(device.sn, sn)) {
                                device.inviteStatus = 1;
                            }
                        }
                        return receivedDevices;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ReceivedDevice>>() {
                    @Override
                    public void accept(List<ReceivedDevice> receivedDevices) {
                        notifyDataSetChanged();
                    }
                });
    }

    public void clearDevices() {
        this.itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Row taps arrive here; onDeleteClick also receives inviteStatus so the receiver can decide
     * whether to ask for confirmation first.
     */
    public interface OnDeviceActionListener {

        void onDeleteClick(String sn, int devType, int inviteStatus);

        void onInviteClick(String sn, int devType);
    }
}
