/*
 * Hosts a WebFragment as a web container, either fullscreen with an optional back button or under
 * a title bar. The static start helpers and the Builder write extras into an Intent. onCreate
 * reads the display flags, then either only opens the share-map dialog and returns, or builds the
 * layout, registers JS bridges, hands the whole extras bundle to the fragment as its arguments,
 * and listens for local broadcasts to reload or close. Back presses walk web history first, and
 * onDestroy undoes the bridge listeners and the receiver registration.
 */
package com.qihoo.smarthome.sweeper.ui.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.entity.UserInfo;

import app.settings.UserInfoManager;
import app.sweeper.Logger;
import app.sweeper.OrientationFixer;
import app.sweeper.ui2.TitleHolder;
import app.sweeper2.DeepLinkHandler;
import web.bridge.LannoNexJsBridge;
import web.bridge.ShareJsBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * WebViewActivity是一个Web容器，可以用于加载FastConnect的JS协议/Web版商城等页面。
 */
public class WebViewActivity extends BaseActivity {

    private boolean fullscreen;
    private boolean hasTitleBar;
    /**
     * Page titles replace the title bar text only when both this and hasTitleBar are true.
     */
    private boolean enableHtmlTitle = true;
    private boolean enableFCSdk = false;
    /**
     * When true, the activity shows only the share-map dialog and creates no layout, fragment or
     * receiver.
     */
    private boolean openShareMapDialogOnly = false;
    private String title;
    private String sn;

    private WebFragment webFragment;

    private TitleHolder titleHolder;

    private DeepLinkHandler deepLinkHandler;

    private LannoNexJsBridge jsBridge;

