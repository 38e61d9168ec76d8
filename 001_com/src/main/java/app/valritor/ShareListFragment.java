/*
 * Shows the user's shared devices as a paged list with pull-to-refresh. A SharePresenter created
 * in initList does the fetching. onResume and pull-to-refresh ask for the first page, which
 * showMoreShareList puts in place of the list. Scrolling to the end asks for the next page with
 * the nextDevType and nextOffset cursors, and showShareList appends it. hasMore, the two cursors
 * and the footer spinner are shared between the scroll listener and these callbacks.
 */
package app.valritor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qihoo.common.widget.VerticalSwipeRefreshLayout;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;

import app.sweeper.DensityUtil;
import fragment.base.BaseMvpFragment;

/**
 * 被分享的家居设备
 */
public class ShareListFragment extends BaseMvpFragment<SharePresenter> implements ShareListView, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;

    VerticalSwipeRefreshLayout refreshLayout;

    View footLoading;

    View emptyView;

    private ShareDeviceAdapter adapter;

    private RecyclerView.LayoutManager layoutManager;

    private Context context;

    //是否有更多
    private boolean hasMore;

    private int nextDevType;

    private int nextOffset;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // A context stored by onAttach is kept; the activity is used only when none was stored.
        if(context == null) {
            context = getActivity();
        }
        // Views come from getView(), so this needs the fragment's view to exist, and initList
        // needs them found first.
        View rootView=getView();
        recyclerView = rootView.findViewById(R.id.share_listview);
        refreshLayout=rootView.findViewById(R.id.swipe_container);
        footLoading = rootView.findViewById(R.id.foot_loading);
        emptyView = rootView.findViewById(R.id.empty_view);
        initList();
    }

    public void initList() {
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ShareDeviceAdapter(context);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.my_center_common_blue);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //滑动到底部的处理 查询更多的分享设备
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    // Loads more only when scrolling has stopped, the last adapter item is fully
                    // visible, the first visible item is past position 0 and the last page was
                    // full. With 20 items loaded, seeing item 19 whole while item 0 is off screen
                    // fetches the page at the saved cursors.
                    if ((layoutManager instanceof LinearLayoutManager
                            && ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1
                            && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 0
                            && hasMore)
                            ) {
                        // showShareList or showError hides the footer spinner again.
                        footLoading.setVisibility(View.VISIBLE);

                        presenter.loadShareList(nextDevType, nextOffset);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // The presenter is not kept here; its constructor registers itself through setPresenter on
        // this view.
        new SharePresenter(context, this);
    }

    @Override
    public void showError(String error) {
        // Stops the footer spinner before the message is shown.
        footLoading.setVisibility(View.GONE);
        ToastUtils2.show(getActivity(), error, Toast.LENGTH_SHORT);
    }

    @Override
    public void showShareList(MyShareModel shareModel) {
        footLoading.setVisibility(View.GONE);

        // These cursors are read only once data and its list are known to be present.
        if (shareModel.data != null && shareModel.data.list != null) {
            nextDevType = shareModel.data.nextDevType;
            nextOffset = shareModel.data.nextOffset;
            // A page of exactly 20 means more may follow: 20 items keep paging on, 13 stop it.
            hasMore = shareModel.data.list.size() == 20;
            adapter.addItems(shareModel.data.list);
        } else {
            // Without data the cursors keep their earlier values and paging stops.
            hasMore = false;
        }
    }

    //取得对象
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            context = activity;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Disposes the presenter's subscriptions, so no later result reaches the destroyed
            // views.
            presenter.detach();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment resumes, passing false where
        // pull-to-refresh passes true.
        presenter.refreshShareList(false);
    }

    @Override
    public void showMoreShareList(MyShareModel shareModel) {
        // A first-page result stops the refresh spinner, replaces the list rather than appending,
        // and shows the empty view only for an empty page.
        hideRefreshing();

        // As in showShareList, the cursors are read only once data is known to be present.
        if (shareModel.data != null && shareModel.data.list != null) {
            nextDevType = shareModel.data.nextDevType;
            nextOffset = shareModel.data.nextOffset;
            hasMore = shareModel.data.list.size() == 20;
            adapter.replaceItems(shareModel.data.list);

            DensityUtil.setVisibility(emptyView, shareModel.data.list.size() != 0 ? View.GONE : View.VISIBLE);

            if (shareModel.data.list.size() == 0) {
                adapter.clearItems();
            }
        } else {
            // Missing data empties the list, shows the empty view and stops paging.
            adapter.clearItems();

            DensityUtil.setVisibility(emptyView, View.VISIBLE);
            hasMore = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_myshare_list_layout;
    }

    @Override
    public void onRefresh() {
        presenter.refreshShareList(true);
    }

    private void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void hideLoading() {
        // Only the pull-to-refresh spinner stops; the footer spinner is left as it is.
        hideRefreshing();
    }
}
