/*
 * Builds the entries for alternative login methods on a login page. The last login type is read
 * from AccountStorage at construction; refreshLoginWays then picks a full-screen or compact layout
 * from the host, filters the configured way list by arguments, orientation and plugin
 * availability, and inflates one item per remaining way. setArguments must be called before
 * refreshing, and setContainer before a license prompt can be shown. Each item click is throttled,
 * then either goes straight to the AuthCallback or, for a provider that is not license-exempt
 * while the enabled flag is false, first shows a protocol toast or a license dialog.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import java.util.ArrayList;
import java.util.List;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.handler.SocializeAuthHandler;

import auth.AuthProvider;
import auth.AuthRegistry;
import config.LoginWayConfig;
import storage.AccountStorage;
import app.style.StyleResolver;
import app.sweeper.DensityUtil;
import app.ui.DialogManager;
import app.ui.DisplayUtils;
import app.accounts.util.ClickGuard;
import views.AuthClickView.AuthCallback;
import views.ClickListenerHolder;
import views.ProgressListener;

/**
 * 构建并显示可选的登录方式入口
 */
public class LoginInputController implements ProgressListener {
    /**
     * Read once; the item whose provider name equals it gets the last-login hint.
     */
    private final String lastLoginWay;

    private BaseViewFragment host;

    private View rootView;

    private LinearLayout inputLayout;
    private LinearLayout bottomLayout;
    private LinearLayout titleLayout;
    private LayoutInflater inflater;

    private AuthCallback listener = null;
    private ClickListenerHolder.ClickCallback secondaryListener = null;
    private ExtraCallback extraCallback = null;

    private Bundle arguments;

    /**
     * Item clicks read this to decide whether a non-exempt provider can proceed; only
     * setProgressVisible changes it.
     */
    private boolean enabled = false;
    private ViewGroup container;

    public interface ExtraCallback {
    }

    /**
     * Resolves storage and layouts immediately, so root must already contain the three layouts.
     */
    public LoginInputController(BaseViewFragment host, View root) {
        AccountStorage storage = new AccountStorage(host.getAppViewActivity());
        lastLoginWay = storage.getLastLoginType();

        this.host = host;
        this.rootView = root;
        this.inputLayout = (LinearLayout) root.findViewById(R.id.auth_login_input_layout);
        this.bottomLayout = (LinearLayout) root.findViewById(R.id.auth_login_input_layout_bottom);
        this.titleLayout = (LinearLayout) root.findViewById(R.id.auth_login_input_title_layout);
        this.inflater = LayoutInflater.from(host.getAppViewActivity());
    }

    /**
     * 判断登陆方式是否显示
     */
    private boolean isLoginWayAvailable(AuthProvider provider) {
        // An unregistered name yields null and counts as unavailable.
        if (provider == null) {
            return false;
        }
        // Plugin-backed ways show only when a handler for the platform is registered; other ways
        // are always shown.
        if (provider.getOauthHandler().isPluginRequired()) {
            // Handlers are looked up by provider name through the application context.
            AuthApi manager = AuthApi.get(inputLayout.getContext().getApplicationContext());
            SocializeAuthHandler info = manager.getHandler(provider.getName());
            return info != null;
        } else {
            return true;
        }
    }

    /**
     * 将UMC登录解析为参数中指定的运营商登录方式
     */
    private String resolveUmcLoginWay(String lastWay) {
        // Only "umc_login" is rewritten, and only when the argument names one of the three carrier
        // ways: with the argument "cm_login", "umc_login" becomes "cm_login"; every other
        // combination returns lastWay unchanged.
        return "umc_login".equals(lastWay) && (
                ("ct_login".equals(arguments.getString("qihoo_account_umc_login_way")) || "cm_login".equals(arguments.getString("qihoo_account_umc_login_way")) || "cu_login".equals(arguments.getString("qihoo_account_umc_login_way"))))
                ? arguments.getString("qihoo_account_umc_login_way") : lastWay;
    }

