/*
 * Hosts a slide-captcha page in a WebView and returns its outcome to the calling activity.
 * onCreate installs a styling inflater factory, inflates the layout, finds the views and then
 * reads the intent extras, which configure the WebView and load a bundled HTML asset. When the
 * page finishes loading, injectCaptchaParams calls window.initCaptcha with device, language, text
 * and color options, and the page reports back through the userGrowth JavaScript interface. A
 * successful captchaCallback stores a result intent carrying token and vd and finishes. onDestroy
 * sets RESULT_CANCELED when no result was stored, expires the Q and T cookies and destroys the
 * WebView.
 */
package com.qihoo360.accounts.ui.base.a;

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
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.ui.base.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.style.StyleLayoutInflaterFactory;
import app.style.StyleResolver;

public class CaptchaWebViewActivity extends Activity implements View.OnClickListener {

  private static final String TAG = CaptchaWebViewActivity.class.getSimpleName();

  /**
   * Set in initViews, and every other method assumes it is set, so initViews must run before
   * readIntentExtras.
   */
  private WebView webView;

  /**
   * These start as empty strings, but readIntentExtras overwrites them with getStringExtra
   * results, which are null for absent extras.
   */
  private String url = "";
  private String title = "";
  private String qCookie = "";
  private String tCookie = "";
  private String qid = "";
  private String appId = "";

  /**
   * Only a successful captchaCallback sets this, and onDestroy checks it for null to decide on
   * RESULT_CANCELED.
   */
  private Intent resultIntent = null;


