/*
 * Shows one web page in a WebView inside a fragment. onCreateView reads the page address and a
 * user-agent suffix from the arguments, configures the view, seeds session cookies for https pages
 * and loads the page. WebViewViewClient routes navigation: http and https links stay in the view,
 * one custom scheme is handled in the app, and every other scheme is handed to other activities.
 * WebViewChromeClient drives the progress bar and the title. It also starts an image picker whose
 * result returns through onActivityResult and the shared mFilePathCallback field. The host
 * activity routes back presses through onBack, and the view and timers are released in onDestroy
 * and onDestroyView.
 */
package com.qihoo.smarthome.app.features.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.constant.Urls;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.features.mycenter.mycenternew.ReceivedTitle;
import com.qihoo.smarthome.app.features.rtick.Rtick;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.mvp.RxBus;
import com.qihoo.smarthome.app.ui.widget.CameraToast;
import com.qihoo.smarthome.app.ui.widget.CommonWebView;
import com.qihoo.smarthome.app.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Principal;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * The fragment is its own click listener, but its onClick does nothing; the retry button uses a
 * separate listener.
 */
public class WebViewFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key for the page address; a missing or empty value makes onCreateView finish the
     * host activity.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_USERAGENT = "useragent";
    public static final String KEY_COOKIES = "cookies";
    private String errorHtml = "";
    private CommonWebView mWebContent;
    /**
     * Appended after a space to the WebView's default user agent; a missing argument leaves it
     * null, which string concatenation appends as the word null.
     */
    private String mUserAgent;
    private ProgressBar mPbWebView;

    private LinearLayout mErrorAreaLl;
    private TextView mRetryTv;
    /**
     * Used for the first load and for retry, compared with the user-guide URL resource to decide
     * title handling, and checked in onPause for a reload flag.
     */
    private String mWebViewUrl;


    @TargetApi(11)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_purchase, null);
        Bundle args = getArguments();

        if (args != null) {
            mWebViewUrl = args.getString(KEY_URL);
            mUserAgent = args.getString(KEY_USERAGENT);
        }
        CLog.e("mUrl=" + mWebViewUrl);
        CLog.e("mUserAgent=" + mUserAgent);
        // Without an address the activity is finished and the bare view returned early, so
        // mWebContent, mPbWebView and mCompositeDisposable stay null.
        if (TextUtils.isEmpty(mWebViewUrl)) {
            getActivity().finish();
            return view;
        }
        // Created before any load so that onProgressChanged always has a container for its hide
        // timers.
        mCompositeDisposable = new CompositeDisposable();
        mErrorAreaLl = view.findViewById(R.id.ll_error_area);
        mRetryTv = view.findViewById(R.id.tv_retry);
        // Retry clears cache and history so the reloaded page becomes the only history entry, then
        // hides the error area; the progress bar keeps the state onReceivedError gave it.
        mRetryTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mWebContent.clearCache(true);
                mWebContent.clearHistory();
                loadIpOrDomain(mWebViewUrl, mWebContent);
                Utils.ensureVisbility(View.GONE, mErrorAreaLl);
            }
        });
        mPbWebView = view.findViewById(R.id.pb);
        mWebContent = view.findViewById(R.id.webview);
        mWebContent.clearCache(true);
        mWebContent.clearHistory();
        //对下载进行阉割控制
        mWebContent.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // startActivity needs the fragment attached, so a download that starts after
                // detaching is dropped.
                if (!isAdded())
                    return;
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CLog.e("onDownloadStart -> open Intent.ACTION_VIEW -> e=" + e);
                }
            }
        });

        WebSettings settings = mWebContent.getSettings();
        setWebSettings(settings);
        mWebContent.setVerticalScrollbarOverlay(true);
        mWebContent.setWebViewClient(new WebViewViewClient());
        mWebContent.setWebChromeClient(new WebViewChromeClient());
        if (Utils.isHCOrLater()) {
            // 去掉搜索框
            mWebContent.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Only http and https addresses are loaded, so any other scheme leaves the view blank;
        // cookies are set before loadUrl so that the first https request already carries them.
        if (mWebViewUrl.startsWith("http://") || mWebViewUrl.startsWith("https://")) {
            if (mWebViewUrl.startsWith("https://")) {
                synCookies(mWebViewUrl);
            }
            loadIpOrDomain(mWebViewUrl, mWebContent);
        }

        // Returning true consumes every long press, which stops the WebView's own long-press
        // handling such as text selection.
        mWebContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;

    }

    /**
     * Must run after mUserAgent is read, because it appends that suffix to whatever string the
     * settings currently hold; for example a default agent X with suffix abc becomes "X abc", and
     * a second call would give "X abc abc".
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE makes every load go to the network and ignore cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        String userAgent = settings.getUserAgentString();
        userAgent += " " + mUserAgent;
        settings.setUserAgentString(userAgent);
        CLog.i("UserAgent=" + settings.getUserAgentString());
    }

    /**
     * Sets the signed-in account's session values as cookies on one fixed cookie domain, whatever
     * page is opened.
     */
    public void synCookies(String url) {
        // The sync manager must be created before getInstance is called below, or getInstance
        // throws IllegalStateException.
        CookieSyncManager.createInstance(Utils.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes cookies for every site in the app's shared WebView store, not only this domain,
        // so any earlier login cookies are replaced.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".vendor.example", "T=" + AccUtil.getInstance().getT());
        cookieManager.setCookie(".vendor.example", "Q=" + AccUtil.getInstance().getQ());
        cookieManager.setCookie(".vendor.example", "qid=" + AccUtil.getInstance().getQID());
        cookieManager.setCookie(".vendor.example", "mpc_smarthome_and");
        try {
            String sid = AccUtil.getInstance().getSid();
            // Only a non-empty sid is URL-encoded, so a sid "a b" is sent as "sid=a+b", while a
            // null sid is written as "sid=null".
            if (!TextUtils.isEmpty(sid)) {
                sid = URLEncoder.encode(sid, "UTF-8");
            }
            cookieManager.setCookie(".vendor.example", "sid=" + sid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Flushes the cookie changes to persistent storage so that the WebView's requests see
        // them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Returns true when it consumed the back press by going back in page history, and false so the
     * caller can close the screen.
     */
    public boolean onBack() {
        if (mWebContent.canGoBack()) {

            mWebContent.goBack();
            // Once the first page of the user guide is reached again, the fixed guide title is
            // posted so listeners replace any title set by later pages through onReceivedTitle.
            if (!mWebContent.canGoBack()) {
                if (mWebViewUrl.equals(getString(R.string.url_user_guide))) {
                    RxBus.get().post(new ReceivedTitle(getString(R.string.user_guide_text)));
                }
            }
            return true;
        }
        return false;

    }

    @Override
    public void onPause() {
        // A page whose address carries needReloadForLeaving=true is reloaded each time the
        // fragment pauses, so it starts over when the user returns.
        if (!TextUtils.isEmpty(mWebViewUrl) && mWebViewUrl.contains("needReloadForLeaving=true")) {
            if (mWebContent != null) {
                mWebContent.reload();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The view is paused, destroyed and set to null, so the null checks in onPause and
        // doReloadWebView skip it afterwards.
        super.onDestroy();
        if (mWebContent != null) {
            mWebContent.onPause();
            mWebContent.destroy();
            mWebContent = null;
        }
    }

    public void doReloadWebView() {
        if (mWebContent != null) {
            mWebContent.reload();
        }
    }

    /**
     * Matched in onActivityResult to pick out the result of the image chooser started by
     * onShowFileChooser.
     */
    public static final int UPLOAD_REQUEST_CODE = 2007;
    /**
     * Holds the pending chooser callback from onShowFileChooser until onActivityResult answers it
     * and sets it back to null.
     */
    public ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Returns the trimmed value of the first sn= query parameter for http or https URLs whose host
     * matches one of the two fixed hosts, ignoring case; any other URL, or a malformed one, gives
     * null. For example, a query a=1&sn=42&sn=7 gives "42", and the value is not URL-decoded.
     */
    String getSnFromURL(String url) {
        String sn = null;
        try {
            URL urlTmp = new URL(url);
            String protocol = urlTmp.getProtocol();
            String host = urlTmp.getHost();
            String query = urlTmp.getQuery();
            if (protocol != null && (protocol.equals("http") || protocol.equals("https"))) {
                if (host != null && (host.compareToIgnoreCase("home.vendor.example") == 0 || host.compareToIgnoreCase("camera.partner.example") == 0)) {
                    if (query != null) {
                        String params[] = query.split("&");
                        String item;
                        for (int i = 0; i < params.length; i++) {
                            item = params[i];
                            // The prefix test matches only the exact key sn, so a parameter such
                            // as xsn=5 is skipped.
                            if (item.startsWith("sn=")) {
                                sn = item.substring(3).trim();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            CLog.d("getSnFromURL -> MalformedURLException: " + e.toString());
            e.printStackTrace();
        }

        return sn;
    }

    /**
     * Decides which links the WebView loads itself and responds to load and certificate errors.
     */
    class WebViewViewClient extends WebViewClient {

        /**
         * Returning false lets the WebView load the URL itself, and returning true means the link
         * was handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CLog.e("shouldOverrideUrlLoading(url=" + url + ")");
            if (url == null) {
                return false;
            }

            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Shows the progress bar for each in-view navigation; onProgressChanged hides
                    // it again after the page completes.
                    mPbWebView.setMax(100);
                    mPbWebView.setVisibility(View.VISIBLE);
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("qucsdk://")) {
                    try {
                        Uri uri = Uri.parse(url);
                        String path = uri.getPath();
                        String qid = uri.getQueryParameter("qid");
                        if ("/modifyPwdSuccess".compareToIgnoreCase(path) == 0 && TextUtils.equals(qid, AccUtil.getInstance().getQID())) {//设备端H5修改了密码
                            CameraToast.showToast(getContext(),getResources().getString(R.string.change_pwd_suc));
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.pwd.change.success"));
                        }
                        return true;
                    } catch (Throwable e) {
                        // A parse failure returns false, so the WebView then tries the URL itself.
                        return false;
                    }
                } else {
                    // Every other scheme goes to an external activity, and true is returned even
                    // when none is found, so the WebView never tries to load such a scheme itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        CLog.e("shouldOverrideUrlLoading -> open Intent.ACTION_VIEW -> e=" + e);
                    }
                    return true;
                }
            } catch (Exception e) {
                CLog.e("shouldOverrideUrlLoading -> e=" + e);
                return false;
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            CLog.d("onReceivedError(errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl + ")");
            mPbWebView.setMax(100);
            // Shows the error area with its retry button, and the progress bar as well.
            Utils.ensureVisbility(View.VISIBLE, mPbWebView, mErrorAreaLl);
        }

        /**
         * Reads the request headers but passes the request on to the default handling, so the
         * WebView fetches every resource itself.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            request.getRequestHeaders();
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The test uses the fragment's starting address, not the failing one, so every page
            // opened from an app-website page gets the check in verifyHost; other certificate
            // errors take the default handling, which cancels the load.
            if (mWebViewUrl.contains(Urls.APP_WEBSITE_HOST)) {
                verifyHost(handler, error.getUrl());
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

    /**
     * Loads the given address unchanged; its parameter name hides the field of the same name.
     */
    private void loadIpOrDomain(String mWebViewUrl, WebView webView) {
        webView.loadUrl(mWebViewUrl);
    }

    /**
     * Turns page progress, titles and file-input requests into fragment state and UI.
     */
    class WebViewChromeClient extends WebChromeClient {
        //For Android >= 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Offers only image content through ACTION_GET_CONTENT, and onActivityResult sends
            // back at most one item.
            Intent getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT);
            getImageByalbum.addCategory(Intent.CATEGORY_OPENABLE);
            getImageByalbum.setType("image/*");
            try {
                // The callback is stored before launching so the result path can find it;
                // returning true commits the fragment to answer it later.
                mFilePathCallback = filePathCallback;
                startActivityForResult(getImageByalbum, UPLOAD_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                CameraToast.show(getContext(), "Cannot open file chooser", CameraToast.LENGTH_LONG);
                return false;
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mPbWebView.setProgress(newProgress);
            CLog.e("zt", "newProgress:" + newProgress);
            // At 100 it waits 500 ms on the main thread and hides the bar only if progress is
            // still 100, so a new load started in that window keeps the bar shown; the timer is
            // kept in mCompositeDisposable so onDestroyView can cancel it.
            if (newProgress == 100) {
                mCompositeDisposable.add(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        CLog.e("zt", "progress:" + mPbWebView.getProgress());
                        if (mPbWebView.getProgress() == 100) {
                            mPbWebView.setVisibility(View.GONE);
                        }
                    }
                }));
            }
            super.onProgressChanged(view, newProgress);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, and titles are posted on RxBus only when the fragment
            // shows the user-guide address; one title also records a stat event.
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (mWebViewUrl.equals(getString(R.string.url_user_guide))) {
                RxBus.get().post(new ReceivedTitle(title));
                if (title.equals(getString(R.string.common_problem_text))) {
                    Rtick.addStat("2011");
                }
            }
        }
    }

    /**
     * Created in onCreateView; clear in onDestroyView cancels pending hide timers while leaving
     * the container usable for later adds.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * A successful pick passes the single chosen URI to the WebView, and any other result for the
     * upload code passes null, which the WebView takes as a cancelled choice. Both paths clear the
     * field so the next chooser starts fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLog.d("upload_de onActivityResult requestCode:" + requestCode);
        if (requestCode == UPLOAD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            CLog.d("upload_de uri:" + data.getData());
            Uri[] datas = new Uri[]{data.getData()};
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(datas);
                mFilePathCallback = null;
            }
        } else if (requestCode == UPLOAD_REQUEST_CODE && mFilePathCallback != null) {
            // the chooser was cancelled; release the callback so it can be opened again
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Repeats the request for the failing URL with OkHttp, which checks the certificate itself and
     * applies the standard hostname check. Any HTTP response, whatever its status, lets the
     * WebView proceed past its certificate error, while a connection failure cancels the load.
     * Both callbacks run on an OkHttp worker thread.
     */
    private void verifyHost(final SslErrorHandler handler, String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        });
        OkHttpClient client = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.e("zt", e.getMessage());
                handler.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body as a string consumes and closes the response before the handler
                // is told to proceed.
                CLog.e("zt", response.body().string());
                handler.proceed();
            }
        });
    }

    /**
     * Reads an asset as text in the platform default charset and joins its lines without
     * separators, so "a\nb" becomes "ab"; any error is printed and null returned.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader InputStreamReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(InputStreamReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            bufReader.close();
            InputStreamReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
