/*
 * Shows the device types a user can bind in a two-column grid and opens the confirm_device_ready
 * page for the one chosen. The list comes from the config API for the current locale, with a
 * loading overlay while the request runs and an error view with retry when it fails. While its
 * view exists, the fragment listens for the local SWEEPER_BIND broadcast that
 * BindingSuccessFragment and RenameRefresher send. When that broadcast arrives it closes its
 * activity, so the picker does not remain after a successful bind.
 */
package app.sweeper.bind;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Flowable;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.api.ApiClient;
import app.common.AppUtils;
import app.sweeper.Logger;
import app.sweeper.control.DeviceBindBaseFragment;
import app.sweeper.ui2.EmptyView;
import app.sweeper.ui2.LoadingOverlay;

import java.util.List;

import retrofit2.HttpException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

public class DeviceTypeListFragment extends DeviceBindBaseFragment implements DeviceTypeAdapter.OnItemClickListener {

    private EmptyView exceptionView;
    private LoadingOverlay loadingView;
    private RecyclerView deviceList;
    private DeviceTypeAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it acts only while the
     * view exists.
     */
    BroadcastReceiver bindReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.qihoo.smarthome.sweeper.SWEEPER_BIND")) {
                finishActivity();
            }
        }
    };

    @SuppressLint("CheckResult")
    private void loadDeviceTypes() {
        // Clears any earlier error view and shows the overlay with a transparent background. The
        // retry button also reaches this method.
        loadingView.showDeferred();
        loadingView.setBgColor(Color.argb(0, 0, 0, 0));
        exceptionView.hide();
        // The request runs on the io scheduler and delivers on the main thread; observeEvent ties
        // it to the DESTROY_VIEW event.
        ApiClient.getConfigApi().getDevTypes(AppUtils.getLocaleTag())
                .onErrorResumeNext(DeviceTypeListFragment::fallbackOnError)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTypesLoaded, this::onTypesLoadError, DeviceTypeListFragment::doNothing);
    }

    /**
     * Only an HTTP 404 for the locale is answered, with one more request for "_en_us". Every other
     * error, and any error from that second request, reaches onTypesLoadError.
     */
    private static Publisher<List<DevTypeInfo>> fallbackOnError(Throwable throwable) {
        Logger.error("getDevTypeList -> onErrorResumeNext(throwable=" + throwable + ")");
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
            return ApiClient.getConfigApi().getDevTypes("_en_us");
        } else {
            return Flowable.error(throwable);
        }
    }

    private static void doNothing() {
    }

    /**
     * A null list leaves the adapter's items as they were, but the overlay and error view are
     * hidden either way.
     */
    private void onTypesLoaded(List<DevTypeInfo> devTypeInfos) {
        Logger.error("accept(devTypeInfos=" + devTypeInfos + ")");
        if (devTypeInfos != null) {
            adapter.setItems(devTypeInfos);
            adapter.notifyDataSetChanged();
        }
        loadingView.hide();
        exceptionView.hide();
    }

    private void onTypesLoadError(Throwable throwable) {
        Logger.error("getDevTypeList -> accept(throwable=" + throwable + ")");
        loadingView.hide();
        // The error view's retry action runs loadDeviceTypes again.
        exceptionView.showLoadFailed(this::loadDeviceTypes);
    }

    private void initViews(View view) {
        exceptionView = new EmptyView(view.findViewById(R.id.layout_exception));
        loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
        deviceList = view.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(getContext(), 2);
        deviceList.setLayoutManager(layoutManager);
        deviceList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // getItem returns null for a position past the end, in which case the tap is ignored.
        DevTypeInfo devTypeInfo = adapter.getItem(position);
        if (devTypeInfo != null) {
            Bundle args = new Bundle();
            args.putString("model", devTypeInfo.getModel());
            args.putString("longName", devTypeInfo.getLongName());
            FragmentsActivity.startFragment2(getContext(), "confirm_device_ready", args);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built in onCreate, before onCreateView runs initViews, so initViews can
        // attach it.
        adapter = new DeviceTypeAdapter(getContext());
        adapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_type_list, container, false);
        setTitleBar(rootView, getStringSafe(R.string.select_device_type), false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onViewCreated, so a recreated view
        // registers the receiver again without duplicates.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(bindReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(bindReceiver, intentFilter);
        loadDeviceTypes();
    }
}
