/*
 * Decides what the app shows at cold start: a splash ad, the privacy-consent screen, the login
 * flow or the main entry screen. onCreate calls checkSplashAd, which either shows the ad or goes
 * straight to checkPrivacyThenEnter; the ad's skip, time-over and error callbacks also end there.
 * checkPrivacyThenEnter opens the consent screen with request code 1000 until consent is stored.
 * After that, enterMain starts login when there is no session id, or starts MainEntryActivityV2.
 * The flags paused, resumed, adClicked and pendingEnterMain hold that move back until onResume
 * while the activity is not in the foreground.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.QHCommonAdParam;
import com.qihoo.sdk.qhadsdk.splash.QHSplashAd;
import com.qihoo.sdk.qhadsdk.splash.QHSplashAdConfig;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.http.SignInterceptor;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import account.AdSettingHelper;
import common.constants.BooleanConstants;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import app.sweeper.OperatorInfo;
import app.login.QuickLogin;
import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import social.SocialLoginHelper;
import app.common.AppUtils;
import app.common.StatReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 开屏广告界面
 */
public class SplashActivity extends Activity {
    private SocialLoginHelper privacyManager = SocialLoginHelper.getInstance();

    private FrameLayout splashContainer;
    private ImageView adImage;
    private ImageView splashTextImage;
    private TextView skipText;

    /**
     * Set by an ad click, or by checkPrivacyThenEnter while paused. onResume then calls enterMain.
     */
    private boolean adClicked = false;
    /**
     * Becomes true at the first onResume and is never reset. enterMain waits for it when this
     * activity is the task root.
     */
    private boolean resumed = false;
    /**
     * Set by enterMain when it has to wait. onResume clears it and starts the main screen 100 ms
     * later.
     */
    private boolean pendingEnterMain = false;

    /**
     * True between onPause and the next onResume.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early finish applies only to a launcher MAIN launch into a task that already has
        // activities below this one. Other non-root launches continue normally.
        if (!isTaskRoot()) {
            // Android launched another instance of the root activity into an existing task
            //  so just quietly finish and go away, dropping the user back into the activity
            //  at the top of the stack (ie: the last state of this task)
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    getIntent().getAction() != null &&
                    getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                Logger.error("SplashActivity isTaskRoot");
                finish();
                return;
            }
        }
        privacyManager.init(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            // The portrait request is skipped on API level 26 only. Any exception from it is
            // logged and does not stop startup.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            Logger.error("SplashActivity setOrientation=" + e);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        splashContainer = findViewById(R.id.splash_container);
        adImage = findViewById(R.id.image_ad);
        splashTextImage = findViewById(R.id.image_splash_text);

        // The same switch decides in checkSplashAd whether an ad may be shown at all.
        splashTextImage.setVisibility(DensityUtil.isSplashEnabled() ? View.VISIBLE : View.GONE);

        skipText = findViewById(R.id.text_skip);
        // INVISIBLE hides the skip label but keeps its layout space.
        skipText.setVisibility(View.INVISIBLE);

        // Called after the views are bound, because its paths can reach enterMain, which posts on
        // splashContainer.
        checkSplashAd();

        StatReporter.onEventSimple(this, "2041");
    }

    /**
     * A skip, the ad's time-over or an SDK exception moves the app on. Show and load-success change
     * nothing here.
     */
    private class SplashAdCallback implements QHSplashAd.SplashAdCallback {
        @Override
        public void onAdSkip(int priority) {
            checkPrivacyThenEnter();
        }

        @Override
        public void onAdClicked(int mExtraConfig, QHAdSdk.QHAdJumpInfo qhAdJumpInfo) {
            // Set for every click, even when no detail page is opened, so a later onResume goes on
            // to enterMain.
            adClicked = true;
            if (mExtraConfig == 1) {//打开详情页
                handleAdJump(qhAdJumpInfo);
            }
        }

