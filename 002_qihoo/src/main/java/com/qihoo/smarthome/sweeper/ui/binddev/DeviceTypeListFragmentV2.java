/*
 * Shows device types grouped into categories in a three-column grid, where view type 0 fills a
 * whole row. fetchDevTypeList flattens the response of getDevTypeList2, groups items by the key
 * from DevTypeExtractor, and gathers every group into one list. mapDevTypeList shows how a group
 * gets a leading entry built from its key. loadDevTypes zips that list with the localized
 * category-title map. zipDevTypes stores both in the adapter, and onDevTypesLoaded then refreshes
 * the grid. A tap branches on devType: 101 and 102 broadcast a request to open a plugin activity,
 * 3 opens "confirm_device_ready", and other types do nothing.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.sweeper.DensityUtil;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;
import com.qihoo.smarthome.sweeper.net.api.ConfigApi;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class DeviceTypeListFragmentV2 extends BaseTitleFragment implements DeviceTypeListAdapterV2.ItemClickListener {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private DeviceTypeListAdapterV2 adapter;
    private LoadingAnimView loadingView;
    private StateView exceptionView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new DeviceTypeListAdapterV2(getContext());
        adapter.setItemClickListener(this);

        // The layout manager is created once per fragment and reused by every view, which is why
        // onDestroyView detaches it.
        layoutManager = new GridLayoutManager(getContext(), 3);
        // The span size is looked up per position from the adapter's view type. For example, a
        // type-0 entry at position 0 takes all 3 spans, and the next three items share the
        // following row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes the whole row, other items one column
                return adapter.getItemViewType(position) == 0 ? 3 : 1;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_type_list, container, false);
        setupTitleBar(root, getString(R.string.select_device_type), false);
        onPlusClick(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(getContext()),
                receiver, intentFilter);

        loadDevTypes();
    }

    @Override
    public void onDestroyView() {
        PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(getContext()),
                receiver);
        // A LayoutManager can be attached to only one RecyclerView. Detaching the shared instance
        // lets the next view's RecyclerView take it without an already-attached error.
        recyclerView.setLayoutManager(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void onPlusClick(View view) {
        exceptionView = new StateView(view.findViewById(R.id.layout_exception));
        loadingView = new LoadingAnimView(view.findViewById(R.id.layout_loading));

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Converts 10 dp to pixels for the screen density, e.g. 30 px at density 3.0.
        final int paddingPx = DensityUtil.dpToPx(getContext(), 10.0F);
        // post queues the runnable on the view's message queue, so it runs after this setup method
        // returns.
        recyclerView.post(DeviceTypeV2PositionRunnable.create(this, paddingPx));
    }

    void applyPadding(int paddingPx) {
        // Pads left, top and right; the bottom padding stays 0.
        recyclerView.setPadding(paddingPx, paddingPx, paddingPx, 0);
    }

    @SuppressLint("CheckResult")
    final void loadDevTypes() {
        loadingView.startAnimationAsync();
        loadingView.setBgColor(Color.argb(0, 0, 0, 0));
        exceptionView.hide();

        // zipWith pairs the first device list with the first title map, so the combiner runs only
        // after both requests have emitted. An error from either stream goes to the error
        // subscriber. There is no completion action here.
        fetchDevTypeList()
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .zipWith(fetchIntegerStringMap().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
                        DeviceTypeListV2Combiner.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(DeviceTypeListV2Consumer.create(this),
                        DeviceTypeListErrorConsumer2.create(this));
    }

    /**
     * Sets the titles and then the list on the adapter, and returns the list unchanged so the
     * subscriber receives it. This does not notify the adapter; onDevTypesLoaded does that.
     */
    List zipDevTypes(List devTypesList, Map integerStringMap) {
        Logger.error("getDevTypeList -> zipWith(integerStringMap=" + integerStringMap + ")");
        adapter.setCategoryTitles(integerStringMap);
        adapter.setDevTypes(devTypesList);

        return devTypesList;
    }

    void onDevTypesLoaded(List list) {
        Logger.error("getDevTypeList -> accept(devTypeInfos=" + list + ")");

        // The data was already stored by zipDevTypes, so this only redraws the grid.
        adapter.notifyDataSetChanged();

        loadingView.hide();
        exceptionView.hide();
    }

    void onLoadError(Throwable throwable) {
        Logger.error("getDevTypeList -> getDevTypeList -> accept(throwable=" + throwable + ")");


        loadingView.hide();
        // loadDevTypes hides the error view and restarts the loading animation, so it can be
        // called again from this state.
        exceptionView.showLoadFailed(DeviceTypeListRefreshCallback.create(this));
    }

    private Flowable<Map<Integer, String>> fetchIntegerStringMap() {
        // Titles use the same locale suffix as V1's list. Errors are rerouted through
        // DeviceTypeListErrorMapper before they reach the zip.
        return ConfigApi.getInstance().getDevTypeTitle(CommonUtils2.getLocaleSuffix())
                .onErrorResumeNext(DeviceTypeListErrorMapper.instance());
    }

    // A missing localized map (HTTP 404) falls back to the "_en_us" one.
    static org.reactivestreams.Publisher fallbackOnError(Throwable throwable) {
        // Only a 404 HttpException falls back to the "_en_us" titles; every other error is passed
        // on as it is.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
            return ConfigApi.getInstance().getDevTypeTitle("_en_us");
        }

        return Flowable.error(throwable);
    }

    private Flowable<List<DevTypeInfo>> fetchDevTypeList() {
        // toList waits until every group completes, then emits one list holding the items of all
        // groups in the order they were emitted.
        return ConfigApi.getInstance().getDevTypeList2("")
                .flatMap(IterableFlattener.instance())
                .groupBy(DevTypeExtractor.instance())
                .flatMap(DeviceTypeListMapper.instance())
                .toList()
                .toFlowable();
    }

    // Starts each group with an entry built from the group's key
    static org.reactivestreams.Publisher mapDevTypeList(io.reactivex.flowables.GroupedFlowable pair) {
        // The group key must be an Integer, otherwise the cast throws ClassCastException. For a
        // group with key 3, the result emits DevTypeInfo(3) first and then the group's own items.
        return pair.startWith(new DevTypeInfo(((Integer) pair.getKey()).intValue()));
    }

    @Override
    public void onItemClick(int position) {
        DevTypeInfo devTypeInfo = adapter.getDevTypeInfo(position);

        if (null != devTypeInfo) {
            switch (devTypeInfo.getDevType()) {
                case 101: {
                    // The broadcast names the plugin and the activity to open, and carries the
                    // tapped model.
                    Intent intent = new Intent("com.qihoo.smarthome.open.plugin.activiy.ACTION");
                    intent.putExtra("plugin_name", "healthscale");
                    intent.putExtra("activity_name", "com.xs.a360HealthScale.ui.activity.SearchBindingDeviceActivityV2");
                    intent.putExtra("model", devTypeInfo.getModel());
                    PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()), intent);
                    break;
                }

                case 102: {
                    Intent intent = new Intent("com.qihoo.smarthome.open.plugin.activiy.ACTION");
                    intent.putExtra("plugin_name", "toothbrush");
                    intent.putExtra("activity_name", "com.lebooo.pluginforqihoo.activity.BindDeviceActivity");
                    intent.putExtra("model", devTypeInfo.getModel());
                    PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()), intent);
                    break;
                }

                // Only the model is passed to the confirm screen for this type.
                case 3: {
                    Bundle bundle = new Bundle();
                    bundle.putString("model", devTypeInfo.getModel());

                    FragmentsActivity.startFragment4(getContext(), "confirm_device_ready", bundle);
                    break;
                }

                // Any other devType does nothing when tapped.
                default:
                    break;
            }
        }
    }

    /**
     * Same receiver object for registration and unregistration; a bind broadcast closes the
     * hosting activity.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.qihoo.smarthome.sweeper.SWEEPER_BIND")) {
                finishActivity();
            }
        }
    };
}
