/*
 * Hosts a CommonWebView page inside a Fragment: onCreate reads the URL, user-agent suffix, cookies
 * and three flags from the arguments Bundle, onCreateView binds the views, and onViewCreated
 * installs the clients, listeners, settings and JS interfaces. The first load waits for
 * onUserFirstVisible, which writes the cookies for the URL before loading it through wrapUrl.
 * WebViewClientImpl keeps http/https links inside the view, hands other schemes to an ACTION_VIEW
 * intent, and on an error blanks the page and shows the retry area. WebChromeClientImpl drives the
 * progress bar and refresh spinner, passes titles to the PageEventListener, and starts the file
 * chooser, whose result comes back through onActivityResult into fileCallback.
 */
package com.qihoo.smarthome.sweeper.ui.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qihoo.smarthome.app.ui.widget.CommonWebView;
import com.qihoo.common.widget.CustomSwipeRefreshLayout;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.sweeper.baseui.R;

import app.common.AppUtils;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在WebView基础上封装产生的Fragment。
 *
 * 可以用来加载各种带JS桥接和Cookie验证的Web页面中使用，也可用来加载普通的Web页面。
 *
 */
public class WebFragment extends BaseFragment {

    /**
     * Optional page callbacks; every use checks for null, so the fragment also works when none is
     * set.
     */
    private PageEventListener listener;

    /**
     * Start page from the "url" argument; syncCookies uses it unchanged, while loading in
     * onUserFirstVisible and on retry goes through wrapUrl.
     */
    private String url;

    private ProgressBar progressBar;

    /**
     * Pull-to-refresh container; its enabled state comes from enableRefresh, and onProgressChanged
     * only turns the spinner on while it is enabled.
     */
    private CustomSwipeRefreshLayout swipeRefresh;

    /**
     * Non-null from onCreateView until onDestroyView destroys it and sets it to null.
     */
    private CommonWebView webView;

    /**
     * Shown by onReceivedError and hidden again when retryText is clicked.
     */
    private View errorArea;
    private TextView retryText;

    /**
     * Defaults to true; the "enable_refresh" argument overrides it in onCreate.
     */
    private boolean enableRefresh = true;

    /**
     * From "force_software_layer"; when true, onViewCreated gives the WebView a software layer.
     */
    private boolean forceSoftwareLayer = true;

    /**
     * From "key_append_lang_param"; decides whether wrapUrl adds the language parameter.
     */
    private boolean appendLangParam = true;

    /**
     * From the "useragent" argument; configureSettings appends it after a space to the default
     * user-agent string.
     */
    private String userAgent;

    /**
     * Cookie strings from the "cookies" argument; when null or empty, syncCookies returns without
     * touching the cookie store.
     */
    private List<String> cookies;

    /**
     * Callback of the open file chooser; set in onShowFileChooser, delivered once and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> fileCallback;

    /**
     * Name-to-object map that onViewCreated registers as JS interfaces, and only when
     * isLegacyWebView is true; replace it through setJsInterfaces before onViewCreated runs.
     */
    private Map<String, Object> jsInterfaces = new HashMap<>();

    /**
     * onInterceptUrl returning true stops shouldOverrideUrlLoading from doing anything more with
     * the link; onTitleReceived gets every title except those of about:blank.
     */
    public interface PageEventListener {
        void onTitleReceived(String title);
        boolean onInterceptUrl(String url);
    }

