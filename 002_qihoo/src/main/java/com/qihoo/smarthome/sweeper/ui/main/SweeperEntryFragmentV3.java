/*
 * Shows the user's list of sweeper robots on the home screen and refreshes several server-side
 * config caches. loadDeviceList runs a network fetch with retries against a delayed read of the
 * local store and rebuilds the adapter rows through buildItems. Along the way, the network path
 * syncs devices into SweeperManager, starts a firmware check for each device and writes a
 * per-account feedback summary. One receiver is registered in onViewCreated and unregistered in
 * onDestroyView. It reloads the list on bind, unbind and update broadcasts, and stores an sn that
 * onResume turns into a voice-packet dialog. loadAll starts independent config requests whose
 * results go into singletons and preferences.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.DeviceNameManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import com.qihoo.smarthome.sweeper.entity.GudieInfo;
import com.qihoo.smarthome.sweeper.entity.MaterialStatus;
import com.qihoo.smarthome.sweeper.entity.MaterialStatusMap;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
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
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.dialog.ConsumableMaintenanceGuideDialogFragment;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;
import com.shizhefei.view.multitype.ItemBinderFactory;
import com.shizhefei.view.multitype.MultiTypeAdapter;
import com.shizhefei.view.multitype.MultiTypeView;
import com.shizhefei.view.multitype.provider.FragmentData;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class SweeperEntryFragmentV3 extends BaseTitleFragment {
    private MultiTypeView recyclerView;
    private MultiTypeAdapter adapter;
    private ImageView addDeviceImage;
    private TextView titleText;
    private ImageView myTaskImage;
    /**
     * Set by the voice-packet broadcast and read in onResume, which resets it to "". The dialog
     * therefore opens at most once per broadcast, and only once the fragment is resumed.
     */
    private String pendingSn = "";
    /**
     * Assigned only in createSayHelloView, so it stays null until a non-null device list has been
     * built; onResume checks for that.
     */
    private TextView sayHelloText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Sends a plugin-local broadcast with the push-service check action and does not wait for
        // any reply.
        Object broadcastManager = PluginLocalBroadcastManager.getInstance(context);
        Intent broadcastIntent = new Intent("com.qihoo.smarthome.global.checkPushService");
        PluginLocalBroadcastManager.sendBroadcast(broadcastManager, broadcastIntent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sweeper_entry, container, false);
        // Only above API 19 is the title margin view given the status-bar height; on 19 and below
        // the spacer keeps its layout height.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            CommonUtils2.setViewHeight(rootView.findViewById(R.id.view_title_margin), getStatusBarHeight());
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before initAdapter, because the delayed read and the error fallback of
        // loadDeviceList both read the local store. Clearing first keeps a previous account's
        // devices from appearing.
        clearStaleCache();
        initAdapter();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_UNBIND");
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE");
        filter.addAction("com.qihoo.smarthome.show.voice.packet.tips.ACTION");
        // App-local actions go through the plugin broadcast manager, while the plugin bind/unbind
        // actions use the context below. Both registrations use the same receiver, and
        // onDestroyView undoes both.
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(getContext()), receiver, filter);
        IntentFilter pluginFilter = new IntentFilter();
        pluginFilter.addAction("com.qihoo.smarthome.plugin.device.bind_ACTION");
        pluginFilter.addAction("com.qihoo.smarthome.plugin.device.unbind.ACTION");
        getContext().registerReceiver(receiver, pluginFilter);
        // Depends on titleText and myTaskImage, which initViews set earlier in onCreateView.
        updateTaskIconVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sayHelloText != null) {
            try {
                // Rebuilds the greeting on every resume. Any exception from the user-info lookup
                // is logged and leaves the previous text in place.
                sayHelloText.setText(String.format(Locale.getDefault(), "Hi,%s", UserInfoProvider.getInstance(getContext()).getUserInfo().getShowName()));
            } catch (Exception e) {
                Logger.error("mTextNickName.setText() exception:" + e);
            }
        }
        // TextUtils.isEmpty also covers the null that getStringExtra returns when the broadcast
        // carried no sn.
        if (!TextUtils.isEmpty(pendingSn)) {
            showVoicePacketTipsDialog(pendingSn);
            pendingSn = "";
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations from onViewCreated; a recreated view registers again there.
        getContext().unregisterReceiver(receiver);
        PluginLocalBroadcastManager.unregisterReceiver(PluginLocalBroadcastManager.getInstance(getContext()), receiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void initViews(View rootView) {
        titleText = rootView.findViewById(R.id.text_title);
        addDeviceImage = rootView.findViewById(R.id.image_add_device);
        addDeviceImage.setOnClickListener(this::onAddDeviceClick);
        myTaskImage = rootView.findViewById(R.id.image_my_task);
        myTaskImage.setOnClickListener(this::onMyTaskClick);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Item 0 is the greeting header, which has its own add and task buttons. While it is laid
        // out, the title bar's copies are hidden; once it scrolls away, the title bar's copies are
        // shown.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int scrollOffset = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // A stored value of 1 shows the task button and any other value hides it. It
                    // is re-read on every scroll event, so a changed preference takes effect on
                    // the next scroll.
                    boolean needMyTask = PrefsHelper.getShowTaskButton(getContext()) == 1;
                    // findViewByPosition returns null when item 0 is not laid out. That happens
                    // when the header has scrolled off, or when the list is still empty before the
                    // first load.
                    if (layoutManager.findViewByPosition(0) != null) {
                        titleText.setVisibility(View.INVISIBLE);
                        addDeviceImage.setVisibility(View.INVISIBLE);
                        myTaskImage.setVisibility(View.INVISIBLE);
                        if (sayHelloMyTaskImage != null)
                            sayHelloMyTaskImage.setVisibility(needMyTask ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        titleText.setVisibility(View.VISIBLE);
                        addDeviceImage.setVisibility(View.VISIBLE);
                        myTaskImage.setVisibility(needMyTask ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }

        });
    }

    void onAddDeviceClick(View view) {
        requestLocationPermission();
    }

    void onMyTaskClick(View view) {
        openWalletTask();
    }

    /**
     * Title visibility is the marker for which of the two task icons is active. When the title is
     * hidden, the header's icon gets the preference and the title-bar icon stays hidden.
     */
    void updateTaskIconVisibility() {
        boolean needMyTask = PrefsHelper.getShowTaskButton(getContext()) == 1;
        if (titleText.getVisibility() == View.VISIBLE) {
            myTaskImage.setVisibility(needMyTask ? View.VISIBLE : View.INVISIBLE);
        } else {
            myTaskImage.setVisibility(View.INVISIBLE);
            if (sayHelloMyTaskImage != null) {
                sayHelloMyTaskImage.setVisibility(needMyTask ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    void initAdapter() {
        ItemBinderFactory itemTypeFactory = new ItemBinderFactory(getChildFragmentManager());
        // buildItems(null, 0) returns an empty list, so the adapter starts with no rows until
        // loadDeviceList emits.
        List<Object> items = buildItems(null, 0);
        adapter = new MultiTypeAdapter<>(items, itemTypeFactory);
        // The adapter must exist before loadDeviceList, because showSweepers calls
        // notifyDataChanged on it.
        recyclerView.setAdapter(adapter);
        loadDeviceList();
        loadAll();
    }

    /**
     * Replaced every time buildItems inflates a new header, so it always refers to the header from
     * the latest rebuild.
     */
    private ImageView sayHelloMyTaskImage;

    View createSayHelloView(Context context) {
        // A new header is inflated on each rebuild. It has no parent, so its layout params are set
        // by hand below.
        View sayHelloLayout = LayoutInflater.from(context).inflate(R.layout.item_main_say_hello, null, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sayHelloLayout.setLayoutParams(layoutParams);
        sayHelloText = sayHelloLayout.findViewById(R.id.text_say_hello);
        sayHelloText.setText(String.format(Locale.getDefault(), "Hi,%s", UserInfoProvider.getInstance(context).getUserInfo().getShowName()));
        View addDeviceImage = sayHelloLayout.findViewById(R.id.image_add_device);
        addDeviceImage.setOnClickListener(this::onSayHelloAddDeviceClick);
        sayHelloMyTaskImage = sayHelloLayout.findViewById(R.id.image_my_task);
        sayHelloMyTaskImage.setOnClickListener(this::onSayHelloMyTaskClick);
        boolean needMyTask = PrefsHelper.getShowTaskButton(getContext()) == 1;
        sayHelloMyTaskImage.setVisibility(needMyTask ? View.VISIBLE : View.INVISIBLE);
        return sayHelloLayout;
    }

    void onSayHelloAddDeviceClick(View view) {
        requestLocationPermission();
    }

    void onSayHelloMyTaskClick(View v) {
        openWalletTask();
    }

    /**
     * Row order is greeting header, a 30-pixel spacer, then either one SweeperInfoFragment per
     * sweeper or a single VideoFragment for an empty list, and finally the banner. Two sweepers
     * give 5 rows and an empty list gives 4. A null list, or a null context when detached, gives
     * no rows at all.
     */
    List<Object> buildItems(List<Sweeper> sweeperList, int fragmentVersion) {
        Logger.error("loadData(sweeperList=" + sweeperList + ", page=" + 0 + ")");
        List items = new ArrayList();
        Context context = getContext();
        if (sweeperList != null && context != null) {
            View sayHelloView = createSayHelloView(context);
            items.add(sayHelloView);
            View view = new View(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 30);
            view.setLayoutParams(lp);
            items.add(view);
            if (sweeperList.size() > 0) {
                for (Sweeper sweeper : sweeperList) {
                    String sn = sweeper.getSn();
                    // For example, sn "A1", model "S7" and version 0 give the tag
                    // "sweeper_info_fragment_A1_S7_0". A device whose model changes therefore gets
                    // a different tag.
                    String key = sn + "_" + sweeper.getModel() + "_" + fragmentVersion;
                    FragmentData fragmentData = new FragmentData(SweeperInfoFragment.class,
                            "sweeper_info_fragment_" + key);
                    fragmentData.arg("sn", sn);
                    fragmentData.arg("name", sweeper.getTitle());
                    // 3 is the same device type that isSweeperDevice keeps.
                    fragmentData.arg("devType", 3);
                    fragmentData.arg("devNum", 1);
                    fragmentData.arg("model", sweeper.getModel());
                    fragmentData.arg("icon", sweeper.getIcon());
                    items.add(fragmentData);
                }
            } else {
                items.add(new FragmentData(app.home.VideoFragment.class, "sweeper_empty_fragment_" + fragmentVersion));
            }
            items.add(new FragmentData(BannerFragment.class, "banner_fragment_" + fragmentVersion));
        }
        return items;
    }

    Flowable<List<Sweeper>> loadSweeperList() {
        // A response with a nonzero errno is dropped by the filter. toList then emits an empty
        // list, and getSweeperListFromNet runs with that empty list. Only device type 3 is kept.
        return CleanClient.getCleanApi()
                .getDeviceListFlow()
                // retry up to 5 times on I/O errors
                .retryWhen(new RetryFunction())
                .filter(SweeperEntryFragmentV3::isErrnoOk)
                .map(Head::getData)
                .map(DeviceList::getList)
                .flatMap(Flowable::fromIterable)
                .filter(SweeperEntryFragmentV3::isSweeperDevice)
                .toList()
                .map(this::getSweeperListFromNet)
                .toFlowable()
                // A failed request shows the stored list, instead of an empty one that would delete it.
                .onErrorReturn(throwable -> getSweeperListFromDb(""));
    }

    /** The retry rule of loadSweeperList(); RetryErrorMapper names it as the error mapper. */
    static class RetryFunction implements Function<Flowable<Throwable>, Publisher<?>> {
                    /**
                     * Each loadSweeperList call creates a new instance, so every load has its own
                     * retry count. The count also rises on non-I/O errors.
                     */
                    private int retryNum = 0;

                    @Override
                    public Publisher<?> apply(Flowable<Throwable> errors) {
                        return errors.flatMap(RetryErrorMapper.create(this));
                    }

                    /**
                     * Static bridge that forwards one error to retryOrFail on the given instance.
                     */
                    static Publisher buildRetryPublisher(RetryFunction owner, Throwable throwable) {
                        return owner.retryOrFail(throwable);
                    }

                    private Publisher retryOrFail(Throwable throwable) {
                        Logger.error("getAllTypeDevList() -> retryNum=" + retryNum + ", apply(throwable=" + throwable + ")");
                        // The counter is incremented before the comparison. Five I/O errors in a
                        // row cause five 3-second waits, about 15 s in total. The sixth error, or
                        // any non-I/O error, passes through and reaches onErrorReturn.
                        if (++retryNum <= 5 && throwable instanceof IOException) {
                            return Flowable.timer(3L, TimeUnit.SECONDS);
                        }
                        return Flowable.error(throwable);
                    }
    }

    /**
     * Only errno 0 lets the response through.
     */
    static boolean isErrnoOk(Head head) {
        return head.getErrno() == 0;
    }

    static boolean isSweeperDevice(DeviceInfo deviceInfo) {
        return deviceInfo.getDevType() == 3;
    }

    /**
     * Runs inside the io-thread map. It syncs the store, starts firmware checks, writes the
     * feedback summary and then re-reads every sweeper from the store. The UI therefore shows
     * stored state after the sync, not the raw DeviceInfo list.
     */
    final List<Sweeper> getSweeperListFromNet(List<DeviceInfo> deviceInfos) {
        Logger.error("getSweeperListFromNet -> apply(deviceInfos=" + deviceInfos + ")");
        SweeperManager.syncDevices(deviceInfos);
        checkFirmwareUpdates(deviceInfos);
        saveFeedbackInfo(deviceInfos);
        return SweeperManager.loadAllSweepers();
    }

    Flowable<List<Sweeper>> loadDelayedSweepers() {
        // The "" only triggers the chain. The stored list is emitted 500 ms after subscription.
        return Flowable.just("")
                .delay(500L, TimeUnit.MILLISECONDS)
                .map(SweeperEntryFragmentV3::getSweeperListFromDb);
    }

    /**
     * The argument is ignored; it exists so the method fits map on a String stream and
     * onErrorReturn.
     */
    static List<Sweeper> getSweeperListFromDb(String unused) {
        List<Sweeper> sweepers = SweeperManager.loadAllSweepers();
        Logger.error("getSweeperListFromDB -> apply(sweeperList=" + sweepers + ")");
        return sweepers;
    }

    @SuppressLint("CheckResult")
    void loadDeviceList() {
        Logger.error("loadDeviceListFromNet()");
        loadSweeperList()
                .subscribeOn(Schedulers.io())
                .publish(this::mergeWithDelay)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSweepers,
                        SweeperEntryFragmentV3::logLoadDeviceError);
    }

    Publisher<List<Sweeper>> mergeWithDelay(Flowable<List<Sweeper>> netFlowable) {
        Flowable<List<Sweeper>> delayedSweepers = loadDelayedSweepers().subscribeOn(Schedulers.io());
        // If the network answers in 200 ms, takeUntil cancels the delayed read and only the
        // network list is shown. If it takes 4 s, the stored list appears at 500 ms and is then
        // replaced at 4 s.
        return Flowable.merge(netFlowable, delayedSweepers.takeUntil(netFlowable));
    }

    void showSweepers(List<Sweeper> sweepers) {
        Logger.error("loadDeviceListFromNet -> result sweepers=" + sweepers);
        // Rebuilds every row, including a new greeting header, for each emission.
        adapter.notifyDataChanged(buildItems(sweepers, 0), true);
    }

    static void logLoadDeviceError(Throwable throwable) {
        Logger.error("loadDeviceListFromNet -> throwable=" + throwable);
    }

    void clearStaleCache() {
        Logger.error("clearLocalCacheData()");
        String oldQid = PrefsHelper.getQid(getContext());
        String newQid = UserInfoProvider.getInstance(getContext()).getUserInfo().getQid();
        Logger.error("qid=" + newQid + ", oldQid=" + oldQid);
        // TextUtils.equals treats two nulls as equal. A stored account id that differs from the
        // current one, including an empty stored value, updates the preference and wipes the
        // SweeperManager store.
        if (!TextUtils.equals(oldQid, newQid)) {
            PrefsHelper.setQid(getContext(), newQid);
            SweeperManager.clearAll();
            Logger.error("切换了用户删除本地缓存列表数据");
        } else {
            Logger.error("未切换用户保留本地缓存列表数据");
        }
    }

    /**
     * Writes to a preferences file named after the account id. For example, devices A (ver 3) and
     * B (ver 5) give count 2 and the text "[", "sn=A, ver=3;", "sn=B, ver=5;", "]" on separate
     * lines. A null list gives count 0 with only the brackets. With no context, nothing is
     * written.
     */
    void saveFeedbackInfo(List<DeviceInfo> deviceInfos) {
        Context context = getContext();
        if (context != null) {
            int size = deviceInfos == null ? 0 : deviceInfos.size();
            if (deviceInfos != null && deviceInfos.size() == 0) size = 0;
            String qid = UserInfoProvider.getInstance(context).getUserInfo().getQid();
            StringBuilder sweeperStrings = new StringBuilder();
            sweeperStrings.append('[');
            sweeperStrings.append('\n');
            if (deviceInfos != null) {
                for (DeviceInfo deviceInfo : deviceInfos) {
                    String sn = deviceInfo.getSn();
                    int versionCode = deviceInfo.getVersionCode();
                    sweeperStrings.append("sn=" + sn + ", ver=" + versionCode + ";\n");
                }
            }
            sweeperStrings.append(']');
            String feedbackString = sweeperStrings.toString();
            Logger.error("my_sweeper_feedback_string=" + feedbackString);
            // apply() writes asynchronously.
            SharedPreferences.Editor editor = context.getSharedPreferences("smart_home_user_" + qid, Context.MODE_PRIVATE).edit();
            editor.putInt("my_sweeper_num", size);
            editor.putString("my_sweeper_feedback_string", feedbackString);
            editor.apply();
        }
    }

    @SuppressLint("CheckResult")
    void checkFirmwareUpdates(List<DeviceInfo> deviceInfos) {
        Logger.error("checkAllFirmwareUpdate(infoList=" + deviceInfos + ")");
        if (deviceInfos != null) {
            // Emission starts on the main thread and each OTA request runs on io; flatMap lets the
            // requests overlap. Without delayErrors, an error from any single request ends the
            // whole stream, so later results are not handled.
            Observable.fromIterable(deviceInfos)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .flatMap(this::requestOtaInfo)
                    .subscribe(SweeperEntryFragmentV3::logOtaInfo,
                            SweeperEntryFragmentV3::logOtaError);
        }
    }

    Observable<OTAInfo> requestOtaInfo(DeviceInfo devInfo) {
        Logger.debug("apply(devInfo=" + devInfo + ")");
        String sn = devInfo.getSn();
        String version = devInfo.getVersion();
        int versionCode = devInfo.getVersionCode();
        // Device type 7 and OS type 2 are sent to the OTA API as they are.
        int device_TYPE = 7;
        int os_TYPE = 2;
        String deviceName = "360SmartIOT_Clean_Fireware_" + devInfo.getHardware();
        // An empty or null version is sent as "v1".
        if (TextUtils.isEmpty(version))
            version = "v1";
        Observable<OTAInfo> otaObservable = OtaClient.create(OtaApi.class).getNewVersion(device_TYPE, deviceName,
                os_TYPE, version, versionCode, sn);
        // zip pairs each device with its single OTA response, so handleOtaInfo receives both
        // together.
        return Observable.zip(Observable.just(devInfo), otaObservable, this::handleOtaInfo);
    }

    OTAInfo handleOtaInfo(DeviceInfo devInfo, OTAInfo otaInfo) {
        Logger.error("apply(devInfo=" + devInfo + ", otaInfo=" + otaInfo + ")");
        String sn = devInfo.getSn();
        int versionCode = devInfo.getVersionCode();
        if (otaInfo != null && otaInfo.getResult() != null) {
            OTAInfo.Result result = otaInfo.getResult();
            int newVersion = result.getVersionCode();
            // Stores the result in the per-sn UpdateManager and sets the update flags for that sn.
            UpdateManager.getInstance(sn).setOtaResult(result);
            // hasNew=1 with isForce=0 gives true. hasNew=1 with isForce=1, or hasNew=0, gives
            // false.
            boolean bForce = result.getHasNew() == 1 && result.getIsForce() == 0;
            Logger.error("bForce=" + bForce);
            PrefsHelper.setForceUpdate(getContext(), sn, bForce);
            PrefsHelper.setHasUpdate(getContext(), sn, result.getHasNew() == 1);
            int forceState = result.getIsForce();
            // With isForce 3, the counter for sn A, current version 10 and new version 12 is set
            // to 1 only while it is 0. Later checks for the same pair leave it alone.
            if (forceState == 3) {
                int alertTime = PrefsHelper.getIndexedInt(getContext(), sn, versionCode, newVersion);
                if (alertTime == 0) {
                    PrefsHelper.putIndexedInt(getContext(), sn, versionCode, newVersion, 1);
                }
            }
        }
        // The response is passed on unchanged, so logOtaInfo logs it.
        return otaInfo;
    }

    static void logOtaInfo(OTAInfo otaInfo) {
        Logger.debug("accept(otaInfo=" + otaInfo + ")");
    }

    static void logOtaError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    Observable<Map<Integer, String>> fetchIntegerStringMap() {
        return ConfigApi.getInstance()
                .errorInfo(CommonUtils2.getLanguageSuffix())
                .onErrorResumeNext(SweeperEntryFragmentV3::recoverOnHttp404);
    }

    static <T> Publisher<T> emptyOnError(Throwable throwable) {
        // Ignores the error and completes without any items.
        return Flowable.empty();
    }

    static ObservableSource<Map<Integer, String>> recoverOnHttp404(Throwable throwable) {
        Logger.error("onErrorResumeNext(throwable=" + throwable + ")");
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            Logger.error("http code = " + httpException.code());
            if (httpException.code() == 404)
                return ConfigApi.getInstance()
                        .errorInfo(CommonUtils2.usSuffix);
        }
        return Observable.error(throwable);
    }

    @SuppressLint("CheckResult")
    public void loadAll() {
        // The five requests in loadAll are independent, with no ordering between them. Each one
        // writes its own result and logs its own error.
        ConfigApi.getInstance()
                .getDevImgInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(SweeperEntryFragmentV3::saveDevImgInfo,
                        SweeperEntryFragmentV3::logDevImgInfoError);
        fetchIntegerStringMap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveIntegerStringMap,
                        SweeperEntryFragmentV3::logDeviceMapError);
        // Filled by onNext on io and read in onComplete. Rx delivers these signals in sequence, so
        // the list is never accessed concurrently.
        List<GudieInfo> guideInfoList = new ArrayList<>();
        ConfigApi.getInstance()
                .getGuideInfoList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(SweeperEntryFragmentV3::hasItems)
                .flatMap(Flowable::fromIterable)
                .subscribe(gudieInfo -> addGuideInfo(guideInfoList, gudieInfo),
                        SweeperEntryFragmentV3::logGuideInfoError,
                        () -> saveGuideInfoList(guideInfoList));
        ConfigApi.getInstance()
                .getModelAlias()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(SweeperEntryFragmentV3::saveStringMapMap,
                        SweeperEntryFragmentV3::logStringMapMapError);
        CleanClient.getCleanApi()
                .getMaterialStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(Head::getData)
                .map(MaterialStatusMap::getData)
                .subscribe(this::onMaterialStatusLoaded,
                        SweeperEntryFragmentV3::logMaterialStatusError,
                        SweeperEntryFragmentV3::logMaterialStatusComplete);
    }

    static void saveStringMapMap(Map stringMapMap) {
        Logger.error("stringMapMap=" + stringMapMap);
        DeviceNameManager.getInstance().setNameMap(stringMapMap);
    }

    static void logStringMapMapError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    void saveIntegerStringMap(Map<Integer, String> integerStringMap) {
        Logger.error("integerStringMap=" + integerStringMap);
        // A null map leaves the previous error descriptions and stored list untouched.
        if (integerStringMap != null) {
            SweeperErrorHandler.setErrorDesc(integerStringMap);
            PrefsHelper.saveErrorList(getContext(), integerStringMap);
        }
    }

    static void logDeviceMapError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    static boolean hasItems(List list) {
        return list != null && list.size() > 0;
    }

    void addGuideInfo(List<GudieInfo> guideInfoList, GudieInfo gudieInfo) {
        Logger.error("accept(gudieInfo=" + gudieInfo + ")");
        guideInfoList.add(gudieInfo);
        // Preloads each guide image at 1080x1920 into the Glide cache while the list is being
        // collected.
        Glide.with(getContext())
                .load(gudieInfo.getUrl())
                .preload(1080, 1920);
    }

    static void logGuideInfoError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    static void saveGuideInfoList(List<GudieInfo> guideInfoList) {
        Logger.error("run complete");
        if (guideInfoList.size() > 0) {
            // Uses the application instance, so saving does not depend on this fragment still
            // being attached.
            SweeperApplication application = SweeperApplication.getInstance();
            PrefsHelper.saveGuideInfo(application, guideInfoList);
        }
    }

    static void saveDevImgInfo(Map stringDevImgInfoMap) {
        Logger.error("getDevImgInfo() -> accept(stringDevImgInfoMap=" + stringDevImgInfoMap + ")");
        PrefsHelper.saveDevImgInfo(SweeperApplication.getInstance(), stringDevImgInfoMap);
    }

    static void logDevImgInfoError(Throwable throwable) {
        Logger.error("getDevImgInfo() -> accept(throwable=" + throwable + ")");
    }

    void onMaterialStatusLoaded(Map<String, List<MaterialStatus>> stringListMap) {
        Logger.error("getMaterialStatus -> accept(stringListMap=" + stringListMap + ")");
        handleMaterialStatuses(stringListMap);
    }

    static void logMaterialStatusError(Throwable throwable) {
        Logger.error("getMaterialStatus -> accept(throwable=" + throwable + ")");
    }

    static void logMaterialStatusComplete() {
        Logger.error("getMaterialStatus -> complete()");
    }

    /**
     * This walks every sn and status. The early return triggers only on a true result, and
     * handleMaterialStatus always returns false, so every entry is visited.
     */
    void handleMaterialStatuses(Map<String, List<MaterialStatus>> stringListMap) {
        if (stringListMap != null) {
            for (String sn : stringListMap.keySet()) {
                List<MaterialStatus> statusList = stringListMap.get(sn);
                if (statusList != null) {
                    for (MaterialStatus materialStatus : statusList) {
                        boolean result = handleMaterialStatus(sn, materialStatus);
                        if (result)
                            return;
                    }
                }
            }
        }
    }

    boolean handleMaterialStatus(String sn, MaterialStatus materialStatus) {
        Logger.error("handleMaterialStatus(sn=" + sn + ", materialStatus=" + materialStatus + ")");
        // Statuses without a purchase URL are skipped. Integer.parseInt throws on a non-numeric
        // key.
        if (materialStatus != null && !TextUtils.isEmpty(materialStatus.getPurchaseUrl())) {
            SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
            Sweeper sweeper = sweeperManager.getSweeper();
            boolean guideNeeded = PrefsHelper.isMaterialGuideNeeded(getContext(), sn, materialStatus.getName(), Integer.parseInt(materialStatus.getKey()));
            if (guideNeeded) {
                // The flag is set before the dialog is shown. Several qualifying statuses in one
                // pass can each open a dialog under the same tag.
                PrefsHelper.setMaterialGuideFlag(getContext(), sn, materialStatus.getName(), Integer.parseInt(materialStatus.getKey()));
                Bundle arguments = new Bundle();
                arguments.putString("sn", sn);
                arguments.putString("type", materialStatus.getName());
                // Falls back to model "S7" when SweeperManager has no sweeper for this sn.
                arguments.putString("model", (sweeper != null) ? sweeper.getModel() : "S7");
                arguments.putString("title", materialStatus.getTitle());
                arguments.putString("subTitle", materialStatus.getSubTitle());
                arguments.putString("content", materialStatus.getContent());
                arguments.putString("desc", materialStatus.getDescription());
                arguments.putString("imgUrl", materialStatus.getImgUrl());
                arguments.putString("purchaseUrl", materialStatus.getPurchaseUrl());
                ConsumableMaintenanceGuideDialogFragment dialogFragment = new ConsumableMaintenanceGuideDialogFragment();
                dialogFragment.setArguments(arguments);
                dialogFragment.show(getChildFragmentManager(), "dialog_consumble_maintenance_guide");
            }
        }
        return false;
    }

    void openWalletTask() {
        // Fire-and-forget: the task page is requested through a plugin-local broadcast that
        // carries the url extra.
        Intent openTaskIntent = new Intent("com.qihoo.smarthome.open.360wallet.activiy.ACTION");
        openTaskIntent.putExtra("url", "sdk://360wallet/task");
        PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()), openTaskIntent);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action sets are disjoint, so at most one branch acts. Every bind, unbind and
            // update action reloads the list.
            String action = intent.getAction();
            Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
            if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_BIND") ||
                    TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_UPDATE")) {
                loadDeviceList();
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_UNBIND")) {
                loadDeviceList();
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.show.voice.packet.tips.ACTION")) {
                // Only records the sn here; the dialog waits for onResume.
                pendingSn = intent.getStringExtra("sn");
            }
            if (TextUtils.equals(action, "com.qihoo.smarthome.plugin.device.bind_ACTION")
                    || TextUtils.equals(action, "com.qihoo.smarthome.plugin.device.unbind.ACTION")) {
                loadDeviceList();
            }
        }
    };

    void showVoicePacketTipsDialog(String sn) {
        Logger.error("showBraroMexTipsDialog(sn=" + sn + ")");
        String lang = Locale.getDefault().getLanguage();
        Logger.error("showBraroMexTipsDialog -> lang=" + lang);
        // The language is compared case-insensitively against five codes. Other languages get no
        // dialog.
        if ("en".compareToIgnoreCase(lang) == 0
                || "ko".compareToIgnoreCase(lang) == 0
                || "de".compareToIgnoreCase(lang) == 0
                || "ru".compareToIgnoreCase(lang) == 0
                || "ja".compareToIgnoreCase(lang) == 0) {
            SweeperSupport sweeperSupport = SweeperManager.querySweeperSupport(sn);
            // A null support record, or a braroMex value other than 1, shows nothing.
            if (sweeperSupport != null && sweeperSupport.getBraroMex() == 1) {
                new AlertDialogFragment.Builder()
                        .message(getString(R.string.show_voice_packet_tips))
                        .messageCentered(true)
                        .confirmText(getString(R.string.to_download))
                        .cancelText(getString(R.string.close))
                        .clickListener((dialog, which) -> onVoicePacketDialogClick(sn, dialog, which))
                        .build()
                        .show(getChildFragmentManager(), "dialog_voice_packet_tips");
            }
        }
    }

    void onVoicePacketDialogClick(String sn, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Bundle bundle = new Bundle();
            bundle.putString("sn", sn);
            // Starts the "main" screen and then "voice_packet", both with the same sn, in that
            // order.
            FragmentsActivity.startFragment2(getContext(), "main", bundle);
            FragmentsActivity.startFragment2(getContext(), "voice_packet", bundle);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Cancel shows the steps as a long toast. Any other button does nothing.
            ToastUtil.show(getContext(), R.string.entry_voice_packet_steps, Toast.LENGTH_LONG);
        }
    }

}
