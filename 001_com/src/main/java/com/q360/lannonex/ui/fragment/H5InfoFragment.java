/*
 * Shows a web page inside a fragment hosted by FCH5Activity, with a JS bridge, a tagged user agent
 * and an appId added to the URL. startFragment packs the URL, title and action info into extras,
 * onCreate reads them back, and onViewCreated builds the WebView, loads the page and, when the
 * action data is NetConfParams, asks PrepareModel for the device config. The observer then sets
 * the title and shows a custom layer. While resumed, jsCallback listens on ServiceHub.configStore
 * and routes by the action's connection mode. onNewIntent closes the page or relaunches it for a
 * retry.
 */
package com.q360.lannonex.ui.fragment;

import util2.NetworkUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.lannonex.jsbridge.NativeJsBridge;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.QFCConfig;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.bean.FCJSData;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.model.PrepareModel;
import com.q360.lannonex.ui.FCH5Activity;
import com.q360.lannonex.widget.CustomLayerHelper;
import com.q360.lannonex.widget.DefaultCustomLayerHelper;
import com.q360.middle.viper.ui.fragment.BaseFragment;

import app.services.ServiceHub;
import lannonex.LannoNexLogger;
import listener.NewIntentListener;
import util2.NetworkUtils;

import java.io.Serializable;

import events.EventListener;

/**
 * H5需求里面的一个webview实现
 */
public class H5InfoFragment extends BaseFragment implements NewIntentListener
{
    /**
     * Tag used for the error-level log lines of this fragment.
     */
    private static final String TAG = "H5InfoFragment";

    private WebView webView;
    private String h5Url;
    private String h5Title;
    /**
     * Set by the first onPageStarted and never reset; shouldOverrideUrlLoading compares each
     * request against it.
     */
    private String firstPageUrl;
    /**
     * Comes from the arguments or from a retry intent; its data decides the device-conf request
     * and custom layer, and its userSelConnectionMode picks the jsCallback branch.
     */
    private H5ActionInfo actionInfo;
    private ViewGroup networkContainer;
    private ProgressBar progressBar;
    /**
     * Created with the fragment; its observer is added in onViewCreated and removed in
     * onDestroyView.
     */
    private PrepareModel prepareModel = new PrepareModel();

    /**
     * Must run after webView is looked up and before loadUrlWithAppId, so the clients and user
     * agent apply to the very first load.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView()
    {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        String ua = webView.getSettings().getUserAgentString();
        // "LannoNex".toLowerCase() gives "lannonex", so a stock agent "X" becomes "X;from
        // lannonex".
        String orcUA = ua + ";from " + "LannoNex".toLowerCase();
        LannoNexLogger.debug("H5InfoFragment orcUA:" + orcUA);
        settings.setUserAgentString(orcUA);
        // Remote debugging of the page follows the logger's debug flag.
        WebView.setWebContentsDebuggingEnabled(LannoNexLogger.isDebug());
        // Page scripts reach NativeJsBridge through the global name FcJsBridge.
        webView.addJavascriptInterface(new NativeJsBridge(), "FcJsBridge");
        webView.setWebChromeClient(new H5WebChromeClient());
        webView.setWebViewClient(new H5WebViewClient());
    }

    private void loadUrlWithAppId()
    {
        try
        {
            LannoNexLogger.debug("init-H5InfoFragment loadUrl url：" + h5Url);
            Uri uri = Uri.parse(h5Url);
            String appId = uri.getQueryParameter("appId");
            if (TextUtils.isEmpty(appId))
            {
                QFCConfig config = SdkInitializer.sConfig;
                // With no config or an empty appId the URL is left as is.
                if (config != null)
                {
                    appId = config.getAppId();
                }
                if (!TextUtils.isEmpty(appId))
                {
                    if (h5Url.endsWith("&"))
                    {
                        h5Url += "appId=" + appId;
                    }
                    else
                    {
                        h5Url += "&appId=" + appId;
                    }
                }

            }
        } catch (Exception e)
        {
            // Any failure only logs; the URL is still loaded unchanged below.
            LannoNexLogger.errorWithTag(TAG, "url add appId exception");
        }
        LannoNexLogger.errorWithTag(TAG, "mUrl === " + h5Url);
        webView.loadUrl(h5Url);
    }

    /**
     * Returns true when the back press was used for web history, false to let the host handle it.
     */
    @Override
    public boolean onBackPressed()
    {
        if (canGoBackInWeb())
        {
            webView.goBack();
            return true;
        }
        return false;
    }