    /**
     * JavaScript, DOM storage and database are on; LOAD_NO_CACHE sends every load to the network,
     * and a text zoom of 100 keeps the system font size from scaling pages.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebSettings webSettings) {
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setTextZoom(100);

        // 允许同一页面中同时加载http和https地址的资源
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Example: a default string "Mozilla/5.0 (...)" and a userAgent of "X/1" give "Mozilla/5.0
        // (...) X/1".
        String ua = webSettings.getUserAgentString() + " " + userAgent;
        webSettings.setUserAgentString(ua);
        Logger.info("UserAgent=" + webSettings.getUserAgentString());
    }

    /**
     * Returns true for any image hit, so the long click is consumed even when no dialog appears;
     * non-image hits return false and the default long-press handling goes on. Only data: URIs get
     * the dialog, while empty and http(s) extras are ignored.
     */
    private boolean handleImageLongPress(WebView webView) {
        if (webView != null) {
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            int type = hitTestResult.getType();
            if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                    || type == WebView.HitTestResult.IMAGE_TYPE) {
                String extra = hitTestResult.getExtra();
                if (TextUtils.isEmpty(extra)) {
                    // ignore
                } else if (extra.startsWith("http://") || extra.startsWith("https://")) {
                    // ignore
                } else if (extra.startsWith("data:")) {
                    // handle data image link
                    Bitmap bitmap = DensityUtil.decodeDataUri(extra);
                    // Decoding can return null, and then no dialog is shown.
                    if (bitmap != null)
                        showImageDialog(bitmap);
                }
                return true;
            }
        }
        return false;
    }

    private void showImageDialog(final Bitmap bitmap) {
        // The item index `which` picks the action, 0 to save and 1 to share, so the order of the
        // array must match the switch cases.
        new AlertDialog.Builder(getContext()).setItems(new String[]{"保存图片到本地", "分享图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (AppUtils.saveBitmapToDcim(getContext(), bitmap)) {
                            ToastUtils2.show(getContext(), "保存成功", Toast.LENGTH_LONG);
                        } else {
                            ToastUtils2.show(getContext(), "保存失败", Toast.LENGTH_LONG);
                        }
                        break;
                    case 1:
                        // Any exception while building the share URI or starting the chooser ends
                        // in a "分享失败" toast.
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            Uri uri = DensityUtil.createShareUri(getContext(), bitmap, "");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intent, "分享图片"));
                        } catch (Exception e) {
                            ToastUtils2.show(getContext(), "分享失败", Toast.LENGTH_LONG);
                        }
                        break;
                }
            }
        }).show();
    }

    /**
     * Moves back in history as well as answering: true means it went back to a real page, and
     * false tells the caller to leave. Example: after onReceivedError the current URL is
     * about:blank, so it returns false without navigating.
     */
    public boolean canGoBackInWeb() {
        if (webView != null) {
            if (TextUtils.equals(webView.getUrl(), "about:blank")) {
                return false;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                // 若返回按钮执行后的网页是空页面，调用finish返回上一级activity
                if (TextUtils.equals(webView.getOriginalUrl(), "about:blank")) {
                    return false;
                }
                return true;
            } else {
                // 无法返回，调用finish返回上一级activity
                return false;
            }
        }
        return false;
    }

    public void reloadPage() {
        if (webView != null)
            webView.reload();
    }

    /**
     * Removes all session cookies and then sets each string for the given url, so earlier session
     * cookies go away only when there are cookies to write; sync() flushes them before the page
     * loads.
     */
    public void syncCookies(String url) {
        Logger.info("synCookies(url=" + url + ")");
        if (cookies == null || cookies.size() <= 0)
            return;
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode:" + requestCode);
        // 2007 is the request code that onShowFileChooser passes; parseResult gives null on
        // cancel, and even null is delivered so the page's pending file input completes. Clearing
        // the field keeps a later result from reaching a callback that has already been used.
        if (requestCode == 2007) {
            // 处理文件上传流程
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            Logger.error("onActivityResult -> upload results = " + Arrays.toString(results));
            if (fileCallback != null) {
                fileCallback.onReceiveValue(results);
                fileCallback = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its default: url and userAgent null, and all three
        // flags true.
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
            userAgent = args.getString("useragent");
            cookies = args.getStringArrayList("cookies");
            enableRefresh = args.getBoolean("enable_refresh", true);
            forceSoftwareLayer = args.getBoolean("force_software_layer", true);
            appendLangParam = args.getBoolean("key_append_lang_param", true);
        }
        Logger.error("mUrl=" + url);
        Logger.error("mUserAgent=" + userAgent);
        Logger.error("mCookies count=" + (cookies != null ? cookies.size() : 0));
        Logger.error("mEnablePullRefresh=" + enableRefresh + ", mForceSoftwareLayer=" + forceSoftwareLayer + ", mAppendLangParam=" + appendLangParam);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        swipeRefresh = (CustomSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The enabled state uses enableRefresh, which onCreate has already read by the time the
        // view is created.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#6692f7"));
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefresh.setEnabled(enableRefresh);
        webView = (CommonWebView) view.findViewById(R.id.common_webview);
        errorArea = view.findViewById(R.id.layout_web_error_area);
        retryText = (TextView) view.findViewById(R.id.text_retry);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown order: stop loading, turn off JS, clear history, detach children, destroy; the
        // null afterwards makes canGoBackInWeb, reloadPage and canChildScrollUp do nothing.
        // Exceptions are only logged so that teardown cannot crash.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            Logger.error("onDestroyView -> exception=" + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both lifecycle calls forward to the WebView without a null check, so they rely on the
        // view existing between onCreateView and onDestroyView.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cache and history are cleared each time the view is created, so the back stack starts
        // empty.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(new WebChromeClientImpl());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return handleImageLongPress((WebView) view);
            }
        });
        // Downloads are not handled in the app: the URL goes to ACTION_VIEW; isAdded guards
        // startActivity, and a missing handler is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (isAdded()) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.error("onDownloadStart -> open Intent.ACTION_VIEW -> e=" + e);
                    }
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        configureSettings(webSettings);

        // When true, each map entry is exposed under its key, and the three named objects are
        // removed from the page's scope.
        if (DensityUtil.isLegacyWebView()) {
            // 注册JS接口，并移除系统默认暴露的接口
            for (String name : jsInterfaces.keySet()) {
                webView.addJavascriptInterface(jsInterfaces.get(name), name);
            }
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        if (forceSoftwareLayer) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Reloads the current URL only when the page is scrolled to the top; the spinner is
        // switched off at once and then turned back on by onProgressChanged while progress stays
        // below 100.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.info("onRefresh()");
                if (!swipeRefresh.canChildScrollUp()) {
                    Logger.info("start refreshing");
                    webView.loadUrl(webView.getUrl());
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // A scrollY above 0 means the page is scrolled down, so a pull scrolls the content instead
        // of refreshing.
        swipeRefresh.setCanChildScrollUpCallback(new CustomSwipeRefreshLayout.CanChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp() {
                if (webView == null)
                    return false;
                int scrollY = webView.getScrollY();
                Logger.verbose("scrollY=" + scrollY);
                if (scrollY > 0)
                    return true;
                else
                    return false;
            }
        });

        // Retry loads the wrapped start url and not the about:blank left by the error, then hides
        // the error area.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.clearCache(true);
                webView.clearHistory();
                webView.loadUrl(wrapUrl(url));
                DensityUtil.setVisibility(View.GONE, errorArea);
            }
        });
    }

    /**
     * Each time the fragment is hidden while resumed, the current page is reloaded; this relies on
     * webView being non-null at that time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && this.isResumed()) {
            Logger.error("-----------------  mWebView.reload();  -------------------");
            webView.reload();
        }
    }

    class WebViewClientImpl extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.error("onPageFinished(url=" + url + ", view=" + view + ")");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
            Logger.error("onPageStarted(url=" + url + ", favicon=" + icon + ", view=" + view + ")");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.error("onReceivedError(errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl + ", view=" + view + ")");
            // The failed page is replaced with about:blank, and the progress bar and error area
            // are shown together; that blank URL also makes canGoBackInWeb return false and
            // onReceivedTitle skip its title.
            progressBar.setMax(100);
            view.loadUrl("about:blank");
            DensityUtil.setVisibility(View.VISIBLE, progressBar, errorArea);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.error("shouldOverrideUrlLoading(url=" + url + ", view=" + view + ")");
            // The listener gets the first chance at every link.
            if (listener != null && listener.onInterceptUrl(url)) {
                return true;
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                progressBar.setMax(100);
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(wrapUrl(url));
                return true;
            } else {
                // Other schemes such as tel: or mailto: go to an ACTION_VIEW intent; if that
                // throws, false lets the WebView try the URL itself.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                }catch(Exception e){
                    return false;
                }
                return true;
            }
        }

    }

    class WebChromeClientImpl extends WebChromeClient {

        /**
         * 加载视频的默认图片
         *
         * @return Bitmap
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                Logger.warning("全网搜索  加载视频默认图片");
                // When decoding the drawable throws, the fallback is super's poster.
                return BitmapFactory.decodeResource(getResources(), R.drawable.icon_loading);
            } catch (Exception e) {
                Logger.error("全网搜索  加载视频默认图片失败,,,,,,,,,,,,,");
            }
            return super.getDefaultVideoPoster();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.error("onConsoleMessage(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " -> " + consoleMessage.message() + ")");
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * 当加载进度改变时
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug("onProgressChanged(newProgress=" + newProgress + ", view=" + view + ")");
            // Example: at 40 the bar shows 40 and the spinner turns on if refresh is enabled; at
            // 100 the spinner stops and the bar is hidden.
            progressBar.setProgress(newProgress);
            if (newProgress < 100) {
                if (swipeRefresh.isEnabled())
                    swipeRefresh.setRefreshing(true);
            } else {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.error("onReceivedTitle(title=" + title + ", view=" + view + ")");
            // Titles of the about:blank page used for errors are not passed on, so the caller
            // keeps its last real title.
            if (TextUtils.equals(view.getUrl(),"about:blank"))
                return;
            Logger.error("output title " + title);
            if (listener != null)
                listener.onTitleReceived(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Logger.error("onShowFileChooser(filePathCallback=" + filePathCallback + ", fileChooserParams=" + fileChooserParams + ", webView=" + webView + ")");
            // The callback is stored before the chooser starts so onActivityResult can deliver to
            // it; false tells the WebView that no chooser was shown.
            fileCallback = filePathCallback;
            try {
                Logger.error("getAcceptTypes()=" + Arrays.toString(fileChooserParams.getAcceptTypes()));
                startActivityForResult(fileChooserParams.createIntent(), 2007);
            } catch (ActivityNotFoundException e) {
                ToastUtils2.show(getContext(), "Cannot open file chooser", Toast.LENGTH_LONG);
                return false;
            }
            return true;
        }
    }

    private String wrapUrl(String url) {
        // Example: with the flag set, the url is passed to addLangParam together with the
        // R.string.lang value; otherwise it is returned unchanged.
        return appendLangParam ? DensityUtil.addLangParam(url, getString(R.string.lang)) : url;
    }

    @Override
    public void onUserFirstVisible() {
        super.onUserFirstVisible();
        // Cookies are written before loadUrl so that the first request already carries them.
        syncCookies(url);
        Logger.debug("wrapUrl(mUrl)>>" + wrapUrl(url));
        webView.loadUrl(wrapUrl(url));
    }

    public WebView getWebView() {
        // Returns null once onDestroyView has run.
        return webView;
    }

    public void setJsInterfaces(Map<String, Object> jsInterfaces) {
        // Replaces the whole map; it is read only in onViewCreated, so later calls have no effect
        // on the current view.
        this.jsInterfaces = jsInterfaces;
    }

    public void setPageEventListener(PageEventListener listener) {
        // Read at each callback, so it can be set or changed at any time, including to null.
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // WebView cleanup already happens in onDestroyView, so nothing more is released here.
        super.onDestroy();
    }
}