        @Override
        public void onClickAdConfig(int mExtraConfig, QHAdSdk.QHAdJumpInfo qhAdJumpInfo) {
        }

        @Override
        public void onException(int priority, int errCode, String errMsg) {
            checkPrivacyThenEnter();
        }

        @Override
        public void onAdTimeOver(int priority) {
            checkPrivacyThenEnter();
        }

        @Override
        public void onAdShow(int priority) {
        }

        @Override
        public void onAdLoadSuccess(int priority) {
        }
    }

    /**
     * Without a session id, starts login and returns. With one, starts the main screen now, or
     * sets pendingEnterMain when the activity is not yet resumed and is the task root.
     */
    private void enterMain() {
        // 判断是否已经登录，未登录先去登陆
        if (TextUtils.isEmpty(UserInfoManager.getInstance(this).getUserInfo().getSessionId())) {
            if (TextUtils.equals("Default", "Overseas")) {
                Logger.debug("=============enterMain=1=开始进入登录页");
                //海外版本登录流程
                QuickLogin.login(this, 0, new MainAccountListener());
                Logger.debug("=============enterMain=2=进入登录页结束");
                finish();

            } else {// 国内版本登录流程
                // The quick-login callback and the 5-second timer below both lead to the same
                // login-then-finish step. Each checks isDestroyed first.
                QuickLogin.startQuickLogin(BooleanConstants.fallbackTrue, this, this::finishToMain);
                splashContainer.postDelayed(this::finishToMainDelayed, 5000L);
            }
            // Returning here keeps a user without a session id from reaching the main screen.
            return;
        }

        // 界面还没有恢复且位于任务栈底时，等到 onResume 再进入主界面
        if (!resumed && isTaskRoot()) {
            pendingEnterMain = true;
            return;
        }

        startMainEntry();
    }

    /**
     * Called back by quick login, possibly after the timer has already finished the activity,
     * hence the isDestroyed check.
     */
    private void finishToMain() {
        if (isDestroyed()) {
            return;
        }
        QuickLogin.login(this, 0, new MainAccountListener());
        finish();
    }

    private void finishToMainDelayed() {
        if (isDestroyed()) {
            return;
        }
        QuickLogin.login(this, 0, new MainAccountListener());
        finish();
    }

