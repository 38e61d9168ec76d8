/*
 * Screen that scans for Bluetooth devices to bind directly, lists them, and hands a chosen device
 * and its device code to every registered bind listener. onCreate reads the device configuration,
 * builds the views, shows the scanning state and requests permissions; scanning starts only if
 * they are granted. A result list switches the page to a list, while a scan finishing with nothing
 * shows a not-found state with a search button. Tapping an item stops the scan and asks the
 * presenter to connect. bindState tracks the showing view and is reported to bind listeners in
 * onDestroy.
 */
package com.q360.lannonex.ui;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.FCConst;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.BindData;
import com.q360.common.module.api.bean.BleDirectInfo;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.logic.help.HelpClickListener;
import com.q360.lannonex.api.model.ConfHelpType;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.q360.lannonex.divider.SpaceItemDecoration;
import com.q360.lannonex.mvp.connect.BleDirectPresenter;
import com.q360.lannonex.mvp.view.BleDirectView;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.common.widget.NoteProgressView;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.ui.BaseMvpActivity;

import bindpage.BindPageCallback;
import ui.image.ImageLoader;
import listener.OnItemClickListener;
import lannonex.LannoNexLogger;
import v4.PermissionRequester;
import presenter.BasePresenter;
import presenter.Presenter;
import util2.CollectionUtils2;
import util2.DisplayUtils;
import viewholder.AdapterViewHolder;

import java.util.List;

public class BluetoothDirectActivity extends BaseMvpActivity implements View.OnClickListener, IBindPage, BleDirectView {

    private NoteProgressView progressBar;

    /**
     * Mandatory intent extra; without it onCreate finishes before any view is built.
     */
    private DeviceConfInfo2 deviceConfInfo;
    private ViewGroup retryContainer;
    private ViewGroup bindFailContainer;
    private Button retryButton;
    private H5ServiceTextView bindFailHelpText;
    private TextView bindErrorMsgText;
    private TextView bindErrorLogText;
    private TextView bindErrorCodeText;

    // 输入参数
    private NetConfParams netConfParams;
    private LottieAnimationView lottieView;
    private TextView titleText;
    private TextView searchDeviceText;
    private ViewGroup searchIngContainer;
    private TextView subTitleText;

    private H5ServiceTextView h5ServiceText;

    private ViewGroup searchResultContainer;
    private RecyclerView recyclerView;

    private TextView searchButton;

    /**
     * Created on the first result list and reused afterwards through setData.
     */
    private BaseRecyclerAdapter deviceAdapter;
    /**
     * Latest result list from the presenter; null or empty makes onScanFinish show the not-found
     * view.
     */
    private List<ScanDeviceInfo> mScanDeviceList;
    private ViewGroup searchNotFoundContainer;
    /**
     * Page state reported to bind listeners on destroy.
     */
    private int bindState;

    /**
     * The not-found search button and the failure retry button both go back to the scanning view
     * and scan again.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_search || id == R.id.btn_retry_bind) {
            restartScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // netConfParams is not checked here; it is only handed to the presenter's bindDevice when
        // scanning starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_ble_direct);
        deviceConfInfo = getIntent().getParcelableExtra("extra_prepare_bind_config_info");
        netConfParams = getIntent().getParcelableExtra("extra_net_conf_params");
        // Only the configuration is checked, because initViews and showScanningView read its
        // product key and name.
        if (deviceConfInfo == null) {
            finish();
            return;
        }
        initViews();
        // The scanning view is up before the permission request, so the animation is already
        // running when scanning starts.
        showScanningView();
        // Denied permission closes the page; granted permission starts the scan.
        PermissionRequester.getInstance().request(this, new PermissionRequester.BooleanCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    startDeviceScan();
                } else {
                    finish();
                }
            }
        });
        FcCodeInfoCache.forceRefresh(true);
    }

    /**
     * Every finish path ends here, so each page lifetime reports one onBindPageFinished. If
     * onCreate finished early, bindState still holds the int default of zero.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BleDirectPresenter) getPresenter()).stopScan();
        // Listeners get the last state, e.g. bind success or nothing found.
        notifyBindPageFinished();
    }

    /**
     * The animation is stopped while hidden. On return it is restarted only if the page is still
     * scanning, so result, empty and failure views stay still.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lottieView.cancelAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bindState == FCConst.PageState.VIEW_STATE_SCAN_ING) {
            lottieView.playAnimation();
        }
    }

    /**
     * status and msg are ignored; with results already shown the list stays, otherwise the
     * not-found view appears.
     */
    @Override
    public void onScanFinish(int status, String msg) {
        if (CollectionUtils2.isEmpty(mScanDeviceList)) {
            showScanEmptyView();
        }
    }

