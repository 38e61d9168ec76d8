/*
 * Runs the home screen: it loads the account's robot list, turns it into a vertical list of child
 * fragments and spacer views in a MultiTypeView, and loads side data such as model aliases, error
 * texts, guide images, device images, consumable status and the app config. onViewCreated clears
 * cached devices when the account changed, builds the adapter and starts all loads. loadDeviceList
 * merges a delayed database read with a retried network fetch, and buildHomeItems rebuilds the
 * items for every list that arrives. Network results also start per-device firmware checks and
 * store a device summary. Broadcasts about binding, unbinding or updates reload the list, and the
 * firstLoad and splashPending flags gate a one-time splash ad or a no-power dialog after a build.
 */
package app.home;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.common.widget.CustomNestedScrollView;
import com.qihoo.common.widget.CustomSwipeRefreshLayout;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.QHCommonAdParam;
import com.qihoo.sdk.qhadsdk.splash.QHSplashAd;
import com.qihoo.sdk.qhadsdk.splash.QHSplashAdConfig;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.CommonConfig;
import com.qihoo.smarthome.sweeper.entity.GudieInfo;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;
import com.qihoo.smarthome.sweeper.entity.MaterialStatus;
import com.qihoo.smarthome.sweeper.entity.MaterialStatusMap;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;
import com.qihoo.smarthome.sweeper.net.entity.DeviceList;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.shizhefei.view.multitype.MultiTypeView;
import com.shizhefei.view.multitype.provider.FragmentData;

import app.common.AppUtils;
import app.common.AutoScanPopupController;
import app.common.ProductNameMapper;
import app.common.StatReporter;

import account.AdSettingHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;

import app.dialog.ConsumableGuideDialog;

import dialog.NoPowerDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import app.settings.WebLinks;

import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.UpdateManager;

import app.ui.DisplayUtils;
import app.sweeper.Logger;

import app.sweeper.DensityUtil;

import app.api.ApiClient;

import api.SweeperApi;

import com.qihoo.smarthome.sweeper.net.ota.OtaApi;
import com.qihoo.smarthome.sweeper.net.ota.OtaClient;

import common.constants.BooleanConstants;

import retrofit2.HttpException;

import app.sweeper.ui2.LoadingOverlay;

import app.sweeper.control.DeviceBindBaseFragment;

/**
 * 首页：设备列表（MultiTypeView 多布局），以及配置、广告等数据的加载
 */
