/*
 * Dialog view listing third-party login options. It takes the login types for this dialog's key
 * from LoginHistoryManager, inflates one row per type and binds each row to its registered
 * provider. On a click it closes the dialog, reports a stat event and routes the choice through a
 * consent check before passing it to the listener set by setAuthClickListener. The argument bundle
 * stored by initViews drives the consent choice and the prompt's height. lastLoginType marks the
 * most recently used row.
 */
package com.qihoo360.accounts.ui.v;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.handler.SocializeAuthHandler;

import auth.AuthProvider;
import auth.AuthRegistry;
import db.WeixinLoginType;
import app.sweeper.DensityUtil;
import app.ui.DialogManager;
import history.LoginHistoryManager;
import storage.AccountStorage;
import app.style.StyleResolver;
import app.accounts.util.ClickGuard;
import views.AuthClickView;
import views.OauthHandler;

import java.util.ArrayList;

public class AuthLoginDialog extends BaseDialogView implements AuthClickView {

    private ViewGroup container;
    private View closeButton;
    private Bundle arguments;
    private AuthClickView.AuthCallback clickListener;
    private ToastListener toastListener;
    private final String lastLoginType;

    public AuthLoginDialog(BaseViewFragment baseFragment, Bundle arguments) {
        super(baseFragment, arguments);
        // Read once at construction, so a login made while the dialog is open does not move the
        // last-used badge.
        lastLoginType = new AccountStorage(baseFragment.getAppViewActivity()).getLastLoginType();
        container = (ViewGroup) LayoutInflater.from(
                baseFragment.getAppViewActivity()).inflate(R.layout.view_dialog_qihoo_account_other_login_view, this);
        // Runs before any listener can be set, so rows exist before setAuthClickListener is
        // called.
        initViews(arguments);
    }

    /**
     * 根据选择的登录项，判断是否触发弹窗提示用户同意协议
     */
    private void handleLoginClick(final String loginType, final OauthHandler handler, boolean isProtocolHintChecked) {
        // The six listed types need consent. If the box is already ticked the choice goes straight
        // to the listener. Otherwise the bundle flag picks between a toast, which needs
        // toastListener, and the license prompt; the prompt forwards the choice only for button
        // type 2. Any other type skips the check.
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        switch (loginType) {
            case "weixin":
            case "qq":
            case "Sina":
            case "facebook":
            case "douyin":
            case "google": {
                if (isProtocolHintChecked) {
                    clickListener.onAuthResult(loginType, handler);
                } else {
                    if (arguments.getBoolean("qihoo_account_protocol_hint_enable", false) && toastListener != null) {
                        toastListener.onShowToast();
                    } else {
                        showLicensePrompt(arguments, new CommonPromptDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v, int buttonType) {
                                if (buttonType == 2) {
                                    clickListener.onAuthResult(loginType, handler);
                                }
                            }
                        });
                    }
                }
                break;
            }

