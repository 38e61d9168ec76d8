/*
 * Screen listing received shared devices in a pull-to-refresh RecyclerView with swipe-to-delete
 * rows and paging on scroll. It acts as both view and row listener for ReceivedPresenter: refresh,
 * scroll-to-end, accept and delete become presenter calls, and the presenter answers on the main
 * thread through the MyReceivedView callbacks, which update the adapter, the empty view and the
 * footer spinner. Paging state is kept in nextDevType, nextOffset, hasMore and loadingMore; a full
 * load resets it, an append advances it, and the scroll listener reads it.
 */
package app.valritor.received;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog2.CommonDialog;
import app.sweeper.DensityUtil;

import com.qihoo.smarthome.app.push.pushevent.HadReceivedShareSuccessEvent;

import com.qihoo.common.widget.SwipeItemLayout;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.common.widget.VerticalSwipeRefreshLayout;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;

import app.event.EventBus;

import fragment.base.BaseMvpFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyReceivedFragment extends BaseMvpFragment<ReceivedPresenter> implements MyReceivedView,
        SwipeRefreshLayout.OnRefreshListener, DeviceListAdapter.OnDeviceActionListener {

    RecyclerView recyclerView;
    VerticalSwipeRefreshLayout refreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    View footLoading;
    View contentZone;
    View emptyView;
    /**
     * Together with nextOffset, this is the cursor from the last reply that had data, handed back
     * unchanged to loadMoreDevices for the next page.
     */
    private int nextDevType;
    private int nextOffset;
    /**
     * Becomes true only after a reply of exactly 20 items; a reply of 19 items or a null list
     * stops further paging.
     */
    private boolean hasMore;
    /**
     * Set when a page request starts and cleared by appendDevices, showError or onDestroyView, so
     * the scroll listener has only one page request in flight.
     */
    private boolean loadingMore;
    private DeviceListAdapter adapter;
    /**
     * Set in onAttach, or from getActivity in initTitleBar if it is still null; it is used for the
     * layout manager, adapter, dialogs and broadcasts.
     */
    private Context context;

    private void hideRefreshing(){
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void initTitleBar(){
        super.initTitleBar();
        if (null == context) {
            context = getActivity();
        }

        // getView must already return the inflated layout here, because views are looked up from
        // it without a null check.
        View view = getView();
        recyclerView = view.findViewById(R.id.received_listview);
        refreshLayout = view.findViewById(R.id.swipe_container);
        footLoading = view.findViewById(R.id.foot_loading);
        contentZone = view.findViewById(R.id.content_zone);
        emptyView = view.findViewById(R.id.empty_view);
        setupRecyclerView();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_myreceived_list_layout;
    }



    /**
     * Needs the views found in initTitleBar. The last step creates the presenter, whose
     * constructor passes itself to this fragment through setPresenter; the new instance is not
     * stored here.
     */
    public void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        adapter = new DeviceListAdapter(context, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.my_center_common_blue);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops on the last item and the first visible item
                // is past 0, so a list that fits on one screen never pages. It also needs hasMore
                // and no load already in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !loadingMore &&
                        layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()
                        == adapter.getItemCount()-1 && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 0) {
                    //加载更多
                     footLoading.setVisibility(View.VISIBLE);
                    // Set before the request so a second idle event during the load cannot send
                    // the same page again.
                    loadingMore = true;
                    presenter.loadMoreDevices(nextDevType, nextOffset);
                }
            }
        });

        new ReceivedPresenter(context, this);
    }


    @Override
    public void onShareAccepted(boolean success, String sn) {
        if (!success) {
            ToastUtils2.show(getActivity(), "接受分享失败", Toast.LENGTH_SHORT);
            return;
        }

        // On success, other screens are told through the event bus and a local broadcast, and then
        // only rows with this sn are updated in place instead of reloading the list.
        HadReceivedShareSuccessEvent evt = new HadReceivedShareSuccessEvent();
        EventBus.getInstance().post(evt);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
        adapter.markInvited(sn, 1);
    }

    @Override
    public void showDevices(MyReceivedModel model) {
        hideRefreshing();

        // A reply without data keeps the current rows and paging cursor; only the refresh spinner
        // stops.
        if (null == model.data) {
            return;
        }
        nextDevType = model.data.nextDevType;
        nextOffset = model.data.nextOffset;

        // For example, 20 items replace the rows and keep paging on, while 0 items show the empty
        // view and leave the list empty.
        if (model.data.list != null) {
            adapter.replaceDevices(model.data.list);
            hasMore = model.data.list.size() == 20;
            DensityUtil.setViewVisibility(emptyView, model.data.list.size() == 0 ? View.VISIBLE : View.GONE);
            if (model.data.list.size() == 0) {
                adapter.clearDevices();
            }
        } else {
            // A null list clears the old rows, which would otherwise stay on screen.
            adapter.clearDevices();
            DensityUtil.setViewVisibility(emptyView, View.VISIBLE);
            hasMore = false;
        }
    }

    @Override
    public void appendDevices(MyReceivedModel model) {
        // The footer and loadingMore are reset before the data check, so a reply without data
        // still lets the next scroll try again.
        footLoading.setVisibility(View.GONE);
        loadingMore = false;
        if (null == model.data) {
            return;
        }
        nextDevType = model.data.nextDevType;
        nextOffset = model.data.nextOffset;
        // Rows are appended to the current list; a page shorter than 20 ends paging, and a null
        // list ends it without changing rows.
        if (model.data.list != null) {
            adapter.addDevices(model.data.list);
            hasMore = model.data.list.size() == 20;
        } else {
            hasMore = false;
        }
    }

    @Override
    public void onDeleteResult(boolean isSuccess, String sn) {
        if (isSuccess) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
            // A successful delete triggers a full reload instead of removing the row here, so both
            // the rows and the paging cursor come fresh from the repository.
            presenter.loadReceivedDevices(true);
        } else {
            ToastUtils2.show(getActivity(), "删除设备失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null activity leaves any context stored earlier.
        if (null != activity) {
            this.context = activity;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets loadingMore so a later view is not blocked by a request that detach cancelled;
        // detach disposes every pending presenter request and the event-bus subscription.
        loadingMore = false;
        if (null != presenter) {
            presenter.detach();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen resumes, and also on every ShareEvent with code 1 or
        // received-share push.
        presenter.loadReceivedDevices(false);
    }

    @Override
    public void onDeleteClick(final String sn, final int devType, int inviteStatus) {
        // A share at status 0 is deleted at once; any other status asks for confirmation first,
        // and Cancel only closes the dialog.
        if (inviteStatus == 0) {
            presenter.deleteDevice(sn, devType);
        } else {
            new CommonDialog.Builder(context)
                    .setTitle(R.string.smart_home_delete_share_tip)
                    .setMessage(R.string.smart_home_delete_share_msg)
                    .setPositiveButton(R.string.qihoo_accounts_dialog_error_btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.deleteDevice(sn, devType);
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
    public void onInviteClick(String sn, int devType) {
        // The result comes back through onShareAccepted.
        presenter.acceptShare(sn, devType);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh passes true, unlike onResume and the event-bus reloads, which pass
        // false; the reply arrives in showDevices or stopRefreshing.
        presenter.loadReceivedDevices(true);
    }

    @Override
    public void showError(String error) {
        // Used for failed page loads: hides the footer and clears loadingMore so that scrolling
        // can retry, but leaves the refresh spinner alone.
        footLoading.setVisibility(View.GONE);
        loadingMore = false;
        ToastUtils2.show(getActivity(), error, Toast.LENGTH_SHORT);
    }
    @Override
    public void stopRefreshing() {
        // Called when a full load fails or returns an unsuccessful model; the rows stay as they
        // were.
        hideRefreshing();
    }

}