    private void startMainEntry() {
        Intent intent = new Intent(this, MainEntryActivityV2.class);
        // Extras the splash was launched with are passed on unchanged to the main screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    private void handleAdJump(QHAdSdk.QHAdJumpInfo qhAdJumpInfo) {
        // An empty URL is treated like a skip and moves on to consent or the main screen.
        if (!TextUtils.isEmpty(qhAdJumpInfo.url)) {
            switch (qhAdJumpInfo.action) {
                // Action 2 opens the page inside the app with an empty title. Actions 1 and 3 hand
                // the URL to whichever app handles ACTION_VIEW. Any other value opens nothing, but
                // the click event is still reported.
                case 2:
                    Bundle webViewBundle = new WebViewActivity.Builder()
                            .build();
                    WebViewActivity.startPlain(this, "", qhAdJumpInfo.url, webViewBundle, 0);
                    break;
                case 1:
                case 3:
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qhAdJumpInfo.url)));
                    } catch (Exception e) {
                        Logger.error("open external browser error=" + e);
                    }
                    break;
            }
            StatReporter.onEventSimple(this, "2019");
        } else {
            checkPrivacyThenEnter();
        }
    }

    private void checkPrivacyThenEnter() {
        // Prevents a second move on once the activity is already finishing, for example when more
        // than one ad callback arrives.
        if (isFinishing()) {
            return;
        }
        int privacyFlag = SweeperPrefs.getPrivacyPolicyFlag(this);
        // A flag of 0 means consent has not been given. The result comes back in onActivityResult,
        // which stores 1 on agreement.
        if (privacyFlag == 0) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivityForResult(intent, 1000);
        } else if (paused) {
            // 界面处于暂停状态，等 onResume 时再进入
            adClicked = true;
        } else {
            enterMain();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel on the consent screen closes the splash. Result codes other than cancel and OK
        // change nothing.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                // Agreeing turns on logging, sets the signing values and runs SDK and service
                // setup. All of this happens before enterMain, so it is in place for login or the
                // main screen.
                SweeperPrefs.setOutputLog(this, true);
                SweeperPrefs.setPrivacyPolicyFlag(this, 1);
                Logger.setRemoteEnabled(true);
                Logger.setConsoleEnabled(true);

                Logger.debug("=============enterMain=3=点击同意回调");
                Logger.debug("=============enterMain=5=初始化SDK");
                SignInterceptor.getInstance().setAppVersion((AppUtils.getVersionName(this)));
                SignInterceptor.getInstance().setMcc(OperatorInfo.getInstance(this).getMcc());
                SweeperApplication.getInstance().initSdk();
                SweeperApplication.getInstance().initServices();
                Logger.debug("=============enterMain=4=开始进入enterMain");
                enterMain();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // checkPrivacyThenEnter reads this flag to defer entry until the activity is resumed.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This permission code and the activity-result code 1000 arrive through different
        // callbacks, so they do not clash. Here the result reruns the ad check.
        if (requestCode == 1000) {
            checkSplashAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        resumed = true;
        // A pending entry takes precedence over adClicked. The start is posted on the splash view
        // 100 ms later instead of running inside onResume.
        if (pendingEnterMain) {
            pendingEnterMain = false;
            splashContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainEntry();
                }
            }, 100L);
        } else if (adClicked) {
            // adClicked stays set here, so any later onResume calls enterMain again.
            enterMain();
        }
    }

    private void checkSplashAd() {
        // Can run late, from onRequestPermissionsResult, so it first checks that the activity
        // still exists.
        if (isDestroyed()) {
            return;
        }
        UserInfo userInfo = UserInfoManager.getInstance(this).getUserInfo();
        // The ad is shown only when the splash switch is on, consent is stored and a session id
        // exists. If any one of these fails, the app goes straight on.
        if (!DensityUtil.isSplashEnabled()
                || SweeperPrefs.getPrivacyPolicyFlag(this) == 0
                || TextUtils.isEmpty(userInfo.getSessionId())) {
            //未同意协议 or 是游客模式 ，直接进入
            checkPrivacyThenEnter();
        } else {
            // adState only feeds this log line, with -1 logged as AdSettingHelper's default state.
            // The ad is shown whatever its value.
            int adState = AdSettingHelper.getAdState(this, userInfo.qid);
            Logger.error("setShowBusinessAd adState="
                    + (adState == -1 ? AdSettingHelper.getDefaultAdState(this) : adState));
            showSplashAd();
        }

    }

    private void showSplashAd() {
        // When the cached list is absent, no firmware model tags are added.
        List<String> allModelList = (List<String>) XCCacheManager.getInstance(this).
                get("all_model_list", new TypeToken<ArrayList<String>>() {
                }.getType());
        QHCommonAdParam.AdConditionTags tags = new QHCommonAdParam.AdConditionTags();
        if (allModelList != null) {
            String[] allModelArray = allModelList.toArray(new String[0]);
            Logger.error("loadSplashAd model list=" + Arrays.toString(allModelArray));
            tags.addFirmwareModel(allModelArray);
        }
        QHCommonAdParam.createSplashAdParamBuilder()
                .setAdConditionTags(tags)
                .build();

        final QHSplashAdConfig.Builder mBuilder = new QHSplashAdConfig.Builder();
        // The SDK timeout is set to 3000 ms before show. On time-over the callback calls
        // checkPrivacyThenEnter.
        QHSplashAd.getInstance().setTimeOut(3 * 1000);
        QHSplashAd.getInstance().show(this, mBuilder.build(), new SplashAdCallback());
        StatReporter.onEventSimple(this, "3093");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
