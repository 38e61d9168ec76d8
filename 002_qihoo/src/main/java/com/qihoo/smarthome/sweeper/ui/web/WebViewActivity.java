/*
 * Hosts a WebViewFragment inside either a title-bar layout or a fullscreen layout, configured
 * entirely from intent extras that the static start methods and OptionsBuilder assemble. onCreate
 * reads the extras, then either hands straight over to ShareHelper in share-map-only mode or
 * builds the layout. In the normal path it also creates a JsBridge, exposed to the page under
 * several names, and the fragment, whose URL-interception and page-title callbacks route back into
 * this activity. The bridge callback and the share-result receiver both reach into the fragment.
 * onDestroy releases the bridge receiver and, outside share-only mode, passes shareResultReceiver
 * back through the same helper.
 */
package com.qihoo.smarthome.sweeper.ui.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.qihoo.common.util.Logger;
import com.qihoo.common.util.OrientationFixer;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.jsbridge.JsBridge;
import com.qihoo.smarthome.sweeper.common.jsbridge.SweeperJsInterface;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView 过渡的Activity，方便在不同的地方启动WebView，并对其添加操作
 */
public class WebViewActivity extends PluginFragmentActivity {
  private WebViewFragment fragment;
  private JsBridge jsBridge;
  private TitleBar titleBar;
  private boolean enableHtmlTitle = true; //默认情况下，允许HTML Title修改ActionBar

  private String title;
  private boolean hasTitleBar;

  private boolean fullscreen; //是否全屏显示

  private String serialNumber;

  /**
   * This helper is built on every launch; in share-only mode it is the only object onCreate sets
   * up.
   */
  private ShareHelper shareMapHelper;
  private boolean openShareMapDialogOnly = false;  //只分享地图

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    OrientationFixer.fixOrientation(this);
    super.onCreate(savedInstanceState);
    // With no extras, the fields keep their declared values: hasTitleBar is then false and the
    // title bar is hidden, unlike a bundle that merely lacks the key, which reads true.
    Bundle bundle = getIntent().getExtras();
    if (null != bundle) {
      fullscreen = bundle.getBoolean("fullscreen", false);
      hasTitleBar = bundle.getBoolean("hasTitleBar", true);
      enableHtmlTitle = bundle.getBoolean("enableHtmlTitle", true);
      openShareMapDialogOnly = bundle.getBoolean("openShareMapDialogOnly", false);
      title = bundle.getString("title", "");
      serialNumber = bundle.getString("sn");
    }

    shareMapHelper = new ShareHelper(this);
    shareMapHelper.setFinishAfterShare(openShareMapDialogOnly);

    // In share-only mode the helper is told to finish after sharing, and onCreate returns before
    // any layout, bridge or fragment exists, so jsBridge and fragment stay null.
    if (openShareMapDialogOnly) {
      shareMapHelper.shareMap();
      return;
    }

    // The fullscreen layout has no TitleBar, so titleBar stays null here, which onTitleReceived
    // checks for.
    if (fullscreen) {
      setContentView(R.layout.activity_webview_fullscreen);
      View btnBack = findViewById(R.id.button_back);
      if (hasTitleBar) {
        // The back button is wired only when hasTitleBar is true; it goes through onBackPressed so
        // the fragment gets the first chance to handle it.
        btnBack.setOnClickListener(v -> onBackPressed());
      } else {
        btnBack.setVisibility(View.GONE);
      }
    } else {
      setContentView(R.layout.activity_webview);

      // Set TitleBar
      titleBar = new TitleBar(findViewById(R.id.layout_common_tile));
      titleBar.setTitle(title);
      titleBar.setBackClickListener(v -> {
        goBack(v);
      });
      titleBar.setVisible(hasTitleBar); //默认情况下是显示标题栏的
    }

    //initJSBridge
    jsBridge = new JsBridge(this, params -> {
      fragment.callJS(JsBridge.JS_CALLBACK, params);
    });
    jsBridge.setSn(serialNumber);
    jsBridge.registerReceiver();

