/*
 * Holds the received-device rows for the list and builds each row holder with the fragment's
 * callback, so row actions reach the fragment as CallBack calls. setData installs a page list,
 * addData appends a later page to it, and clearData empties it. Each of them ends with a full
 * notifyDataSetChanged, and updateReceivedStataBySn edits matching rows in place before
 * refreshing.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage.myreceived;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.base.BaseRecyclerViewAdapterWithSingleVH;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MyReceivedListAdapter extends BaseRecyclerViewAdapterWithSingleVH<MyReceivedModel.ReceivedDevice, MyReceivedListViewHolder> {


    public MyReceivedListAdapter(Context context, CallBack callBack) {
        super();
        mContext = context;
        mCallBack = callBack;
        itemList = new ArrayList<>();
    }

    private CallBack mCallBack;

    public void setData(List<MyReceivedModel.ReceivedDevice> newList) {
        itemList.clear();
        // itemList becomes the caller's list object itself, so a later addData appends into that
        // same list.
        this.itemList = newList;
        notifyDataSetChanged();
    }

    public void addData(List<MyReceivedModel.ReceivedDevice> newItems) {
        // newItems must be non-null; the fragment calls this only when the page list is non-null.
        itemList.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearData() {
        itemList.clear();
        notifyDataSetChanged();
    }

    // marks matching devices as accepted; the status argument is not used
    public void updateReceivedStataBySn(final String sn, final int status) {
        // The loop runs on the main thread over the live list, then the refresh runs on the main
        // thread. A setData in between can make the refresh show a different list.
        Observable.just(itemList).map(new Function<List<MyReceivedModel.ReceivedDevice>, List<MyReceivedModel.ReceivedDevice>>() {
            @Override
            public List<MyReceivedModel.ReceivedDevice> apply(List<MyReceivedModel.ReceivedDevice> myReceivedDevices) throws Exception {
                for (MyReceivedModel.ReceivedDevice receivedDevice : myReceivedDevices) {
                    // TextUtils.equals returns true when both values are null, so a null sn
                    // matches rows whose sn is also null.
                    if (TextUtils.equals(receivedDevice.sn, sn)) {
                        // Every row with this sn is set to inviteStatus 1, not just the first
                        // match.
                        receivedDevice.inviteStatus = 1;
                    }
                }
                return myReceivedDevices;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<MyReceivedModel.ReceivedDevice>>() {
            @Override
            public void accept(List<MyReceivedModel.ReceivedDevice> myReceivedDevices) throws Exception {
                MyReceivedListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Implemented by the fragment; userNeedTip chooses between refusing at once (0) and asking for
     * confirmation first.
     */
    public interface CallBack {
        void doRefuseShare(String sn, int devType, int userNeedTip);
        void doReceiveShare(String sn, int devType);
    }

    @Override
    protected MyReceivedListViewHolder buildVH(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.myreceived_devices_list_item, parent, false);
        // Each holder gets the callback so its buttons can reach the fragment without going
        // through the adapter.
        return new MyReceivedListViewHolder(itemView, mCallBack);
    }


}
