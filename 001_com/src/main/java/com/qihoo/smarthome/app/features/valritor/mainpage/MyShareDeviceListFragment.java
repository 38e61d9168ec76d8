/*
 * Shows the user's shared devices in a pull-to-refresh list that pages in more items when scrolled
 * to the bottom. doMyInit wires the RecyclerView, adapter and refresh listener, then creates the
 * presenter, which hands itself back through setPresenter. onResume loads the first page, and a
 * swipe forces a refresh. Each page result stores nextDevType and nextOffset as the cursor for the
 * next request. hasMore is true only when a page returned exactly 20 items, and it gates further
 * loads.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

import android.app.Activity;
import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2;
import com.qihoo.smarthome.app.ui.widget.CameraToast;
import com.qihoo.common.widget.VerticalSwipeRefreshLayout;
import com.qihoo.smarthome.app.util.Utils;

public class MyShareDeviceListFragment extends BaseFragmentV2<MyShareDeviceListContractPresenterImpl> implements MyShareDeviceListContract.MyShareDeviceListContractView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.share_listview)
    RecyclerView mListView;

    @BindView(R.id.swipe_container)
    VerticalSwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.foot_loading)
    View mLoading;

    @BindView(R.id.empty_view)
    View emptyView;
    private RecyclerView.LayoutManager mLayoutManager;

    private MyShareListAdapter mAdapter;

    private Context mContext;

    /**
     * The cursor from the last page: the device type and offset passed to getMorePageShareDevice.
     */
    private int mType;
    private int mOffset;

    /**
     * True only when the last page held exactly 20 items; a shorter page is treated as the end of
     * the list.
     */
    private boolean hasMore;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null)
            mContext = activity;
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.fragment_myshare_list_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (mContext == null)
            mContext = getActivity();
        // doMyInit needs mListView and mSwipeLayout bound, and it creates the presenter that
        // onResume and onRefresh rely on.
        doMyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.unsubscribe();
    }

    @Override
    public void doMyInit() {
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);

        mAdapter = new MyShareListAdapter(mContext);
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
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (mLayoutManager instanceof LinearLayoutManager)) {
                    int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
                    int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();

                    // Loads more only when the last item is fully visible and the first is not, so
                    // a list that fits on screen never pages. For example, with 20 items and
                    // positions 12 to 19 visible, 19 == 20 - 1 and 12 > 0, so the next page is
                    // requested.
                    if ((lastCompletelyVisibleItemPosition == mAdapter.getItemCount() - 1)
                            && (firstCompletelyVisibleItemPosition > 0)) {
                        if (hasMore) {
                            mLoading.setVisibility(View.VISIBLE);
                            mPresenter.getMorePageShareDevice(mType, mOffset);
                        }
                    }
                }
            }
        });
        new MyShareDeviceListContractPresenterImpl(mContext, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mPresenter.getOnePageShareDevice(false);
    }

    @Override
    public void showFirstPageData(MyShareModel myShareModel) {
        hideRefreshing();
        // The cursor is stored before the list check, so it updates even when the list is null.
        mType = myShareModel.data.nextDevType;
        mOffset = myShareModel.data.nextOffset;
        if ((myShareModel.data.list != null)) {
            hasMore = (myShareModel.data.list.size() == 20);
            mAdapter.setData(myShareModel.data.list);

            // An empty list shows the empty view. clearData then empties the adapter, which now
            // holds the very list object just passed to setData.
            Utils.ensureVisbility(emptyView, myShareModel.data.list.size() == 0 ? View.VISIBLE : View.GONE);
            if (myShareModel.data.list.size() == 0) {
                mAdapter.clearData();
            }
        } else {
            mAdapter.clearData();
            Utils.ensureVisbility(emptyView, View.VISIBLE);
            hasMore = false;
        }
    }

    @Override
    public void getDataFailed() {
        hideRefreshing();
    }

    @Override
    public void showMorePageData(MyShareModel myShareModel) {
        mLoading.setVisibility(View.GONE);
        if (myShareModel.data != null) {
            mType = myShareModel.data.nextDevType;
            mOffset = myShareModel.data.nextOffset;
            // Same 20-item rule as the first page: 20 items keeps paging on, and 7 items turns it
            // off.
            hasMore = (myShareModel.data.list.size() == 20) ? true : false;
            mAdapter.addData(myShareModel.data.list);
        } else {
            hasMore = false;
        }
    }

    @Override
    public void getMoreFailed(String text) {
        mLoading.setVisibility(View.GONE);
        // The text is either the model's error message or the throwable's message, as passed by
        // the presenter.
        CameraToast.show(getActivity(), text, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRefresh() {
        // A pull-down passes true, while onResume and the page-change event pass false.
        mPresenter.getOnePageShareDevice(true);
    }

    private void hideRefreshing() {
        // The null check covers results arriving after the unbinder has cleared the views.
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
    }
}