    /**
     * 构建登录方式列表
     * <p>
     * 排除不允许显示的登录方式
     */
    private List<String> buildLoginWays(String lastWay) {
        final ArrayList<String> ways = LoginWayConfig.getInstance().getLoginWays(lastWay);
        // A null or empty config gives an empty list, so neither populate method inflates
        // anything.
        if (ways == null || ways.size() == 0) {
            return new ArrayList<>();
        }

        boolean isOnlyPhone = arguments.getBoolean("qihoo_account_is_only_phone_login", false);
        boolean withoutAccountPwd = arguments.getBoolean("qihoo_is_hide_account_pwd_login", false);
        boolean withoutPhonePwd = arguments.getBoolean("qihoo_is_hide_phone_pwd_login", false);
        boolean withoutSms = arguments.getBoolean("qihoo_is_hide_sms_login", false);
        boolean withoutEms = arguments.getBoolean("qihoo_is_hide_ems_login", false);

        // In landscape the "qq" way is removed.
        boolean withoutQQ = host.getAppViewActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (withoutQQ) {
            ways.remove("qq");
        }

        // Each way is dropped when lastWay names its own view or when the matching hide argument
        // is set; the only-phone flag also drops both password ways.
        if ("qihoo_account_sms_phone_login_view".equals(lastWay) || withoutSms) {
            ways.remove("SMS");
        }
        if ("qihoo_account_phone_pwd_login_view".equals(lastWay) || withoutPhonePwd || isOnlyPhone) {
            ways.remove("PhonePwd");
        }
        if ("qihoo_account_login_view".equals(lastWay) || withoutAccountPwd || isOnlyPhone) {
            ways.remove("default_360");
        }
        if ("qihoo_account_ems_login_view".equals(lastWay) || withoutEms) {
            ways.remove("EMS");
        }
        // On a carrier view, both generic UMC and SMS are dropped; elsewhere UMC stays only when
        // the argument names a carrier way, and is then rewritten by resolveUmcLoginWay below.
        if ("qihoo_account_umc_cm_login_view".equals(lastWay) || "qihoo_account_umc_ct_login_view".equals(lastWay) || "qihoo_account_umc_cu_login_view".equals(lastWay)) {
            ways.remove("umc_login");
            ways.remove("SMS");
        } else {
            if (!(("ct_login").equals(arguments.getString("qihoo_account_umc_login_way")) || "cm_login".equals(arguments.getString("qihoo_account_umc_login_way")) || "cu_login".equals(arguments.getString("qihoo_account_umc_login_way")))) {
                ways.remove("umc_login");
            }
        }

        final ArrayList<String> resultWays = new ArrayList<>();

        // Config order is kept; each id is resolved first, then kept only if its provider is
        // available.
        for (String id : ways) {
            String loginWay = resolveUmcLoginWay(id);
            if (isLoginWayAvailable(AuthRegistry.getInstance().getProvider(loginWay))) {
                resultWays.add(loginWay);
            }
        }
        return resultWays;
    }