public class HomeFragment extends DeviceBindBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; onRefresh reloads only while refreshing is enabled, and both
     * device-list callbacks stop its spinner.
     */
    private CustomSwipeRefreshLayout refreshLayout;

    /**
     * Marker inside the large header; while any part of it is on screen, the scroll callback keeps
     * the collapsed title bar hidden.
     */
    private View markView;
    private CustomNestedScrollView scrollView;
    private MultiTypeView multiTypeView;
    /**
     * Adapter over a mixed list of spacer Views and FragmentData entries; every list it shows
     * comes from buildHomeItems.
     */
    private com.shizhefei.view.multitype.MultiTypeAdapter<Object> adapter;
    private View topLayout;
    private FrameLayout titleBar;

    private ImageView addDeviceTopButton;
    private ImageView myTaskTopButton;

    private TextView titleText;
    private ImageView myTaskButton;
    private ImageView addDeviceButton;
    private TextView helloText;

    /**
     * Reset on each build, then set from the last device flagged with battery damage: its title,
     * or the product string plus the long model name when it has no title.
     */
    private String mainTitle = "";

    /**
     * Last config applied by applyCommonConfig; still null, or the previous result, when a device
     * list is built before the new config request finishes.
     */
    private CommonConfig commonConfig;
    /**
     * Welfare page entry; written by buildHomeItems and applyCommonConfig, read by loadTaskIcon
     * and openWelfarePage, which does nothing while it is null.
     */
    private H5EntryInfo welfareConfig;

    private int adState = 0;

    /**
     * Distinct models of the last built list, in list order; stored in the cache under
     * all_model_list and sent as ad tags by showSplashAd.
     */
    List<String> modelList = null;

    /**
     * Host activity when it implements StatusProvider, set in onAttach and cleared in onDetach;
     * maybeShowSplash does nothing while it is null.
     */
    private StatusProvider listener;
    private LoadingOverlay loadingView;

    /**
     * Both add-device buttons, in the top bar and in the header, lead to checkLocationPermission;
     * both task buttons lead to openWelfarePage.
     */
    private void onAddDeviceTopClick(View view) {
        checkLocationPermission();
    }

    private void onMyTaskTopClick(View view) {
        openWelfarePage();
    }

    private void onMyTaskClick(View view) {
        openWelfarePage();
    }

    private void onAddDeviceClick(View view) {
        checkLocationPermission();
    }

    /**
     * Binds views and listeners; it runs from onCreateView, so loadingView and the task buttons
     * exist before onViewCreated starts the loads that use them.
     */
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.swipe_layout_theme_progress);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(this);

        titleText = view.findViewById(R.id.text_title);

        addDeviceTopButton = view.findViewById(R.id.image_add_device_top);
        addDeviceTopButton.setOnClickListener((View v) -> {
                    onAddDeviceTopClick(v);
        });

        myTaskTopButton = view.findViewById(R.id.image_my_task_top);
        myTaskTopButton.setOnClickListener((View v) -> {
            onMyTaskTopClick(v);
        });

        scrollView = view.findViewById(R.id.scrollview);

        topLayout = view.findViewById(R.id.layout_top);
        helloText = topLayout.findViewById(R.id.text_say_hello);
        // The greeting uses the user's show name, so a name X gives Hi,X; onResume sets it again
        // so a name change appears on return.
        String helloLbl = String.format(Locale.getDefault(), "Hi,%s", UserInfoManager.getInstance(getContext()).getUserInfo().getShowName());
        helloText.setText(helloLbl);

        myTaskButton = topLayout.findViewById(R.id.image_my_task);
        myTaskButton.setOnClickListener((View v) -> {
            onMyTaskClick(v);
        });

        addDeviceButton = topLayout.findViewById(R.id.image_add_device);
        addDeviceButton.setOnClickListener((View v) -> {
            onAddDeviceClick(v);
        });

        markView = view.findViewById(R.id.view_mark);
        titleBar = view.findViewById(R.id.layout_title_bar);

        multiTypeView = view.findViewById(R.id.recycler_view);
        multiTypeView.setNestedScrollingEnabled(false);//列表自身不嵌套滚动，由外层 ScrollView 统一滚动

        loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
        loadingView.setClickableState(true);

        // Switches between the large header and the collapsed title bar as the page scrolls.
        scrollView.setINestedScrollCallbakc(new CustomNestedScrollView.ScrollCallback() {
            @Override
            public void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Scroll events can arrive after the fragment detaches, when there is no context
                // for prefs or display metrics.
                if (getContext() == null)
                    return;
                Boolean visible = isViewVisible(getContext(), markView);
                // A value of 1 from the config's features enables the task buttons;
                // onCommonConfigError stores 0.
                int supportTaskBtn = SweeperPrefs.getShowTaskButton(getContext());

                // At the top, or while the marker is still visible, the collapsed bar and its
                // buttons are hidden and the header task button follows the pref; otherwise the
                // bar is shown and the top task button follows the pref.
                if (visible || scrollY == 0) {
                    titleText.setVisibility(View.INVISIBLE);
                    addDeviceTopButton.setVisibility(View.INVISIBLE);
                    myTaskTopButton.setVisibility(View.INVISIBLE);
                    titleBar.setVisibility(View.INVISIBLE);

                    if (myTaskButton != null) {
                        myTaskButton.setVisibility(supportTaskBtn == 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    addDeviceTopButton.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    myTaskTopButton.setVisibility(supportTaskBtn == 1 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Starts the adapter with an empty list, because buildHomeItems adds nothing for a null device
     * list, then fires the device-list load and the side-data loads side by side.
     */
    private void initAdapter() {
        com.shizhefei.view.multitype.ItemBinderFactory factory = new com.shizhefei.view.multitype.ItemBinderFactory(getChildFragmentManager());
        List<Object> initList = buildHomeItems(null, null,  0);
        adapter = new com.shizhefei.view.multitype.MultiTypeAdapter<>(initList, factory);
        multiTypeView.setAdapter(adapter);
        loadDeviceList();

        loadAllHomeData();

    }

    /**
     * Fires five independent requests; none waits for another, and each failure is only logged by
     * its own handler.
     */
    @SuppressLint("CheckResult")
    public void loadAllHomeData() {
        // 读取缓存中的设备型号别名
        Map<String, Map<String, String>> cacheMap = (Map<String, Map<String, String>>) XCCacheManager
                .getInstance(getContext())
                .get("model_alias", new TypeToken<Map<String, Map<String, String>>>() {
                }.getType());
        // Cached aliases are applied at once so product names show before the fresh request below
        // replaces them in the cache and the mapper.
        if (cacheMap != null) {
            Logger.error("getModelAlias cache-> stringMapMap=" + cacheMap);
            ProductNameMapper.getInstance().setNameMap(cacheMap);
        }

        HomeFragment self = this;

        // 更新缓存中的设备型号别名
        ApiClient.getConfigApi().getModelAliases()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        map -> self.onModelAliasLoaded(map),
                        error -> onModelAliasError(error)
                );

        // Error texts are fetched for the current locale, with a fallback to the default locale on
        // HTTP 404 (see onErrorResumeNext), and handled on the main thread.
        errorInfoConfigObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object -> self.onErrorInfoConfigLoaded(object),
                        error -> onErrorInfoConfigError(error));

        // Collects guide items across callbacks; it is filled on an io thread and read once by the
        // completion callback.
        List<GudieInfo> gudieInfoList = new ArrayList<>();

        // An empty guide list is filtered out, so completion arrives with nothing collected and
        // nothing is stored; otherwise each guide is collected and its image preloaded one by one.
        ApiClient.getConfigApi()
                .getGuides() //获取新手指引新版图片
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(list -> hasSweepers(list))
                .flatMap(l -> Flowable.fromIterable(l))
                .subscribe(
                        gudieInfo -> self.onGuideInfoLoaded(gudieInfoList, gudieInfo),
                        throwable -> onGuideInfoError(throwable),
                        () -> onGuideInfoComplete(gudieInfoList));

        ApiClient.getConfigApi()
                .getDevImages()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(stringDevImgInfoMap -> onDevImgInfoLoaded(stringDevImgInfoMap),
                        throwable -> onDevImgInfoError(throwable));

        // The consumable status map is unwrapped from Head and MaterialStatusMap and handled on
        // the main thread, since handling it may show dialogs.
        SweeperApi.getInstance().getMaterialStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(Head::getData)
                .map(MaterialStatusMap::getData)
                .subscribe(
                        map -> self.onMaterialStatusLoaded(map),
                        throwable -> onMaterialStatusError(throwable),
                        () -> onMaterialStatusComplete());
    }

    /**
     * Builds the adapter's items from a device list and returns an empty list when the list or the
     * context is null. The order is a top spacer, one SweeperInfoFragment per device or a
     * VideoFragment when there are none, an AdvertisingFragment, an optional BannerFragment and a
     * bottom spacer. onlineNum ends every fragment key, and the shown callers pass 0.
     */
    private List<Object> buildHomeItems(List<Sweeper> sweeperList, CommonConfig commonConfig, int onlineNum) {
        Logger.error("loadData(sweeperList=" + sweeperList + ", page=0)");

        List<Object> list = new ArrayList<>();
        Context context = getContext();
        if (sweeperList != null && sweeperList.size() > 0) {
            // Sorts in place: a device whose online value is 1 returns -1 against one with another
            // value, between equal online values a later bind time returns -1, and every other
            // pair returns 0.
            Collections.sort(sweeperList, new Comparator<Sweeper>() {
                @Override
                public int compare(Sweeper sweeper, Sweeper other) {
                    if (sweeper.getOnline() != other.getOnline()) {
                        return sweeper.getOnline() == 1 ? -1 : 0;
                    } else if (sweeper.getBindTime() > other.getBindTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            Logger.error("loadSortData(sweeperList=" + sweeperList + ")");
        }

        if (sweeperList != null && context != null) {
            if (multiTypeView != null) {
                // Stops any running fling before the items are replaced.
                multiTypeView.stopScroll();
            }
            if (commonConfig != null){
                if(commonConfig.getApp_home() != null){
                    welfareConfig = commonConfig.getApp_home().getConfig_welfare();
                }

            }
            // The top spacer is 30 pixels high; the bottom spacer added later is 50 dp.
            View deviderTop = new View(context);
            deviderTop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
            list.add(deviderTop);

            //从广告管理方获取是否可展示广告后台配置开关
            UserInfo userInfo = UserInfoManager.getInstance(getContext()).getUserInfo();
            // A stored value of -1 means no per-user choice, so the default ad state applies; only
            // the value 1 allows a banner.
            int showAdState = AdSettingHelper.getAdState(getContext(), userInfo.qid);
            if (showAdState == -1){
                showAdState = AdSettingHelper.getDefaultAdState(getContext());
            }
            Logger.error("setShowBusinessAd adState=" + showAdState);

            FragmentData bannerFragmentData = null;

            modelList = new ArrayList<>(sweeperList.size());

            mainTitle = "";
            if (sweeperList.size() > 0) {
                // Any non-empty list arms the splash ad; the block at the end of the build either
                // shows it or disarms it.
                splashPending = true;

                for (Sweeper sweeper : sweeperList) {
                    String sn = sweeper.getSn();
                    // Key per device, e.g. sn A1, model S7 and onlineNum 0 give
                    // sweeper_info_fragment_A1_S7_0, so a changed sn or model yields a different
                    // fragment entry.
                    String tag = sn + "_" + sweeper.getModel() + "_" + onlineNum;
                    FragmentData fragmentData = new FragmentData(SweeperInfoFragment.class, "sweeper_info_fragment_" + tag);
                    fragmentData.arg("sn", sn);
                    fragmentData.arg("name", sweeper.getTitle());
                    // devType 3 is the same value isSweeperDevice keeps from the network list.
                    fragmentData.arg("devType", 3);
                    fragmentData.arg("devNum", 1);
                    // Keeps modelList free of duplicates; two S7 robots add S7 once.
                    if (!modelList.contains(sweeper.getModel())) {
                        modelList.add(sweeper.getModel());
                    }
                    fragmentData.arg("model", sweeper.getModel());
                    fragmentData.arg("icon", sweeper.getIcon());
                    if (commonConfig != null && commonConfig.getApp_home() != null) {
                        fragmentData.arg("flipperData", (Serializable) commonConfig.getApp_home().getConfig_rotation());
                    }
                    list.add(fragmentData);

                    if (sweeper.getBatteryDamage() == 1) {//更换电池的场景下
                        if (!TextUtils.isEmpty(sweeper.getTitle())) {
                            mainTitle = sweeper.getTitle();
                        } else {
                            // Without a title, the product string is used, with the long model
                            // name appended when the model and its mapped name are both non-empty.
                            String modelTitle = getStringSafe(R.string.sweeper_360);
                            if (!TextUtils.isEmpty(sweeper.getModel())) {
                                String productTitle = ProductNameMapper.getInstance().getLongName(sweeper.getModel());
                                if (!TextUtils.isEmpty(productTitle)) {
                                    modelTitle += productTitle;
                                }
                            }
                            mainTitle = modelTitle;
                        }
                    }

                    // The banner entry is recreated for every device under the same key, so at
                    // most one banner is added after the loop.
                    if (showAdState == 1) {
                        bannerFragmentData = new FragmentData(BannerFragment.class, "banner_fragment_" + onlineNum);

                    }

                }

            } else { //没有设备时展示视频
                // With no devices, a VideoFragment carrying the configured home video takes the
                // place of the device entries.
                FragmentData fragmentData = new FragmentData(VideoFragment.class, "sweeper_empty_fragment_" + onlineNum);

                if (commonConfig != null && commonConfig.getApp_home() != null) {
                    fragmentData.arg("videoBean", commonConfig.getApp_home().getConfig_home_video());
                }
                list.add(fragmentData);

                // On a tablet with no devices, a banner may be shown, and the advertising entry
                // below is skipped.
                if (DisplayUtils.isTablet(getContext()) && showAdState == 1) {
                    bannerFragmentData = new FragmentData(BannerFragment.class, "banner_fragment_" + onlineNum);
                }
            }
            // Stored even when empty, so readers of all_model_list see the current account's
            // models.
            XCCacheManager.getInstance(getContext()).put("all_model_list", modelList);

            // Advertising appears in every case except a tablet with no devices.
            if (sweeperList.size() != 0 || !DisplayUtils.isTablet(getContext())) {
                FragmentData fragmentData = new FragmentData(AdvertisingFragment.class, "home_advertising_fragment_" + onlineNum);
                if (commonConfig != null && commonConfig.getApp_home() != null) {
                    fragmentData.arg("advertising", (Serializable) commonConfig.getApp_home().getConfig_source_site());
                }
                list.add(fragmentData);
            }

            //banner放在素材后面
            if (bannerFragmentData != null) {
                list.add(bannerFragmentData);
            }

            View deviderBottom = new View(context);
            deviderBottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 50.0F)));
            list.add(deviderBottom);

            // showNoPowerDialog returns true only when it shows the dialog; then both flags are
            // cleared, so the splash can no longer appear. Otherwise maybeShowSplash decides with
            // its own checks.
            if (!showNoPowerDialog(sweeperList.size() > 0)){
                maybeShowSplash();
            } else {
                firstLoad = false;
                splashPending = false;
            }
        }


        return list;
    }

    /**
     * True for a non-empty list; in the guide chain it drops an empty response before flattening.
     */
    private static boolean hasSweepers(List list) {
        return list.size() > 0;
    }

    /**
     * 首次加载时才可能展示开屏广告
     */
    boolean firstLoad = true;

    /**
     * One receiver serves both registrations in onViewCreated: bind, unbind and update actions
     * reload the list, the voice-packet action saves its sn for onResume, and the video action
     * scrolls the list to its first item.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
            if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_BIND")
                    || TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_UPDATE")) {
                loadDeviceList();
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_UNBIND")) {
                loadDeviceList();
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.show.voice.packet.tips.ACTION")) {
                pendingVoiceSn = intent.getStringExtra("sn");
            }

            else if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.VIDEO_NORMAL")) {
                if (multiTypeView != null) {
                    multiTypeView.scrollToPosition(0);
                }
            }

            // Plugin actions arrive through the context registration; they match none of the
            // branches above, so this separate check reloads the list for them.
            if (TextUtils.equals(action, "com.qihoo.smarthome.plugin.device.bind_ACTION")||
                    TextUtils.equals(action, "com.qihoo.smarthome.plugin.device.unbind.ACTION")) {
                loadDeviceList();
            }
        }
    };

    /**
     * Shows the deferred loading overlay and subscribes to network plus database results; each
     * list that arrives goes to onDeviceListLoaded on the main thread. Each call builds a fresh
     * chain, so its retry counter starts at 0.
     */
    @SuppressLint("CheckResult")
    private void loadDeviceList() {
        loadingView.showDeferred();
        HomeFragment self = this;
        // publish shares one network subscription between the merge in retryDeviceList and its
        // takeUntil, so the request is made only once.
        sweeperListFromNetObservable()
                .subscribeOn(Schedulers.io())
                .publish(e -> self.retryDeviceList(e))
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> self.onDeviceListLoaded(list),
                        throwable -> self.onLoadDeviceListError(throwable)
                );
    }

    /**
     * 检查所有设备的固件升级
     */
    @SuppressLint("CheckResult")
    private void checkAllFirmwareUpdate(List<DeviceInfo> infoList) {
        Logger.error("checkAllFirmwareUpdate(infoList=" + infoList + ")");
        // A null list checks nothing. Iteration starts on the main thread, each OTA request runs
        // on an io thread, and flatMap lets them run in parallel; results and errors are only
        // logged, and the first error ends the remaining checks.
        if (infoList != null) {

            HomeFragment self = this;

            Observable.fromIterable(infoList)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .flatMap(info -> self.checkOtaInfo(info))
                    .subscribe(otaInfo -> logOtaInfo(otaInfo), throwable -> logError(throwable));
        }
    }

    private static void logOtaInfo(OTAInfo x) {
        Logger.debug("accept(otaInfo=" + x + ")");
    }

    private static void logError(Throwable x) {
        Logger.error("accept(throwable=" + x + ")");
    }
    /**
     * Builds the OTA query for one device with type 7, platform 2, the OTA name mapped from its
     * hardware, and version v1 when the device reports none; a mapped name X gives siid
     * 360SmartIOT_Clean_Fireware_X.
     */
    private Observable<OTAInfo> checkOtaInfo(DeviceInfo infoFromNet) {
        Logger.debug("apply(devInfo=" + infoFromNet + ")");
        String sn = infoFromNet.getSn();
        String version = infoFromNet.getVersion();
        int versionCode = infoFromNet.getVersionCode();
        int type = 7;
        String iid = ProductNameMapper.getInstance().getOtaName(infoFromNet.getHardware());
        int platform = 2;
        if (TextUtils.isEmpty(version)) {
            version = "v1";
        }
        String siid = "360SmartIOT_Clean_Fireware_" + iid;
        Observable<OTAInfo> apiCall = OtaClient.create(OtaApi.class).getNewVersion(type, siid, platform, version, versionCode, sn);

        HomeFragment self = this;
        // zip pairs the device with its single OTA reply, so mergeOtaInfo receives both together.
        return Observable.zip(Observable.just(infoFromNet), apiCall, (devInfo, otaInfo) -> self.mergeOtaInfo(devInfo, otaInfo));
    }

    /**
     * 合并设备信息和固件信息，并记录升级状态
     */
    private OTAInfo mergeOtaInfo(DeviceInfo devInfo, OTAInfo otaInfo) {
        // Stores the OTA result per sn and updates the upgrade prefs; the reply is passed on
        // unchanged, and a reply without a result changes nothing.
        Logger.error("apply(devInfo=" + devInfo + ", otaInfo=" + otaInfo + ")");
        final String sn = devInfo.getSn();
        final int versionCode = devInfo.getVersionCode();
        if (otaInfo != null && otaInfo.getResult() != null) {
            OTAInfo.Result result = otaInfo.getResult();
            int newVersionCode = result.getVersionCode();
            UpdateManager.getInstance(sn).setOtaResult(result);
            //根据 是否有新版 和 是否强制升级 更新本地升级数据
            boolean bForce = result.getHasNew() == 1 && result.getIsForce() == 0;
            Logger.error("bForce=" + bForce);
            SweeperPrefs.setForceUpdate(getContext(), sn, bForce);
            //记录是否有新版本
            SweeperPrefs.setHasUpdate(getContext(), sn, result.getHasNew() == 1);

            // For isForce 3, a per-device value keyed by the current and new version codes goes
            // from 0 to 1 once; a stored non-zero value is left as it is.
            if (result.getIsForce() == 3) {
                // 本地比较版本号
                int flag = SweeperPrefs.getDeviceIntValue(getContext(), sn, versionCode, newVersionCode);
                if (flag == 0) {
                    SweeperPrefs.setDeviceIntValue(getContext(), sn, versionCode, newVersionCode, 1);
                }
            }
        }
        return otaInfo;
    }

    /**
     * @Description: 设置扫地机用户反馈(扫地机列表)
     */
    private void saveSweeperFeedback(List<DeviceInfo> infoList) {
        // Writes a device count and a text summary into the per-user prefs file smart_home_user_
        // followed by the qid. Two devices give an opening bracket, then sn=A1, ver=3; and sn=B2,
        // ver=5; each on its own line, then a closing bracket. A null or empty list stores 0 and
        // an empty bracket pair.
        Context context = getContext();
        if (context == null)
            return;
        int length = 0;
        if (infoList != null && infoList.size() != 0) {
            length = infoList.size();
        }
        UserInfo userInfo = UserInfoManager.getInstance(context).getUserInfo();
        String qid = userInfo.getQid();
        StringBuilder feedBackSb = new StringBuilder();
        feedBackSb.append('[').append('\n');
        if (infoList != null) {
            for (DeviceInfo info : infoList) {
                feedBackSb.append("sn=" + info.getSn() + ", ver=" + info.getVersionCode() + ";\n");
            }
        }
        feedBackSb.append(']');
        Logger.error("my_sweeper_feedback_string=" + feedBackSb.toString());
        String prefName = "smart_home_user_" + qid;
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("my_sweeper_num", length);
        editor.putString("my_sweeper_feedback_string", feedBackSb.toString());
        editor.apply();
    }

    /**
     * A pull reloads only while refreshing is enabled; the spinner is stopped in either
     * device-list callback.
     */
    @Override
    public void onRefresh() {
        Logger.error("home refresh");
        if (refreshLayout.isRefreshEnabled()) {
            refreshLayout.setRefreshing(true);
            loadDeviceList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only hosts implementing StatusProvider report run state and firmware-dialog state for
        // the splash check.
        if (context instanceof StatusProvider) {
            listener = (StatusProvider) context;
        }
    }

    // 通知检查推送服务
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.global.checkPushService"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sweeper_entry, container, false);
        View marginView = view.findViewById(R.id.view_title_margin);
        // The margin view gets the status bar's height so the content starts below it.
        AppUtils.setViewHeight(marginView, getStatusBarHeight());
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from both the local manager and the context, matching the two registrations
        // made in onViewCreated.
        if (getContext() != null) {
            getContext().unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding, pausing and losing user visibility each send the same hidden broadcast to the
        // app's local listeners.
        if (getContext() != null && hidden) {
            Logger.error("homeFragment is  onHiddenChanged");
            LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper_HOME_FRAGMENT_HIDDLE"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            Logger.error("homeFragment is  onPause");
            LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper_HOME_FRAGMENT_HIDDLE"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // helloText is null before the view exists; an error while reading the user name is logged
        // and leaves the old greeting.
        if (helloText != null) {
            try {
                String name = String.format(Locale.getDefault(),"Hi,%s", UserInfoManager.getInstance(getContext()).getUserInfo().getShowName());
                helloText.setText(name);
            } catch (Exception ex) {
                Logger.error("mTextNickName.setText() exception:" + ex);
            }
        }

        // A voice-packet sn saved by the receiver is shown once and then cleared.
        if (!TextUtils.isEmpty(pendingVoiceSn)) {
            showVoicePacketTipsDialog(this.pendingVoiceSn);
            pendingVoiceSn = "";
        }

        // 通知检查推送服务
        LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.global.checkPushService"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 切换用户时清除本地设备列表缓存
        clearLocalCacheIfUserChanged();
        // Runs after the account check, so a database fallback never shows the previous account's
        // devices.
        initAdapter();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_UNBIND");
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE");
        filter.addAction("com.qihoo.smarthome.show.voice.packet.tips.ACTION");
        filter.addAction("com.qihoo.smarthome.sweeper.VIDEO_NORMAL");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        //适配 Android 13
        IntentFilter pluginFilter = new IntentFilter();
        pluginFilter.addAction("com.qihoo.smarthome.plugin.device.bind_ACTION");
        pluginFilter.addAction("com.qihoo.smarthome.plugin.device.unbind.ACTION");
        // From API 33 the registration takes an export flag; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, pluginFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, pluginFilter);
        }

        updateTaskButtonVisibility();
    }

    /**
     * Shows the top task button only while the collapsed title is visible, and otherwise the
     * header one, each gated by the pref value 1.
     */
    private void updateTaskButtonVisibility() {
        int supportTaskBtn = SweeperPrefs.getShowTaskButton(getContext());
        if (titleText.getVisibility() == View.VISIBLE) {
            myTaskTopButton.setVisibility(supportTaskBtn == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            myTaskTopButton.setVisibility(View.INVISIBLE);
            if (myTaskButton != null)
                myTaskButton.setVisibility(supportTaskBtn == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Compares the stored account id with the current one. On a mismatch it stores the new id and
     * clears all cached devices, so the first start with no stored id clears as well.
     */
    private void clearLocalCacheIfUserChanged() {
        Logger.error("clearLocalCacheData()");
        String oldQid = SweeperPrefs.getQid(getContext());
        String qid = UserInfoManager.getInstance(getContext()).getUserInfo().getQid();
        Logger.error("qid=" + qid + ", oldQid=" + oldQid);
        if (!TextUtils.equals(oldQid, qid)) { // 用户id不相等
            SweeperPrefs.setQid(getContext(), qid); // 用新的id覆盖原有id
            SweeperManager.clearAll(); // 删除本地缓存数据
            Logger.error("切换了用户删除本地缓存列表数据");
        } else {
            Logger.error("未切换用户保留本地缓存列表数据");
        }
    }

    private static void onModelAliasError(Throwable x) {
        Logger.error("getModelAlias -> accept(throwable=" + x + ")");
    }

    /**
     * Caches the alias map for the next start and applies it to the name mapper at once.
     */
    private void onModelAliasLoaded(Map stringMap) {
        Logger.error("getModelAlias -> stringMapMap=" + stringMap);
        //将设备型号存入缓存
        XCCacheManager.getInstance(getContext()).put("model_alias", stringMap);
        ProductNameMapper.getInstance().setNameMap(stringMap);
    }

    private static void onErrorInfoConfigError(Throwable throwable){
        Logger.error("getErrorInfoConfig -> accept(throwable=" + throwable + ")");
    }

    /**
     * Converts the JSON object into a code-to-text map, so a key "101" with text Stuck becomes 101
     * mapped to Stuck. A non-numeric key or a non-string value throws, RxJava passes that to
     * onErrorInfoConfigError, and nothing is stored.
     */
    private void onErrorInfoConfigLoaded(JsonObject jsonObject){
        Logger.error("getErrorInfoConfig -> jsonObject=" + jsonObject);
        HashMap<Integer, String> map = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> sets = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> me: sets) {
            map.put(Integer.valueOf(me.getKey()), me.getValue().getAsString());
        }
        SweeperErrorHandler.setErrorDesc(map);
        SweeperPrefs.setSweeperErrorCodeList(getContext(), map);
    }

    private static void onGuideInfoError(Throwable throwable){
        Logger.error("getGuideInfoList -> accept(throwable=" + throwable + ")");
    }

    /**
     * Runs on an io thread for each guide; Glide preloads the image at 1080 by 1920 so the guide
     * can show it later.
     */
    private void onGuideInfoLoaded(List<GudieInfo> gudieInfoList, GudieInfo gudieInfo){
        Logger.error("getGuideInfoList -> accept(gudieInfo=" + gudieInfo + ")");
        gudieInfoList.add(gudieInfo);
        Glide.with(SweeperApplication.getInstance())
                .load(gudieInfo.getUrl())
                .downloadOnly(1080, 1920);
    }

    /**
     * Stores the guides only when at least one arrived.
     */
    private static void onGuideInfoComplete(List<GudieInfo> gudieInfoList){
        Logger.error("run complete");
        if (gudieInfoList.size() > 0) {
            SweeperPrefs.setNoviceGuidance(SweeperApplication.getInstance(), gudieInfoList);
        }
    }

    private static void onDevImgInfoError(Throwable throwable){
        Logger.error("getDevImgInfo() -> accept(throwable=" + throwable + ")");
    }

    private static void onDevImgInfoLoaded(Map stringDevImgInfoMap){
        Logger.error("getDevImgInfo() -> accept(stringDevImgInfoMap=" + stringDevImgInfoMap + ")");
        SweeperPrefs.setDeviceImageData(SweeperApplication.getInstance(), stringDevImgInfoMap);
    }

    private static void onMaterialStatusError(Throwable throwable){
        Logger.error("getMaterialStatus -> accept(throwable=" + throwable + ")");
    }

    private void onMaterialStatusLoaded(Map<String, List<MaterialStatus>> stringListMap){
        Logger.error("getMaterialStatus -> accept(stringListMap=" + stringListMap + ")");
        handleMaterialStatusMap(stringListMap);
    }

    private static void onMaterialStatusComplete(){
        Logger.error("getMaterialStatus -> complete()");
    }

    /**
     * Responses with an errno other than 0 are dropped from the chain.
     */
    private static boolean isErrnoOk(Head t) {
        return t.getErrno() == 0;
    }

    /**
     * The database read is delayed by 500 ms, so a fast network reply can cancel it through
     * takeUntil in retryDeviceList.
     */
    private Flowable<List<Sweeper>> sweeperListFromDbObservable() {
        return Flowable.just("")
                .delay(500L, TimeUnit.MILLISECONDS)
                .map(HomeFragment::getSweeperListFromDb);
    }

    /**
     * Fetches all devices, keeps those with devType 3, syncs them into SweeperManager and returns
     * the list read back from it. A response dropped for its errno leaves no items, so toList
     * passes an empty list on; any error left after the retries yields the stored list instead.
     */
    private Flowable<List<Sweeper>> sweeperListFromNetObservable() {
        HomeFragment self = this;
        // 获取所有设备 -> 只筛选出扫地机(DevType=3)
        return SweeperApi.getInstance().getDeviceList()
                .retryWhen(new Function<Flowable<Throwable>, Publisher<?>>() {
                    private int retryCount = 0;

                    @Override
                    public Publisher<?> apply(Flowable<Throwable> attempts) {
                        // Each upstream error goes through retryOrFail; a timer emission
                        // resubscribes, and an error ends the chain.
                        return attempts.flatMap(throwable -> retryOrFail(throwable));
                    }

                    // IO 异常最多重试 5 次，每次间隔 3 秒
                    private Publisher retryOrFail(Throwable throwable) {
                        Logger.error("getAllTypeDevList() -> retryNum=" + retryCount +
                                ", apply(throwable=" + throwable + ")");
                        // For example, IO failures 1 to 5 each wait 3 s and retry; the sixth, or
                        // any non-IO error, is passed on to onErrorReturn.
                        return ++retryCount <= 5 && throwable instanceof IOException ? Flowable.timer(3L, TimeUnit.SECONDS) : Flowable.error(throwable);
                    }
                })
                .doOnNext(new Consumer<Head<DeviceList>>() {
                    @Override
                    public void accept(Head<DeviceList> deviceListHead) {
                        Logger.error("getSweeperListFromNet -> deviceListHead errno=" + deviceListHead.getErrno() + ")");
                        // Errno 412 with a message shows that message as a toast on the UI thread;
                        // the response is then dropped by the errno filter.
                        if (getActivity() != null && deviceListHead.getErrno() == 412 && !TextUtils.isEmpty(deviceListHead.getErrmsg())) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.showText(getActivity(), deviceListHead.getErrmsg(), Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                })
                .filter(t -> isErrnoOk(t))
                .map(Head::getData) // data
                .map(DeviceList::getList) // device_list
                .flatMap(l -> Flowable.fromIterable(l))
                .filter(info -> isSweeperDevice(info))
                .toList() // List<DeviceInfo>
                .map(infoList -> self.getSweeperListFromNet(infoList))
                .toFlowable()
                // A failed request shows the stored list, instead of an empty one that would delete it.
                .onErrorReturn(e -> getSweeperListFromDb(""));
    }

    /**
     * devType 3 selects the robots; other device types are left out of the home list.
     */
    private static boolean isSweeperDevice(DeviceInfo info) {
        return info.getDevType() == 3;
    }


    /**
     * Reads every robot saved by SweeperManager; it serves both the delayed database path and the
     * network error fallback.
     */
    private static List<Sweeper> getSweeperListFromDb(String x) {
        List<Sweeper> sweeperListFromDb = SweeperManager.loadAllSweepers();
        Logger.error("getSweeperListFromDB -> apply(sweeperList=" + sweeperListFromDb + ")");
        return sweeperListFromDb;
    }

    /**
     * Runs on an io thread inside the network chain: it syncs the devices, starts the firmware
     * checks, saves the summary, then reads the synced robots back so the result has the stored
     * Sweeper form.
     */
    private List<Sweeper> getSweeperListFromNet(List<DeviceInfo> deviceInfos) {
        Logger.error("getSweeperListFromNet -> apply(deviceInfos=" + deviceInfos + ")");
        // 存储扫地机列表
        SweeperManager.syncDevices(deviceInfos);

        // 检测所有设备的升级信息
        checkAllFirmwareUpdate(deviceInfos);

        // 设置扫地机用户反馈
        saveSweeperFeedback(deviceInfos);

        // sweeper list
        List<Sweeper> sweeperListFromNet = SweeperManager.loadAllSweepers();

        return sweeperListFromNet;
    }

    /**
     * Can run twice per load, first with the database list and then with the network list. Each
     * run stops the spinner, scrolls to the top, requests the config and rebuilds the items with
     * the config held at that moment.
     */
    private void onDeviceListLoaded(List<Sweeper> sweepers) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            loadingView.hide();
        }
        if (scrollView != null)
            scrollView.smoothScrollTo(0, 0);
        Logger.error("loadDeviceListFromNet -> result sweepers=" + sweepers);
        loadCommonConfig();
        adapter.notifyDataChanged(buildHomeItems(sweepers, commonConfig, 0), true);

    }

    /**
     * Errors that reach this point leave the current items unchanged; only the spinner and overlay
     * are cleared.
     */
    private void onLoadDeviceListError(Throwable throwable) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            loadingView.hide();
        }
        Logger.error("loadDeviceListFromNet -> throwable=" + throwable);
    }

    // 合并网络列表与本地缓存列表，网络结果到达后不再使用缓存
    private Publisher<List<Sweeper>> retryDeviceList(Flowable<List<Sweeper>> upstream) {
        // For example, with a network reply at 300 ms, takeUntil ends the 500 ms database read
        // before it emits; with a reply at 2 s, the database list is shown first and then
        // replaced.
        return Flowable.merge(upstream, sweeperListFromDbObservable().subscribeOn(Schedulers.io()).takeUntil(upstream));
    }

    /**
     * Armed by any non-empty build; together with firstLoad it lets maybeShowSplash go ahead at
     * most once.
     */
    private boolean splashPending = false;

    /**
     * True while at least one of the account's robots reports itself online.
     */
    private boolean isDeviceOnline() {
        // A stored online value other than 0 counts as online.
        List<Sweeper> sweepers = SweeperManager.loadAllSweepers();
        if (sweepers != null) {
            for (Sweeper sweeper : sweepers) {
                if (sweeper.getOnline() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开屏广告
     */
    public void maybeShowSplash() {
        // All three must hold: first load, armed, and a robot online. Once the host reports it is
        // running, both flags clear even when a firmware dialog blocks the ad, so the ad is not
        // tried again.
        if (firstLoad && splashPending && isDeviceOnline()) {
            if (listener != null
                    && listener.getRunStatus()) {
                firstLoad = false;
                splashPending = false;
                if (!listener.getFirmwareUpdateDialogStatus()) {
                    int positionId = BooleanConstants.defaultFalse.booleanValue() ? 11 : 9;
                    showSplashAd(positionId);
                }
            }
        }
    }

    /**
     * Set by the voice-packet broadcast; onResume consumes it.
     */
    private String pendingVoiceSn = "";

    private void showVoicePacketTipsDialog(final String sn) {
        Logger.error("showBraroMexTipsDialog(sn=" + sn + ")");
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        Logger.error("showBraroMexTipsDialog -> lang=" + lang);
        // The tip appears only for these five languages, and only when the robot's support record
        // has braroMex set to 1.
        if ("en".compareToIgnoreCase(lang) == 0 || "ko".compareToIgnoreCase(lang) == 0
                || "de".compareToIgnoreCase(lang) == 0 || "ru".compareToIgnoreCase(lang) == 0
                || "ja".compareToIgnoreCase(lang) == 0) {
            SweeperSupport sweeperSupport = SweeperManager.querySweeperSupport(sn);
            if (sweeperSupport != null && sweeperSupport.getBraroMex() == 1) {
                HomeFragment self = this;
                new AlertDialogFragment.Builder()
                        .message(getString(R.string.show_voice_packet_tips))
                        .cancelable(true)
                        .confirmText(getString(R.string.to_download))
                        .cancelText(getString(R.string.close))
                        .clickListener((DialogInterface dialog, int which) -> self.onVoicePacketDialogClick(sn, dialog, which))
                        .build()
                        .show(getChildFragmentManager(), "dialog_voice_packet_tips");
            }
        }
    }

    /**
     * Confirm opens the main page and then the voice-packet page for the sn; close shows a toast
     * with the steps instead.
     */
    private void onVoicePacketDialogClick(final String sn, DialogInterface dialog, int w) {
        if (w == DialogInterface.BUTTON_POSITIVE) {
            Bundle bundle = new Bundle();
            bundle.putString("sn", sn);
            FragmentsActivity.startFragment2(getContext(), "main", bundle);
            FragmentsActivity.startFragment2(getContext(), "voice_packet", bundle);
        } else if (w == DialogInterface.BUTTON_NEGATIVE) {
            ToastUtils2.showRes(getContext(), R.string.entry_voice_packet_steps, Toast.LENGTH_LONG);
        }
    }

    /**
     * Fetches the app config for the current locale and applies it on the main thread; an error
     * resets the task-button pref to 0.
     */
    @SuppressLint("CheckResult")
    private void loadCommonConfig() {
        HomeFragment self = this;
        commonConfigObservable()
                .subscribeOn(Schedulers.io())
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        config -> self.applyCommonConfig(config),
                        throwable -> onCommonConfigError(throwable));
    }

    /**
     * An HTTP 404 for the current locale falls back to the default locale through
     * onCommonConfigErrorResume.
     */
    private Flowable<CommonConfig> commonConfigObservable() {
        return ApiClient.getConfigApi()
                .getAppConfig(AppUtils.getLocaleTag())
                .onErrorResumeNext((Throwable throwable) -> onCommonConfigErrorResume(throwable));
    }

    /**
     * Stores the config, saves the task-button, share and ad settings to prefs, refreshes the task
     * icon, and broadcasts the video, ad and rotation data so that home fragments already in the
     * list can update.
     */
    private void applyCommonConfig(CommonConfig result) {
        Logger.error("loadHomeCommonConfig  result=" + result);
        commonConfig = result;

        if (BooleanConstants.defaultTrue) {
            if (commonConfig != null && commonConfig.getFeatures() != null) {
                SweeperPrefs.setShowTaskButton(SweeperApplication.getInstance(), commonConfig.getFeatures().getTaskButton());
            }
        }

        //分享数据存储 给分享页使用
        if (commonConfig != null && commonConfig.getOther_config() != null
                && commonConfig.getOther_config().getShare_config() != null) {
            SweeperPrefs.saveShareCommonConfig(getContext(), commonConfig.getOther_config().getShare_config());
        }

        //是否展示广告素材
        if (commonConfig != null && commonConfig.getOther_config() != null){
            SweeperPrefs.setAppAdvertisement(getContext(), commonConfig.getOther_config().getApp_advertisement());
        }

        //设置首页里面的view显示
        if (getContext() != null) {
            Intent intentVideo = new Intent();
            Intent intentAd = new Intent();
            Intent intentFlipper = new Intent();

            intentVideo.setAction("com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_VIDEO");
            intentAd.setAction("com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_AD");
            intentFlipper.setAction("com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_FLIPPER");
            // With a null result the three intents are still sent, without extras.
            if (result != null) {
                if (result.getApp_home() != null) {
                    intentVideo.putExtra("videoBean", result.getApp_home().getConfig_home_video());
                    intentAd.putExtra("advertising", (Serializable) result.getApp_home().getConfig_source_site());
                    intentFlipper.putExtra("flipperData", (Serializable) result.getApp_home().getConfig_rotation());
                    welfareConfig = result.getApp_home().getConfig_welfare();
                }
            }

            // Runs after welfareConfig and the task-button pref are updated above, since it reads
            // both.
            loadTaskIcon(getContext());

            // 通知首页各模块配置已更新
            LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(intentVideo);
            LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(intentAd);
            LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(intentFlipper);
        }
    }

    /**
     * Hiding the task button is the outcome of any config failure that survives the 404 fallback.
     */
    private static void onCommonConfigError(Throwable throwable) {
        Logger.error("loadHomeCommonConfig throwable=" + throwable);
        // 请求异常后按钮是否显示，默认不显示
        SweeperPrefs.setShowTaskButton(SweeperApplication.getInstance(), 0);
    }

    /**
     * An HTTP 404 for the locale retries once with the default locale; every other error is passed
     * on.
     */
    private static Publisher<CommonConfig> onCommonConfigErrorResume(Throwable throwable) {
        Logger.error("onErrorCommonConfig(throwable=" + throwable + ")");
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            Logger.error("http code = " + httpException.code());
            if (httpException.code() == 404) {
                return ApiClient.getConfigApi().getAppConfig(AppUtils.DEFAULT_LOCALE_TAG);
            }
        }
        return Flowable.error(throwable);
    }

    /**
     * Same fallback as for the config: a 404 for the locale retries the error texts with the
     * default locale, and other errors pass on.
     */
    private static ObservableSource<JsonObject> onErrorResumeNext(Throwable throwable) {
        Logger.error("onErrorResumeNext(throwable=" + throwable + ")");
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            Logger.error("http code = " + httpException.code());
            if (httpException.code() == 404) {
                return ApiClient.getConfigApi().getErrorInfo(AppUtils.DEFAULT_LOCALE_TAG);
            }
        }
        return Observable.error(throwable);
    }

    /**
     * Error texts for the current locale, with onErrorResumeNext handling the fallback.
     */
    private Observable<JsonObject> errorInfoConfigObservable() {
        return ApiClient.getConfigApi()
                .getErrorInfo(AppUtils.getLocaleTag())
                .onErrorResumeNext((Throwable throwable) -> onErrorResumeNext(throwable));
    }

    /**
     * 获取任务中心的图标
     */
    private void loadTaskIcon(Context context) {
        // Shows the header task button with the configured icon when the pref is 1 and an icon URL
        // exists, and loads the thumbnail into the top button when one exists; otherwise the
        // header button is hidden.
        int supportTaskBtn = SweeperPrefs.getShowTaskButton(getContext());
        if (supportTaskBtn == 1 && welfareConfig != null && !TextUtils.isEmpty(welfareConfig.getIcon())) {
            //动态更新myTaskBtn 的icon
            myTaskButton.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(welfareConfig.getIcon())
                    .into(myTaskButton);

            if (!TextUtils.isEmpty(welfareConfig.getThumbnail()) && myTaskTopButton != null) {
                Glide.with(context)
                        .load(welfareConfig.getThumbnail())
                        .into(myTaskTopButton);
            }

        } else {
            myTaskButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until a welfare entry has been loaded from the config.
     */
    private void openWelfarePage() {
        if (welfareConfig == null) {
            return;
        }
        WebLinks.handleH5Entry(getContext(), welfareConfig, null);
    }

    /**
     * 监听home界面是否可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Tells the auto-scan popup controller whether the home page is visible; when it is hidden
        // after its views exist, the hidden broadcast is sent.
        super.setUserVisibleHint(isVisibleToUser);
        AutoScanPopupController.getInstance().setMainFragmentVisible(isVisibleToUser);
        if (getContext() != null && titleBar != null && !isVisibleToUser) {
            Logger.error("homeFragment is  not  visible ");
            LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper_HOME_FRAGMENT_HIDDLE"));
        }
    }

    /**
     * 判断view是否在屏幕可见
     *
     * @param context
     * @param view
     * @return true:可见
     */
    public Boolean isViewVisible(Context context, View view) {
        // getLocalVisibleRect overwrites rect with the view's visible part and returns false when
        // no part is visible, so the screen size only gives rect its starting value.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        //View是可见的
        if (view.getLocalVisibleRect(rect)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否显示无电弹框
     *
     * @param isZero
     */
    private boolean showNoPowerDialog(boolean isZero) {
        // Runs at most once per stored no-power flag, since the flag is cleared before the check
        // whatever the outcome.
        if (!SweeperPrefs.hasNoPower(getContext()))
            return false;
        SweeperPrefs.setNoPower(getContext(), false);
        boolean online = isDeviceOnline();
        // The dialog appears only when the list is not empty and none of its devices is online.
        // Despite its name, the argument is true when devices exist.
        if (!online && isZero) {
            NoPowerDialog powerDialog = new NoPowerDialog();
            powerDialog.show(getChildFragmentManager(), "dialog_no_power");
            return true;
        }
        return false;
    }

    /**
     * An empty URL does nothing. Actions 1 and 3 open the URL in an external browser, with
     * failures logged; action 2 opens it in the app's WebView without a title bar. Event 2019 is
     * reported for any non-empty URL, including other actions.
     */
    private void handleAdJump(QHAdSdk.QHAdJumpInfo jumpInfo) {
        if (!TextUtils.isEmpty(jumpInfo.url)) {
            switch (jumpInfo.action) {
                case 1:
                case 3://外部浏览器
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpInfo.url));
                        startActivity(intent);
                    } catch (Exception ex) {
                        Logger.error("open external browser error=" + ex);
                    }
                    break;
                case 2://内部WebView
                    Bundle builderExtras = new WebViewActivity.Builder().hasTitleBar(false).build();
                    WebViewActivity.startPlain(getContext(), "", jumpInfo.url, builderExtras, 0);
                    break;
            }
            StatReporter.onEventSimple(getContext(), "2019");
        }
    }

    /**
     * Tags the request with the account's models, limits loading to 3000 ms and shows the splash
     * over the activity; of the callbacks, only ad clicks are handled.
     */
    private void showSplashAd(int positionId) {
        QHCommonAdParam.AdConditionTags tags = new QHCommonAdParam.AdConditionTags();
        if (modelList != null && modelList.size() > 0) {
            String[] array = modelList.toArray(new String[0]);
            Logger.error("loadSplashAd model list=" + Arrays.toString(array));
            tags.addFirmwareModel(array);
        }

        QHSplashAdConfig.Builder adConfigBuilder = new QHSplashAdConfig.Builder().iotPositionId("" + positionId);

        // 广告超时时间 3000 毫秒
        QHSplashAd.getInstance().setTimeOut(3000);

        QHSplashAd.getInstance().show(getActivity(), adConfigBuilder.build(), new QHSplashAd.SplashAdCallback() {
            @Override
            public void onAdClicked(int position, QHAdSdk.QHAdJumpInfo jumpInfo) {
                handleAdJump(jumpInfo);
            }

            @Override
            public void onAdLoadSuccess(int position) {
            }

            @Override
            public void onAdShow(int position) {
            }

            @Override
            public void onException(int position, int errorCode, String message) {
            }

            @Override
            public void onAdSkip(int position) {
            }

            @Override
            public void onAdTimeOver(int position) {
            }

            @Override
            public void onClickAdConfig(int position, QHAdSdk.QHAdJumpInfo jumpInfo) {

            }
        });

    }

    /**
     * 处理各设备的耗材状态，按需弹出耗材保养指引
     */
    private void handleMaterialStatusMap(Map<String, List<MaterialStatus>> map) {
        // Walks each device's statuses in map order; handleMaterialStatus returns false on every
        // path, so every status of every device is visited.
        if (map == null) {
            return;
        }
        boolean ret = false;
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<MaterialStatus> list = map.get(key);
            if (list == null) {
                continue;
            }
            for (MaterialStatus e : list) {
                ret = handleMaterialStatus(key, e);
                if (ret) {
                    return;
                }
            }
        }
    }

    /**
     * Only statuses with a purchase URL qualify. The flag is set before the dialog shows, so the
     * same sn, type and key are not offered again. The key must parse as an int, and a robot
     * missing from SweeperManager gets the model S7.
     */
    private boolean handleMaterialStatus(String sn, MaterialStatus e) {
        Logger.error("handleMaterialStatus(sn=" + sn + ", materialStatus=" + e + ")");
        if (e != null) {
            if (!TextUtils.isEmpty(e.getPurchaseUrl())) {
                String type = e.getName();
                String key = e.getKey();
                Sweeper sweeper = SweeperManager.querySweeper(sn);
                if (SweeperPrefs.shouldShowMaterialGuide(getContext(), sn, type, Integer.parseInt(key))) {
                    SweeperPrefs.setMaterialGuideFlag(getContext(), sn, type, Integer.parseInt(key));
                    Bundle arguments = new Bundle();
                    arguments.putString("sn", sn);
                    arguments.putString("type", type);
                    arguments.putString("model", sweeper != null ? sweeper.getModel() : "S7");
                    arguments.putString("title", e.getTitle());
                    arguments.putString("subTitle", e.getSubTitle());
                    arguments.putString("content", e.getContent());
                    arguments.putString("desc", e.getDescription());
                    arguments.putString("imgUrl", e.getImgUrl());
                    arguments.putString("purchaseUrl", e.getPurchaseUrl());
                    ConsumableGuideDialog dialog = new ConsumableGuideDialog();
                    dialog.setArguments(arguments);
                    dialog.show(getChildFragmentManager(), "dialog_consumble_maintenance_guide");
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