    private boolean canGoBackInWeb()
    {
        // Both checks must pass: WebView must report it can go back and the copied history must
        // hold at least two entries.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        //这里拿到最大的历史数
        return webView.canGoBack() && webBackForwardList != null && webBackForwardList.getSize() > 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment needs arguments without the clear-all flag; otherwise the host activity is
        // finished. customLayerHelper is only created in this branch.
        if (getArguments() != null && !getArguments().containsKey("extra_clear_all_activity"))
        {
            h5Url = getArguments().getString("extra_h5_url", "");
            h5Title = getArguments().getString("extra_h5_title", "");
            actionInfo = (H5ActionInfo) getArguments().getSerializable("extra_h5_action_info");
            customLayerHelper = new DefaultCustomLayerHelper();
            LannoNexLogger.debug("init-H5InfoFragment onCreate url：" + h5Url);
        }
        else
        {
            getActivity().finish();
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The WebView is detached from its parent before being torn down in destroyWebView.
        if (webView != null)
        {
            ViewParent paerent = webView.getParent();
            if (paerent != null)
            {
                ((ViewGroup) paerent).removeView(webView);
            }
            destroyWebView(webView);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Matches the observe call in onViewCreated, which uses this fragment as owner.
        prepareModel.removeObservers(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Same rule as onBackPressed, for hosts that forward key events.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBackInWeb())
        {
            webView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void onNewIntent(Intent newIntent)
    {

        // Clear-all ends this activity; the retry flags relaunch it; any other intent is ignored.
        if (newIntent.hasExtra("extra_clear_all_activity"))
        {
            //配网结束之后，要将所有配网中的界面关闭掉
            LannoNexLogger.debug("配网成功，清除所有的页面");
            getActivity().finish();
        }
        else if (newIntent.hasExtra("extra_again_connect_net") || newIntent.hasExtra("extra_replace_connect_net"))
        {
            //这里处理重试配网
            LannoNexLogger.debug("配网失败，重试设备配网");

            // The new intent's extras supply the action info and URL, while the current h5Title is
            // kept; the whole bundle is passed on as extras to a new FCH5Activity before this one
            // finishes.
            Bundle bundle = newIntent.getExtras();
            actionInfo = (H5ActionInfo) bundle.getSerializable("extra_h5_action_info");
            h5Url = bundle.getString("extra_h5_url", "");
            startFragment(getActivity(), h5Url, h5Title, actionInfo, bundle);
            getActivity().finish();
        }


    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Paired with onResume, so jsCallback only gets events while the fragment is resumed.
        ServiceHub.configStore.unregister(8, jsCallback);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Event type 8 is delivered to jsCallback until onPause unregisters it.
        ServiceHub.configStore.register(8, jsCallback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        networkContainer = view.findViewById(R.id.network_available_container);
        Button btnReload = view.findViewById(R.id.btn_reload);
        // Reload hides the error panel and shows the progress bar again, which onProgressChanged
        // hid at 100.
        btnReload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                networkContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        customLayer = view.findViewById(R.id.custom_layer);
        initWebView();
        loadUrlWithAppId();
        // Initial panel state follows connectivity; onReceivedError can show it later for load
        // failures.
        if (NetworkUtils.isNetworkAvailable(getContext()))
        {
            networkContainer.setVisibility(View.GONE);
        }
        else
        {
            networkContainer.setVisibility(View.VISIBLE);
        }
        prepareModel.observe(this, new Observer()
        {
            @Override
            public void onChanged(Object o)
            {
                // Only a ModelMsg carrying DeviceConfInfo2 is handled; other results are ignored.
                if (o instanceof ModelMsg)
                {
                    ModelMsg modelMsg = (ModelMsg) o;
                    Object data = modelMsg.data;
                    if (data instanceof DeviceConfInfo2)
                    {
                        DeviceConfInfo2 confInfo = (DeviceConfInfo2) data;
                        //修改标题
                        if (isSuperAppGuidePage())
                        {
                            getTitleBar().setTitle(confInfo.getProduct_name());
                        }
                        // The custom layer is shown only when the URL contains the guide URL and
                        // the action data is NetConfParams.
                        if (!TextUtils.isEmpty(h5Url) && h5Url.contains(FCSdkConfig.ServerUrls.guideUrl) && actionInfo != null && actionInfo.data instanceof NetConfParams)
                        {
                            NetConfParams netConfParams = (NetConfParams) actionInfo.data;
                            customLayerHelper.showLayer(customLayer, netConfParams, confInfo);
                        }
                    }
                }
            }
        });
        if (actionInfo != null)
        {
            Serializable data = actionInfo.data;
            if (data instanceof NetConfParams)
            {
                NetConfParams netConfParams = (NetConfParams) data;
                // The answer arrives through the observer above, so the request is sent after
                // observe is set up.
                prepareModel.requestDeviceConf(netConfParams.getPk());
            }
        }
    }

    /**
     * Reuses and fills the given extra bundle when not null; the URL, title and this class name
     * are always written, the action info only when present.
     */
    public static void startFragment(Activity context, String webUrl, String title, H5ActionInfo actionInfo, Bundle extra)
    {
        Intent intent;
        Bundle bundle;
        if (extra == null)
        {
            bundle = new Bundle();
        }
        else
        {
            bundle = extra;
        }
        if (actionInfo != null)
        {
            bundle.putSerializable("extra_h5_action_info", actionInfo);
        }
        LannoNexLogger.debug("init-H5InfoFragment startFragment webUrl：" + webUrl);
        bundle.putString("extra_h5_url", webUrl);
        bundle.putString("extra_h5_title", title);
        bundle.putString("extra_fragment_name", H5InfoFragment.class.getName());
        intent = new Intent(context, FCH5Activity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    class H5WebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            LannoNexLogger.debugWithTag("H5InfoFragment---->", "onPageFinished");
            LannoNexLogger.debugWithTag("H5InfoFragment---->", url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            LannoNexLogger.debugWithTag("H5InfoFragment---->", "onPageStarted");
            LannoNexLogger.debugWithTag("H5InfoFragment---->", url);
            // Only the first started page is kept, so later navigations never change it.
            if (firstPageUrl == null)
            {
                firstPageUrl = url;
            }

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
            LannoNexLogger.errorWithTag("H5InfoFragment---->", "onReceivedError errorCode:" + error.getErrorCode() + " description:" + error.getDescription());
            // Only main-frame failures show the error panel; failed subresources are just logged.
            if (request.isForMainFrame())
            {
                networkContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 首个页面的地址由WebView自己加载，其余交给默认处理
         *
         * @param view    就是返回的webview
         * @param request 请求
         * @return 是否拦截
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            LannoNexLogger.debugWithTag("--------shouldOverrideUrlLoading------------>", request.getUrl().toString());
            // When NetworkUtils.shouldSkipOverride is true, WebView handles every navigation
            // itself.
            if (NetworkUtils.shouldSkipOverride())
            {
                return false;
            }
            // Before any page starts, or for the first page's own URL, the URL is loaded into this
            // WebView and the request is consumed; other URLs get the default handling.
            if (firstPageUrl == null || TextUtils.equals(firstPageUrl, request.getUrl().toString()))
            {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //23及以上的版本由上面带WebResourceRequest的onReceivedError处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                return;
            }
            // Below API 23 any error, main frame or not, shows the panel.
            networkContainer.setVisibility(View.VISIBLE);
        }
    }

    class H5WebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            LannoNexLogger.debugWithTag("H5InfoFragment----------onJsConfirm>", message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            LannoNexLogger.debugWithTag("--------onProgressChanged-------->", String.valueOf(newProgress));
            // Progress maps directly onto the bar, whose max is 100; at 100 the bar is hidden
            // until the reload button shows it again.
            progressBar.setProgress(newProgress);
            if (newProgress == 100)
            {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            LannoNexLogger.debugWithTag("H5InfoFragment", "----------onReceivedTitle:" + title);
            if (!isSuperAppGuidePage())
            {
                if (!TextUtils.isEmpty(title) && !title.startsWith("https://") && !title.startsWith("http://"))
                {
                    getTitleBar().setTitle(title);
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            LannoNexLogger.debugWithTag("H5InfoFragment----------onJsAlert>", message);
            // Alerts are confirmed at once with no dialog; returning true tells WebView the alert
            // was handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
            LannoNexLogger.debugWithTag("H5InfoFragment----------onJsPrompt>", message);
            // Prompts are cancelled with no dialog, so the page's prompt() gets null.
            result.cancel();
            return true;
        }
    }

    /**
     * 销毁WebView
     */
    private void destroyWebView(WebView webView)
    {
        // Loading stops and JavaScript is turned off before destroy(); the caller must detach the
        // view from its parent first.
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearView();              //clearView()已经过时，该方法可以正常执行
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no root, so the layout root's params from XML are not applied by the
        // inflater.
        return inflater.inflate(R.layout.fc_fragment_h5, null);
    }

    /**
     * 是否超能app的引导页面，这是特殊的一个页面
     */
    private boolean isSuperAppGuidePage()
    {
        return TextUtils.isEmpty(h5Url) || (h5Url.contains("CMSstatus/superapp/") && h5Url.contains("guide"));
    }

    /**
     * Looked up in onViewCreated; used with customLayerHelper when device config arrives.
     */
    private ViewGroup customLayer;
    private CustomLayerHelper customLayerHelper;

    /**
     * Registered under event 8 only while resumed; does nothing when actionInfo is null or its
     * mode matches no branch.
     */
    EventListener jsCallback = new EventListener()
    {
        @Override
        public void onRemoved()
        {

        }

        @Override
        public void onEvent(int action, Object arg)
        {

            // Moves to the UI thread, where the activity navigation and finish calls below are
            // made.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    FCJSData data = (FCJSData) arg;
                    if (actionInfo != null)
                    {
                        if (actionInfo.userSelConnectionMode.equals("action_connect_device") || actionInfo.userSelConnectionMode.equals("action_active_device"))
                        {
                            // Connect and activate modes open the next route with the action info
                            // and this fragment's arguments and keep the activity open.
                            ActivityNavigator.openRouteJump(getActivity(), actionInfo, getArguments());
                        }
                        else if (actionInfo.userSelConnectionMode.equals("action_upload_log"))
                        {
                            // Log upload and offline OTA modes post their own event, 10 or 11,
                            // with no argument, then close the activity.
                            ServiceHub.configStore.post(10, null);
                            getActivity().finish();
                        }
                        else if (actionInfo.userSelConnectionMode.equals("action_offline_ota"))
                        {
                            ServiceHub.configStore.post(11, null);
                            getActivity().finish();
                        }
                    }
                }
            });

        }
    };
}
