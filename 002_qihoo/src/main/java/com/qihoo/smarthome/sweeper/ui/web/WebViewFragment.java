/*
 * Hosts a WebView inside a pull-to-refresh layout, configured from fragment arguments and first
 * loaded in onFirstVisible. onCreate reads the URL, user agent suffix, cookies and three flags.
 * onCreateView finds the views, and onViewCreated wires in the ViewClient and ChromeClient inner
 * classes, the settings, the JavaScript bridges and the listeners. ViewClient routes each
 * navigation to the optional UrlListener, back into the WebView with the language parameter, or
 * out to another app, and it shows the error area when a load fails. ChromeClient drives the
 * progress bar and refresh spinner and starts a file chooser, whose result returns through
 * onActivityResult via the shared fileCallback field.
 */
package com.qihoo.smarthome.sweeper.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.CommonUtils;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.CommonWebView;
import com.qihoo.common.widget.CustomSwipeRefreshLayout;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.BitmapUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebViewFragment extends BaseFragment {

    private ProgressBar progressBar;
    private CustomSwipeRefreshLayout refreshLayout;
    private CommonWebView webView;

    /* UI fields */
    private View errorArea;
    private TextView retryButton;

    /* Input fields  */
    private List<String> cookies;
    /**
     * Defaults to true, including when no arguments are given. It is read once in onCreateView to
     * enable the swipe layout, so changing it later has no effect on that layout.
     */
    private boolean enablePullRefresh = true;
    /**
     * Applied in onViewCreated, and only on KitKat and above.
     */
    private boolean forceSoftwareLayer = true;
    /**
     * When true, every URL passed through appendLangParam(String) goes through
     * CommonUtils.appendLanguageToUrl: the first load, the retry load and http/https links
     * followed in ViewClient.
     */
    private boolean appendLangParam = true;
    private String url;
    /**
     * Appended after a space to the WebView's default agent string in configureSettings.
     */
    private String userAgent;
    /**
     * Holds the pending file chooser callback between ChromeClient.onShowFileChooser and
     * onActivityResult.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Maps each bridge name to the object exposed to page scripts. The map is only read in
     * onViewCreated, so replacing it after that does not change the current WebView.
     */
    private Map<String, Object> jsInterfaces = new HashMap<>();
    /**
     * May be null; every use checks for it first.
     */
    private UrlListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every field keeps its default and url stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            userAgent = arguments.getString("useragent");
            cookies = arguments.getStringArrayList("cookies");
            enablePullRefresh = arguments.getBoolean("enable_refresh", true);
            forceSoftwareLayer = arguments.getBoolean("force_software_layer", true);
            appendLangParam = arguments.getBoolean("key_append_lang_param", true);
        }
        Logger.error("mUrl=" + url);
        Logger.error("mUserAgent=" + userAgent);
        // Logs null instead of a size when no cookie list was given.
        Logger.error("mCookies.size=" + (cookies == null ? null : cookies.size()));
        Logger.error("mEnablePullRefresh=" + enablePullRefresh + ", mForceSoftwareLayer=" +
            forceSoftwareLayer + ", mAppendLangParam=" + appendLangParam);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        progressBar = view.findViewById(R.id.progress_bar);
        refreshLayout = view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.swipe_layout_theme_progress);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Relies on onCreate having already set the flag from the arguments.
        refreshLayout.setEnabled(enablePullRefresh);

        webView = view.findViewById(R.id.common_webview);
        errorArea = view.findViewById(R.id.layout_web_error_area);
        retryButton = view.findViewById(R.id.text_retry);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int sdkInt = Build.VERSION.SDK_INT;
        // Cache and history are cleared before the clients are attached and before anything is
        // loaded.
        webView.clearCache(true);
        webView.clearHistory();

        /**
         * 支持滚动条
         */
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setOnLongClickListener(this::handleLongClick);
        webView.setDownloadListener(this::onDownload);
        configureSettings(webView.getSettings());

        // Bridges are added only when CommonUtils.isHoneycombOrLater holds. Each map entry is
        // exposed under its key, and then three fixed names are removed so that nothing stays
        // registered under them.
        if (CommonUtils.isHoneycombOrLater()) {
            Set<String> keys = jsInterfaces.keySet();
            for (String key : keys) {
                webView.addJavascriptInterface(jsInterfaces.get(key), key);
            }
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        if (forceSoftwareLayer) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        refreshLayout.setOnRefreshListener(this::refresh);
        // The swipe layout asks isWebViewScrolled whether its child can scroll up, so a pull-down
        // starts a refresh only when the page is at its top.
        refreshLayout.setCanChildScrollUpCallback(this::isWebViewScrolled);
        retryButton.setOnClickListener(this::reloadOnRetry);
    }

    /**
     * A true return consumes the long press; handleHitTest returns true only for image hits.
     */
    private boolean handleLongClick(View v) {
        return handleHitTest((WebView) v);
    }

    /**
     * Hands the download URL to an ACTION_VIEW intent. The isAdded check keeps startActivity from
     * running on a fragment that is not attached.
     */
    private void onDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (isAdded()) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Reloads the current URL as it is, so no language parameter is added here. The spinner is
     * cleared at once, and onProgressChanged turns it back on while the page is below 100 percent.
     */
    final void refresh() {
        Logger.info("onRefresh()");
        if (!refreshLayout.canChildScrollUp()) {
            Logger.info("start refreshing");
            webView.loadUrl(webView.getUrl());
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Returns true for any positive vertical scroll offset. A scrollY of 0 gives false, which
     * allows the pull gesture. A destroyed WebView also gives false.
     */
    final boolean isWebViewScrolled() {
        if (webView == null) return false;
        int scrollY = webView.getScrollY();
        Logger.verbose("scrollY=" + scrollY);
        if (scrollY > 0) return true;
        return false;
    }

    /**
     * Loads the original argument URL rather than the one that failed, adds the language
     * parameter, then hides the error area that onReceivedError showed.
     */
    private void reloadOnRetry(View v) {
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl(appendLangParam(url));
        CommonUtils.setVisibilityIfChanged(View.GONE, errorArea);
    }

    /**
     * Turns on JavaScript, DOM storage and databases, and bypasses the cache with LOAD_NO_CACHE.
     * Text zoom is pinned at 100 percent, so pages keep one text size. File access is allowed, but
     * file URLs cannot reach other files or origins.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(true);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 永遠不用本地緩存

        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);

        webSettings.setTextZoom(100);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // 在Android 5.0.0以上WebView默认是禁止使用 Mixed Content
        }

        // For example, a default agent "A" and a userAgent of "B" give "A B".
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + userAgent);
        Logger.info("UserAgent=" + webSettings.getUserAgentString());
    }

    /**
     * Returns the URL unchanged when the flag is false.
     */
    private String appendLangParam(String url) {
        return appendLangParam ? CommonUtils.appendLanguageToUrl(url) : url;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Cookies are written for the URL before loadUrl so the first request can carry them.
        syncCookies(url);
        webView.loadUrl(appendLangParam(url));
    }

    /**
     * Returns early on a null or empty list without touching the cookie store. Otherwise it
     * enables cookies, removes session cookies, sets each string for the given URL and syncs.
     * createInstance must run before CookieSyncManager.getInstance is called below.
     */
    public void syncCookies(String strUrl) {
        Logger.info("synCookies(url=" + strUrl + ")");
        if (cookies == null || cookies.size() <= 0) {
            return;
        }
        // 初始化CookieSyncManager
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除
        Logger.info("before set cookie =" + (cookieManager.getCookie(strUrl) != null));

        for (String cookie : cookies) {
            Logger.info("cookie set");
            cookieManager.setCookie(strUrl, cookie);
        }
        CookieSyncManager.getInstance().sync();
        Logger.info("after set cookie =" + (cookieManager.getCookie(strUrl) != null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView follows the fragment's resume and pause.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the page when the fragment is hidden while it is resumed. A hint that arrives
        // before resume does nothing.
        if (!isVisibleToUser && isResumed()) {
            Logger.error("-----------------  mWebView.reload();  -------------------");
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops loading, turns off JavaScript, clears history, removes child views and destroys
        // the WebView. The field is then nulled so goBack, reload and isWebViewScrolled see null.
        // Any exception is logged, not thrown.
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode:" + requestCode);
        // 2007 is the request code that ChromeClient.onShowFileChooser uses. From Lollipop on,
        // parseResult turns the result into URIs. Earlier, only RESULT_OK gives a one-entry array
        // from data.getData(); any other result leaves results null.
        switch (requestCode) {
            case 2007:
                Uri[] results = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                } else {
                    if (resultCode == Activity.RESULT_OK) {
                        results = new Uri[]{data.getData()};
                    }
                }
                Logger.error("onActivityResult -> upload results = " + Arrays.toString(results));
                // The callback is cleared after one delivery, so a later result cannot reach it
                // again.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(results);
                    fileCallback = null;
                }
                break;
        }
    }

    /**
     * Returns false when there is no WebView, when the current page is about:blank (the page
     * onReceivedError loads), or when there is no history. After stepping back, it returns true
     * unless the original URL reads about:blank.
     */
    public boolean goBack() {
        if (webView != null) {
            final String url = webView.getUrl();
            if (TextUtils.equals(url, "about:blank")) {
                return false;
            }

            if (webView.canGoBack()) {
                webView.goBack();
                return !TextUtils.equals(webView.getOriginalUrl(), "about:blank");
            }
        }
        return false;
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Only image hits are handled, and any other type returns false so the default long press
     * runs. For an image, http and https sources break out and do nothing. A data: URI is decoded
     * and shown in the dialog when decoding gives a bitmap. Either way an image hit returns true,
     * and the do-while(false) exists only so that break can skip the rest.
     */
    private boolean handleHitTest(WebView view) {
        if (view == null) return false;
        WebView.HitTestResult result = view.getHitTestResult();
        switch (result.getType()) {
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                String data = result.getExtra();
                do {
                    if (TextUtils.isEmpty(data)) break;
                    if (data.startsWith("http://") || data.startsWith("https://")) break;
                    if (data.startsWith("data:")) {
                        Bitmap bitmap = CommonUtils.decodeBase64Bitmap(data);
                        if (bitmap != null) {
                            showImageDialog(bitmap);
                        }
                    }
                } while (false);
                return true;
        }
        return false;
    }

    /**
     * The list has two items, indexed 0 and 1; onImageDialogClick maps each index to an action.
     */
    private void showImageDialog(Bitmap bitmap) {
        new AlertDialog.Builder(getContext())
            .setItems(new String[]{"保存图片到本地", "分享图片"},
                (dialog, which) -> onImageDialogClick(bitmap, dialog, which))
            .show();
    }

    /**
     * Index 0 saves the bitmap and shows a success or failure toast. Index 1 stores the bitmap
     * through saveBitmapToGallery to get a URI, then shares it through a chooser. Any exception on
     * this path shows the failure toast.
     */
    private void onImageDialogClick(Bitmap bitmap, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (BitmapUtils.saveBitmap(getContext(), bitmap)) {
                    ToastUtil.show(getContext(), "保存成功", Toast.LENGTH_LONG);
                } else {
                    ToastUtil.show(getContext(), "保存失败", Toast.LENGTH_LONG);
                }
                break;
            case 1:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    Uri uri = CommonUtils.saveBitmapToGallery(getContext(), bitmap, "");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    Intent chooserIntent = Intent.createChooser(shareIntent, "分享图片");
                    startActivity(chooserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getContext(), "分享失败", Toast.LENGTH_LONG);
                }
                break;
        }
    }

    /**
     * Replaces the whole map. It must be called before onViewCreated registers the bridges.
     */
    public void setJsInterfaces(Map<String, Object> jsInterfaces) {
        this.jsInterfaces = jsInterfaces;
    }

    public void setListener(UrlListener listener) {
        this.listener = listener;
    }

    /**
     * A true return from shouldInterceptUrl stops ViewClient from handling the URL.
     * onTitleReceived gets titles from every page except about:blank.
     */
    public interface UrlListener {
        boolean shouldInterceptUrl(String strUrl);
        void onTitleReceived(String title);
    }

    class ViewClient extends WebViewClient {

        /**
         * The listener is asked first. http and https URLs load in this WebView with the language
         * parameter and show the progress bar. Any other scheme goes to an ACTION_VIEW intent, and
         * if starting it throws, false lets the WebView handle the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.error("shouldOverrideUrlLoading(url=" + url + ", view=" + view + ")");
            if (listener != null && listener.shouldInterceptUrl(url)) {
                return true;
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                progressBar.setMax(100);
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(appendLangParam(url));
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.error("onPageStarted(url=" + url + ", favicon=" + favicon + ", view=" + view + ")");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.error("onPageFinished(url=" + url + ", view=" + view + ")");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.error("onReceivedError(errorCode=" + errorCode + ", description=" + description +
                ", failingUrl=" + failingUrl + ", view=" + view + ")");
            // Loads about:blank over the failed page and shows both the progress bar and the error
            // area. goBack and onReceivedTitle treat about:blank as this error state.
            progressBar.setMax(100);
            view.loadUrl("about:blank");
            CommonUtils.setVisibilityIfChanged(View.VISIBLE, progressBar, errorArea);
        }
    }

    class ChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Logger.error("onShowFileChooser(filePathCallback=" + filePathCallback + ", fileChooserParams=" +
                fileChooserParams + ", webView=" + webView + ")");
            fileCallback = filePathCallback;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Logger.error("getAcceptTypes()=" + Arrays.toString(fileChooserParams.getAcceptTypes()));
                    startActivityForResult(fileChooserParams.createIntent(), 2007);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2007);
                }
                return true;
            } catch (ActivityNotFoundException e) {
                ToastUtil.show(getContext(), "Cannot open file chooser", Toast.LENGTH_LONG);
                return false;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug("onProgressChanged(newProgress=" + newProgress + ", view=" + view + ")");
            progressBar.setProgress(newProgress);
            if (newProgress < 100) {
                if (refreshLayout.isEnabled()) {
                    refreshLayout.setRefreshing(true);
                }
            } else {
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String titile) {
            super.onReceivedTitle(view, titile);
            Logger.error("onReceivedTitle(title=" + titile + ", view=" + view + ")");

            // Titles of about:blank are not forwarded, so the error page never replaces the title
            // the listener last received.
            final String url = view.getUrl();
            if (!TextUtils.equals(url, "about:blank")) {
                Logger.error("output title " + titile);
                if (listener != null) {
                    listener.onTitleReceived(titile);
                }
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                Logger.warn("全网搜索  加载视频默认图片");
                return BitmapFactory.decodeResource(getResources(), R.drawable.icon_loading);
            } catch (Exception e) {
                Logger.error("全网搜索  加载视频默认图片失败,,,,,,,,,,,,,");
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Logs the source, line and message, and leaves the return value to the superclass.
            Logger.error("onConsoleMessage(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " -> " + consoleMessage.message() + ")");
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
