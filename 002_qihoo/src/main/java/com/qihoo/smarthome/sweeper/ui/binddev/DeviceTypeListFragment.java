/*
 * Shows device types fetched from ConfigApi for the current locale suffix in a two-column grid,
 * and opens the "confirm_device_ready" screen for the tapped type. onCreate builds the adapter,
 * and onCreateView wires the views through onPlusClick. onViewCreated then registers a local
 * receiver for the bind action and starts loadDevTypes. The request is subscribed on the io
 * scheduler and observed on the main thread. A loaded list fills the adapter and hides the loading
 * and error views; a failure shows a load-failed state with a retry listener. A SWEEPER_BIND
 * broadcast finishes the hosting activity.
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

import retrofit2.HttpException;

public class DeviceTypeListFragment extends BaseTitleFragment implements DeviceTypeListAdapter.ItemClickListener {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private DeviceTypeListAdapter adapter;
    private LoadingAnimView loadingView;
    private StateView exceptionView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter lives as long as the fragment, so a recreated view gets the same adapter and
        // the data it already holds.
        adapter = new DeviceTypeListAdapter(getContext());
        adapter.setItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_type_list, container, false);
        setupTitleBar(root, getString(R.string.select_device_type), false);
        // This must run before onViewCreated calls loadDevTypes, which uses loadingView and
        // exceptionView created here.
        onPlusClick(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        // Registered for each new view and unregistered in onDestroyView, so registrations and
        // unregistrations stay paired.
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(getContext()),
                receiver, intentFilter);

        // Every new view starts a fresh fetch.
        loadDevTypes();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from onViewCreated so finishActivity cannot be triggered after
        // the view is gone.
        PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(getContext()),
                receiver);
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
        // Two spans with no span lookup, so every item takes one column and two items fill a row.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("CheckResult")
    final void loadDevTypes() {
        loadingView.startAnimationAsync();
        // Alpha 0 makes the loading overlay background fully transparent.
        loadingView.setBgColor(Color.argb(0, 0, 0, 0));
        exceptionView.hide();

        // The locale suffix selects the localized list. Errors are routed through
        // onErrorResumeNext before the lifecycle compose, and observeOn(mainThread) makes the
        // three subscribers run on the UI thread where they may touch views.
        ConfigApi.getInstance().getDevTypeList(CommonUtils2.getLocaleSuffix())
                .onErrorResumeNext(ThrowableToEmptyListFunction.getInstance())
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(DeviceTypeListConsumer.create(this),
                        DeviceTypeListErrorConsumer.create(this), DeviceTypeListCompleteAction.getInstance());
    }

    // A missing localized list (HTTP 404) falls back to the "_en_us" list.
    static org.reactivestreams.Publisher<List<DevTypeInfo>> fallbackOnError(Throwable throwable) {
        // Only an HttpException with code 404 retries with the "_en_us" list. Any other error,
        // such as a 500 or a network exception, is re-emitted unchanged through Flowable.error.
        Logger.error("getDevTypeList -> onErrorResumeNext(throwable=" + throwable + ")");

        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
            return ConfigApi.getInstance().getDevTypeList("_en_us");
        }

        return Flowable.error(throwable);
    }

    void onDevTypesLoaded(List<DevTypeInfo> devTypeInfos) {
        Logger.error("accept(devTypeInfos=" + devTypeInfos + ")");

        // A null list leaves the adapter's previous data in place, but the loading and error views
        // are still hidden.
        if (null != devTypeInfos) {
            adapter.setDevTypes(devTypeInfos);
            // The whole list is replaced, so the whole grid is refreshed.
            adapter.notifyDataSetChanged();
        }

        loadingView.hide();
        exceptionView.hide();
    }

    void onLoadError(Throwable throwable) {
        Logger.error("getDevTypeList -> accept(throwable=" + throwable + ")");


        loadingView.hide();
        // loadDevTypes resets both views before fetching, so it can safely run again from the
        // failed state.
        exceptionView.showLoadFailed(DeviceTypeListRetryListener.create(this));
    }

    static void noop() {
    }


    @Override
    public void onItemClick(int position) {
        // Taps where getDevTypeInfo returns null are ignored.
        DevTypeInfo devTypeInfo = adapter.getDevTypeInfo(position);

        if (null != devTypeInfo) {
            Bundle bundle = new Bundle();
            bundle.putString("model", devTypeInfo.getModel());
            bundle.putString("longName", devTypeInfo.getLongName());
            // The next screen receives the type under the keys "model" and "longName".
            FragmentsActivity.startFragment4(getContext(), "confirm_device_ready", bundle);
        }
    }

    /**
     * Created with the fragment, so the same instance is registered and later unregistered.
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
