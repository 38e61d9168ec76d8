/*
 * Builds and drives the sound-wave setup screen. createView inflates the layout, looks up the
 * views and registers with the config store; it must run before the other methods, which read
 * those fields, and getTipsView returns null until it has run. loadUrl shows a web page, then
 * swaps to the child container after a delay or once the page finishes or fails. The show methods
 * swap which layout is visible, and Lottie animations mark each send. Clicks are handled locally,
 * then forwarded to the page host, and onDestroy undoes timers, listeners, registration and the
 * web view.
 */
package com.q360.lannonex.api.logic.soundbird.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.lannonex.R;
import com.q360.lannonex.api.logic.soundbird.SoundBirdPageHost;
import com.q360.lannonex.api.logic.soundbird.SoundBirdResult;

import app.services.ServiceHub;
import events.EventListener;
import lannonex.LannoNexLogger;
import ui.image.ImageLoader;
import util2.NetworkUtils;

/**负责声波设备相应的UI页面的显示
 */
public class SoundBirdCallbacks implements View.OnClickListener, SoundBirdSetup {


    private WebView webView;
    private Context context;
    private SoundBirdPageHost clickListener;
    /**
     * Bound to the Looper of the thread that constructs this object; every delayed swap posts
     * here, and onDestroy clears them all.
     */
    private Handler handler = new Handler();
    private LottieAnimationView animationView;
    private TextView resendButton;
    private TextView subTitleView;
    private ImageView clickImage;
    private ViewGroup childContainer;
    private ViewGroup buttonContainer;
    /**
     * Counts send animations that reached their end; playDoneAnimation does nothing while it is 0.
     */
    private int sendCount;
    private RelativeLayout rootLayout;
    private RelativeLayout doneLayout;
    private RelativeLayout startLayout;
    private H5ServiceTextView tipsView;
    private ImageView gifView;

    public SoundBirdCallbacks(SoundBirdPageHost clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Registered under id 2 in createView and unregistered with the same id in onDestroy.
     */
    EventListener resultListener = new EventListener() {
        @Override
        public void onEvent(int requestCode, Object data) {
            if (data instanceof SoundBirdResult) {
            }
        }


        @Override
        public void onRemoved() {

        }
    };

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled here; clearWebView turns it off again before destroying the view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //设置适应Html5
        settings.setUseWideViewPort(true);
        //支持通过js打开一个新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持多窗口
        settings.setSupportMultipleWindows(true);

        // This is a static WebView setting, so the logger's debug flag turns web debugging on or
        // off for every WebView in the process.
        webView.setWebContentsDebuggingEnabled(LannoNexLogger.isDebug());
        // 设置Web视图
        webView.setWebChromeClient(new SoundChromeClient());
        webView.setWebViewClient(new SoundWebViewClient());

    }


    @Override
    public View createView(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's layout params are not applied until a caller
        // attaches the view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_sound_parent_container, null);
        childContainer = rootView.findViewById(R.id.child_container);

        rootLayout = rootView.findViewById(R.id.layout_sound_root);
        startLayout = rootView.findViewById(R.id.layout_start_send);
        doneLayout = rootView.findViewById(R.id.layout_send_done);

        buttonContainer = rootView.findViewById(R.id.btn_container);

        webView = (WebView) rootLayout.findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.WHITE);
        initWebView();
        subTitleView = rootView.findViewById(R.id.sub_title);
        gifView = startLayout.findViewById(R.id.iv_gif);

