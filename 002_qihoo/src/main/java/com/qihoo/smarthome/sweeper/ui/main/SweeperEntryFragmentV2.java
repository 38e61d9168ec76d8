/*
 * Builds the sweeper home screen as a RecyclerView whose rows are a greeting header, a spacer, one
 * embedded fragment per bound device (or a video fragment when there are none) and a banner
 * fragment. The device list comes from a network Rx chain that filters, groups, sorts and persists
 * devices, while a database read delayed by 500 ms supplies the cached list if the network has not
 * answered yet. Bind, unbind and update broadcasts all trigger a fresh load of that list.
 * Alongside this, fetchHomeData pulls configuration (name aliases, error texts, guide images,
 * device images, consumable status) into stores and preferences, and a consumable status may open
 * a maintenance guide dialog. The title bar buttons and the header's buttons swap visibility as
 * the header scrolls in and out of view.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.DeviceNameManager;
import com.qihoo.smarthome.sweeper.control.DeviceInfoStore;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import com.qihoo.smarthome.sweeper.entity.GudieInfo;
import com.qihoo.smarthome.sweeper.entity.MaterialStatus;
import com.qihoo.smarthome.sweeper.entity.MaterialStatusMap;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.api.ConfigApi;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;
import com.qihoo.smarthome.sweeper.net.entity.DeviceList;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.net.ota.OtaApi;
import com.qihoo.smarthome.sweeper.net.ota.OtaClient;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;
import com.qihoo.smarthome.sweeper.ui.dialog.ConsumableMaintenanceGuideDialogFragment;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;
import com.shizhefei.view.multitype.ItemBinderFactory;
import com.shizhefei.view.multitype.MultiTypeAdapter;
import com.shizhefei.view.multitype.MultiTypeView;
import com.shizhefei.view.multitype.provider.FragmentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * 扫地机主页面
 */
public class SweeperEntryFragmentV2 extends BaseTitleFragment {

    /**
     * The list host; it is set in onPlusClick during onCreateView, so it already exists when
     * initAdapter uses it in onViewCreated.
     */
    private MultiTypeView recyclerView;

    /**
     * Created once in initAdapter with an empty list and refilled by showDeviceList each time a
     * device list arrives.
     */
    private MultiTypeAdapter<Object> adapter;
    private TextView titleText;
    private ImageView addDeviceButton;
    private ImageView myTaskButton;
    /**
     * Task button inside the greeting header; null until buildListItems first inflates the header,
     * hence the null checks wherever it is touched.
     */
    private ImageView sayHelloMyTaskButton;
    /**
     * Greeting text in the header, also null until the header exists; onResume only updates it
     * once it is set.
     */
    private TextView sayHelloText;

