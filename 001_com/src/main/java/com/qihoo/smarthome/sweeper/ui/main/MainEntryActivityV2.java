/*
 * Hosts the app's main screen: a four-page pager (home, messages, mall, my center) that is
 * switched only through a bottom tab bar, where the selected tab plays a Lottie animation.
 * onCreate builds the tabs, then the pager, then the red-dot state. It then registers a preference
 * listener, a device-connect listener and a local broadcast receiver, and starts auto scanning
 * once the pager has been laid out. Intent extras from the first launch or from onNewIntent can
 * show a multi-login dialog, route a notification tap, or accept a shared-device invite code. A
 * version check may show an update dialog or fall back to the home page's splash, and its progress
 * is reported through the StatusProvider getters. onDestroy removes the registrations made in
 * onCreate and disposes the version request.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.Manifest;
import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.services.IConnectListener;
import com.q360.lannonex.api.QHLannoNexManager;
import com.q360.lannonex.api.interfaces.IScanDeviceApi;
import com.qihoo.smarthome.app.features.mycenter.appupdate.ApkDownloader;
import com.qihoo.smarthome.app.ui.widget.CustomViewPager;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.net.ota.OtaApi;
import com.qihoo.smarthome.sweeper.net.ota.OtaClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFlutterActivity;

import api.SweeperApi;

import app.common.AutoScanPopupController;
import app.common.DeviceBindListener;
import app.common.StatReporter;
import app.common.AppUtils;

import dialog.SweepDialogFragment;

import app.push.PushSdk;

import app.home.HomeFragment;
import app.home.MallFragment;
import app.home.MyCenterFragment;
import app.home.StatusProvider;

import app.message2.MessageFragment;

import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;

import app.sweeper.ui2.BaseItemView;

import app.sweeper.AndroidUtils2;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;

import io.flutter.embedding.android.FlutterActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainEntryActivityV2 extends BaseActivity implements View.OnClickListener, StatusProvider {
    /**
     * Created in onCreate and kept so onDestroy can remove the same instance from scanDeviceApi.
     */
    private IConnectListener connectListener;
    /**
     * Set true when showUpdateDialog runs or the check is skipped; getRunStatus returns it. It
     * stays false if the request errors or the response is filtered out.
     */
    private boolean updateCheckDone;
    /**
     * Holds only the version-check subscription so onDestroy can dispose it; the share-device
     * subscription is not kept.
     */
    private Disposable requestDisposable;
    private CustomViewPager viewPager;
    private TabHolder sweeperTab;
    private TabHolder messageTab;
    private TabHolder storeTab;
    private TabHolder myCenterTab;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at -1 until setTabSelected records a selected index; here it is only read in log
     * output.
     */
    private int currentIndex = -1;
    private HomeFragment sweeperFragment;
    private SweepDialogFragment updateDialog;
    private IScanDeviceApi scanDeviceApi;
    /**
     * Time of the last back press that only showed the exit toast; onBackPressed compares the next
     * press against it.
     */
    private long lastBackPressTime;

    /**
     * Wraps one bottom-tab view; the view field and getView come from BaseItemView, and the child
     * ids must exist in each tab layout.
     */
    static class TabHolder extends BaseItemView {
        private ImageView iconView;
        private ImageView redDotView;
        private TextView titleView;

        private LottieAnimationView animationView;

        public TabHolder(View view) {
            this.view = view;

            iconView = view.findViewById(R.id.image_icon);
            redDotView = view.findViewById(R.id.image_red_dot);
            titleView = view.findViewById(R.id.text_title);
            animationView = view.findViewById(R.id.animation_view);
        }

        /**
         * Loads the named animation asset, starts it, and adds a listener that swaps the static
         * icon for the animation while it plays.
         */
        public void playTabAnimation(String selectAnimFileName) {
            animationView.setAnimation(selectAnimFileName);//设置动画资源
            animationView.playAnimation();//开始播放动画

            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    //动画开始时调用，要做的事...
                    iconView.setVisibility(View.INVISIBLE); //设置静态图片隐藏
                    animationView.setVisibility(View.VISIBLE);//设置动画显示
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    //动画结束时调用，要做的事
                    iconView.setVisibility(View.VISIBLE); //设置静态图片显示
                    animationView.setVisibility(View.GONE);//设置动画隐藏
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    //动画取消时调用，要做的事
                    iconView.setVisibility(View.VISIBLE); //设置静态图片显示
                    animationView.setVisibility(View.GONE);//设置动画隐藏

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }

        public void setIconResource(int iconId) {
            iconView.setImageResource(iconId);
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        public void setTabVisible(boolean visible) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setRedDotVisible(boolean visible) {
            redDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives only local broadcasts, because it is registered through LocalBroadcastManager with
     * the three actions added in onCreate.
     */
    BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("MainEntryActivityV2(action=" + action + ")");
            if (TextUtils.equals(action, "com.qihoo.smarthome.switch.main.tabs.ACTION")) {
                // The index defaults to 0 and is checked against the adapter count of 4, so an
                // index of 5 or -1 is ignored.
                int pageIndex = intent.getIntExtra("index", 0);
                // The adapter is set in initViewPager during onCreate, before this receiver is
                // registered, so it is present here.
                int count = viewPager.getAdapter().getCount();
                if (pageIndex >= 0 && pageIndex < count) {
                    setPageIndex(pageIndex);
                }
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.change.language")) {
                // A language change only reports a stat event here.
                StatReporter.onEventSimple(MainEntryActivityV2.this, "3075");
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.cancel.account")) {
                // Account cancellation opens a new Flutter engine on the account-info route.
                Intent accountInfoIntent = new FlutterActivity.NewEngineIntentBuilder(SweeperFlutterActivity.class).initialRoute("/page/clear/account/info").build(MainEntryActivityV2.this);
                startActivity(accountInfoIntent);
            }
        }
    };

    /**
     * Kept in a field so that unregisterPrefsListener in onDestroy receives the same instance that
     * was registered.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("onCreate(savedInstanceState=" + savedInstanceState + ")");

        AppUtils.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_main_entry_v2);

        SweeperPrefs.registerPrefsListener(this, preferenceListener);

        // initTabs has to run first because it assigns viewPager, which initViewPager uses;
        // updateTabVisibility needs the tab holders.
        initTabs();
        initViewPager();
        updateTabVisibility();

        // The notification permission is a runtime permission only from Android 13 (TIRAMISU) on,
        // so older versions skip the request; 1001 is the request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
            }
        }

        // Handles the launching intent; intents that arrive later come through onNewIntent.
        handleIntentAction(getIntent());
        checkAppVersion();
        connectListener = new DeviceBindListener(this);
        scanDeviceApi = QHLannoNexManager.getInstance().getScanDeviceApi();
        scanDeviceApi.addDeviceConnectListener(connectListener);

        // Queued after the initSelection post from initViewPager, so scanning starts once the
        // pager has been laid out and selected.
        viewPager.post(() -> startScan());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.switch.main.tabs.ACTION");
        filter.addAction("com.qihoo.smarthome.change.language");
        filter.addAction("com.qihoo.smarthome.cancel.account");
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        Logger.error("onDestroy()");
        // Undoes the onCreate registrations, stops the scan task and clears the manager cache
        // before super.onDestroy.
        scanDeviceApi.removeDeviceConnectListener(connectListener);
        scanDeviceApi.stopScanTask();
        QHLannoNexManager.getInstance().clearCache();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);

        SweeperPrefs.unregisterPrefsListener(this, preferenceListener);

        // Disposing prevents onVersionResult from reaching this activity after it is destroyed.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    private void startScan() {
        scanDeviceApi.startAutoScan(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Logger.error("onNewIntent(intent=" + intent + ")");
        super.onNewIntent(intent);
        handleIntentAction(intent);
    }

    @Override
    protected void onPause() {
        Logger.error("onPause()");
        super.onPause();

        AutoScanPopupController.getInstance().setMainActivityResumed(false);
    }

    @Override
    protected void onResume() {
        Logger.error("onResume()");
        super.onResume();

        AutoScanPopupController.getInstance().setMainActivityResumed(true);
    }

    private void checkAppVersion() {
        // Both operands are literals that differ, so isOverSeas is false and the OTA request is
        // always made.
        boolean isOverSeas = TextUtils.equals("Default", "Overseas");
        if (!isOverSeas) {
            //请求OTA信息
            requestDisposable = OtaClient.create(OtaApi.class).getNewVersion(7, "360SmartIOT_CleanRobot"
                    , 1, AndroidUtils2.getVersionName(this), AndroidUtils2.getVersionCode(this), DensityUtil.getChannelName(this))
                    .filter(ota -> isOtaSuccess(ota))
                    .map(OTAInfo::getResult)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onVersionResult(result), ex -> onVersionError(ex));
        } else {
            updateCheckDone = true;
        }
    }

    static boolean isOtaSuccess(OTAInfo ota) {
        return ota.getErrorCode() == 0;
    }

    /**
     * Only logs, so updateCheckDone stays false after a failed request.
     */
    static void onVersionError(Throwable ex) {
        Logger.error("doCheckAppNewVersion() -> accept(throwable=" + ex + ")");
    }

    void onVersionResult(OTAInfo.Result result) {
        Logger.error("doCheckAppNewVersion() -> accept(result=" + result + ")");
        showUpdateDialog(result);
    }

    /**
     * Index 1 is the MessageFragment in the order set by initViewPager.
     */
    void switchToMessagePage() {
        setPageIndex(1);
    }

    /**
     * The three extras are checked independently, so one bundle can trigger the multi-login
     * dialog, notification routing and the invite acceptance together.
     */
    private void handleIntentAction(Intent intent) {
        Logger.error("handleIntentAction(intent=" + intent + ")");
        if (intent != null) {
            Bundle args = intent.getExtras();
            Logger.error("handleIntentAction() -> args=" + args);
            if (args != null) {
                Logger.error("args.keySet()=" + args.keySet());
                if (args.containsKey("show_multi_login_dialog")) {
                    Logger.error("提示用户账号在其他设备上登录了");
                    String multiTitle = args.getString("show_multi_login_dialog_title");
                    String multiMsg = args.getString("show_multi_login_dialog");
                    Logger.error("multiTitle=" + multiTitle + ", multiMsg=" + multiMsg);
                    // The dialog is shown only when both title and message are non-empty.
                    if (!TextUtils.isEmpty(multiMsg) && !TextUtils.isEmpty(multiTitle)) {
                        MainEntryActivityV2.this.showOverdueDialog(multiTitle, multiMsg);
                    }
                }

                if (args.containsKey("notification_from")) {
                    Logger.error("从通知栏来的启动消息(打开地图主页,扫地机消息页等)");
                    String from = args.getString("notification_from");
                    String startActivity = args.getString("notification_hub_activity");
                    String type = args.getString("type");
                    String sn = args.getString("sn");
                    Logger.error("from=" + from + ", activity_name=" + startActivity + ", type=" + type + ", sn=" + sn);

                    //未登录时直接退出了
                    if (TextUtils.isEmpty(UserInfoManager.getInstance(this).getUserInfo().getSessionId())) {
                        this.finish();
                    } else {
                        // The map pages (type main or main_c60) also need a serial number;
                        // message_box needs none.
                        if (TextUtils.equals(from, "sweeper") && !TextUtils.isEmpty(type)) {
                            if (!TextUtils.isEmpty(sn)
                                    && (TextUtils.equals(type, "main") || TextUtils.equals(type, "main_c60"))) {
                                Logger.error("打开地图主页");
                                FragmentsActivity.startFragment2(this, type, args);
                            } else if (TextUtils.equals(type, "message_box")) {
                                Logger.error("打开扫地机消息页面");
                                // Posted during onCreate after initViewPager, so it runs after
                                // initSelection and is not overridden by the reset to page 0.
                                viewPager.post(() -> switchToMessagePage());
                            }
                        }
                    }

                    StatReporter.onEventSimple(this, "3095");
                }

                if (args.containsKey("inviteCode")) {
                    // The code is read with getStringExtra from the same extras bundle that was
                    // checked.
                    acceptShareDevice(intent.getStringExtra("inviteCode"));
                }
            }
        }
    }

    /**
     * An errno of 0 broadcasts SWEEPER_UPDATE so listeners refresh their device data; any other
     * value shows the server's errmsg.
     */
    private void onShareDeviceResult(Head receivedDeviceDataHead) {
        Logger.error("acceptByCode -> receivedDeviceDataHead=" + receivedDeviceDataHead);
        if (receivedDeviceDataHead.getErrno() == 0) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
        } else {
            ToastUtils2.showText(this, receivedDeviceDataHead.getErrmsg(), Toast.LENGTH_LONG);
        }
    }

    private static void onShareError(Throwable ex) {
        Logger.error("acceptByCode -> throwable=" + ex);
    }

    private static void onShareComplete() {
        Logger.error("acceptByCode -> run()");
    }

    /**
     * Exits only on a second press within 2000 ms. For example, a press at t=10000 stores the
     * time; a press at 11500 (1500 ms later) exits, while one at 12500 (2500 ms later) shows the
     * toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 2000) {
            // Before exiting, the push SDK is released and stopped and auto scanning is halted;
            // killOnDestroy, from BaseActivity, is set to true before super.onBackPressed.
            PushSdk.release(this);
            PushSdk.stop(this);
            //退出程序
            killOnDestroy = true;
            QHLannoNexManager.getInstance().getScanDeviceApi().stopAutoScan();
            super.onBackPressed();
        } else {
            lastBackPressTime = currentTime;
            ToastUtils2.showText(this, getString(R.string.kc_press_exit_app), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        // The tab ids map to pager indices that must match the fragment order in initViewPager.
        switch (v.getId()) {
            case R.id.tab_sweeper://扫地机页面
                setPageIndex(0);
                break;

            case R.id.tab_message://扫地机消息页面
                setPageIndex(1);
                break;

            case R.id.tab_store://商城页面
                setPageIndex(2);
                break;

            case R.id.tab_my_center://我的中心页面
                setPageIndex(3);
                break;
        }
    }

    private void initViewPager() {
        // The list order defines the indices 0 to 3 used by onClick, setTabSelected and
        // switchToMessagePage.
        fragments.clear();
        sweeperFragment = new HomeFragment();
        fragments.add(sweeperFragment);
        fragments.add(new MessageFragment());
        fragments.add(new MallFragment());
        fragments.add(new MyCenterFragment());

        // A limit of 4 covers more than the three non-current pages, so every fragment stays alive
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);

        viewPager.setScrollable(false);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Because the pager reports each selection here, the tab bar follows page changes whether
        // they come from a tap, a broadcast or a notification.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.error("onPageSelected(position=" + position + ")");
                setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Posting this defers the first selection until the pager has laid out. The explicit
        // setTabSelected(0) covers the case where setCurrentItem(0) causes no page-change
        // callback, because 0 is already current.
        viewPager.post(() -> initSelection());
    }

    /**
     * Binds the four tab holders, sets their icons and titles, and routes their clicks to onClick.
     */
    private void initTabs() {
        viewPager = findViewById(R.id.viewpager);
        sweeperTab = new TabHolder(findViewById(R.id.tab_sweeper));
        messageTab = new TabHolder(findViewById(R.id.tab_message));
        storeTab = new TabHolder(findViewById(R.id.tab_store));
        myCenterTab = new TabHolder(findViewById(R.id.tab_my_center));

        sweeperTab.setIconResource(R.drawable.icon_tab_main_sweeper);
        sweeperTab.setTitle(getString(R.string.sweeper));

        messageTab.setIconResource(R.drawable.icon_tab_main_message);
        messageTab.setTitle(getString(R.string.message));

        storeTab.setIconResource(R.drawable.icon_tab_main_store);
        storeTab.setTitle(getString(R.string.store));

        myCenterTab.setIconResource(R.drawable.icon_tab_main_my_center);
        myCenterTab.setTitle(getString(R.string.my));

        sweeperTab.getView().setOnClickListener(this);
        messageTab.getView().setOnClickListener(this);
        storeTab.getView().setOnClickListener(this);
        myCenterTab.getView().setOnClickListener(this);

        // Only the tab is hidden here; the mall fragment still occupies pager index 2.
        storeTab.setTabVisible(DensityUtil.isStoreEntryVisible());
    }

    /**
     * Resets every tab, then marks the one at index as selected and plays its animation. An index
     * outside 0 to 3 leaves no tab selected and currentIndex unchanged.
     */
    private void setTabSelected(int index) {
        Logger.error("setTabSelected(index=" + index + ")");
        View[] tabViews = new View[]{
                sweeperTab.getView(),
                messageTab.getView(),
                storeTab.getView(),
                myCenterTab.getView()
        };

        String[] stringAryAnims = new String[]{
                "anim_home.json",
                "anim_message.json",
                "anim_store.json",
                "anim_mycenter.json"
        };

        TabHolder[] tabHolders = new TabHolder[]{
                sweeperTab,
                messageTab,
                storeTab,
                myCenterTab
        };

        for (int i = 0; i < 4; i++) {
            tabViews[i].setSelected(false);
            // This pass makes every tab visible, including the store tab, which is why its
            // visibility is applied again afterwards.
            tabViews[i].setVisibility(View.VISIBLE);

            //隐藏动画View
            tabHolders[i].animationView.setVisibility(View.GONE);
            //若动画View处于播放状态停止并取消
            if (tabHolders[i].animationView.isAnimating()) {
                tabHolders[i].animationView.cancelAnimation();
            }
        }

        storeTab.setTabVisible(DensityUtil.isStoreEntryVisible());

        for (int i = 0; i < 4; i++) {
            if (i != index) {
                tabViews[i].setSelected(false);
            } else {
                tabViews[i].setSelected(true);
                currentIndex = i;
                // All four holders are assigned in initTabs, so this check passes for each of
                // them.
                if (tabHolders[i] != null) {
                    //选中时播放动画
                    tabHolders[i].playTabAnimation(stringAryAnims[i]);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.error("newConfig.orientation=" + newConfig.orientation);
        // Tells the scan popup controller whether the screen is now landscape.
        AutoScanPopupController.getInstance().setLandscape(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * A new version requires hasNew equal to 1 and a non-empty description. It then sets red-dot
     * flag 1, which updateTabVisibility shows on the my-center tab.
     */
    private void showUpdateDialog(OTAInfo.Result result) {
        Logger.error("showUpdateDialog(result=" + result + ")");

        updateCheckDone = true;

        if (result != null && result.getHasNew() == 1 && !TextUtils.isEmpty(result.getDescByLang())) {
            SweeperPrefs.addShowRedDotFlag(this, 1);
            // The dialog is shown at most once per 62400000 ms after the stored timestamp. If the
            // last one was shown an hour ago, the splash is tried instead.
            if (System.currentTimeMillis() - SweeperPrefs.getDialogUpdateTimestamp(this) > 62400000L) {
                // The timestamp is stored before the dialog is built, so a failure while showing
                // still counts toward the interval.
                SweeperPrefs.setDialogUpdateTimestamp(this, System.currentTimeMillis());

                try {
                    //显示更新弹窗
                    updateDialog = new SweepDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("update_version", "v" + result.getVersion());
                    bundle.putString("update_content", result.getDescByLang());
                    updateDialog.setArguments(bundle);
                    updateDialog.setUpdateListener(new SweepDialogFragment.UpdateListener() {
                        @Override
                        public void onUpdate() {
                            //立即更新
                            ApkDownloader downloader = new ApkDownloader(MainEntryActivityV2.this, 8739, new File(getExternalCacheDir(), "360Robot.apk"), getString(R.string.download_apk));
                            downloader.downloadAPK(result.getDownUrl(), result.getMd5());
                            Logger.error("showUpdateDialog update");
                            updateDialog.dismissAllowingStateLoss();
                        }
                    });
                    updateDialog.show(getSupportFragmentManager(), "app_update_dialog");
                } catch (Exception ex) {
                }
            } else {
                if (sweeperFragment != null) {
                    sweeperFragment.maybeShowSplash();
                }
            }
        } else {
            // With no new version, flag 1 is cleared so the my-center red dot can go away, and the
            // home page may show its splash.
            SweeperPrefs.clearShowRedDotFlag(this, 1);
            if (sweeperFragment != null) {
                sweeperFragment.maybeShowSplash();
            }
        }
    }

    /**
     * 接受分享的设备
     */
    private void acceptShareDevice(String inviteCode) {
        Logger.error("acceptShareDevice(inviteCode=" + inviteCode + ")");

        // Uses the same scheduler arrangement as the version check; the result, error and
        // completion are handled by the three methods above.
        SweeperApi.getInstance().acceptByCode(inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        head -> onShareDeviceResult(head),
                        ex -> onShareError(ex),
                        () -> onShareComplete());
    }

    void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a change to the red-dot flag key refreshes the tabs; other preference keys are
        // ignored.
        if (TextUtils.equals(key, SweeperPrefs.getShowRedDotFlagKey())) {
            updateTabVisibility();
        }
    }

    private void updateTabVisibility() {
        // My center shows a dot when flag 1, 8 or 16 is present according to hasFlag; messages
        // shows a dot for flag 2 or 4.
        int flags = SweeperPrefs.getShowRedDotFlag(this);
        myCenterTab.setRedDotVisible(SweeperPrefs.hasFlag(flags, 1)
                || SweeperPrefs.hasFlag(flags, 8)
                || SweeperPrefs.hasFlag(flags, 16));
        messageTab.setRedDotVisible(SweeperPrefs.hasFlag(flags, 2)
                || SweeperPrefs.hasFlag(flags, 4));
    }

    private void initSelection() {
        setPageIndex(0);
        setTabSelected(0);
    }

    /**
     * Jumps without a smooth scroll; tab highlighting follows through onPageSelected, not here.
     */
    void setPageIndex(int index) {
        Logger.error("setPageIndex(index=" + index + "  currentIndex=" + currentIndex + ")");

        viewPager.setCurrentItem(index,false);
    }

    @Override
    public boolean getFirmwareUpdateDialogStatus() {
        // True only once an update dialog has been created and while it is showing.
        return updateDialog != null && updateDialog.isShowing();
    }

    @Override
    public boolean getRunStatus() {
        // Lets other code see whether the version check has produced a result or was skipped.
        return updateCheckDone;
    }
}
