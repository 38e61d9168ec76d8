/*
 * Shows how worn a robot sweeper's consumable parts are, mixing a per-model part list fetched from
 * a config service with usage times the device reports. loadData applies any cached list for this
 * serial number at once, then fetches the list over the network, keeps the entry for the device's
 * model and caches it. Each applyConsumables call rebuilds the shared consumables list and sends a
 * query command to the device. A successful command result starts a 30-second timeout. The
 * device's reply arrives as a local broadcast, which cancels that timeout, stores the usage hours
 * and rebuilds the list adapter.
 */
package app.sweeper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.common.AppUtils;
import app.common.StatReporter;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import app.sweeper.Logger;
import app.sweeper.DensityUtil;
import app.sweeper.control.FirmwareUpdateFragment;
import app.sweeper.ui2.EmptyView;
import app.sweeper.ui2.LoadingOverlay;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager;
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

/**
 * 耗材维护
 */
public class ConsumableMaintenanceFragment extends FirmwareUpdateFragment implements View.OnClickListener {
   /**
    * Comes from the "model" fragment argument; it is the first part of the config key built in
    * loadConsumableMap.
    */
   private String model;
   private EmptyView exceptionLayout;
   private LoadingOverlay loadingLayout;
   private View imageIconLayout;
   private ImageView iconImage;
   private View purchaseButton;
   private RecyclerView recyclerView;
   /**
    * Holds the pending reply timeout so that a new command or an arriving broadcast can cancel it.
    */
   private Disposable timeoutDisposable;
   /**
    * Every adapter is given this same list instance, so clearing and refilling it in
    * applyConsumables changes the data the current adapter holds.
    */
   private List<ConsumableInfo> consumables = new ArrayList<>();
   /**
    * The map last passed to applyConsumables; updateUseTime writes device usage into its entries,
    * which are the same objects as in the consumables list.
    */
   private Map<String, ConsumableInfo> consumableInfoMap;
   private ConsumableAdapter adapter;
   /**
    * Set from the "mainIcon" entry; gives the header image and the purchase link for the bottom
    * button.
    */
   private ConsumableInfo mainInfo;

   /**
    * 获取耗材配置信息
    */
   private Flowable<Map<String, Map<String, ConsumableInfo>>> loadConsumableMap() {
      // The key joins model and device country, then lower-cases it; for example, model "abc" with
      // country "BR" gives "abc_br".
      String latinAmerica = model + "_" + Locale.getDefault().getCountry();
      return ApiClient.getConfigApi().getConsumables(latinAmerica.toLowerCase())
            .onErrorResumeNext(ConsumableMaintenanceFragment::fallbackOnError);
   }

   /**
    * Only an HTTP 404 falls back to the config under AppUtils.langSuffixUs; any other error,
    * including other HTTP codes, is passed on to the subscriber's error handler.
    */
   private static Publisher fallbackOnError(Throwable throwable) {
      Logger.error("onErrorResumeNext(throwable=" + throwable + ")");
      if (throwable instanceof HttpException) {
         HttpException httpException = (HttpException) throwable;
         Logger.error("http code = " + httpException.code());
         // 配置不存在时回退到默认配置
         if (httpException.code() == 404) {
            return ApiClient.getConfigApi().getConsumables(AppUtils.langSuffixUs);
         }
      }
      return Flowable.error(throwable);
   }