  /**
   * Builds the captcha options and passes them to window.initCaptcha in the loaded page. It runs
   * after each page finish and from the retry button, and both callers swallow its JSONException.
   */
  private void injectCaptchaParams() throws JSONException {
    JSONObject captchaParams = new JSONObject();
    captchaParams.put("from",  ClientAuthKey.getInstance().getFrom());
    captchaParams.put("quc_sdk_version",  "4.1.45.1");
    captchaParams.put("os_sdk_version", "android_" + Build.VERSION.SDK_INT);
    captchaParams.put("quc_lang", ClientAuthKey.AppLanguage);
    captchaParams.put("device_lang", ClientAuthKey.DeviceLanguage);
    captchaParams.put("device_os", "android");
    captchaParams.put("os_model", Build.MODEL);
    captchaParams.put("m2", "x");
    // 文案 & 颜色
    captchaParams.put("slide_text", StyleResolver.getText(this, R.string.qihoo_accounts_slide_captcha_hint));
    captchaParams.put("success_text", StyleResolver.getText(this, R.string.qihoo_accounts_slide_captcha_succ));
    captchaParams.put("failure_text", StyleResolver.getText(this, R.string.qihoo_accounts_slide_captcha_fail));
    int successColor = StyleResolver.resolveColor(this, R.color.qihoo_accounts_slide_success_color);
    int failColor = StyleResolver.resolveColor(this, R.color.qihoo_accounts_slide_fail_color);
    // Masking with 0xFFFFFF drops the alpha byte, so 0xFF33AA55 becomes "#33AA55" and 0xFF000000
    // becomes "#000000".
    String successColorString = String.format("#%06X", successColor & 0xFFFFFF);
    String failColorString = String.format("#%06X", failColor & 0xFFFFFF);
    // A color that formats as black is left out of cap_params entirely.
    if (!("#000000".equals(successColorString))) {
      captchaParams.put("success_color", successColorString);
    }
    if (!("#000000".equals(failColorString))) {
      captchaParams.put("fail_color", failColorString);
    }
    // This is written as a JavaScript object literal with unquoted keys and single quotes.
    // loadFunName and funcName name the two methods exposed on the userGrowth interface in
    // setupWebView. appId is spliced in unescaped, so a single quote inside it ends the string
    // early and the parse below throws.
    String captchaOption = "{"
                           + "appid:'" + appId + "',"
                           + "el:'#captcha',"
                           + "adaptScreen:true,"
                           + "width:100,"
                           + "imgShow:true,"
                           + "cap_params:" + captchaParams.toString() + ","
                           + "loadFunName:'loadFinished',"
                           + "funcName:'captchaCallback'"
                           + "}";
    // Parsing with the lenient org.json tokenizer and calling toString rewrites the literal as
    // strict JSON before it is embedded in the script.
    final String script = "window.initCaptcha(" + (new JSONObject(captchaOption)).toString() + ")";
    webView.evaluateJavascript(script, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {

      }
    });
  }

  private String extractDomain(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    Uri uri = Uri.parse(url);
    String host = uri.getHost();
    if (TextUtils.isEmpty(host)) {
      return "";
    }
    String[] split = host.split("\\.");
    if (split.length < 2) {
      return host;
    }
    return host.substring(split[0].length());
  }

  /**
   * Copies the extras into fields, then configures and loads the WebView. A null intent leaves
   * every field empty and skips setupWebView, so no page is loaded.
   */
  private final void readIntentExtras(Intent intent) {
    if (intent == null) {
      return;
    }
    title = intent.getStringExtra("title");
    url = intent.getStringExtra("url");
    // Cookies
    qCookie = intent.getStringExtra("Q");
    tCookie = intent.getStringExtra("T");
    qid = intent.getStringExtra("qid");
    appId = intent.getStringExtra("app_id");
    setupWebView("", qCookie, tCookie);
  }

  /**
   * Binds webView and the two buttons. The retry button re-runs injectCaptchaParams and discards
   * any exception, and the close button finishes without setting RESULT_OK.
   */
  private void initViews() {
    webView = (WebView) findViewById(R.id.web_view);
    findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          injectCaptchaParams();
        } catch (Exception e) {
        }
      }
    });
    findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Rewrites the Q and T cookies for the domain of the url field with an expiry in 1970, then
   * removes expired cookies and syncs, so both leave the WebView cookie store. It returns early
   * when no domain can be derived.
   */
  private void clearCookies() {
    // createInstance has to be called before CookieSyncManager.getInstance, which the sync call
    // below uses.
    CookieSyncManager.createInstance(this);
    final CookieManager cookieManager = CookieManager.getInstance();
    String domain = extractDomain(url);
    if (TextUtils.isEmpty(domain)) {
      return;
    }
    cookieManager.setCookie(domain, "T=" + tCookie + ";path=/; domain=" + domain + "; httponly;expires=Thu, 01 Jan 1970 00:00:01 GMT;");
    cookieManager.setCookie(domain, "Q=" + qCookie + ";path=/;domain=" + domain + ";expires=Thu, 01 Jan 1970 00:00:01 GMT;");
    cookieManager.removeExpiredCookie();
    CookieSyncManager.getInstance().sync();
  }

  /**
   * Stores Q and T as cookies for the domain derived from the url argument. It does nothing when
   * either value is empty or when extractDomain returns an empty domain.
   */
  private void syncCookies(String url, String qCookie, String tCookie) {
    if (TextUtils.isEmpty(qCookie) || TextUtils.isEmpty(tCookie)) {
      return;
    }
    CookieSyncManager.createInstance(this);
    final CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    String domain = extractDomain(url);
    if (TextUtils.isEmpty(domain)) {
      return;
    }
    // T is marked httponly so page scripts cannot read it, while Q is not.
    cookieManager.setCookie(domain, "T=" + tCookie + ";path=/; domain=" + domain + "; httponly");
    cookieManager.setCookie(domain, "Q=" + qCookie + ";path=/;domain=" + domain);
    CookieSyncManager.getInstance().sync();
  }

  /**
   * Enables JavaScript with the userGrowth bridge, disables cache and file access, lets
   * CaptchaViewClient block navigation, sets cookies, then loads the captcha asset. It runs once
   * per activity, from readIntentExtras.
   */
  private void setupWebView(String url, String qCookie, String tCookie) {
    webView.requestFocusFromTouch();
    WebSettings webSettings = webView.getSettings();
    // 本页面需要 JS 支持
    webSettings.setJavaScriptEnabled(true);
    // Methods marked @JavascriptInterface are callable from page script as userGrowth methods, and
    // they run on a WebView background thread, not the UI thread.
    webView.addJavascriptInterface(new Object() {
      @JavascriptInterface
      public void captchaCallback(String payload) {
        try {
          JSONObject json = new JSONObject(payload);
          // A missing or non-boolean success field counts as failure. A payload that is not JSON
          // is swallowed by the catch below, with no event logged.
          boolean success = json.optBoolean("success", false);
          if (success) {
            String token = json.optString("token");
            String vd = json.optString("vd");

            Intent intent = new Intent();
            intent.putExtra("token", token);
            intent.putExtra("vd", vd);
            // Keeping the intent in resultIntent stops onDestroy from replacing this RESULT_OK
            // with RESULT_CANCELED.
            resultIntent = intent;
            setResult(RESULT_OK, resultIntent);
            finish();

            QHStatManager.getInstance().onEvent("slide_captcha_success");
          } else {
            // On failure the activity is not finished, so the page stays available for another
            // attempt.
            QHStatManager.getInstance().onEvent("slide_captcha_fail");
          }
        } catch (Exception e) {

        }
      }

      @JavascriptInterface
      public void loadFinished(String payload) {
        try {
          JSONObject json = new JSONObject(payload);
          final boolean success = json.optBoolean("success", false);
          // View changes are posted through the WebView because this bridge method does not run on
          // the UI thread.
          webView.post(new Runnable() {
            @Override
            public void run() {
              // The progress view is hidden and the WebView shown whether or not loading
              // succeeded; only failure adds the toast.
              findViewById(R.id.progress).setVisibility(View.GONE);
              webView.setVisibility(View.VISIBLE);
              if (!success) {
                Toast.makeText(CaptchaWebViewActivity.this, StyleResolver.getText(CaptchaWebViewActivity.this, R.string.qihoo_accounts_slide_captcha_load_fail), Toast.LENGTH_LONG).show();
              }
            }
          });
        } catch (Exception e) {

        }
      }
    }, "userGrowth");
    webSettings.setSavePassword(false);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    //设置编码
    webSettings.setDefaultTextEncodingName("utf-8");

    webSettings.setAllowFileAccess(false);
    webView.setWebViewClient(new CaptchaViewClient());
    webView.setWebChromeClient(new CaptchaChromeClient());
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);

    syncCookies(url, qCookie, tCookie);

    // Loading this asset leads to CaptchaViewClient.onPageFinished, which injects the captcha
    // parameters.
    webView.loadUrl("file:///android_asset/captha.html");
  }

  //销毁webview
  public void releaseWebView() {
    // Detaches the WebView from its parent before destroying it. Any Throwable during teardown is
    // ignored so that onDestroy can still complete.
    try {
      ViewParent parent = webView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(webView);
      }
      webView.stopLoading();
      webView.getSettings().setJavaScriptEnabled(false);
      webView.clearView();
      webView.removeAllViews();
      webView.destroy();
    } catch (Throwable ex) {
    }
  }


  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The inflater factory must be installed before setContentView so that the layout is inflated
    // through StyleLayoutInflaterFactory, which wraps the previous factory.
    ResourceManager.init(this);
    LayoutInflater inflater = LayoutInflater.from(this);
    LayoutInflater.Factory oldInflaterFactory = inflater.getFactory();
    inflater.setFactory(new StyleLayoutInflaterFactory(oldInflaterFactory));

    setContentView(R.layout.qihoo_accounts_popup_webview_activity);

    // initViews must come before readIntentExtras, which configures webView through setupWebView.
    initViews();
    readIntentExtras(getIntent());

    QHStatManager.getInstance().onEvent("slide_captcha_show");
  }

  @Override
  protected void onDestroy() {
    // Only a successful captchaCallback sets resultIntent, so every other exit, including the
    // close button and the back key, reports RESULT_CANCELED.
    if (resultIntent == null) {
      setResult(RESULT_CANCELED);
    }
    // Cookies are expired before the WebView is destroyed, using the domain of the url field.
    clearCookies();
    releaseWebView();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first walks the WebView history and falls through to default Activity handling only
    // when there is no history.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Injects the captcha after each page load and refuses navigation away from the loaded page.
   */
  private class CaptchaViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      try {
        injectCaptchaParams();
      } catch (Exception e) {
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true cancels every link or redirect inside the WebView, so it keeps showing the
      // asset loaded in setupWebView.
      return true;
    }

  }

  /**
   * Returning true from onConsoleMessage marks page console output as handled, so it is not
   * logged.
   */
  class CaptchaChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      // 消费控制台消息，不再输出
      return true;
    }
  }

  @Override
  public void onClick(View v) {

  }
}