    /**
     * Kept by reference; startDeviceScan later calls clear on this same list object before
     * dropping it.
     */
    @Override
    public void onScanResultList(List<ScanDeviceInfo> mScanDeviceList) {
        this.mScanDeviceList = mScanDeviceList;
        showScanSuccess(mScanDeviceList);
    }

    /**
     * The failure view is shown first, then the progress overlay from the item tap is hidden.
     */
    @Override
    public void onShowBindFailureView(int code, String message) {
        showBindFailure(code, message);
        hideProgress();
    }

    /**
     * The success state is set before finish so that onDestroy reports it; the H5 page is opened
     * before this page closes.
     */
    @Override
    public void onShowBindSuccessView() {
        bindState = FCConst.PageState.VIEW_STATE_BIND_SUCCESS;
        hideProgress();
        LannoNexUtils.openH5Page(this);
        finish();
    }

    @Override
    public void onBleDeviceCode(BluetoothDevice device, FCResDeviceCodeInfo deviceCodeInfo) {
        bindBleDevice(device, deviceCodeInfo);
    }

    /**
     * Only hides progress and shows the message; bindState and the visible containers stay as they
     * were.
     */
    @Override
    public void onBindError(Error err) {
        hideProgress();
        ToastUtils.appShowMsg(err.msg);
    }

    /**
     * Sets the binding state, then gives each registered listener its own BindData carrying BLE
     * mode, the device and its code. All listeners share one BindPageCallback wrapping this page.
     * With no listeners, only the state changes.
     */
    private void bindBleDevice(BluetoothDevice device, FCResDeviceCodeInfo deviceCodeInfo) {
        bindState = FCConst.PageState.VIEW_STATE_BIND_ING;
        BindPageCallback callback = new BindPageCallback(this);
        List<IDeviceBindListener> bindListeners = LannoNexApi.getInstance().getBindListeners();
        if (!CollectionUtils2.isEmpty(bindListeners)) {
            for (IDeviceBindListener bindListener : bindListeners) {
                BindData bindData = new BindData();
                bindData.setSupportMode(SupportMode.BLE);
                BleDirectInfo bleDirectInfo = new BleDirectInfo();
                bleDirectInfo.device = device;
                bleDirectInfo.code = deviceCodeInfo.getCode();
                bindData.setDirectInfo(bleDirectInfo);
                bindListener.onResult(bindData, callback);
            }
        }
    }

    public BleDirectPresenter createPresenter() {
        return new BleDirectPresenter();
    }