   private void initViews(View rootView) {
      exceptionLayout = new EmptyView(rootView.findViewById(R.id.layout_exception));
      loadingLayout = new LoadingOverlay(rootView.findViewById(R.id.layout_loading));
      imageIconLayout = rootView.findViewById(R.id.layout_image_icon);
      imageIconLayout.setVisibility(View.GONE);
      iconImage = (ImageView) rootView.findViewById(R.id.image_icon);
      (recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view)).setLayoutManager(new XLinearLayoutManager(getContext()));
      purchaseButton = rootView.findViewById(R.id.btn_purchase);
      purchaseButton.setOnClickListener(this);
      purchaseButton.setVisibility(View.GONE);
   }

   /**
    * Also serves as the retry action; each call re-reads the cache and starts a new network
    * request bound to the view's lifetime.
    */
   private void loadData() {
      exceptionLayout.hide();
      loadingLayout.showDeferred();
      // The cache key matches the one written in onDataLoaded, so a list saved on an earlier visit
      // can be shown before the network answers.
      Map<String, ConsumableInfo> localConsumables = (Map<String, ConsumableInfo>) XCCacheManager.getInstance(getContext())
            .get("consumables_" + serialNumber, new TypeToken<Map<String, ConsumableInfo>>() {
            }
                  .getType());
      // On a cache hit applyConsumables runs twice, once now and once when the network result
      // arrives, so two query commands are sent.
      if (localConsumables != null) {
         applyConsumables(localConsumables);
      }
      (loadConsumableMap()).compose((observeEvent(BaseFragment.Event.DESTROY_VIEW))).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onDataLoaded, this::onLoadError);
   }

   /**
    * The response maps a model name to that model's consumables; when no sweeper is known for this
    * serial number, the result is neither shown nor cached.
    */
   private void onDataLoaded(Map<String, Map<String, ConsumableInfo>> stringMapMap) {
      Logger.error("accept(data=" + stringMapMap + ")");
      if (stringMapMap != null) {
         Sweeper sweei = SweeperManager.get(serialNumber).getSweeper();
         if (sweei != null) {
            Map<String, ConsumableInfo> e = stringMapMap.get(sweei.getModel());
            if (e == null) {
               // A model with no entry of its own uses the "DEFAULT" entry; if that is missing
               // too, applyConsumables ignores the null.
               e = stringMapMap.get("DEFAULT");
            }
            applyConsumables(e);
            // The chosen map is cached under the serial number, so the next loadData can show it
            // at once.
            XCCacheManager.getInstance(getContext()).put("consumables_" + this.serialNumber, e);
         }
      }
   }

   private void onLoadError(Throwable throwable) {
      Logger.error("accept(throwable=" + throwable + ")");
      this.exceptionLayout.showLoadFailed(this.retryListener);
      this.loadingLayout.hide();
   }

   /**
    * Runs when no consumable broadcast arrived within 30 seconds of a successful command.
    */
   private void onTimeout(Long aLong) {
      this.loadingLayout.hide();
      this.exceptionLayout.showLoadFailed(this.retryListener);
   }

   /**
    * A null map is ignored and leaves the screen as it was; otherwise each entry gets its map key
    * as its type and is listed only if isVaild returns true.
    */
   private void applyConsumables(Map<String, ConsumableInfo> consumableInfoMap) {
      Logger.error("loadConfig(consumableInfoMap=" + consumableInfoMap + ")");
      if (consumableInfoMap != null) {
         this.consumableInfoMap = consumableInfoMap;
         ConsumableInfo mainIcon = consumableInfoMap.get("mainIcon");
         if (mainIcon != null) {
            this.mainInfo = mainIcon;
            // The header image is shown only when mainIcon has an icon URL; otherwise it stays
            // hidden, as set in initViews.
            if (!TextUtils.isEmpty(mainIcon.getIcon())) {
               Glide.with(this.iconImage).load(mainIcon.getIcon()).into(this.iconImage);
               imageIconLayout.setVisibility(View.VISIBLE);
            }
         }
         // Clearing first keeps a second call, after the cache and then the network, from listing
         // entries twice.
         consumables.clear();
         for (String aType : consumableInfoMap.keySet()) {
            ConsumableInfo consumableInfo = consumableInfoMap.get(aType);
            consumableInfo.setType(aType);
            if (consumableInfo.isVaild()) {
               this.consumables.add(consumableInfo);
            }
         }
         // Usage times come only from the device, so each applied config triggers a fresh query.
         sendQueryCommand();
      }
   }

   /**
    * Shared by every failure view, so any retry runs the whole load again.
    */
   EmptyView.RetryListener retryListener = ()->loadData();

   @Override
   public void onCommandFailure(String cmd, Throwable throwable) {
      Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
      exceptionLayout.showLoadFailed(retryListener);
      loadingLayout.hide();
   }

   /**
    * A nonzero errno ends the load with an error view; errno 0 means only that the command was
    * accepted, so the timer waits for the data broadcast.
    */
   @Override
   public void onCommandFinished(String cmd, ErrorInfo errorInfo, String taskId) {
      Logger.error("onSendCmdSuccess(cmd=" + cmd + ", errorInfo=" + errorInfo + ", taskid=" + taskId + ")");
      // Errno 212 shows the offline network message; any other nonzero code shows the server
      // message as a toast and the load-failed view.
      if (errorInfo.getErrno() != 0) {
         if (errorInfo.getErrno() == 212) {
            exceptionLayout.showNetworkError(this.getString(R.string.error_sweeper_offline_please_check_network), retryListener);
         } else {
            ToastUtils2.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            exceptionLayout.showLoadFailed(retryListener);
         }
         loadingLayout.hide();
      } else {
         startTimeoutTimer();
      }
   }

   @Override
   public void onClick(View view) {
      // Uses the purchase URL of the mainIcon entry.
      if (view.getId() == R.id.btn_purchase) {
         openPurchaseUrl(getContext(), this.mainInfo.getPurchaseUrl());
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = getArguments();
      // Without arguments model stays null, and the config key starts with "null".
      if (arguments != null) {
         this.model = arguments.getString("model");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_consumable_maintenance, container, false);
      this.setTitleBar(view, this.getString(R.string.consumable_maintenance), false);
      this.initViews(view);
      return view;
   }

   @Override
   public void onDestroyView() {
      // Pairs with the registration in onViewCreated, so each view lifetime has exactly one
      // receiver registered.
      LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(consumableReceiver);
      super.onDestroyView();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
      // The receiver is registered before loadData sends its query, so a reply cannot arrive
      // before anything is listening.
      LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(consumableReceiver, intentFilter);
      this.loadData();
      StatReporter.onEventSimple(this.getContext(), "1020");
   }

   /**
    * When the URL host contains "vendor.example", the page opens in the in-app web view with
    * cookies enabled. Otherwise an installed browser opens it, and the in-app web view is used
    * without that cookie flag only when no browser exists. An empty host takes the browser path.
    */
   public static void openPurchaseUrl(Context context, String purchaseUrl) {
      boolean isFromQdas = false;
      String extraParam = AppUtils.getUrlHost(purchaseUrl);
      if (!TextUtils.isEmpty(extraParam) && extraParam.contains("vendor.example")) {
         isFromQdas = true;
      } else {
         if (AppUtils.hasBrowserApp(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(purchaseUrl));
            context.startActivity(intent);
            return;
         }
      }
      // Refresh is turned off and cookies are applied according to isFromQdas before the page
      // title and URL are passed in.
      Bundle exBundle = (new WebViewActivity.Builder()).enableRefresh(false)
            .withCookies(context, isFromQdas)
            .build();
      WebViewActivity.start(context, context.getString(R.string.buy_consumable), purchaseUrl, exBundle, 0);
   }

   /**
    * 等待设备上报耗材数据，超时后显示加载失败
    */
   private void startTimeoutTimer() {
      // Cancelling the old timer first keeps a second accepted command from leaving two timeouts
      // running.
      if ((this.timeoutDisposable != null) && (!this.timeoutDisposable.isDisposed())) {
         this.timeoutDisposable.dispose();
      }
      // The timer fires once after 30 seconds on the main thread. It is bound to DESTROY_VIEW so it
      // cannot touch views after they are gone.
      this.timeoutDisposable =(Observable.timer(30L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()))
            .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
            .subscribe(this::onTimeout);
   }

   /**
    * The empty second argument means the query command carries no parameters.
    */
   private void sendQueryCommand() {
      sendCommand("21015", "");
   }

   /**
    * Keys with no config entry are skipped, so the device can report parts this model does not
    * list. Expects applyConsumables to have set consumableInfoMap first.
    */
   private void updateUseTime(String key, float useTime) {
      ConsumableInfo consumableInfo = this.consumableInfoMap.get(key);
      if (consumableInfo != null) {
         Logger.error("setUseTime(key=" + key + ", useTime=" + useTime + ")");
         consumableInfo.setUseTime(useTime);
      }
   }

   /**
    * Handles the device's consumable report; reports for other serial numbers are ignored.
    */
   BroadcastReceiver consumableReceiver=new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
         String sn = intent.getStringExtra("sn");
         Logger.error("sn=" + sn);
         // A matching report cancels the timeout before the views are updated, so onTimeout cannot
         // hide the list afterwards.
         if (TextUtils.equals(sn, serialNumber)) {
            if ((timeoutDisposable != null) && (!timeoutDisposable.isDisposed()))
               timeoutDisposable.dispose();
            ConsumableMaterial consumableMaterial = (ConsumableMaterial) intent.getSerializableExtra("data");
            Logger.error("consumableMaterial=" + consumableMaterial);
            // 使用时长由秒换算为小时
            updateUseTime("filter", (float) consumableMaterial.getFilter() / 3600.0F);
            // Same seconds-to-hours conversion as the line above; for example, 5400 seconds become
            // 1.5 hours.
            updateUseTime("sideBrush", (float) consumableMaterial.getSideBrush() / 3600.0F);
            updateUseTime("mainBrush", (float) consumableMaterial.getMainBrush() / 3600.0F);
            updateUseTime("sensors", (float) consumableMaterial.getSensors() / 3600.0F);
            // A new adapter is built on each report over the shared list, which now holds the
            // updated usage times.
            recyclerView.setAdapter(adapter = new ConsumableAdapter(consumables));
            if (adapter.getItemCount() < 1) {
               exceptionLayout.showEmpty();
            } else {
               exceptionLayout.hide();
            }
            loadingLayout.hide();
            // The purchase button appears only after data arrives, and only if the main entry has
            // a purchase URL.
            if ((mainInfo != null) && (!TextUtils.isEmpty(mainInfo.getPurchaseUrl()))) {
               purchaseButton.setVisibility(View.VISIBLE);
            }
         }
      }
   };

   /**
    * Binds every row with the same holder type, with no view-type switching.
    */
   class ConsumableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

      private List<ConsumableInfo> items;

      public ConsumableAdapter(List<ConsumableInfo> items) {
         this.items = items;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         if ((holder instanceof ConsumableViewHolder)) {
            ((ConsumableViewHolder) holder).bind(items.get(position));
         }
      }

      @Override
      public int getItemCount() {
         return items.size();
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return new ConsumableViewHolder(LayoutInflater.from(parent.getContext())
               .inflate(R.layout.item_consumable_maintenance, parent, false));
      }

      /**
       * Because holders are reused for other rows, bind sets every view and listener on each call.
       */
      class ConsumableViewHolder extends RecyclerView.ViewHolder {

         private TextView nameText;
         private TextView timeLeftText;
         private TextView progressText;
         private TextView buyText;

         public ConsumableViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_consumable_name);
            timeLeftText = (TextView) itemView.findViewById(R.id.text_time_left);
            progressText = (TextView) itemView.findViewById(R.id.text_progress);
            buyText = (TextView) itemView.findViewById(R.id.text_buy);
         }

         private void openDetail(ConsumableInfo info, View view) {
            Intent intent = new Intent(getContext(), FragmentsActivity.class);
            intent.putExtra("sn", serialNumber);
            intent.putExtra("data", info);
            intent.putExtra("type", "consumable_maintenance_detail");
            startActivity(intent);
         }

         public void bind(ConsumableInfo consumableInfo) {
            this.nameText.setText(consumableInfo.name);
            // Sensors use their own remaining-time string; every other type shares the general
            // one.
            if (TextUtils.equals(consumableInfo.getType(), "sensors")) {
               this.timeLeftText.setText(getString(R.string.sensors_time_remaining, consumableInfo.getRestHour()));
            } else {
               this.timeLeftText.setText(getString(R.string.time_remaining, consumableInfo.getRestHour()));
            }
            // Usage is rounded to whole hours; 0.4 hours gives 0, so 100% is shown, while 0.5
            // gives 1, so getRestPercentage is used.
            int use = (int) (consumableInfo.getUseTime() + 0.5F);
            this.progressText.setText(String.valueOf(use == 0 ? 100 : consumableInfo.getRestPercentage()).concat("%"));
            // The buy link needs both the mall check and a per-item purchase URL.
            if ((DensityUtil.isMallAvailable())
                  && (!TextUtils.isEmpty(consumableInfo.getPurchaseUrl()))) {
               this.buyText.setVisibility(View.VISIBLE);
               this.buyText.setOnClickListener(view->onBuyClick(consumableInfo, view));
            } else {
               // INVISIBLE keeps the row layout stable, and clearing the listener stops a reused
               // holder from keeping the previous item's link.
               this.buyText.setVisibility(View.INVISIBLE);
               this.buyText.setOnClickListener(null);
            }
            // Opens a detail screen in FragmentsActivity, passing the serial number, the whole
            // item and the screen type.
            itemView.setOnClickListener(view->openDetail(consumableInfo, view));
         }

         private void onBuyClick(ConsumableInfo info, View view) {
            ConsumableMaintenanceFragment.openPurchaseUrl(getContext(), info.getPurchaseUrl());
         }
      }
   }
}
