/*
 * Shows a sweeper's consumable parts with time left, wear percentage and purchase links.
 * loadConsumables first applies any config cached under the device sn, then fetches the config for
 * the model and country, falling back to a default on a 404. applyConfig builds the consumables
 * list and mainInfo and sends a status command. When the command reply has errno 0, a 15-second
 * timer starts; a local broadcast carrying the same sn cancels it, writes use times into the
 * shared ConsumableInfo objects and binds a fresh adapter. Errors, offline replies and the timeout
 * show a failed state whose retry reruns loadConsumables.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.net.api.ConfigApi;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class ConsumableMaintenanceFragment extends SweeperFragment implements View.OnClickListener {

    /**
     * Read from the "model" argument and combined with the default locale's country to form the
     * config key in openAddDeviceSelect.
     */
    private String model;

    private StateView exceptionView;
    private LoadingAnimView loadingView;

    private View imageIconLayout;
    private ImageView imageIcon;
    private View purchaseButton;

    private RecyclerView recyclerView;
    private ConsumableAdapter adapter;
    /**
     * Filled in place by applyConfig and handed to every ConsumableAdapter, so a bound adapter
     * shows whatever the last config and broadcast left in this list.
     */
    private List<ConsumableInfo> consumables = new ArrayList<>();
    /**
     * The config's "mainIcon" entry; its purchase URL decides whether the purchase button appears
     * and where it leads.
     */
    private ConsumableInfo mainInfo;

    /**
     * The last applied config, keyed by consumable type; updateUseTime looks entries up here, so a
     * broadcast can only fill in use times after applyConfig has run.
     */
    private Map<String, ConsumableInfo> consumableMap;
    /**
     * The pending 15-second timer from startTimeout; it is disposed when the matching broadcast
     * arrives or when a new timer starts.
     */
    private Disposable timeoutDisposable;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            model = bundle.getString("model");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consumable_maintenance, container, false);
        setupTitleBar(view, getString(R.string.consumable_maintenance), false);
        // onPlusClick binds the views here, before onViewCreated calls loadConsumables, which
        // needs exceptionView and loadingView.
        onPlusClick(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
        // Registered here and unregistered in onDestroyView, so broadcasts are handled only while
        // the view exists.
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(getContext()), receiver, intentFilter);
        loadConsumables();
        StatUtils.addStatNumber(getContext(), "1020");
    }

    @Override
    public void onDestroyView() {
        PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(getContext()), receiver);
        super.onDestroyView();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
            String sn = intent.getStringExtra("sn");
            Logger.error("sn=" + sn);
            // Broadcasts for other devices are ignored.
            if (TextUtils.equals(sn, ConsumableMaintenanceFragment.this.sn)) {
                // Cancel the timeout first so onTimeout cannot later replace the loaded list with
                // the failed state.
                if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
                    timeoutDisposable.dispose();
                }
                ConsumableMaterial consumableMaterial = (ConsumableMaterial) intent.getSerializableExtra("data");
                Logger.error("consumableMaterial=" + consumableMaterial);
                // Reported use times are in seconds, shown in hours
                updateUseTime("filter", consumableMaterial.getFilter() / 3600f);
                // updateUseTime skips keys missing from consumableMap; for example, a sideBrush
                // value of 5400 is stored as 1.5 hours.
                updateUseTime("sideBrush", consumableMaterial.getSideBrush() / 3600f);
                updateUseTime("mainBrush", consumableMaterial.getMainBrush() / 3600f);
                updateUseTime("sensors", consumableMaterial.getSensors() / 3600f);
                recyclerView.setAdapter(adapter = new ConsumableAdapter(consumables));
                // An empty list, where no entry passed isVaild, shows the empty state instead of
                // rows.
                if (adapter.getItemCount() < 1) {
                    exceptionView.showEmpty();
                } else {
                    exceptionView.hide();
                }
                loadingView.hide();
                // The purchase button appears only after status has loaded and only if the
                // mainIcon entry has a purchase URL.
                if (mainInfo != null && !TextUtils.isEmpty(mainInfo.getPurchaseUrl())) {
                    purchaseButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Mutates the ConsumableInfo object held in consumableMap; applyConfig put that same object
     * into consumables, so the list sees the new use time.
     */
    private void updateUseTime(String type, float useTime) {
        ConsumableInfo info = consumableMap.get(type);
        if (info != null) {
            Logger.error("setUseTime(key=" + type + ", useTime=" + useTime + ")");
            info.setUseTime(useTime);
        }
    }

    private void onPlusClick(View view) {
        // StateView and LoadingAnimView wrap the exception and loading sub-layouts of this view.
        exceptionView = new StateView(view.findViewById(R.id.layout_exception));
        loadingView = new LoadingAnimView(view.findViewById(R.id.layout_loading));
        imageIconLayout = view.findViewById(R.id.layout_image_icon);
        // The icon and purchase button start hidden; applyConfig and the receiver reveal them.
        imageIconLayout.setVisibility(View.GONE);
        imageIcon = view.findViewById(R.id.image_icon);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        purchaseButton = view.findViewById(R.id.btn_purchase);
        purchaseButton.setOnClickListener(this);
        purchaseButton.setVisibility(View.GONE);
    }

    /**
     * Runs on view creation and again from retryCallback.
     */
    final void loadConsumables() {
        exceptionView.hide();
        loadingView.startAnimationAsync();
        XCCacheManager cacheManager = XCCacheManager.getInstance(getContext());
        // The cache is keyed by device sn, while cacheConsumables picks the network config by the
        // sweeper's model.
        String key = "consumables_" + sn;
        Map<String, ConsumableInfo> consumableInfos = (Map<String, ConsumableInfo>)
                cacheManager.get(key, new TypeToken<Map<String, ConsumableInfo>>(){}.getType());
        // With a cached config, the list and status request start at once; the network result then
        // applies a config again and sends the status request a second time.
        if (consumableInfos != null) {
            applyConfig(consumableInfos);
        }
        // The fetch runs on an io thread and results return on the main thread, since
        // cacheConsumables and onLoadError touch views.
        openAddDeviceSelect()
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::cacheConsumables, this::onLoadError);
    }

    /**
     * Picks the config for the sweeper's model from the response, falls back to the "DEFAULT"
     * entry, applies it, and caches it under the sn so the next load can show it before the
     * network answers.
     */
    private void cacheConsumables(Map<String, Map<String, ConsumableInfo>> data) {
        Logger.error("accept(data=" + data + ")");
        if (data != null) {
            SweeperManager manager = SweeperManager.getOrCreate(sn);
            Sweeper sweeper = manager.getSweeper();
            // If the sweeper is not known, nothing is applied or cached.
            if (sweeper != null) {
                Map<String, ConsumableInfo> consumableInfos = data.get(sweeper.getModel());
                if (consumableInfos == null) {
                    consumableInfos = data.get("DEFAULT");
                }
                applyConfig(consumableInfos);

                String key = "consumables_" + sn;
                XCCacheManager cacheManager = XCCacheManager.getInstance(getContext());
                cacheManager.put(key, consumableInfos);
            }
        }
    }

    /**
     * Fetch errors other than the 404 that handleConfigError recovers from end here.
     */
    void onLoadError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
        exceptionView.showLoadFailed(retryCallback);
        loadingView.hide();
    }

    private Flowable<Map<String, Map<String, ConsumableInfo>>> openAddDeviceSelect() {
        Locale locale = Locale.getDefault();
        // For example, model "X1" with country "US" gives the key "x1_us" after lowercasing.
        String key = model + '_' + locale.getCountry();
        return ConfigApi.getInstance().getConsumableConfig(key.toLowerCase())
                .onErrorResumeNext(ConsumableMaintenanceFragment::handleConfigError);
    }

    // A missing config for this model and country (404) falls back to the default one
    static org.reactivestreams.Publisher<Map<String, Map<String, ConsumableInfo>>> handleConfigError(Throwable throwable) {
        Logger.error("onErrorResumeNext(throwable=" + throwable + ")");
        if (throwable instanceof HttpException) {
            HttpException ex = (HttpException) throwable;
            Logger.error("http code = " + ex.code());
            if (ex.code() == 404) {
                return ConfigApi.getInstance().getConsumeConfig(CommonUtils2.usSuffix);
            }
        }
        // Any non-HTTP error or any other HTTP code passes on to onLoadError.
        return Flowable.error(throwable);
    }

    /**
     * A null map is ignored, leaving the previous config in place.
     */
    void applyConfig(Map<String, ConsumableInfo> consumableInfoMap) {
        Logger.error("loadConfig(consumableInfoMap=" + consumableInfoMap + ")");
        if (consumableInfoMap != null) {
            consumableMap = consumableInfoMap;
            // mainInfo is replaced only when the config has a mainIcon entry, and the icon is
            // shown only when its URL is non-empty.
            ConsumableInfo mainIcon = consumableInfoMap.get("mainIcon");
            if (mainIcon != null) {
                mainInfo = mainIcon;
                if (!TextUtils.isEmpty(mainIcon.getIcon())) {
                    Glide.with(imageIcon)
                            .load(mainIcon.getIcon())
                            .into(imageIcon);
                    imageIconLayout.setVisibility(View.VISIBLE);
                }
            }

            // The list is rebuilt from scratch. Each entry's map key becomes its type, which the
            // receiver's updateUseTime keys and bindItem's "sensors" check rely on. The mainIcon
            // entry is iterated too and is listed only if isVaild accepts it.
            consumables.clear();
            for (String key : consumableInfoMap.keySet()) {
                ConsumableInfo consumableInfo = consumableInfoMap.get(key);
                consumableInfo.setType(key);
                if (consumableInfo.isVaild()) {
                    consumables.add(consumableInfo);
                }
            }
            // Status is requested only once the config is in place, so the reported use times have
            // entries to land in.
            requestConsumableStatus();
        }
    }

    /**
     * Sends command "21015" with an empty payload through the inherited sendCommand.
     */
    private void requestConsumableStatus() {
        sendCommand("21015", "");
    }

    @Override
    public void onErrorInfo(String cmd, ErrorInfo errorInfo, String taskId) {
        Logger.error("onSendCmdSuccess(cmd=" + cmd + ", errorInfo=" + errorInfo + ", taskid=" + taskId + ")");
        // Errno 212 shows the offline network message; any other non-zero errno toasts the server
        // message and shows the failed state. Zero means the command went through, so the fragment
        // waits for the broadcast under a timeout.
        if (errorInfo.getErrno() != 0) {
            if (errorInfo.getErrno() == 212) {
                exceptionView.showNetworkError(getString(R.string.error_sweeper_offline_please_check_network), retryCallback);
            } else {
                ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
                exceptionView.showLoadFailed(retryCallback);
            }
            loadingView.hide();
        } else {
            startTimeout();
        }
    }

    @Override
    public void onFailure(String cmd, Throwable throwable) {
        Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
        // A failed send shows the failed state with retry and stops the loading animation.
        exceptionView.showLoadFailed(retryCallback);
        loadingView.hide();
    }

    // Stops waiting for the sweeper's consumable broadcast after 15 seconds
    private void startTimeout() {
        // Only one timer runs at a time; a repeated request restarts the 15 seconds.
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
        // The timer fires on the main thread, so onTimeout can update views directly.
        timeoutDisposable = io.reactivex.Observable.timer(15L, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribe(this::onTimeout);
    }

    /**
     * The tick value is unused; reaching here means no matching broadcast arrived within 15
     * seconds.
     */
    void onTimeout(Long aLong) {
        loadingView.hide();
        exceptionView.showLoadFailed(retryCallback);
    }

    /**
     * Retry reruns the whole load: cache, config fetch and status command.
     */
    StateView.RetryCallback retryCallback = this::loadConsumables;

    /**
     * Binds consumables to rows, holding the given list itself rather than a copy.
     */
    class ConsumableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ConsumableInfo> items;

        public ConsumableAdapter(List<ConsumableInfo> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConsumableViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_consumable_maintenance, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ConsumableViewHolder) {
                ((ConsumableViewHolder) holder).bindItem(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ConsumableViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private TextView timeLeftText;
            private TextView progressText;
            private TextView buyText;

            public ConsumableViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.text_consumable_name);
                timeLeftText = itemView.findViewById(R.id.text_time_left);
                progressText = itemView.findViewById(R.id.text_progress);
                buyText = itemView.findViewById(R.id.text_buy);
            }

            final void onBuyClick(ConsumableInfo item, View view) {
                openPurchaseUrl(getContext(), item.getPurchaseUrl());
            }

            /**
             * Opens the detail screen in FragmentsActivity with the sn and the tapped
             * ConsumableInfo.
             */
            final void onItemClick(ConsumableInfo item, View view) {
                Intent intent = new Intent(getContext(), FragmentsActivity.class);
                intent.putExtra("sn", sn);
                intent.putExtra("data", item);
                intent.putExtra("type", "consumable_maintenance_detail");
                startActivity(intent);
            }

            public void bindItem(ConsumableInfo item) {
                nameText.setText(item.name);
                // Sensors use their own remaining-time string; all other types share one string.
                if (TextUtils.equals(item.getType(), "sensors")) {
                    timeLeftText.setText(getString(R.string.sensors_time_remaining, item.getRestHour()));
                } else {
                    timeLeftText.setText(getString(R.string.time_remaining, item.getRestHour()));
                }
                // A use time that rounds to zero hours shows as 100%
                int useTimeValue = (int) (item.getUseTime() + 0.5f);
                // For example, a use time of 0.4 hours rounds to 0 and shows 100%, while 0.6
                // rounds to 1 and shows getRestPercentage().
                String progress = String.valueOf(useTimeValue == 0 ? 100 : item.getRestPercentage()).concat("%");
                progressText.setText(progress);

                // The buy link shows only when isChineseChina is true and a purchase URL exists.
                // Otherwise it is INVISIBLE, which keeps the row layout, and its listener is
                // cleared because a recycled holder would still carry the previous item's
                // listener.
                if (com.qihoo.common.util.CommonUtils2.isChineseChina() && !TextUtils.isEmpty(item.getPurchaseUrl())) {
                    buyText.setVisibility(View.VISIBLE);
                    buyText.setOnClickListener(view -> onBuyClick(item, view));
                } else {
                    buyText.setVisibility(View.INVISIBLE);
                    buyText.setOnClickListener(null);
                }

                // The row click is rebound on every bind so it always refers to the current item.
                itemView.setOnClickListener(view -> onItemClick(item, view));
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_purchase:
                // The button becomes visible only when mainInfo has a purchase URL, so mainInfo is
                // set whenever this branch runs.
                openPurchaseUrl(getContext(), mainInfo.getPurchaseUrl());
                break;
        }
    }

    // Own shop pages open in the in-app web view; others go to a browser when one is available
    public static void openPurchaseUrl(Context context, String url) {
        String domain = CommonUtils2.getDomainSuffix(url);
        boolean hasCookies = false;
        // Own-domain pages are flagged for cookies and stay in the app.
        if (!TextUtils.isEmpty(domain) && domain.contains("vendor.example")) {
            hasCookies = true;
        } else if (CommonUtils2.isBrowserAvailable(context)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }

        // Reached for own-domain URLs with cookies, or for other URLs without cookies when no
        // browser is available.
        Bundle options = new WebViewActivity.Builder()
                .forceSoftwareLayer(false)
                .appendLangParam(false)
                .enableRefresh(false)
                .withCookies(context, hasCookies)
                .build();
        WebViewActivity.startWithTitleBar(context,
                context.getString(R.string.buy_consumable), url, options, 0);
    }

}