    @Override
    public BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    /**
     * Returns a new presenter instance on each call.
     */
    public Presenter getBindPresenter() {
        return createPresenter();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the failure container, hiding the scanning, result, not-found and retry
     * containers. The code is the format argument of module_home_bind_error, so for example code 5
     * is inserted into that string. The raw message fills the log line.
     */
    private void showBindFailure(int code, String message) {
        bindState = FCConst.PageState.VIEW_STATE_BIND_FAIL;
        bindFailContainer.setVisibility(View.VISIBLE);
        searchNotFoundContainer.setVisibility(View.GONE);
        searchIngContainer.setVisibility(View.GONE);
        searchResultContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        titleText.setText(R.string.fc_bind_device_fail);
        retryButton.setText(R.string.fc_home_try_again);
        bindErrorMsgText.setText(R.string.fc_module_ble_bind_try_txt);
        String codes = getString(R.string.module_home_bind_error, code);
        bindErrorCodeText.setText(codes);
        bindErrorLogText.setText(message);
    }

    /**
     * Builds an adapter whose rows show the scan display name and the device icon.
     */
    private void initDeviceAdapter(List<ScanDeviceInfo> mScanDeviceList) {
        deviceAdapter = new BaseRecyclerAdapter(this, mScanDeviceList) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.fc_layout_ble_search_item;
            }

            @Override
            protected void bindItem(AdapterViewHolder holder, Object item, int position) {
                bindScanDevice(holder, (ScanDeviceInfo) item, position);
            }

            private void bindScanDevice(AdapterViewHolder holder, ScanDeviceInfo item, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                TextView textView = (TextView) holder.getView(R.id.name);
                String showName = LannoNexUtils.getScanDisplayName(item, true);
                textView.setText(showName);
                // Entries without device info load an empty URL, so only the placeholder argument
                // 0 applies.
                String iconUrl = item.getDeviceInfo() != null ? item.getDeviceInfo().getIcon() : "";
                ImageLoader.loadWithPlaceholder(BluetoothDirectActivity.this, imageView, iconUrl, 0);
            }
        };
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterViewHolder itemHold, Object scanDeviceInfo, int position) {
                onDeviceClick(itemHold, (ScanDeviceInfo) scanDeviceInfo, position);
            }

            // Progress is shown and the scan stopped before connecting to the tapped entry's
            // Bluetooth device.
            private void onDeviceClick(AdapterViewHolder defaultHolder, ScanDeviceInfo item, int position) {
                showProgress();
                ((BleDirectPresenter) getPresenter()).stopScan();
                ((BleDirectPresenter) getPresenter()).connectDevice(item.getBleDevice().getDevice());
            }
        });
    }

    /**
     * Logs each entry, then switches to the result state. It shows the list, the retry area and
     * the help link, hides the search button and the other containers, stops the animation and
     * hides the title bar. The adapter is created on first use and otherwise given the new list,
     * and it is set on the RecyclerView each time.
     */
    private void showScanSuccess(List<ScanDeviceInfo> list) {
        for (ScanDeviceInfo device : list) {
            LannoNexLogger.debugWithTag("BleByPKScan", "showScanSuccessView device:" + device.toString());
        }
        bindState = FCConst.PageState.VIEW_STATE_SCAN_BLE_DEVICE_RESULT;
        searchResultContainer.setVisibility(View.VISIBLE);
        retryContainer.setVisibility(View.VISIBLE);
        h5ServiceText.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        searchIngContainer.setVisibility(View.GONE);
        searchNotFoundContainer.setVisibility(View.GONE);
        bindFailContainer.setVisibility(View.GONE);
        lottieView.cancelAnimation();
        getTitleBar().hide();
        titleText.setText(R.string.fc_search_ble_direct_devices);
        if (deviceAdapter == null) {
            initDeviceAdapter(list);
        } else {
            deviceAdapter.setData(list);
        }
        recyclerView.setAdapter(deviceAdapter);
    }

    /**
     * Drops earlier results so that an empty follow-up scan shows the not-found view instead of
     * stale entries; an empty list stays assigned but counts as empty anyway. The presenter's
     * bindDevice receives netConfParams.
     */
    private void startDeviceScan() {
        if (!CollectionUtils2.isEmpty(mScanDeviceList)) {
            mScanDeviceList.clear();
            mScanDeviceList = null;
        }
        ((BleDirectPresenter) getPresenter()).bindDevice(netConfParams);
    }

    /**
     * Looks up every view once; this must run before any show method, since they all touch these
     * fields.
     */
    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        // Clickable so touches on the overlay are consumed while it is visible.
        progressBar.setClickable(true);
        retryContainer = findViewById(R.id.retry_container);
        bindFailContainer = findViewById(R.id.bind_fail_container);
        bindFailHelpText = findViewById(R.id.tv_bind_fail_help);
        bindFailHelpText.setText(getString(R.string.fc_module_connect_fail_desc));
        // The failure help link and the service link below both get BLE-mode parameters built from
        // the configuration's product key and the more-helper help type.
        NetConfParams netConfigParams = NetConfParams.getNetConfigParams(deviceConfInfo.getProduct_key(), SupportMode.BLE);
        bindFailHelpText.setOnClickListener(new HelpClickListener(netConfigParams, ConfHelpType.MORE_HELPER));
        retryButton = findViewById(R.id.btn_retry_bind);
        retryButton.setOnClickListener(this);
        bindErrorMsgText = findViewById(R.id.tv_bind_error_msg);
        bindErrorLogText = findViewById(R.id.tv_bind_error_log);
        bindErrorCodeText = findViewById(R.id.tv_bind_error_code);
        searchIngContainer = findViewById(R.id.search_ing_container);
        lottieView = searchIngContainer.findViewById(R.id.lottie_view);
        // The looping Bluetooth animation is played only in the scanning state.
        lottieView.setAnimation("bluetooth.json");
        lottieView.loop(true);
        searchDeviceText = findViewById(R.id.tv_search_device_txt);
        subTitleText = findViewById(R.id.tv_sub_title);
        titleText = findViewById(R.id.title);
        h5ServiceText = findViewById(R.id.tv_h5_service);
        NetConfParams serviceParams = NetConfParams.getNetConfigParams(deviceConfInfo.getProduct_key(), SupportMode.BLE);
        ConfHelpType serviceType = ConfHelpType.MORE_HELPER;
        h5ServiceText.setOnClickListener(new HelpClickListener(serviceParams, serviceType));
        searchResultContainer = findViewById(R.id.search_result_container);
        recyclerView = searchResultContainer.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A 12dp gap between rows, converted to pixels for the screen density.
        int spacePix = DisplayUtils.dp2px(this, 12.0F);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spacePix, RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        searchNotFoundContainer = findViewById(R.id.search_not_found_container);
        // The search button lives inside the retry container and is made visible only by the
        // not-found view.
        searchButton = retryContainer.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
    }

    /**
     * Shows only the searching container, restarts the animation, and puts the product name into
     * the searching text and the subtitle.
     */
    private void showScanningView() {
        bindState = FCConst.PageState.VIEW_STATE_SCAN_ING;
        searchIngContainer.setVisibility(View.VISIBLE);
        searchNotFoundContainer.setVisibility(View.GONE);
        searchResultContainer.setVisibility(View.GONE);
        bindFailContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        titleText.setText(R.string.fc_scan_device_title);
        lottieView.playAnimation();
        searchDeviceText.setText(getString(R.string.fc_search_device_ing, deviceConfInfo.getProduct_name()));
        subTitleText.setText(getString(R.string.fc_ble_direct_connect_tips, deviceConfInfo.getProduct_name()));
    }

    /**
     * The view switches before the scan restarts, so results from the new scan replace the
     * scanning view.
     */
    private void restartScan() {
        showScanningView();
        startDeviceScan();
    }

    /**
     * Passes the final bindState to each registered listener; with none registered nothing is
     * called.
     */
    private void notifyBindPageFinished() {
        List<IDeviceBindListener> bindListeners = LannoNexApi.getInstance().getBindListeners();
        if (!CollectionUtils2.isEmpty(bindListeners)) {
            for (IDeviceBindListener bindListener : bindListeners) {
                bindListener.onBindPageFinished(bindState);
            }
        }
    }

    /**
     * Unlike the result view, this shows the search button and leaves the title text unchanged.
     */
    private void showScanEmptyView() {
        bindState = FCConst.PageState.VIEW_STATE_SCAN_BLE_EMPTY;
        searchNotFoundContainer.setVisibility(View.VISIBLE);
        retryContainer.setVisibility(View.VISIBLE);
        h5ServiceText.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        searchIngContainer.setVisibility(View.GONE);
        searchResultContainer.setVisibility(View.GONE);
        bindFailContainer.setVisibility(View.GONE);
        lottieView.cancelAnimation();
        getTitleBar().hide();
    }

    /**
     * Lets an outside caller close the page; onDestroy then reports the current bindState.
     */
    @Override
    public void onFinishView() {
        finish();
    }

    /**
     * Records the binding state only; no view changes.
     */
    @Override
    public void onShowBindingView() {
        bindState = FCConst.PageState.VIEW_STATE_BIND_ING;
    }
}