    /**
     * Acts only for the provider matching the stored last login type. The tip is added after 100
     * ms on the main thread, once the anchor has been laid out and its left, width and top are
     * set. It goes into the anchor's grandparent with RelativeLayout params at the anchor's
     * horizontal centre and top; e.g. left 200, width 120 and top 10 give margins 260 and 10.
     */
    private void showLastLoginHint(final AuthProvider provider, final View anchor) {
        if (isLastLoginWay(provider.getName())) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (anchor == null || anchor.getParent() == null || anchor.getParent() == null) {
                        return;
                    }
                    int hintMarginLeft = anchor.getLeft() + anchor.getWidth() / 2;
                    int hintMarginTop = anchor.getTop();
                    final View tip = LayoutInflater.from(inputLayout.getContext()).inflate(R.layout.last_auth_login_view, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = hintMarginLeft;
                    params.topMargin = hintMarginTop;
                    tip.setLayoutParams(params);
                    ((ViewGroup) anchor.getParent().getParent()).addView(tip);
                }
            }, 100);
        }
    }

    private void showLicensePrompt(final AuthProvider provider) {
        // On full-page screens the dialog attaches to the container's parent, otherwise to the
        // container; it sits at the bottom with this root view's height.
        ViewGroup parentLayout = arguments.getBoolean("qihoo_account_is_full_page", false) ? (ViewGroup) container.getParent() : container;
        final LicensePromptDialog dialogView = (LicensePromptDialog) DialogManager.getInstance().showDialog(this.host, parentLayout, "qihoo_account_license_prompt_view", arguments);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.height = rootView.getHeight();
        dialogView.setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int buttonIndex) {
                // Only button index 2 forwards the pending provider to the listener.
                if (buttonIndex == 2 && listener != null) {
                    listener.onAuthResult(provider.getName(), provider.getOauthHandler());
                }
            }
        });
    }

    /**
     * Bottom-row icon item whose width is screen width divided by 4.5, e.g. 1080 px gives 240. An
     * unknown way or a null host leaves the inflated view unbound.
     */
    private void bindIconItem(final View root, String lastWay) {
        final AuthProvider provider = AuthRegistry.getInstance().getProvider(lastWay);
        if (provider != null && host != null) {
            int width = DisplayUtils.getScreenWidth(host.getAppViewActivity());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
            params.width = (int) (width / 4.5f);
            root.setLayoutParams(params);

            ((ImageView) root.findViewById(R.id.auth_login_icon)).setImageDrawable(StyleResolver.getDrawable(host.getAppViewActivity(), provider.getAuthIconRes()));

            setItemClickListener(provider, root);

            showLastLoginHint(provider, root);
        }
    }

    /**
     * Divides screen width minus 30 dp among fullScreenNum items; e.g. a 1080 px screen at density
     * 3 (90 px) with three items gives 330 px each. Callers always pass a count of at least one.
     */
    private void bindFullItem(final View root, String lastWay, int fullScreenNum) {
        final AuthProvider provider = AuthRegistry.getInstance().getProvider(lastWay);
        if (provider != null && host != null) {
            int width = DisplayUtils.getScreenWidth(host.getAppViewActivity());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
            params.width = (width - DensityUtil.dpToPx(root.getContext(), 30)) / fullScreenNum;
            root.setLayoutParams(params);

            ((ImageView) root.findViewById(R.id.auth_login_icon)).setImageDrawable(StyleResolver.getDrawable(host.getAppViewActivity(), provider.getIconRes()));
            ((TextView) root.findViewById(R.id.qihoo_accounts_login_way_text)).setText(StyleResolver.getText(host.getAppViewActivity(), provider.getQuickLoginTextRes()));

            setItemClickListener(provider, root);

            showLastLoginHint(provider, root);
        }
    }

    /**
     * Compact item: same 4.5 width rule as icon items, but shows the plain icon together with the
     * quick-login text.
     */
    private void bindTextItem(final View root, String lastWay) {
        final AuthProvider provider = AuthRegistry.getInstance().getProvider(lastWay);
        if (provider != null && host != null) {
            int width = DisplayUtils.getScreenWidth(host.getAppViewActivity());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
            params.width = (int) (width / 4.5f);
            root.setLayoutParams(params);

            ((ImageView) root.findViewById(R.id.auth_login_icon)).setImageDrawable(StyleResolver.getDrawable(host.getAppViewActivity(), provider.getIconRes()));

            ((TextView) root.findViewById(R.id.qihoo_accounts_login_way_text)).setText(StyleResolver.getText(host.getAppViewActivity(), provider.getQuickLoginTextRes()));

            setItemClickListener(provider, root);

            showLastLoginHint(provider, root);
        }
    }

    /**
     * With up to four ways, each gets a full item in inputLayout sized to share the row, and the
     * title and bottom rows are hidden. With more, the seven account, phone, carrier and EMS ways
     * share the top row and every other way becomes an icon in bottomLayout, with the title and
     * bottom rows shown.
     */
    public void populateFullScreen(String lastWay) {
        inputLayout.removeAllViews();
        bottomLayout.removeAllViews();

        ViewGroup rootLayout = (ViewGroup) rootView.findViewById(R.id.auth_login_input_layout_root);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        rootLayout.setLayoutParams(params);

        List<String> loginWayList = buildLoginWays(lastWay);

        if (loginWayList.size() <= 4) {
            titleLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // Counts the ways that take a top-row item when there are more than four.
        int buttomViewNum = 0;

        for (String loginWay : loginWayList) {
            if (loginWay.equals("default_360") || loginWay.equals("SMS") || loginWay.equals("PhonePwd") || loginWay.equals("ct_login") || loginWay.equals("cm_login") || loginWay.equals("cu_login") || loginWay.equals("EMS")) {
                buttomViewNum++;
            }
        }

        // Centres the bottom row when it holds at most four icons; e.g. six ways including SMS and
        // PhonePwd give four centred icons, and the two top items each get half the width.
        if (loginWayList.size() - buttomViewNum <= 4) {
            ViewGroup bottomRootLayout = (ViewGroup) rootView.findViewById(R.id.auth_login_input_layout_bottom_root);
            FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomRootLayout.getLayoutParams();
            bottomParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            bottomRootLayout.setLayoutParams(bottomParams);
        }

        for (int index = 0; index < loginWayList.size(); index++) {
            final String loginWay = loginWayList.get(index);

            if (loginWayList.size() <= 4) {
                final View root = inflater.inflate(R.layout.auth_login_input_item, inputLayout, false);
                inputLayout.addView(root);

                bindFullItem(root, loginWay, loginWayList.size());
            } else {
                if (loginWay.equals("default_360") || loginWay.equals("SMS") || loginWay.equals("PhonePwd") || loginWay.equals("ct_login") || loginWay.equals("cm_login") || loginWay.equals("cu_login") || loginWay.equals("EMS")) {
                    final View root = inflater.inflate(R.layout.auth_login_input_item, inputLayout, false);
                    inputLayout.addView(root);

                    bindFullItem(root, loginWay, buttomViewNum);
                } else {
                    final View root = inflater.inflate(R.layout.auth_login_input_item_buttom, inputLayout, false);
                    bottomLayout.addView(root);

                    bindIconItem(root, loginWay);
                }
            }
        }
    }

    /**
     * Every way becomes a text item in inputLayout; the title and bottom rows stay hidden whatever
     * the count.
     */
    public void populateCompact(String lastWay) {
        inputLayout.removeAllViews();

        List<String> loginWayList = buildLoginWays(lastWay);

        titleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (loginWayList.size() <= 4) {
            ViewGroup rootlayout = (ViewGroup) rootView.findViewById(R.id.auth_login_input_layout_root);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootlayout.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }

        for (int index = 0; index < loginWayList.size(); index++) {

            final String loginWay = loginWayList.get(index);

            final View root = inflater.inflate(R.layout.auth_login_input_item, inputLayout, false);
            inputLayout.addView(root);

            bindTextItem(root, loginWay);
        }
    }

    public void refreshLoginWays(String lastWay) {
        // A null host falls through to the compact layout.
        if (host != null && host.isFullScreen()) {
            populateFullScreen(lastWay);
        } else {
            populateCompact(lastWay);
        }
    }

    private void setItemClickListener(final AuthProvider provider, View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated fast clicks are dropped before any other check.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // A toast pointing at the protocol checkbox is preferred when the host reports its
                // position; otherwise the license dialog is shown.
                if (!provider.getOauthHandler().isLicenseExempt() && !enabled) {
                    if (host.getProtocolCheckboxPos() != null){
                        ProtocolView.showToast(host.getAppViewActivity(),host.getProtocolCheckboxPos());
                    }else {
                        showLicensePrompt(provider);
                    }
                } else if (listener != null) {
                    listener.onAuthResult(provider.getName(), provider.getOauthHandler());
                }
            }
        });
    }

    private boolean isLastLoginWay(String loginWay) {
        // Exact, case-sensitive match; a null stored type never matches.
        return loginWay.equals(lastLoginWay);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The visibility flag is stored as enabled, which item clicks read to let non-exempt
        // providers through.
        this.enabled = visible;
    }

    public void setListener(AuthCallback listener) {
        this.listener = listener;
    }

    public void setArguments(Bundle arguments) {
        // Must be set before refreshLoginWays, since filtering and UMC resolution read it
        // directly.
        this.arguments = arguments;
    }

    public void setSecondaryListener(ClickListenerHolder.ClickCallback secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setContainer(ViewGroup container) {
        // Used only to choose the parent of the license dialog.
        this.container = container;
    }

    public void setExtraCallback(ExtraCallback callback) {
        this.extraCallback = callback;
    }
}