    /**
     * Shows a title bar with the given fixed title, since enableHtmlTitle is false. args are
     * copied after the defaults, so its keys override them; for example, args with
     * hasTitleBar=false hides the bar.
     */
    public static void startWithTitleBar(Context context, String title, String url, Bundle args, int flags) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("fullscreen", false);
        intent.putExtra("title", title);
        intent.putExtra("hasTitleBar", true);
        intent.putExtra("enableHtmlTitle", false);
        intent.putExtra("url", url);
        if (args != null)
            intent.putExtras(args);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void startWithoutTitleBar(Context context, String url, Bundle args, int flags) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("fullscreen", false);
        intent.putExtra("title", "");
        intent.putExtra("hasTitleBar", false);
        intent.putExtra("enableHtmlTitle", false);
        intent.putExtra("url", url);
        if (args != null)
            intent.putExtras(args);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * No enableHtmlTitle extra is written, so onCreate defaults it to true and page titles replace
     * the given title.
     */
    public static void startPlain(Context context, String title, String url, Bundle args, int flags) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("fullscreen", false);
        intent.putExtra("title", title);
        intent.putExtra("hasTitleBar", true);
        intent.putExtra("url", url);
        if (args != null)
            intent.putExtras(args);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, String title) {
        startPlain(context, title, url, Builder.defaultBundle(), 0);
    }

    /** The form most pages call: title, url, extra arguments (may be null) and intent flags. */
    public static void start(Context context, String title, String url, Bundle args, int flags) {
        startPlain(context, title, url, args, flags);
    }

    /**
     * Collects arguments read by WebFragment.onCreate (url, useragent, cookies, enable_refresh,
     * force_software_layer, key_append_lang_param) and by onCreate here (hasTitleBar,
     * enableFCSdk). Every bundle starts with the "SweepingRobot" user-agent suffix.
     */
    public static class Builder {
        private Bundle bundle;

        public Builder() {
            bundle = new Bundle();
            bundle.putString("useragent", "SweepingRobot");
        }

        public Builder url(String url) {
            bundle.putString("url", url);
            return this;
        }

        /**
         * The boolean stored under "cookies" is replaced by the string list when a user is
         * present. With no user, the key keeps the boolean, so the fragment's string-list read
         * finds no cookies.
         */
        public Builder withCookies(Context context, boolean withCookies) {
            bundle.putBoolean("cookies", withCookies);
            if (withCookies) {
                UserInfo userInfo = UserInfoManager.getInstance(context).getUserInfo();
                if (userInfo != null) {
                    ArrayList<String> cookies = create360MallCookies(userInfo);
                    bundle.putStringArrayList("cookies", cookies);
                }
            }
            return this;
        }

        public Builder enableRefresh(boolean enable) {
            bundle.putBoolean("enable_refresh", enable);
            return this;
        }

        public Builder forceSoftwareLayer(boolean forceSoftwareLayer) {
            bundle.putBoolean("force_software_layer", forceSoftwareLayer);
            return this;
        }

        public Builder hasTitleBar(boolean hasTitleBar) {
            bundle.putBoolean("hasTitleBar", hasTitleBar);
            return this;
        }

        public Builder appendLangParam(boolean append) {
            bundle.putBoolean("key_append_lang_param", append);
            return this;
        }

        public Builder enableFCSdk(boolean enableFCSdk) {
            bundle.putBoolean("enableFCSdk", enableFCSdk);
            return this;
        }

        public Bundle build() {
            return bundle;
        }

        /**
         * Allows a hardware layer, appends the language parameter and enables pull-to-refresh.
         */
        public static Bundle defaultBundle() {
            return new Builder().forceSoftwareLayer(false).appendLangParam(true).enableRefresh(true).build();
        }
    }

    /**
     * Builds six cookie strings from the user info, all sharing the same path and domain
     * attributes. T and t carry the same value, as do Q and q.
     */
    public static ArrayList<String> create360MallCookies(UserInfo userInfo) {
        Logger.error("create360MallCookies(userInfo=" + userInfo + ")");
        ArrayList<String> cookies = new ArrayList<>();
        cookies.add("T=" + userInfo.getT() + ";path=/;domain=360.cn; httponly");
        cookies.add("Q=" + userInfo.getQ() + ";path=/;domain=360.cn;");
        cookies.add("qid=" + userInfo.getQid() + ";path=/;domain=360.cn; httponly");
        cookies.add("t=" + userInfo.getT() + ";path=/;domain=360.cn; httponly");
        cookies.add("q=" + userInfo.getQ() + ";path=/;domain=360.cn;");
        cookies.add("sid=" + userInfo.getSessionId() + ";path=/;domain=360.cn;");
        return cookies;
    }

    /**
     * Uses the fullscreen layout. hasTitleBar false hides its back button.
     */
    public static void startFullscreen(Context context, String url, Bundle args, int flags) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("fullscreen", true);
        intent.putExtra("title", "");
        intent.putExtra("hasTitleBar", false);
        intent.putExtra("url", url);
        if (args != null)
            intent.putExtras(args);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && !webFragment.canGoBackInWeb()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OrientationFixer.fixOrientationBug(this);
        super.onCreate(savedInstanceState);
        // Without extras, every field keeps its default and the fragment receives null arguments.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            fullscreen = args.getBoolean("fullscreen", false);
            hasTitleBar = args.getBoolean("hasTitleBar", true);
            enableHtmlTitle = args.getBoolean("enableHtmlTitle", true);
            enableFCSdk = args.getBoolean("enableFCSdk", false);
            openShareMapDialogOnly = args.getBoolean("openShareMapDialogOnly", false);
            title = args.getString("title", "");

            sn = args.getString("sn");
        }

        deepLinkHandler = new DeepLinkHandler(this);
        deepLinkHandler.setFinishOnDismiss(openShareMapDialogOnly);
        // Returning early skips the layout, fragment and receiver. That is why onDestroy skips
        // unregistering in this mode.
        if (openShareMapDialogOnly) {
            deepLinkHandler.shareMap();
            return;
        }

        if (fullscreen) {
            setContentView(R.layout.activity_webview_fullscreen);
            View backButton = findViewById(R.id.button_back);
            if (hasTitleBar) {
                backButton.setOnClickListener(this::onBackButtonClick);
            } else {
                backButton.setVisibility(View.GONE);
            }
        } else {
            setContentView(R.layout.activity_webview);
            titleHolder = new TitleHolder(findViewById(R.id.layout_common_tile));
            titleHolder.setTitle(title);
            titleHolder.setBackClickListener(this::onTitleBarBackClick);
            titleHolder.setVisible(hasTitleBar);
        }

        Map<String, Object> jsInterfaces = new HashMap<>();
        // The method references fetch the fragment's WebView when they are called, since the
        // WebView does not exist yet. One LannoNexJsBridge is exposed under four JS names.
        jsInterfaces.put("sweeper", new ShareJsBridge(this, this::sweeperWebView));

        jsBridge = new LannoNexJsBridge(this, enableFCSdk, this::commonWebView);
        jsBridge.setDeviceSn(sn);
        jsBridge.registerListeners();
        jsInterfaces.put("common", jsBridge);
        jsInterfaces.put("system", jsBridge);
        jsInterfaces.put("addDevice", jsBridge);
        jsInterfaces.put("getPart", jsBridge);

        webFragment = new WebFragment();
        webFragment.setJsInterfaces(jsInterfaces);
        // The whole extras bundle becomes the fragment's arguments, so the Builder keys reach
        // WebFragment.onCreate.
        webFragment.setArguments(args);
        webFragment.setPageEventListener(new WebFragment.PageEventListener() {
            @Override
            public void onTitleReceived(String title) {
                Logger.error("onReceivedTitle(title=" + title + ")");
                if (hasTitleBar && enableHtmlTitle && titleHolder != null)
                    titleHolder.setTitle(title);
            }
            @Override
            public boolean onInterceptUrl(String url) {
                Logger.error("onInterceptUrl(url=" + url + ")");
                // A true result from DeepLinkHandler stops the WebView from loading the url.
                return deepLinkHandler.handleUri(url);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, webFragment).commit();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.share.result.ACTION");
        intentFilter.addAction("com.qihoo.smarthome.close.webview.ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, intentFilter);
    }

    /**
     * A share result reloads the page if the fragment is attached; the close action finishes the
     * activity.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.qihoo.smarthome.share.result.ACTION")) {
                intent.getStringExtra("from");
                intent.getStringExtra("result");
                if (webFragment.isAdded()) {
                    webFragment.reloadPage();
                }
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.close.webview.ACTION")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the bridge listeners. The receiver was registered only when not in
        // share-map-only mode, so it is unregistered only then.
        if (jsBridge != null)
            jsBridge.unregisterListeners();
        if (!openShareMapDialogOnly)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    private void onTitleBarBackClick(View v) {
        onBackPressed();
    }

    /**
     * Both resolve to the fragment's current WebView when called. The result is null after the
     * fragment's view is destroyed.
     */
    private WebView sweeperWebView() {
        return webFragment.getWebView();
    }

    private WebView commonWebView() {
        return webFragment.getWebView();
    }
}