        animationView = doneLayout.findViewById(R.id.resend_animation_view);
        // The animation starts as "click+.json"; playDoneAnimation later swaps it to
        // "click-.json".
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("click+.json");
        clickImage = doneLayout.findViewById(R.id.iv_sound_click);
        startLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.GONE);
        clickImage.setOnClickListener(this);
        animationView.setOnClickListener(this);
        resendButton = doneLayout.findViewById(R.id.resend_sound);
        resendButton.setOnClickListener(this);

        tipsView = buttonContainer.findViewById(R.id.not_receive_sound_tips);
        Button succeedButton = buttonContainer.findViewById(R.id.btn_receive_success);
        succeedButton.setOnClickListener(this);
        ServiceHub.configStore.register(2, resultListener);
        return rootView;
    }

    /**
     * 加载页面，延迟后隐藏网页并显示子容器
     */
    @Override
    public void loadUrl(String url) {
        // Fallback: after 6000 ms the page is hidden even if still loading. Page finish or error
        // also schedule the same swap after 3000 ms; whichever runs later just sets the same
        // visibility again.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                childContainer.setVisibility(View.VISIBLE);
            }
        }, 6000);
    }

    @Override
    public void showStartState() {
        rootLayout.setVisibility(View.VISIBLE);
        doneLayout.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);
        resendButton.setText(R.string.fc_click_send_soundbird);
        subTitleView.setText(R.string.fc_send_sound_prepre_tips);
    }

    @Override
    public void showDoneState() {
        doneLayout.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        resendButton.setText(R.string.fc_click_resend_soundbird);
        subTitleView.setText(R.string.fc_send_sound_done);
        playDoneAnimation();
    }

    @Override
    public void showSending() {
        showGif();
        startLayout.setVisibility(View.VISIBLE);
        doneLayout.setVisibility(View.GONE);
        subTitleView.setText(R.string.fc_send_sound_prepre_tips);
    }

    /**
     * 已发送过时播放完成动画
     */
    public void playDoneAnimation() {
        // Example: after one completed send animation sendCount is 1, so "click-.json" plays and
        // its end re-enables the resend button; with none, the button keeps its state.
        if (sendCount >= 1) {
            animationView.cancelAnimation();
            animationView.setAnimation("click-.json");
            animationView.playAnimation();
            // Old listeners are dropped so the send listener from startSendAnimation neither
            // counts this run nor calls onStop.
            animationView.removeAllAnimatorListeners();
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    resendButton.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // performClick re-enters onClick with the animation view, which forwards that click; this
        // call then forwards the image click, so the host receives two clicks for one tap.
        if (v.getId() == R.id.iv_sound_click) {
            clickImage.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            animationView.performClick();
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onDestroy() {
        // Every pending delayed swap is removed so no runnable touches views after teardown, and
        // unregistration uses the same id 2 as createView.
        animationView.cancelAnimation();
        animationView.removeAllAnimatorListeners();
        handler.removeCallbacksAndMessages(null);
        ServiceHub.configStore.unregister(2, resultListener);
        if (null != webView) {
            clearWebView(webView);
        }
    }


    /**
     * 清理webview
     */
    private void clearWebView(WebView webview) {
        // Loading stops and JavaScript is disabled first; destroy comes last because the WebView
        // cannot be used after it. clearCache(false) keeps disk files.
        webview.stopLoading();
        webview.getSettings().setJavaScriptEnabled(false);
        webview.clearView();
        webview.clearCache(false);
        webview.removeAllViews();
        webview.destroy();
    }


    public void startSendAnimation(SoundStateListener listener) {
        // Listeners are replaced so only this send's listener fires: start calls onStart, and a
        // run that ends increments sendCount and calls onStop.
        animationView.setAnimation("click+.json");
        animationView.cancelAnimation();
        animationView.playAnimation();
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                sendCount++;
                if (listener != null) {
                    listener.onStop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void setAnimationListener(SoundStateListener animationListener) {
        // The resend button stays disabled until the done animation ends in playDoneAnimation, the
        // only place that re-enables it.
        resendButton.setEnabled(false);
        startSendAnimation(animationListener);
    }

    /**
     * Same swap as loadUrl but after 3000 ms, so a page that finishes or fails shows content
     * sooner than the 6000 ms fallback; each call adds a runnable.
     */
    private void showContentAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                childContainer.setVisibility(View.VISIBLE);
            }
        }, 3000);

    }

    class SoundWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            LannoNexLogger.debugWithTag("H5InfoFragment---->", "onPageFinished url:" + url);
            showContentAfterDelay();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LannoNexLogger.debugWithTag("H5InfoFragment---->", "onPageStarted url:" + url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            showContentAfterDelay();
        }


        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LannoNexLogger.debugWithTag("--------shouldOverrideUrlLoading------------>", request.getUrl().toString());
            // With network, returning false lets WebView load the URL itself; without it, loadUrl
            // is called on the same URL and true returned, so the load is tried anyway.
            if (NetworkUtils.isNetworkAvailable()) {
                return false;
            } else {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showContentAfterDelay();
        }

    }

    class SoundChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LannoNexLogger.debugWithTag("--------onProgressChanged-------->", String.valueOf(newProgress));
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LannoNexLogger.debugWithTag("H5InfoFragment----------onJsAlert>", message);
            // Alerts are confirmed and prompts cancelled at once, and true is returned so no
            // dialog shows and the page script continues; confirms get the default handling.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LannoNexLogger.debugWithTag("H5InfoFragment----------onJsPrompt>", message);
            result.cancel();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            LannoNexLogger.debugWithTag("H5InfoFragment----------onReceivedTitle>", title);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LannoNexLogger.debugWithTag("H5InfoFragment----------onJsConfirm>", message);
            return super.onJsConfirm(view, url, message, result);
        }

    }

    private void showGif() {
        // Reloads the gif from bundled assets each time showSending runs.
        ImageLoader.load(context, gifView, "file:///android_asset/sound/gif_sound_bird_send.gif");
    }


    /**
     * 提示文字视图
     */
    @Override
    public H5ServiceTextView getTipsView() {
        return tipsView;
    }

    /**
     * onStart and onStop follow the send animation's start and end in startSendAnimation.
     */
    public interface SoundStateListener {

        void onStart();

        void onStop();
    }
}
