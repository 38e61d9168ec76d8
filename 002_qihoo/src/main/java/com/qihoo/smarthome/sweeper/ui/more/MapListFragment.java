/*
 * Base for lists of a robot's backed-up maps, each rendered to a picture for a RecyclerView.
 * Subclasses decide what click, delete and bind do. After checking the robot supports map restore,
 * loadBackupMaps fetches the backup list and renders each entry with a MapPresenter. Items are
 * appended one by one on the main thread, while the loading, error and empty views follow the
 * stream's start, error and completion. On view destruction, loaded items are stored in a static
 * per-serial cache and the presenters are released.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.BackupMapItem;
import com.qihoo.smarthome.sweeper.entity.BackupMapList;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepRecordData;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.mapview.MapHost;
import com.qihoo.smarthome.sweeper.mapview.MapPresenter;
import com.qihoo.smarthome.sweeper.mapview.SweeperController;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import java.util.List;
import java.util.WeakHashMap;

public abstract class MapListFragment extends SweeperFragment implements MapHost {


    /**
     * Keyed by robot serial; filled in onDestroyView only when it has no entry for that serial
     * yet.
     */
    public static WeakHashMap<String, List<BackupMapItemPicture>> mapCache = new WeakHashMap<>();

    private StateView exceptionView;

    private LoadingAnimView loadingView;

    private RecyclerView recyclerView;

    public BackupMapAdapter adapter;

    private MapPresenter mapPresenter;

    private MapManager mapData = new MapManager();

    private View emptyView;

    /**
     * Static, so shared across instances; cleared whenever a list view is destroyed.
     */
    public static BackupMapItem pendingItem;

    public SweeperController restorePresenter;




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BackupMapAdapter(this);
        // The adapter reports 0 for an item click and 1 for a delete; dispatchAction ignores any
        // other code.
        adapter.setItemClickListener(this::dispatchAction);
        adapter.setCheckListener(this::bindHolder);
    }

    void dispatchAction(int what, BackupMapItemPicture item) {
        if (what == 1)
            onItemDelete(item);
        else if (what == 0)
            onItemClick(item);
    }

    public abstract void onItemClick(BackupMapItemPicture item);

    public abstract void onItemDelete(BackupMapItemPicture item);

    public abstract void onItemBind(BackupMapItemPicture item, boolean isChecked, BackupMapAdapter.BackupMapHolder holder);

    void bindHolder(BackupMapAdapter.BackupMapHolder holder, boolean isChecked, BackupMapItemPicture item) {
        onItemBind(item, isChecked, holder);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_map_restore_list, container, false);
        setupTitleBar(view, getStringSafe(R.string.restore_map), false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is registered here and unregistered in onDestroyView, so both calls must
        // stay paired with the view's lifetime.
        restorePresenter = new SweeperController(sn, this);
        mapPresenter = new MapPresenter(sn, this);
        mapPresenter.applySweeperModel();
        restorePresenter.register();
        final SweeperSupport sweeper = SweeperManager.querySweeperSupport(sn);
        // Maps are loaded only when the restore-map support code passes checkSupported; otherwise
        // a toast explains why and the list stays empty.
        if (checkSupported(getContext(), sweeper.getRestoreMap(), true)) {
            loadBackupMaps();
        }
        StatUtils.addStatNumber(getContext(), "1057");
    }

    @Override
    public void onDestroyView() {
        pendingItem = null;
        // An empty adapter is never cached, and an existing entry is never overwritten.
        if (adapter.getItemCount() > 0) {
            if (mapCache.get(sn) == null) {
                mapCache.put(sn, adapter.getItems());
            }
        }
        mapPresenter.dispose();
        restorePresenter.unregister();
        super.onDestroyView();
    }

    private void initViews(View view) {
        exceptionView = new StateView(view.findViewById(R.id.layout_exception));
        loadingView = new LoadingAnimView(view.findViewById(R.id.layout_loading));

        emptyView = view.findViewById(R.id.layout_empty_list);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("CheckResult")
    final void loadBackupMaps() {
        // Clearing first means a retry from the error view starts with an empty list instead of
        // appending duplicates.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        final Sweeper sweeper = restorePresenter.getSweeper();
        // For model S6 the smart-area and area-text layers are hidden in the rendered pictures.
        // For other or unknown models the empty view instead shows the S6 save-map tip and hides
        // the tips layout.
        if (sweeper != null && TextUtils.equals("S6", sweeper.getModel())) {
            mapPresenter.getSmartAreaLayer().setVisible(false);
            mapPresenter.getAreaTextLayer().setVisible(false);
        } else {
            TextView textView;
            textView = emptyView.findViewById(R.id.text_tips);
            textView.setText(R.string.how_to_save_map_for_s6);
            emptyView.findViewById(R.id.layout_tips).setVisibility(View.GONE);
        }
        // Fetch the backup list, turn each entry into a rendered map item and append it to the list
        Flowable<Head<BackupMapList>> data = CleanClient.getCleanApi().getBackupMapList(sn, "", 10);
        // The fetch and buildItem run on the io scheduler, so rendering stays off the main thread.
        // processFlowable moves subscription of its part to the main thread, where onLoadStart
        // touches views, and delivers items there too.
        Flowable<BackupMapItemPicture> results = data
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .filter(MapListFragment::isSuccess)
                .map(Head::getData)
                .flatMap(MapListFragment::flattenList)
                .map(this::buildItem)
                .subscribeOn(Schedulers.io())
                .compose(createTransformer())
                .observeOn(AndroidSchedulers.mainThread());
        // Items, errors and completion go to addItem, onLoadError and updateEmptyState
        // respectively.
        results.subscribe(this::addItem,
                this::onLoadError, this::updateEmptyState);
    }

    /**
     * A robot's support code for a feature: 0 means its model can't, 2 and 3 that its firmware
     * must be updated first; when show is set a toast says so. Other codes allow it.
     */
    public static boolean checkSupported(Context context, int support, boolean show) {
        if (support == 0 || support == 2 || support == 3) {
            if (show && context != null) {
                Toast.makeText(context, support == 0 ? context.getString(R.string.error_not_support_feature, "")
                        : context.getString(R.string.firmware_need_update), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    /**
     * A null head or a nonzero errno is dropped without an error, so the stream just completes and
     * the empty view shows.
     */
    static boolean isSuccess(Head<BackupMapList> head) {
        return head != null && head.getErrno() == 0;
    }

    static Publisher<BackupMapItem> flattenList(BackupMapList mapList) {
        return Flowable.fromIterable(mapList.getList());
    }

    <T> Publisher<T> processFlowable(Flowable<T> flowable) {
        // doFinally hides the loading view after completion, error or cancellation alike.
        return flowable.doOnSubscribe(this::onLoadStart)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onLoadFinally);
    }

    private <T> FlowableTransformer<T, T> createTransformer() {
        return this::processFlowable;
    }

    void onLoadStart(Subscription subscription) {
        Logger.error("doOnSubscribe()");
        loadingView.startAnimationAsync();
        // Fully transparent backdrop while loading, unlike the half-transparent one in
        // openAddDeviceSelect.
        loadingView.setBgColor(Color.argb(0, 0, 0, 0));
        exceptionView.hide();
        emptyView.setVisibility(View.GONE);
    }

    final void onLoadFinally() {
        Logger.error("doFinally()");
        hideLoading();
    }

    private void addItem(BackupMapItemPicture item) {
        Logger.error("accept(backupMapWapper=" + item + ")");
        adapter.addItem(item);
        // Only the new last row is announced, so existing rows are not rebound.
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
    }

    void onLoadError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
        // Offers a retry that runs loadBackupMaps again from a cleared list.
        exceptionView.showLoadFailed(this::loadBackupMaps);
    }

    final void updateEmptyState() {
        // Runs on completion: the empty view appears only if no item arrived, and any failure view
        // is hidden.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        exceptionView.hide();

    }


    @Override
    public MapManager getRenderer() {
        return mapData;
    }

    @Override
    public void onFirstMapLoad() {

    }

    @Override
    public void onMapCenter() {

    }

    @Override
    public void refreshRegion(Rect invalidRect) {

    }

    public void openAddDeviceSelect() {
        loadingView.startAnimationAsync();
        // Alpha 0x7f gives a roughly half-transparent black backdrop over the list.
        loadingView.setBgColor(Color.argb(0x7f, 0, 0, 0));
    }

    BackupMapItemPicture buildItem(BackupMapItem item) {
        int mapWidth = getResources().getDisplayMetrics().widthPixels;
        // Pictures keep a fixed 0.56 aspect ratio of the screen width: a 1080px-wide screen gives
        // 1080 × 0.56 = 604.8, truncated to 604px.
        final int mapHeight = (int) (mapWidth * 0.56f);
        final SweepRecordData recordData = item.getRecord();
        // Copies the item's clean id into its record before rendering.
        recordData.setCleanId(item.getCleanId());

        final PathInfo pathInfo = new PathInfo();
        pathInfo.setPosArray(recordData.getPosArray());

        // Draws the record's map and path on a white background into a Picture, which the list
        // shows as a PictureDrawable.
        final Picture picture = mapPresenter.renderPicture(mapWidth, mapHeight, recordData, pathInfo, Color.WHITE);
        return new BackupMapItemPicture(item, new PictureDrawable(picture));
    }

    public void hideLoading() {
        loadingView.hide();
    }
}