            default:
                clickListener.onAuthResult(loginType, handler);
        }
    }

    /**
     * Only the six consent-gated types read the bundle's checkbox flag; any other type, or an
     * empty one, yields false.
     */
    private boolean isProtocolChecked(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return false;
        }
        switch (loginType) {
            case "weixin":
            case "qq":
            case "Sina":
            case "facebook":
            case "douyin":
            case "google":
                return arguments.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
            default:
                return false;
        }
    }

    /**
     * 弹出协议窗口, 只需要弹出协议窗口并点击同意
     */
    private void showLicensePrompt(Bundle arguments, CommonPromptDialog.ButtonClickListener listener) {

        // A non-zero parent height from the bundle pins the prompt to the bottom at that height.
        // getInt returns 0 when the key is absent, so the prompt then keeps its own layout.
        FrameLayout parentView = baseFragment.getAppViewActivity().getContentLayout();
        LicensePromptDialog dialog = (LicensePromptDialog) DialogManager.getInstance().
                showDialog(baseFragment, parentView, "qihoo_account_license_prompt_view", arguments);
        //如果传入过来的高度不是0，特殊处理dialog的高度
        int parentHeight = arguments.getInt("qihoo_account_parent_height");
        if (parentHeight != 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialog.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            lp.height = arguments.getInt("qihoo_account_parent_height");
        }
        dialog.setOnClickEvent(listener);
    }

    /**
     * 上报三方登录选项的点击
     */
    private void reportLoginEvent(String loginType) {
        // Types outside the six listed ones report nothing.
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        switch (loginType) {
            case "weixin":
                QHStatManager.getInstance().onEvent("moreLogin_wechat_button");
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("moreLogin_qq_button");
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("moreLogin_weibo_button");
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("moreLogin_facebook_button");
                break;
            case "google":
                QHStatManager.getInstance().onEvent("moreLogin_google_button");
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("moreLogin_douyin_button");
                break;
            default:
                break;
        }
    }

    /**
     * If no provider is registered, the row keeps its inflated default look and gets no click
     * listener, because addLoginItems has already added it. Rows that need a plugin are shown only
     * when AuthApi has a handler for the provider's name. Other rows keep the visibility set in
     * the layout.
     */
    private void bindLoginItem(View authView, String type) {
        final AuthProvider provider = AuthRegistry.getInstance().getProvider(type);
        if (provider == null) {
            return;
        }
        if ("weixin".equals(provider.getName())) {
            ((WeixinLoginType) provider).context = container.getContext();
        }
        // Plugin-based logins are hidden when no handler is registered for the platform.
        // Other logins keep the layout's visibility.
        if (provider.getOauthHandler().isPluginRequired()) {
            SocializeAuthHandler loginProvider = AuthApi.get(container.getContext().getApplicationContext())
                    .getHandler(provider.getName());
            if (loginProvider == null) {
                authView.setVisibility(GONE);
            } else {
                authView.setVisibility(View.VISIBLE);
            }
        }
        ImageView img = authView.findViewById(R.id.auth_login_icon);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setImageDrawable(StyleResolver.getDrawable(authView.getContext(), provider.getIconRes()));
        TextView textView = authView.findViewById(R.id.auth_login_text);
        textView.setText(StyleResolver.getText(authView.getContext(), provider.getAuthTextRes()));
        if (isLastLogin(provider.getName())) {
            //最近使用按钮
            authView.findViewById(R.id.tv_last_auth_login).setVisibility(VISIBLE);
        } else {
            //最近使用按钮
            authView.findViewById(R.id.tv_last_auth_login).setVisibility(GONE);
        }
        // The fast-click guard drops repeated taps before anything runs. Without a listener
        // nothing happens on a tap except the stat event.
        authView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (clickListener != null) {
                    DialogManager.getInstance().hideDialogByKey("qihoo_account_other_login_dialog_view");
                    handleLoginClick(provider.getName(), provider.getOauthHandler(), isProtocolChecked(provider.getName()));
                }
                reportLoginEvent(provider.getName());
            }
        });
    }

    /**
     * Stores the bundle that the click, consent and prompt code read later. The close button uses
     * the same key as createKey, so it hides this dialog.
     */
    protected void initViews(Bundle arguments) {
        this.arguments = arguments;
        if (baseFragment != null && container != null) {
            closeButton = container.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogManager.getInstance().hideDialogByKey("qihoo_account_other_login_dialog_view");
                    QHStatManager.getInstance().onEvent("moreLogin_close_button");
                }
            });

            ViewGroup loginItemsLayout = container.findViewById(R.id.auth_login_layout);
            addLoginItems(loginItemsLayout, "qihoo_account_other_login_dialog_view");
        }
    }

    public void addLoginItems(ViewGroup parentView, String dialogKey) {
        // Copied so the loop does not work on the manager's own list.
        ArrayList<String> loginTypes = LoginHistoryManager.getInstance().getLoginTypes(dialogKey);
        ArrayList<String> items = new ArrayList<>();
        items.addAll(loginTypes);
        boolean isLandScape = parentView.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        for (String type : items) {
            // Rows inflated with attachToRoot false still get LinearLayout params, which the
            // margin cast below relies on.
            if (isLandScape && type.equals("qq")) {//三方登录点击时，方向是横向时不可以用qq授权
                continue;
            }
            View authView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.auth_login_other_item, parentView, false);
            // indexOf searches the full list, so skipped entries still count: only the first
            // listed type gets the 10dp top margin, and only the last listed type loses its
            // divider. A type listed twice shares the position of its first copy.
            if (items.indexOf(type) == 0) {
                ((LinearLayout.LayoutParams) authView.getLayoutParams())
                        .setMargins(0,
                                DensityUtil.dip2px(parentView.getContext(), 10.0F),
                                0,
                                0);
            }
            if (items.indexOf(type) == items.size() - 1) {
                authView.findViewById(R.id.auth_login_line).setVisibility(View.GONE);
            }
            parentView.addView(authView);
            bindLoginItem(authView, type);
        }
    }

    /**
     * A null lastLoginType never matches, so no badge is shown.
     */
    private boolean isLastLogin(String auth_type) {
        //最近使用按钮
        if (auth_type.equals(lastLoginType)) {
            return true;
        }
        return false;
    }

    @Override
    String createKey() {
        return "qihoo_account_other_login_dialog_view";
    }


    @Override
    public void setAuthClickListener(AuthClickView.AuthCallback callback) {
        clickListener = callback;
    }

    public void setShowToastListener(ToastListener listener) {
        toastListener = listener;
    }

    /**
     * Set through setShowToastListener; it is used only when the bundle enables the protocol hint
     * and the box is not ticked.
     */
    public interface ToastListener {
        void onShowToast();
    }

}