    // One jsBridge instance is exposed under four names, so common, system, addDevice and getPart
    // all land on the same object; only sweeper gets its own interface.
    Map<String, Object> jsInterfaces = new HashMap<>();
    jsInterfaces.put("sweeper", new SweeperJsInterface(this));
    jsInterfaces.put("common", jsBridge);
    jsInterfaces.put("system", jsBridge);
    jsInterfaces.put("addDevice", jsBridge);
    jsInterfaces.put("getPart", jsBridge);

    fragment = new WebViewFragment();
    fragment.setJsInterfaces(jsInterfaces);
    // Every intent extra, including url and the OptionsBuilder keys, is passed on to the fragment
    // as its arguments.
    fragment.setArguments(bundle);
    fragment.setListener(new WebViewFragment.Listener() {
      @Override public boolean shouldInterceptUrl(String url) {
        Logger.error("onInterceptUrl(url=" + url + ")");
        // The share helper's answer is returned unchanged as the interception decision.
        return shareMapHelper.handleUrl(url);
      }

      @Override public void onTitleReceived(String title) {
        Logger.error("onReceivedTitle(title=" + title + ")");
        // Page titles replace the bar title only when the bar is shown and HTML titles are
        // allowed; startWithFixedTitle and startWithoutTitle set enableHtmlTitle to false, and the
        // fullscreen layout leaves titleBar null.
        if (hasTitleBar && enableHtmlTitle && titleBar != null) {
          titleBar.setTitle(title);
        }
      }
    });

