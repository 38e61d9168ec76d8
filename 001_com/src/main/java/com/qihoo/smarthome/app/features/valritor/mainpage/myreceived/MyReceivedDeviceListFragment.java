/*
 * Shows the devices others have shared with the user as a swipeable list with pull-to-refresh and
 * scroll paging, and turns row actions into presenter calls. initViews runs doMyInit, which wires
 * the list and creates the presenter. onResume and pull-to-refresh then ask for the first page,
 * and a scroll that stops at the bottom asks for the next page with the saved cursor. The results
 * arrive through the view callbacks, which replace or append adapter rows, update the cursor and
 * hasMore, and switch the empty view, refresh spinner and footer loader. A successful accept or
 * refuse also sends a local update broadcast.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage.myreceived;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.rtick.Rtick;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2;
import com.qihoo.smarthome.app.mvp.RxBus;
import com.qihoo.smarthome.app.push.pushevent.HadReceivedShareSuccessEvent;
import com.qihoo.smarthome.app.ui.widget.CamAlertDialog;
import com.qihoo.smarthome.app.ui.widget.CameraToast;
import com.qihoo.common.widget.SwipeItemLayout;
import com.qihoo.common.widget.VerticalSwipeRefreshLayout;
import com.qihoo.smarthome.app.util.Utils;

public class MyReceivedDeviceListFragment extends BaseFragmentV2<MyReceivedContractPresenterImpl>
        implements MyReceivedContract.MyReceivedContractView, SwipeRefreshLayout.OnRefreshListener, MyReceivedListAdapter.CallBack {

    /**
     * Set in onAttach, or from getActivity in initViews if still null; used for the layout
     * manager, adapter, dialogs and broadcasts.
     */
    private Context mContext;

    @BindView(R.id.received_listview)
    RecyclerView mListView;
    @BindView(R.id.swipe_container)
    VerticalSwipeRefreshLayout mSwipeLayout;
    /**
     * Footer loader; besides showing progress, its visibility tells the scroll listener whether a
     * next-page request is already in flight.
     */
    @BindView(R.id.foot_loading)
    View mLoading;
    @BindView(R.id.content_zone) View contentZone;
    @BindView(R.id.empty_view) View emptyView;

    private MyReceivedListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * mType and mOffset form the paging cursor: nextDevType and nextOffset from the latest page
     * response, sent back unchanged for the next page.
     */
    private int mType;
    private int mOffset;
    /**
     * Set when the last page held exactly 20 items; scroll paging only runs while it is set.
     */
    private boolean hasMore;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            mContext = activity;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (mContext == null) {
            mContext = getActivity();
        }
        doMyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the presenter's subscriptions here stops results and bus reloads from reaching
        // views that no longer exist.
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.fragment_myreceived_list_layout;
    }

    @Override
    public void doMyInit() {
        // Kept in a field because the scroll listener reads the first and last fully visible
        // positions from it.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);
        mListView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        mAdapter = new MyReceivedListAdapter(mContext, this);
        mListView.setAdapter(mAdapter);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.my_center_common_blue);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 rows the last fully visible position must be 19 (itemCount
                    // - 1), and the first fully visible must be above 0, so a short list that fits
                    // on screen without scrolling never triggers paging.
                    if (mLayoutManager instanceof LinearLayoutManager
                            && ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1
                            && ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition() > 0
                            && hasMore && mLoading.getVisibility() != View.VISIBLE) {
                        mLoading.setVisibility(View.VISIBLE);
                        // A scroll-idle at the bottom sends a new request only when more pages
                        // remain and no page is still loading.
                        mPresenter.getMorePageReceivedDevice(mType, mOffset);
                    }
                }
            }
        });

        // the presenter registers itself through setPresenter
        new MyReceivedContractPresenterImpl(mContext, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on doMyInit having set mPresenter in initViews; reloading on every resume keeps
        // the list current when the user returns to the screen.
        mPresenter.getFirstPageReceivedDevice(false);
    }

    @Override
    public void showFirstPageMyReceivedDevice(MyReceivedModel myReceivedModel) {
        hideRefreshing();
        // A null data leaves the rows and cursor untouched; only the spinner stops.
        if (myReceivedModel.data != null) {
            mType = myReceivedModel.data.nextDevType;
            mOffset = myReceivedModel.data.nextOffset;
            if (myReceivedModel.data.list != null) {
                mAdapter.setData(myReceivedModel.data.list);
                // Page size is 20: a full page of 20 sets hasMore, 19 or fewer clears it, so
                // exactly 20 devices lead to one more request that may return nothing.
                hasMore = myReceivedModel.data.list.size() == 20;
                // The empty view shows only for a zero-length list and is hidden for any rows.
                Utils.ensureVisbility(emptyView, myReceivedModel.data.list.size() == 0 ? View.VISIBLE : View.GONE);
                if (myReceivedModel.data.list.size() == 0) {
                    mAdapter.clearData();
                }
            } else { // clear data
                // A null list is handled as no devices: rows are cleared, the empty view is shown
                // and paging stops.
                mAdapter.clearData();
                Utils.ensureVisbility(emptyView, View.VISIBLE);
                hasMore = false;
            }
        }
    }

    @Override
    public void showGetDataFailed() {
        hideRefreshing();
    }

    @Override
    public void showMorePageMyReceivedDevice(MyReceivedModel myReceivedModel) {
        // Hiding the loader first reopens the scroll trigger for the next page, whatever the
        // response holds.
        mLoading.setVisibility(View.GONE);
        if (myReceivedModel.data != null) {
            mType = myReceivedModel.data.nextDevType;
            mOffset = myReceivedModel.data.nextOffset;
            if (myReceivedModel.data.list != null) {
                mAdapter.addData(myReceivedModel.data.list);
                // The same 20-item rule as the first page decides whether scrolling can fetch
                // again.
                hasMore = myReceivedModel.data.list.size() == 20;
            } else {
                hasMore = false;
            }
        }
    }

    @Override
    public void getMoreDataFailed(String msg) {
        // The cursor is left as it was, so the next scroll to the bottom retries the same page.
        mLoading.setVisibility(View.GONE);
        CameraToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showResuseShareResult(boolean doSuc, String sn) {
        if (doSuc) {
            // After a refusal, other screens are told through the update broadcast, and the first
            // page is reloaded from the remote source, so the list shows what the server now
            // returns.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
            mPresenter.getFirstPageReceivedDevice(true);
        } else {
            CameraToast.show(getActivity(), "删除设备失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showReceivedShareResult(boolean doSuc, String sn) {
        if (doSuc) {
            // An accept posts HadReceivedShareSuccessEvent on the bus and sends the update
            // broadcast, then marks the row accepted in place instead of reloading the list.
            RxBus.get().post(new HadReceivedShareSuccessEvent());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
            mAdapter.updateReceivedStataBySn(sn, 1);
            Rtick.addStat("2008");
        } else {
            CameraToast.show(getActivity(), "接受分享失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner started by the swipe gesture stops in showFirstPageMyReceivedDevice or
        // showGetDataFailed.
        mPresenter.getFirstPageReceivedDevice(true);
    }

    private void hideRefreshing() {
        if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void doRefuseShare(final String sn, final int devType, int userNeedTip) {
        // userNeedTip 0 refuses at once; any other value shows a confirmation dialog, and only its
        // positive button sends the request.
        if (userNeedTip == 0) {
            mPresenter.doRefuseShare(sn, devType);
        } else {
            new CamAlertDialog.Builder(mContext)
                    .setTitle(R.string.smart_home_delete_share_tip)
                    .setMessage(R.string.smart_home_delete_share_msg)
                    .setPositiveButton(R.string.qihoo_accounts_dialog_error_btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.doRefuseShare(sn, devType);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.qihoo_accounts_dialog_error_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void doReceiveShare(String sn, int devType) {
        mPresenter.doReceiveShare(sn, devType);
    }
}
