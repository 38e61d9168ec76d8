/*
 * Presents an in-app web page. onCreate reads the page arguments, rewrites the URL with client,
 * skin, language and source parameters unless it is a whitelisted license, privacy or custom page,
 * configures the WebView, writes Q and T login cookies for the page's parent domain, and loads it.
 * UrlWebViewClient keeps allowed web hosts in the view and sends other web links to an external
 * browser. It turns qucsdk and qucsdknotify scheme links into intents returned to the previous
 * page with result codes 1, 2 or 3. On destroy the cookies may be expired, the WebView is torn
 * down and a page-end statistic is reported.
 */
package com.qihoo360.accounts.ui.base.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import app.accounts.util.DownloadHelper;
import app.style.StyleResolver;
import views.WebPageView;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewPresenter extends BasePresenter<WebPageView> {

    private String title = "";//标题
    private String qCookie = "";//Q cookie值
    private String tCookie = "";//T cookie值
    private String qid = "";//qid
    private String url = "";//URL
    /**
     * When true, every web link stays in the view, and neither the user agent suffix nor the
     * cookies are added.
     */
    private boolean whiteUrl = false;//是否url为白名单
    private String licenseUrl = "";//免责声明链接
    private String privacyUrl = "";//隐私条款链接
    /**
     * Set when the page was opened from the login leak flow; onDestroy then expires the Q and T
     * cookies it was given.
     */
    private boolean leakPwdFromLogin = false;//跳转转修改密码之后使过期
    /**
     * Page key from the arguments; only the web view key produces statistics events.
     */
    private String currentPage;
    /**
     * Taken from the view in onCreate; every method that uses it assumes onCreate has run.
     */
    private WebView webView;

    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("ACCOUNT.WebViewActivity",
                    "shouldOverrideUrlLoading: ");
            // Any scheme beginning with http lands here: returning false lets the WebView load
            // allowed hosts itself, while other hosts open externally and fall through to return
            // true so the WebView skips them.
            if (url.startsWith("http") || url.startsWith("https")) {
                if (isAllowedHost(url) || whiteUrl) {
                    return false;
                } else {
                    WebViewPageHelper.openBrowser(activity, url);
                }
            } else if (url.startsWith("qucsdk://Client/accountCloseCancel")) {
                Intent i = new Intent();
                i.putExtra("callbackurl", url);
                addExtra(i, url);
                controller.backToPreviousPage(3, i);
            } else if (url.startsWith("qucsdk://Client/accountCloseSuccess")) {
                //分解url参数放入intent，向前台传递callbackurl，appID(如果有)之类的
                Intent i = new Intent();
                i.putExtra("callbackurl", url);
                addExtra(i, url);
                controller.backToPreviousPage(1, i);
            } else if (url.startsWith("qucsdk://")) {
                //分解url参数放入intent，向前台传递callbackurl，appID(如果有)之类的
                Intent i = new Intent();
                i.putExtra("callbackurl", url);
                addExtra(i, url);
                // Q and T cookies are attached only when the link's qid equals the qid this page
                // was opened with; any parse failure is swallowed, so the page still closes with
                // the other extras.
                try {
                    Uri uri = Uri.parse(url);
                    String qid = uri.getQueryParameter("qid");
                    if (null != qid) {
                        if (qid.equals(WebViewPresenter.this.qid)) {
                            HashMap<String, String> cookies = getCookies();
                            // Missing or empty cookies become empty strings, so both extras are
                            // always present when the qid matches.
                            String q = TextUtils.isEmpty(cookies.get("Q")) ? "" : cookies.get("Q");
                            String t = TextUtils.isEmpty(cookies.get("T")) ? "" : cookies.get("T");
                            i.putExtra("Q", q);
                            i.putExtra("T", t);
                        }
                    }
                } catch (Throwable e) {
                }
                controller.backToPreviousPage(1, i);
            } else if (url.startsWith("qucsdknotify://Client/goAccountGuard")) {
                /**
                 * 跳转安全验证的处理，需要跳转加固详情
                 */
                boolean isDownloading = DownloadHelper.isDownloading(activity);
                // When a download is already in progress the link is ignored.
                if (!isDownloading) {
                    String query = Uri.parse(url).getEncodedQuery();
                    Map<String, String> map = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(query)) {
                        // The query is split on & and each pair on =, and pairs without a value
                        // are dropped; for example, url=a%2Fb&x yields url mapped to a%2Fb, which
                        // is decoded to a/b before downloading.
                        String[] params = query.split("\\&");
                        for (String param : params) {
                            String[] p = param.split("=");
                            if (p.length > 1) {
                                map.put(p[0], p[1]);
                            }
                        }
                    }
                    String downloadUrl = java.net.URLDecoder.decode(map.get("url"));
                    DownloadHelper.download(activity, downloadUrl);
                }
            } else if (url.startsWith("qucsdknotify://")) {
                //分解url参数放入intent，向前台传递callbackurl，appID(如果有)之类的
                Intent i = new Intent();
                i.putExtra("callbackurl", url);
                addExtra(i, url);
                controller.backToPreviousPage(2, i);
            }
            // Every non-web link is consumed, including unknown schemes, which are dropped without
            // any action.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (null != WebViewPresenter.this.view) {
                WebViewPresenter.this.view.onPageFinished();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The title is updated before the view is told the page started.
            updateTitle(url);
            if (null != WebViewPresenter.this.view) {
                WebViewPresenter.this.view.onPageStarted();
            }
        }

        private void updateTitle(String url) {
            // For each known path marker, the caller's title is kept when the URL this page was
            // opened with also contains the marker; otherwise a localized default is used. URLs
            // containing none of the markers leave the title unchanged.
            if (url.contains("loginrecord")) {
                if (urlContains("loginrecord")) {
                    view.onUpdateTitle(title);
                } else {
                    view.onUpdateTitle(StyleResolver.getText(activity, R.string.qihoo_accounts_webview_loginrecords));
                }
            } else if (url.contains("accountCheck")) {
                if (urlContains("accountCheck")) {
                    view.onUpdateTitle(title);
                } else {
                    view.onUpdateTitle(StyleResolver.getText(activity, R.string.qihoo_accounts_webview_seccheck));
                }
            } else if (url.contains("chuserpwdwap")) {// 修改密码

                if (urlContains("chuserpwdwap")) {
                    view.onUpdateTitle(title);
                } else {
                    view.onUpdateTitle(StyleResolver.getText(activity, R.string.qihoo_accounts_webview_chpwd));
                }
            } else if (url.contains("accountPwdSec")) {// 安全工具

                if (urlContains("accountPwdSec")) {
                    view.onUpdateTitle(title);
                } else {
                    view.onUpdateTitle(StyleResolver.getText(activity, R.string.qihoo_accounts_webview_sectools));
                }
            } else if (url.contains("accountguard")) {// 账号验证

                if (urlContains("accountguard")) {
                    view.onUpdateTitle(title);
                } else {
                    view.onUpdateTitle(StyleResolver.getText(activity, R.string.qihoo_accounts_webview_accountguard));
                }
            }
        }

        private boolean urlContains(String u) {
            // Compares against the page's own URL field, not the URL currently being loaded.
            return WebViewPresenter.this.url.contains(u);
        }

        private boolean isAllowedHost(String url) {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            // The host is lowercased so the domain comparison ignores case.
            host = host.toLowerCase(Locale.US);
            return matchesDomain(host, "360.cn") || matchesDomain(host, "cmpassport.com") || matchesDomain(host, "189.cn");
        }

        private boolean matchesDomain(String host, String domain) {
            // The leading dot limits matches to real subdomains: a.example.com matches
            // example.com, but myexample.com does not.
            return host.equals(domain) || host.endsWith("." + domain);
        }

        private void addExtra(Intent intent, String url) {
            try {
                // Every query pair with a value becomes a UTF-8 decoded string extra, and a later
                // duplicate key overwrites an earlier one; a failure keeps the extras already
                // added.
                String query = Uri.parse(url).getEncodedQuery();
                if (!TextUtils.isEmpty(query)) {
                    String[] params = query.split("\\&");
                    for (String param : params) {
                        String[] p = param.split("=");
                        if (p.length > 1) {
                            intent.putExtra(p[0], java.net.URLDecoder.decode(p[1], "UTF-8"));
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
    }


    public WebViewPresenter() {

    }

    /*获取cookie所属域名*/
    private String getCookieDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        if (TextUtils.isEmpty(domain)) {
            return "";
        }

        // Strips the first host label: m.example.com gives .example.com, while a single-label host
        // is returned unchanged.
        String[] sep = domain.split("\\.");
        return sep.length >= 2 ? domain.substring(sep[0].length()) : domain;
    }

    /**
     * 获取cookies
     *
     * @return
     */
    private HashMap<String, String> getCookies() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The cookie store is synced first, then the cookies for the page host are read; each
        // entry containing T= or Q= is stored minus its first two characters, which assumes the
        // entry starts with that name.
        CookieSyncManager.createInstance(activity.getApplicationContext());
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        String oldCookie = cookieManager.getCookie(Uri.parse(url).getHost());
        if (!TextUtils.isEmpty(oldCookie)) {
            String[] arr = oldCookie.split(";");
            for (String s : arr) {
                s = s.trim();
                if (s.contains("T=")) {
                    map.put("T", s.substring(2));
                }
                if (s.contains("Q=")) {
                    map.put("Q", s.substring(2));
                }
            }
        }
        return map;
    }

    private final void readArguments(Bundle b) {
        // The Bundle must be non-null; missing strings leave these fields null.
        title = b.getString("title");
        url = b.getString("url");
        qCookie = b.getString("Q");
        tCookie = b.getString("T");
        qid = b.getString("qid");
        whiteUrl = b.getBoolean("white_url", false);
        licenseUrl = b.getString("qihoo_account_license_url", "");
        privacyUrl = b.getString("qihoo_account_privacy_url", "");
        String customUrl = b.getString("qihoo_account_custom_url");
        leakPwdFromLogin = b.getBoolean("leak.pwd.from.login", false);
        // Empty branch: whitelisted license, privacy or custom URLs load exactly as given, and
        // every other URL is rewritten by buildUrl.
        if (whiteUrl && (TextUtils.equals(url, licenseUrl) || TextUtils.equals(url, privacyUrl) || TextUtils.equals(url, customUrl))) {
        } else {
            buildUrl();
        }
    }


    /**
     * 使Cookie过期
     */
    private void expireCookies() {
        // activity is checked because super.onDestroy clears it. The same cookies are written
        // again with an expiry in the past, then expired cookies are purged and the store synced;
        // every failure is swallowed.
        try {
            if (activity == null) {
                return;
            }
            CookieSyncManager.createInstance(activity.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            String domain = getCookieDomain(url);
            if (TextUtils.isEmpty(domain)) {
                return;
            }
            cookieManager.setCookie(domain, "T=" + tCookie + ";path=/; domain=" + domain + "; httponly;expires=Thu, 01 Jan 1970 00:00:01 GMT;");
            cookieManager.setCookie(domain, "Q=" + qCookie + ";path=/;domain=" + domain + ";expires=Thu, 01 Jan 1970 00:00:01 GMT;");
            cookieManager.removeExpiredCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Throwable t) {
        }
    }

    /**
     * 同步cookies
     *
     * @param url
     * @param qCookie
     * @param tCookie
     */
    private void syncCookies(String url, String qCookie, String tCookie) {
        // Nothing is written unless both values are non-empty; T is marked httponly and Q is not.
        if (TextUtils.isEmpty(qCookie) || TextUtils.isEmpty(tCookie)) {
            return;
        }

        CookieSyncManager.createInstance(activity.getApplicationContext());
        CookieManager ckManager = CookieManager.getInstance();
        ckManager.setAcceptCookie(true);
        String domain = getCookieDomain(url);
        if (TextUtils.isEmpty(domain)) {
            return;
        }

        ckManager.setCookie(domain, "T=" + tCookie + ";path=/; domain=" + domain + "; httponly");
        ckManager.setCookie(domain, "Q=" + qCookie + ";path=/;domain=" + domain);
        CookieSyncManager.getInstance().sync();
    }


    private void appendUserAgent() {
        WebSettings settings = webView.getSettings();
        String raw = settings.getUserAgentString();
        StringBuffer sb = new StringBuffer(raw);
        // Appends a fixed token, the client's from value and a version to the existing user agent
        // string.
        sb.append(" qucsdk_i360_32B0A432031C68C5/" + ClientAuthKey.getInstance().getFrom()).append(" ver/v3.2.4");
        settings.setUserAgentString(sb.toString());
    }

    /**
     * 设置传浏览器资料，进行加载
     *
     * @param url
     * @param q
     * @param t
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(final String url, final String q, final String t) {

        if (!whiteUrl) {
            /**
             * 添加UserAgent
             */
            appendUserAgent();
        }
        /**
         * 初始化webView
         */
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");
        /**
         * 允许加载混合内容
         */
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setAllowFileAccess(false);
        // The client is installed before loadUrl, so navigations the page starts are filtered by
        // its link rules from the start.
        webView.setWebViewClient(new UrlWebViewClient());


        /**
         * 同步传递cookies
         */
        if (!whiteUrl) {
            // Cookies are written before loadUrl so the first request can carry them.
            syncCookies(url, q, t);
        }
        webView.loadUrl(url);
    }

    private void reportPageEnd(String currentPage) {
        if (TextUtils.isEmpty(currentPage))
            return;
        // Only the web view page key maps to a statistics name; other keys report nothing.
        switch (currentPage) {
            case "qihoo_account_web_view":
                QHStatManager.getInstance().onPageEnd("help_page");
                break;
        }
    }

    private void reportPageStart(String currentPage) {
        if (TextUtils.isEmpty(currentPage))
            return;
        switch (currentPage) {
            case "qihoo_account_web_view":
                QHStatManager.getInstance().onPageStart("help_page");
                break;
        }
    }

    private void buildUrl() {
        Uri uri = Uri.parse(url);
        // This reads resources through activity, so setActivity must be called before onCreate.
        String dskin = StyleResolver.getText(activity, R.string.qihoo_accounts_webview_dskin);
        String quc_lang = StyleResolver.getText(activity, R.string.quc_lang);
        if (quc_lang.equals("zh_HK")) {
            quc_lang = "zh_TW";
        }
        url = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).encodedQuery(uri.getEncodedQuery()).path(uri.getPath()).appendQueryParameter("client", "app").appendQueryParameter("dskin", dskin).appendQueryParameter("quc_lang", quc_lang).appendQueryParameter("src", ClientAuthKey.getInstance().getFrom()).build().toString();
    }

    /**
     * 页面销毁，wevView相关内存释放
     */
    public void destroyWebView() {
        try {
            // The WebView is detached from its parent before it is stopped and destroyed; any
            // failure is swallowed.
            ViewParent parent = webView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {
        }
    }


    @Override
    public boolean onBackPressed() {
        // Back first walks the web history; only when there is none does it fall back to false, so
        // the host handles the press.
        boolean canGoBack = webView.canGoBack();
        if (canGoBack) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle given to onCreate is read as the page arguments.
        Bundle b = savedInstanceState;
        readArguments(b);

        webView = view.getWebView();
        // Removes these three JavaScript interfaces by name before any page is loaded.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Uses the url as readArguments left it, possibly rewritten by buildUrl.
        loadPage(url, qCookie, tCookie);
        if (null != b) {
            currentPage = b.getString("qihoo_account_current_page");
        }
        reportPageStart(currentPage);
    }

    @Override
    public void onDestroy() {
        /**
         * 跳转至修改密码成功页面，使老的Cookie过期,并刷新
         */
        if (leakPwdFromLogin) {
            // This must run before super.onDestroy, which nulls activity and would make
            // expireCookies return early.
            expireCookies();
        }

        destroyWebView();
        // view is used here because super.onDestroy clears it right after.
        view.onPageDestroyed();
        super.onDestroy();
        // Depends only on currentPage, which super.onDestroy leaves intact.
        reportPageEnd(currentPage);
    }


}