    // commitAllowingStateLoss commits even if the activity's state was already saved, instead of
    // throwing.
    getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, fragment).commitAllowingStateLoss();


    // shareResultReceiver is handed over with a filter for the share-result action. onDestroy
    // makes the matching call only when openShareMapDialogOnly is false, because the share-only
    // path returns before this line.
    com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(this), shareResultReceiver,
        new IntentFilter("com.qihoo.smarthome.share.result.ACTION"));
  }

  private void goBack(View v) {
    onBackPressed();
  }

  final WebView getWebView() {
    return fragment.getWebView();
  }

  @Override public void onBackPressed() {
    // Default back handling runs only when fragment exists and its goBack() returns false.
    if (null != fragment && !fragment.goBack()) {
      super.onBackPressed();
    }
  }

  @Override protected void onDestroy() {
    // jsBridge is null in share-only mode because onCreate returned before creating it.
    if (jsBridge != null) {
      jsBridge.unregisterReceiver();
    }
    if (!openShareMapDialogOnly) {
      com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(this), shareResultReceiver);
    }
    super.onDestroy();
  }

  /**
   * 启动一个有Title Bar的WebView
   */
  public static void startWithTitleBar(Context context, String title, String url, Bundle extra, int flag) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("fullscreen", false);
    intent.putExtra("title", title);
    intent.putExtra("hasTitleBar", true);
    intent.putExtra("url", url);
    // extra is merged after the fixed keys, so any same-named key in it, such as url or title,
    // replaces the value set above.
    if (null != extra) {
      intent.putExtras(extra);
    }
    // flag is added to the intent's existing flags; passing 0 adds none.
    intent.addFlags(flag);
    context.startActivity(intent);
  }

  /**
   * 启动一个有Title Bar的WebView，标题不随HTML Title改变
   */
  public static void startWithFixedTitle(Context context, String title, String url, Bundle extra, int flag) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("fullscreen", false);
    intent.putExtra("title", title);
    intent.putExtra("hasTitleBar", true);
    // The only difference from startWithTitleBar is this key, which keeps the caller's title in
    // place even when the page reports its own.
    intent.putExtra("enableHtmlTitle", false);
    intent.putExtra("url", url);
    if (null != extra) {
      intent.putExtras(extra);
    }
    intent.addFlags(flag);
    context.startActivity(intent);
  }

  public static void start(Context context, String title, String url) {
    startWithTitleBar(context, url, title, OptionsBuilder.defaultArgs(), 0);
  }

  /**
   * 启动一个没有Title Bar的WebView
   */
  public static void startWithoutTitle(Context context, String url, Bundle extra, int flag) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("fullscreen", false);
    intent.putExtra("title", "");
    // With both keys false, the title bar is hidden and page titles never update it.
    intent.putExtra("hasTitleBar", false);
    intent.putExtra("enableHtmlTitle", false);
    intent.putExtra("url", url);
    if (null != extra) {
      intent.putExtras(extra);
    }
    intent.addFlags(flag);
    context.startActivity(intent);
  }

  /**
   * 启动一个全屏的WebView
   */
  public static void startFullscreen(Context context, String url, Bundle extra, int flag) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("fullscreen", true);
    intent.putExtra("title", "");
    // In fullscreen, a hasTitleBar value of false also hides the layout's back button, unless
    // extra sets the key back to true.
    intent.putExtra("hasTitleBar", false);
    intent.putExtra("url", url);
    if (null != extra) {
      intent.putExtras(extra);
    }
    intent.addFlags(flag);
    context.startActivity(intent);
  }

  /**
   * Collects WebViewFragment arguments in one Bundle. Each setter returns this for chaining, and
   * build() returns that same Bundle, not a copy, so later setter calls still change it.
   */
  public static class OptionsBuilder {
    private Bundle args = new Bundle();

    public OptionsBuilder() {
      // Every builder starts with the user-agent key already set.
      args.putString("useragent", "SweepingRobot");
    }

    public OptionsBuilder forceSoftwareLayer(boolean force) {
      args.putBoolean("force_software_layer", force);
      return this;
    }

    public OptionsBuilder appendLangParam(boolean append) {
      args.putBoolean("key_append_lang_param", append);
      return this;
    }

    public OptionsBuilder enableRefresh(boolean enable) {
      args.putBoolean("enable_refresh", enable);
      return this;
    }

    public OptionsBuilder url(String url) {
      args.putString("url", url);
      return this;
    }

    public OptionsBuilder cookies(Context context, boolean append) {
      // This key first holds the boolean. When append is true and a user is stored, the same key
      // is overwritten with the cookie list, so readers may find either type here; for example,
      // append true with no stored user leaves the boolean true.
      args.putBoolean("cookies", append);
      if (append) {
        UserInfo userInfo = UserInfoProvider.getInstance(context).getUserInfo();
        if (null != userInfo) {
          args.putStringArrayList("cookies", createMallCookies(userInfo));
        }
      }
      return this;
    }

    public Bundle build() {
      return args;
    }

    public static Bundle defaultArgs() {
      // Default arguments: software layer not forced, language parameter appended, refresh
      // enabled, and no url or cookies.
      return new OptionsBuilder().forceSoftwareLayer(false).appendLangParam(true).enableRefresh(true).build();
    }
  }

  /**
   * Builds six cookie strings from userInfo, which must not be null. T and t both carry getT(), Q
   * and q both carry getQ(), and qid and sid are added; T, qid and t are marked httponly.
   */
  public static ArrayList<String> createMallCookies(UserInfo userInfo) {
    Logger.error("createMallCookies(userInfo=" + userInfo + ")");
    ArrayList<String> citys = new ArrayList<>();
    citys.add("T=" + userInfo.getT() + ";path=/;domain=mall.example; httponly");
    citys.add("Q=" + userInfo.getQ() + ";path=/;domain=mall.example;");
    citys.add("qid=" + userInfo.getQid() + ";path=/;domain=mall.example; httponly");
    citys.add("t=" + userInfo.getT() + ";path=/;domain=mall.example; httponly");
    citys.add("q=" + userInfo.getQ() + ";path=/;domain=mall.example;");
    citys.add("sid=" + userInfo.getSessionId() + ";path=/;domain=mall.example;");
    return citys;
  }

  //////////////////////Share///////////////////////////////
  private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (TextUtils.equals(intent.getAction(), "com.qihoo.smarthome.share.result.ACTION")) {
        String from = intent.getStringExtra("from");
        String result = intent.getStringExtra("result");
        // The page is reloaded after a matching broadcast only while the fragment is attached to
        // this activity.
        if (fragment.isAdded()) {
          fragment.reload();
        }
      }
    }
  };
}