    /**
     * Every action this receiver listens for, local or system-wide, ends in the same full reload
     * of the device list, so the branches differ only in which registration delivered the intent.
     */
    BroadcastReceiver sweeperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context intent, Intent receiveIntent) {
            String action = receiveIntent.getAction();
            Logger.error("onReceive(context=" + intent + ", intent=" + receiveIntent + ")");
            if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_BIND") ||
                    TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_UPDATE")) {
                loadDeviceListFromNet();
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_UNBIND")){
                loadDeviceListFromNet();
            }
            if(TextUtils.equals(action,"com.qihoo.smarthome.plugin.device.bind_ACTION")||TextUtils.equals(action , "com.qihoo.smarthome.plugin.device.unbind.ACTION")){
                loadDeviceListFromNet();
            }
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 触发360通通道是否起来了
        PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()), new Intent("com.qihoo.smarthome.global.checkPushService"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sweeper_entry, container, false);
        // Sizes the spacer under the title to the status bar height only on API levels above
        // KITKAT, that is 20 and up; on older levels the spacer keeps its layout height.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT) {
            CommonUtils2.setViewHeight(view.findViewById(R.id.view_title_margin), getStatusBarHeight());
        }
        // Binds the title bar views and the scroll listener here so they exist before
        // onViewCreated calls initAdapter and updateTaskButtonVisibility.
        this.onPlusClick(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before initAdapter because the first load can read the device database; after a
        // user switch that cache must already be cleared, or the previous user's devices would be
        // shown from it.
        this.clearStaleCache();

        initAdapter();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_UNBIND");
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE");
        // The same receiver is registered twice: with the plugin-local broadcast manager for the
        // sweeper actions and with the context for the plugin bind/unbind actions; onDestroyView
        // removes both registrations.
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(getContext()), sweeperReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.plugin.device.bind_ACTION");
        filter.addAction("com.qihoo.smarthome.plugin.device.unbind.ACTION");
        getContext().registerReceiver(sweeperReceiver, filter);

        // Applies the stored task-button preference once, without waiting for the first scroll
        // event.
        updateTaskButtonVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the greeting on every resume so a changed display name shows; any exception
        // from the user info lookup is only logged.
        if (sayHelloText != null) {
            try {
                String nickname = UserInfoProvider.getInstance(getContext()).getUserInfo().getShowName();
                sayHelloText.setText(String.format(Locale.getDefault(),"Hi,%s", nickname));
            } catch (Exception e) {
                Logger.error("mTextNickName.setText() exception:" + e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from both places registered in onViewCreated, so registration is paired with
        // the view lifecycle rather than the fragment's.
        getContext().unregisterReceiver(sweeperReceiver);
        PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(getContext()), sweeperReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化标题栏按钮和列表，滚动时切换标题栏按钮的显示
     */
    void onPlusClick(View view) {
        this.titleText = (TextView) view.findViewById(R.id.text_title);
        this.addDeviceButton = (ImageView) view.findViewById(R.id.image_add_device);
        this.addDeviceButton.setOnClickListener(this::onAddDeviceClick);
        this.myTaskButton = (ImageView) view.findViewById(R.id.image_my_task);
        this.myTaskButton.setOnClickListener(this::onMyTaskClick);
        this.recyclerView = (MultiTypeView) view.findViewById(R.id.recycler_view);
        // Position 0 is the greeting header built by buildListItems. While it is laid out, the
        // title bar's text and buttons hide and the header's own task button carries the task
        // entry; once it scrolls off, the title bar shows and its task button follows the
        // preference.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                super.onScrolled(recyclerView, deltaX, deltaY);
                totalDy += deltaY;
                RecyclerView.LayoutManager ml = recyclerView.getLayoutManager();
                if (ml != null) {
                    // A stored value of 1 means show the task button; any other value makes it
                    // INVISIBLE, which still reserves its space in the layout.
                    int showTask = PrefsHelper.getShowTaskButton(getContext());
                    if (ml.findViewByPosition(0) != null) {
                        titleText.setVisibility(View.INVISIBLE);
                        addDeviceButton.setVisibility(View.INVISIBLE);
                        myTaskButton.setVisibility(View.INVISIBLE);
                        if (sayHelloMyTaskButton != null) {
                            sayHelloMyTaskButton.setVisibility(showTask==1?View.VISIBLE:View.INVISIBLE);
                        }
                    } else {
                        titleText.setVisibility(View.VISIBLE);
                        addDeviceButton.setVisibility(View.VISIBLE);
                        myTaskButton.setVisibility(showTask==1?View.VISIBLE:View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Both add-device buttons, in the title bar and in the header, start by requesting location
     * permission.
     */
    void onAddDeviceClick(View view) {
        this.requestLocationPermission();
    }

    /**
     * Both task buttons, in the title bar and in the header, end in openWalletTask.
     */
    void onMyTaskClick(View view) {
        openWalletTask();
    }

    /**
     * Uses the title's visibility to tell which button set is active: if the title shows, only the
     * title bar task button follows the preference; otherwise that button is hidden and the
     * header's button follows it.
     */
    void updateTaskButtonVisibility() {
        int showTask = PrefsHelper.getShowTaskButton(getContext());
        if (titleText.getVisibility() == View.VISIBLE) {
            myTaskButton.setVisibility(showTask == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            myTaskButton.setVisibility(View.INVISIBLE);
            if (sayHelloMyTaskButton != null) {
                sayHelloMyTaskButton.setVisibility(showTask == 1 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * 初始化列表适配器
     */
    void initAdapter() {
        // The factory is given the child fragment manager, so device rows, which are FragmentData
        // entries, are hosted as child fragments of this one.
        ItemBinderFactory typePool = new ItemBinderFactory(getChildFragmentManager());
        // buildListItems(null, 0) returns an empty list, so the list starts blank until the first
        // cached or network device list arrives.
        this.adapter = new MultiTypeAdapter<Object>(buildListItems(null,0), typePool);
        recyclerView.setAdapter(adapter);
        // Both loads subscribe immediately and deliver into the adapter, so they must start after
        // the adapter is assigned above.
        loadDeviceListFromNet();
        fetchHomeData();
    }

    /**
     * 将来的添加设备的那个控件添加到header
     */
    View checkWifiState(Context context) {
        // Inflates a fresh header on every call, so each rebuild of the list replaces sayHelloText
        // and sayHelloMyTaskButton with the new views.
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_say_hello, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sayHelloText = (TextView) view.findViewById(R.id.text_say_hello);
        String nickname = UserInfoProvider.getInstance(context).getUserInfo().getShowName();
        sayHelloText.setText(String.format(Locale.getDefault(),"Hi,%s", nickname));
        view.findViewById(R.id.image_add_device).setOnClickListener(this::onAddDeviceClickFallback);
        sayHelloMyTaskButton = (ImageView) view.findViewById(R.id.image_my_task);
        sayHelloMyTaskButton.setOnClickListener(this::onBackClick);
        int showTask = PrefsHelper.getShowTaskButton(getContext());
        sayHelloMyTaskButton.setVisibility(showTask==1?View.VISIBLE:View.INVISIBLE);
        return view;
    }

    void onAddDeviceClickFallback(View view) {
        requestLocationPermission();
    }

    void onBackClick(View view) {
        openWalletTask();
    }

    /**
     * Returns an empty list when deviceInfos is null or the fragment has no context; otherwise the
     * order is header, spacer, device rows or the empty-state video fragment, then the banner.
     * Only devType 3, 101 and 102 produce rows; any other type is dropped.
     */
    List<Object> buildListItems(List<DeviceInfo> deviceInfos, int page) {
        Logger.error("loadData(deviceInfos=" + deviceInfos + ", page=0)");
        List<Object> items = new ArrayList<>();
        Context context = getContext();
        if (deviceInfos != null && context != null) {
            //添加问候语头部视图
            items.add(checkWifiState(context));

            //加一个30高度的空视图
            View emptyView = new View(context);
            // The height 30 is in raw pixels, since LayoutParams takes pixel sizes.
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,30));
            items.add(emptyView);

            if (deviceInfos.size() > 0) {
                for (DeviceInfo deviceInfo : deviceInfos) {
                    String sn = deviceInfo.getSn();
                    int devType = deviceInfo.getDevType();
                    // For example sn A1, hardware S7 and page 0 give the tag
                    // sweeper_info_fragment_A1_S7_0 for a sweeper, so the same device keeps the
                    // same tag across reloads.
                    String tag = sn + "_" + deviceInfo.getHardware()+"_"+page;
                    FragmentData data = null;
                    if (devType == 3) {
                        data = new FragmentData(SweeperInfoFragment.class, "sweeper_info_fragment_" + tag);
                    } else if (devType == 101) {
                        data = new FragmentData(CommonInfoFragment.class, "healthscale_info_fragment_" + tag);
                    } else if (devType == 102) {
                        data = new FragmentData(CommonInfoFragment.class, "toothbrush_info_fragment_" + tag);
                    }

                    if (data != null) {
                        data.arg("sn", sn);
                        data.arg("name", deviceInfo.getTitle());
                        data.arg("devType", devType);
                        // devNum is always 1 because each row carries exactly one device.
                        data.arg("devNum", 1);
                        data.arg("model", deviceInfo.getHardware());
                        data.arg("icon", deviceInfo.getIcon());
                        items.add(data);
                    }
                }
            } else {
                // A non-null but empty list shows the video fragment in place of device rows.
                items.add(new FragmentData(app.home.VideoFragment.class,"sweeper_empty_fragment_"+page));
            }
            items.add(new FragmentData(BannerFragment.class,"banner_fragment_"+page));
        }
        return items;
    }

    /**
     * Keeps responses with errno 0, unwraps to the device list, keeps devType 3 only, routes each
     * type group through selectDeviceGroup, sorts ascending by devType, stores everything in
     * DeviceInfoStore, then writes the feedback preferences. With a nonzero errno nothing passes
     * the first filter, so toSortedList emits an empty list that is stored and shown as no
     * devices; any thrown error instead falls back to the database list.
     */
    Observable<List<DeviceInfo>> loadDeviceListObservable() {
        return CleanClient.getCleanApi().getDevList()
                .filter(SweeperEntryFragmentV2::isSuccess)
                .map(Head::getData)
                .map(DeviceList::getList)
                .flatMap(Observable::fromIterable)
                .filter(SweeperEntryFragmentV2::isSweeperDevice)
                .groupBy(DeviceInfo::getDevType)
                .flatMap(this::selectDeviceGroup)
                .toSortedList(SweeperEntryFragmentV2::compareByDevType)
                .doOnSuccess(DeviceInfoStore::saveAllDevices)
                .toObservable()
                .map(this::persistDeviceList)
                .onErrorReturn(throwable -> loadDeviceListFromDb(""));
    }

    static <T> ObservableSource<T> emptyOnError(Throwable throwable) {
        return Observable.empty();
    }

    /**
     * An errno of zero marks a successful response.
     */
    static boolean isSuccess(Head head) {
        return head.getErrno() == 0;
    }

    static boolean isSweeperDevice(DeviceInfo deviceInfo) {
            return  deviceInfo.getDevType()==3;
    }

    /**
     * The devType 3 group is first collected into a list so saveDeviceList sees all sweepers at
     * once; any other group passes through unchanged.
     */
    ObservableSource<DeviceInfo> selectDeviceGroup(GroupedObservable<Integer, DeviceInfo> groupedObservable) {
        int groupKey = groupedObservable.getKey();
        Logger.error("getDeviceListFromNet -> group key = " + groupKey);
        if (groupKey == 3) {
            return groupedObservable.toList()
                    .doOnSuccess(deviceInfoList -> saveDeviceList(groupKey, deviceInfoList))
                    .flatMapObservable(Observable::fromIterable);
        }
        return groupedObservable;
    }

    /**
     * Runs on the io thread inside the device list chain: syncs the manager with the list, reloads
     * all sweepers, then starts one firmware check per device.
     */
    void saveDeviceList(int groupKey, List<DeviceInfo> deviceInfoList) {
        Logger.error("getDeviceListFromNet -> devType = " + groupKey + ", deviceInfoList=" + deviceInfoList);
        SweeperManager.syncDevices(deviceInfoList);
        SweeperManager.loadAllSweepers();
        checkAllFirmwareUpdate(deviceInfoList);
    }

    /**
     * Orders ascending by devType; for example comparing 3 with 101 gives -98, so the sweeper
     * comes first.
     */
    static int compareByDevType(DeviceInfo o1, DeviceInfo o2) {
        return o1.getDevType() - o2.getDevType();
    }

    /**
     * Returns its input unchanged; it sits in the map step only for the preference write.
     */
    final List<DeviceInfo> persistDeviceList(List<DeviceInfo> deviceInfos) {
        Logger.error("getDeviceListFromNet -> apply(deviceInfos=" + deviceInfos + ")");
        this.saveFeedbackPrefs(deviceInfos);
        return deviceInfos;
    }

    /**
     * Emits the database device list once, 500 ms after subscription; the empty string only serves
     * as a trigger.
     */
    Observable<List<DeviceInfo>> delayedEmptyObservable() {
        return Observable.just("").delay(500L, TimeUnit.MILLISECONDS).map(SweeperEntryFragmentV2::loadDeviceListFromDb);
    }

    /**
     * The argument is ignored; it exists so this method fits both the map step and the
     * onErrorReturn fallback.
     */
    static List<DeviceInfo> loadDeviceListFromDb(String input) {
        List<DeviceInfo> deviceInfos = DeviceInfoStore.loadAllDevices();
        Logger.error("getDeviceListFromDB -> apply(deviceInfos=" + deviceInfos + ")");
        return deviceInfos;
    }

    @SuppressLint("CheckResult")
    void loadDeviceListFromNet() {
        Logger.error("loadDeviceListFromNet()");

        // Network work runs on io, results are delivered on the main thread for the adapter, and
        // the chain is tied to the DESTROY_VIEW event through observeEvent. Each call starts its
        // own subscription, so broadcasts arriving close together start parallel loads whose
        // results each rebuild the list.
        loadDeviceListObservable().subscribeOn(Schedulers.io())
                .publish(this::withCachedDevices)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDeviceList, SweeperEntryFragmentV2::logDeviceListError);
    }

    /**
     * 网络结果到达前先用本地数据库中的设备列表
     */
    ObservableSource<List<DeviceInfo>> withCachedDevices(Observable<List<DeviceInfo>> upstream) {
        // publish shares one network subscription between merge and takeUntil. If the network
        // emits within 500 ms, takeUntil cancels the cached read and only one list is shown;
        // otherwise the cached list appears first and the network list replaces it.
        return Observable.merge(upstream,
                delayedEmptyObservable().subscribeOn(Schedulers.io()).takeUntil(upstream));
    }

    /**
     * Rebuilds every row from scratch with page 0, so row tags stay stable across reloads for the
     * same device and hardware.
     */
    void showDeviceList(List deviceInfos) {
        Logger.error("loadDeviceListFromNet -> result deviceInfos=" + deviceInfos);
        adapter.notifyDataChanged(buildListItems(deviceInfos,0), true);
    }

    static void logDeviceListError(Throwable throwable) {
        Logger.error("loadDeviceListFromNet -> throwable=" + throwable);
    }

    /**
     * Compares the account id stored in preferences with the current user's; on a mismatch it
     * stores the new id and clears SweeperManager and the stored device list, otherwise both are
     * kept.
     */
    void clearStaleCache() {
        Logger.error("clearLocalCacheData()");

        final String oldQid = PrefsHelper.getQid(getContext());
        String newQid = UserInfoProvider.getInstance(getContext()).getUserInfo().getQid();
        Logger.error("qid=" + newQid + ", oldQid=" + oldQid);

        // 切换用户时清空临时保存的的设备列表以及与用户相关的本地数据
        if (!TextUtils.equals(oldQid, newQid)) {
            PrefsHelper.setQid(getContext(), newQid);
            SweeperManager.clearAll();
            DeviceInfoStore.removeAllDevices();
            Logger.error("切换了用户删除本地缓存列表数据");
        } else {
            Logger.error("未切换用户保留本地缓存列表数据");
        }
    }

    /**
     * Writes a per-user summary into the preferences file smart_home_user_ followed by the qid:
     * the device count and a text block. For one device with sn A1 and version code 5 the text is
     * an opening bracket, a newline, sn=A1, ver=5; and a newline, then a closing bracket. Null and
     * empty lists both store a count of 0 and only the brackets around one newline.
     */
    void saveFeedbackPrefs(List<DeviceInfo> deviceInfoList) {
        Context context = this.getContext();
        if (context != null) {
            int deviceNum = 0;
            if (deviceInfoList == null || deviceInfoList.size() == 0) {
                deviceNum = 0;
            } else {
                deviceNum = deviceInfoList.size();
            }

            String qid = UserInfoProvider.getInstance(context).getUserInfo().getQid();
            StringBuilder sb = new StringBuilder();
            sb.append('[').append('\n');
            if (deviceInfoList != null) {
                for (DeviceInfo deviceInfo : deviceInfoList) {
                    sb.append("sn=" + deviceInfo.getSn() + ", ver=" + deviceInfo.getVersionCode() + ";\n");
                }
            }
            sb.append(']');
            Logger.error("my_sweeper_feedback_string=" + sb.toString());

            String prefsName = "smart_home_user_" + qid;
            SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.putInt("my_sweeper_num", deviceNum);
            editor.putString("my_sweeper_feedback_string", sb.toString());
            // apply writes to disk asynchronously; this runs on the io thread as part of the
            // device list chain.
            editor.apply();
        }
    }

    /**
     * Fires one OTA query per device, concurrently through flatMap, on the io scheduler. Unlike
     * the device list chain, this subscription is not bound to a lifecycle event.
     */
    @SuppressLint("CheckResult")
    void checkAllFirmwareUpdate(List<DeviceInfo> infoList) {
        Logger.error("checkAllFirmwareUpdate(infoList=" + infoList + ")");

        if (infoList != null) {
            Observable
                .fromIterable(infoList)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(this::requestOtaInfo)
                .subscribe(SweeperEntryFragmentV2::logOtaInfo, SweeperEntryFragmentV2::logOtaError);
        }
    }

    /**
     * An empty version string is sent as v1, and the package name is the fixed prefix plus the
     * hardware id, for example hardware S7 gives 360SmartIOT_Clean_Fireware_S7. zip pairs the
     * single device with the OTA response so handleOtaInfo knows which device the answer belongs
     * to.
     */
    Observable<OTAInfo> requestOtaInfo(DeviceInfo devInfo) {
        Logger.debug("apply(devInfo=" + devInfo + ")");

        String sn = devInfo.getSn();
        String hardware = devInfo.getHardware();
        String version = devInfo.getVersion();
        int versionCode = devInfo.getVersionCode();
        if (TextUtils.isEmpty(version)) {
            version = "v1";
        }
        String packageName = "360SmartIOT_Clean_Fireware_" + hardware;
        Observable<OTAInfo> otaInfoObs = OtaClient.create(OtaApi.class).getNewVersion(7, packageName, 2, version, versionCode, sn);
        return Observable.zip(Observable.just(devInfo),otaInfoObs, this::handleOtaInfo);
    }

    /**
     * Stores the result in the per-serial UpdateManager and in preference flags: the force flag is
     * true when hasNew is 1 and isForce is 0, and the has-update flag mirrors hasNew == 1. A null
     * response or null result changes nothing and is passed on as is.
     */
    OTAInfo handleOtaInfo(DeviceInfo devInfo, OTAInfo otaInfo) {
        Logger.error("apply(devInfo=" + devInfo + ", otaInfo=" + otaInfo + ")");

        String sn = devInfo.getSn();
        int versionCode = devInfo.getVersionCode();
        if (otaInfo != null && otaInfo.getResult() != null) {
            final OTAInfo.Result mOtaInfoResult = otaInfo.getResult();
            final int mOtaOldVersion = mOtaInfoResult.getVersionCode();
            UpdateManager.getInstance(sn).setOtaResult(mOtaInfoResult);

            boolean bForce = mOtaInfoResult.getHasNew() == 1 &&
                    mOtaInfoResult.getIsForce() == 0;
            Logger.error("bForce=" + bForce);
            PrefsHelper.setForceUpdate(getContext() , sn, bForce);
            PrefsHelper.setHasUpdate(getContext() , sn, mOtaInfoResult.getHasNew() == 1);
            // 记录强制升级初始来源版本号--当强升且来源版本号未记录时去记录来源版本号
            if (mOtaInfoResult.getIsForce() == 3) {
                // For isForce 3, the entry indexed by serial, current version code and the
                // result's version code is set to 1 only while it still reads 0, so the first
                // recorded origin is never overwritten.
                int origin = PrefsHelper.getIndexedInt(getContext(), sn, versionCode, mOtaOldVersion);
                if (origin == 0) {
                    PrefsHelper.putIndexedInt(getContext(),sn, versionCode, mOtaOldVersion, 1);
                }
            }
        }
        return otaInfo;
    }

    static void logOtaInfo(OTAInfo otaInfo) {
        Logger.debug("accept(otaInfo=" + otaInfo + ")");
    }

    static void logOtaError(Throwable e) {
        Logger.error("accept(throwable=" + e + ")");
    }

    /**
     * Requests error texts for the current language suffix; any failure is handed to
     * fallbackErrorInfo.
     */
    Observable<Map<Integer, String>> fetchErrorInfoMap() {
        return ConfigApi.getInstance()
                .errorInfo(CommonUtils2.getLanguageSuffix())
                .onErrorResumeNext(SweeperEntryFragmentV2::fallbackErrorInfo);
    }

    static ObservableSource<Map<Integer, String>> fallbackErrorInfo(Throwable throwable) {
        Logger.error("onErrorResumeNext(throwable=" + throwable + ")");
        // Only an HTTP 404 leads to a second request with the US suffix; every other failure, HTTP
        // or not, is passed on as an error.
        if ((throwable instanceof HttpException)) {
            HttpException exception = (HttpException) throwable;
            Logger.error("http code = " + exception.code());
            if (exception.code() == 404) {
                return ConfigApi.getInstance()
                        .errorInfo(CommonUtils2.usSuffix);
            }
            return Observable.error(throwable);
        }
        return Observable.error(throwable);
    }

    /**
     * Starts five independent requests that do not wait for each other. Error texts and consumable
     * status are delivered on the main thread, and only the consumable-status chain, which can
     * show a dialog, is bound to DESTROY_VIEW.
     */
    @SuppressLint("CheckResult")
    public void fetchHomeData() {
        ConfigApi.getInstance().getModelAlias()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(SweeperEntryFragmentV2::cacheMaterialMap, SweeperEntryFragmentV2::logHomeError);

        fetchErrorInfoMap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveErrorInfoConfig, SweeperEntryFragmentV2::logErrorInfoError);

        // Guide entries are added as they arrive and saved in the completion callback, so an error
        // before completion leaves nothing saved; the list is only touched on the io scheduler.
        List<GudieInfo> mGuides = new ArrayList<>();
        ConfigApi.getInstance().getGuideInfoList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(SweeperEntryFragmentV2::isNotEmpty)
                .flatMap(io.reactivex.Flowable::fromIterable)
                .subscribe(gudieInfo -> addGuideImage(mGuides, gudieInfo), SweeperEntryFragmentV2::logGuideError, () -> saveDeviceSnList(mGuides));

        ConfigApi.getInstance().getDevImgInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(SweeperEntryFragmentV2::saveDevImgInfo, SweeperEntryFragmentV2::logDevImgError);

        CleanClient.getCleanApi().getMaterialStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(Head::getData)
                .map(MaterialStatusMap::getData)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribe(this::dispatchMaterialStatus, SweeperEntryFragmentV2::logMaterialError, SweeperEntryFragmentV2::openAddDeviceSelect);
    }

    /**
     * Passes the alias map to DeviceNameManager as received.
     */
    static void cacheMaterialMap(Map stringMapMap) {
        Logger.error("stringMapMap=" + stringMapMap);
        DeviceNameManager.getInstance().setNameMap(stringMapMap);
    }

    static void logHomeError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    /**
     * A null map is ignored; otherwise it updates the error handler's in-memory texts and the
     * stored copy.
     */
    void saveErrorInfoConfig(Map stringMapMap) {
        Logger.error("getErrorInfoConfig -> integerStringMap=" + stringMapMap);
        if (stringMapMap != null) {
            SweeperErrorHandler.setErrorDesc(stringMapMap);
            PrefsHelper.saveErrorList(getContext(), stringMapMap);
        }
    }

    static void logErrorInfoError(Throwable throwable) {
        Logger.error("getErrorInfoConfig -> accept(throwable=" + throwable + ")");
    }

    static boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    void addGuideImage(List mGuides, GudieInfo gudieInfo) {
        Logger.error("accept(gudieInfo=" + gudieInfo + ")");
        mGuides.add(gudieInfo);
        // Preloads each guide image at 1080 by 1920 into Glide's cache so it can be shown later
        // without a download.
        Glide.with(getContext()).load(gudieInfo.getUrl()).preload(1080, 1920);
    }

    static void logGuideError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    /**
     * Saves only when at least one guide arrived, so an empty result leaves stored guides
     * untouched.
     */
    static void saveDeviceSnList(List deviceImgList) {
        Logger.error("run complete");
        if (deviceImgList.size() > 0) {
            PrefsHelper.saveGuideInfo(SweeperApplication.getInstance(), deviceImgList);
        }
    }

    static void saveDevImgInfo(Map stringDevImgInfoMap) {
        Logger.error("getDevImgInfo() -> accept(stringDevImgInfoMap=" + stringDevImgInfoMap + ")");
        PrefsHelper.saveDevImgInfo(SweeperApplication.getInstance(), stringDevImgInfoMap);
    }

    static void logDevImgError(Throwable throwable) {
        Logger.error("getDevImgInfo() -> accept(throwable=" + throwable + ")");
    }

    void dispatchMaterialStatus(Map<String, List<MaterialStatus>> stringListMap) {
        Logger.error("getMaterialStatus -> accept(stringListMap=" + stringListMap + ")");
        checkMaterialStatus(stringListMap);
    }

    static void logMaterialError(Throwable throwable) {
        Logger.error("getMaterialStatus -> accept(throwable=" + throwable + ")");
    }

    static void openAddDeviceSelect() {
        Logger.error("getMaterialStatus -> complete()");
    }

    /**
     * 检测耗材的状态是否需要通知用户
     */
    void checkMaterialStatus(Map<String, List<MaterialStatus>> materialStatusMap) {
        if (materialStatusMap != null) {
            // Walks every serial and each of its statuses, returning at the first status for which
            // showMaterialDialog reports true.
            for (String sn : materialStatusMap.keySet()) {
                List<MaterialStatus> statusList = materialStatusMap.get(sn);
                if (statusList != null) {
                    for (MaterialStatus materialStatus : statusList) {
                        if (showMaterialDialog(sn, materialStatus)) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理耗材状态，是否显示耗材更换页
     */
    boolean showMaterialDialog(String sn, MaterialStatus materialStatus) {
        Logger.error("handleMaterialStatus(sn=" + sn + ", materialStatus=" + materialStatus + ")");

        // A status without a purchase URL never leads to the guide dialog.
        if (materialStatus == null || TextUtils.isEmpty(materialStatus.getPurchaseUrl())) {
            return false;
        }

        Sweeper sweeper = SweeperManager.getOrCreate(sn).getSweeper();
        // The key must parse as an integer; a non-numeric key throws NumberFormatException, which
        // the subscriber routes to logMaterialError. The flag is recorded before the dialog is
        // shown, so later checks for this serial, name and key consult it.
        if (PrefsHelper.isMaterialGuideNeeded(getContext(), sn, materialStatus.getName(), Integer.parseInt(materialStatus.getKey()))) {
            PrefsHelper.setMaterialGuideFlag(getContext(), sn, materialStatus.getName(), Integer.parseInt(materialStatus.getKey()));
            Bundle args = new Bundle();
            args.putString("sn", sn);
            args.putString("type", materialStatus.getName());
            // Falls back to model S7 when the manager holds no sweeper for this serial.
            args.putString("model", sweeper != null ? sweeper.getModel() : "S7");
            args.putString("title", materialStatus.getTitle());
            args.putString("subTitle", materialStatus.getSubTitle());
            args.putString("content", materialStatus.getContent());
            args.putString("desc", materialStatus.getDescription());
            args.putString("imgUrl", materialStatus.getImgUrl());
            args.putString("purchaseUrl", materialStatus.getPurchaseUrl());
            ConsumableMaintenanceGuideDialogFragment dialogFragment = new ConsumableMaintenanceGuideDialogFragment();
            dialogFragment.setArguments(args);
            // Shown through the child fragment manager under a fixed tag.
            dialogFragment.show(getChildFragmentManager(), "dialog_consumble_maintenance_guide");
        }
        return false;
    }

    /**
     * 打开钱包领取任务页
     */
    void openWalletTask() {
        // Starts no activity itself; it only broadcasts this action locally with the task page
        // address in the url extra.
        Intent intent = new Intent("com.qihoo.smarthome.open.360wallet.activiy.ACTION");
        intent.putExtra("url", "sdk://360wallet/task");
        PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()), intent);
    }

}
