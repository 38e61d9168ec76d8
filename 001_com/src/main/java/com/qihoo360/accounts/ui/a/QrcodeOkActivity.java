/*
 * Shows the confirmation screen of a QR-code login. onCreate installs custom request parameters
 * and the language, builds a QrcodeLoginPresenter with this activity as its AccountActions view,
 * restores the presenter from the intent extras and starts the login. Each view method then
 * reveals the content, sets the avatar mask and a colored reminder text, and repurposes the single
 * login button. saveAccount makes that button confirm the scan through the presenter, while the
 * expired, not-logged-in and missing-info states make it run the supplied callback. startLogin and
 * bindMobile launch other flows with the original intent extras, and their results come back
 * through onActivityResult to the presenter.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.accountui.AccountLauncher;
import app.style.StyleLayoutInflaterFactory;
import app.style.StyleResolver;
import app.ui.ActivityHelper;
import app.ui.AuthParamsHelper;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.BindMobileActionCallback;
import com.qihoo360.accounts.ui.base.p.QrcodeLoginPresenter;

import image.loader.ImageRequest;

import views.AccountActions;

public class QrcodeOkActivity extends Activity implements AccountActions, View.OnClickListener {
    private ImageView avatar;
    private ImageView avatarMask;
    private Button loginButton;
    private View optionLayout;
    private QrcodeLoginPresenter presenter;
    private TextView remindText;
    private ProgressBar progressBar;
    private View contentLayout;

    /**
     * The color span covers only the range just appended, from the old length to the new length.
     * For example, appending "cd" to "ab" colors positions 2 to 4.
     */
    private void appendColoredText(SpannableStringBuilder builder, String text, int colorRes) {
        int start = builder.length();
        builder.append(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does not inherit the colour.
        builder.setSpan(new ForegroundColorSpan(StyleResolver.resolveColor(this, colorRes)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The given AbsoluteSizeSpan object is attached directly. Setting the same span object again
     * on a Spannable moves it, so callers pass a new instance each time.
     */
    private void appendSizedText(SpannableStringBuilder builder, String text, int colorRes, AbsoluteSizeSpan sizeSpan) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(StyleResolver.resolveColor(this, colorRes)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds a new error-colored text from a string resource, while buildErrorMessage does the
     * same for a raw string.
     */
    private SpannableStringBuilder buildErrorText(int messageRes) {
        SpannableStringBuilder result = new SpannableStringBuilder("");
        appendColoredText(result, StyleResolver.getText(this, messageRes), R.color.qihoo_accounts_qr_code_error);
        return result;
    }

    private SpannableStringBuilder buildErrorMessage(String message) {
        SpannableStringBuilder result = new SpannableStringBuilder("");
        appendColoredText(result, message, R.color.qihoo_accounts_qr_code_error);
        return result;
    }

    /**
     * An empty or null sameAccount falls back to the account's own name. A line break separates
     * the name from a hint that is sized at 12dp, since the second argument of AbsoluteSizeSpan
     * marks the size as dip.
     */
    private SpannableStringBuilder buildUserInfoText(String sameAccount, QihooAccount account) {
        SpannableStringBuilder result = new SpannableStringBuilder("");
        String displayName = sameAccount;
        if (TextUtils.isEmpty(sameAccount)) {
            displayName = account.getAccountName();
        }
        appendColoredText(result, displayName, R.color.qihoo_accounts_qr_code_username);
        result.append("\n");
        appendSizedText(result, StyleResolver.getText(this, R.string.qihoo_accounts_confirm_info_hint), R.color.qihoo_accounts_qr_code_tips_color, new AbsoluteSizeSpan(12, true));
        return result;
    }

    /**
     * Only the back control of the top bar is wired. The right and close controls are hidden.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.qihoo_accounts_top_title)).setText(StyleResolver.getText(this, R.string.qihoo_accounts_scan_login));
        findViewById(R.id.qihoo_accounts_top_back).setOnClickListener(this);
        findViewById(R.id.qihoo_accounts_top_right).setVisibility(View.GONE);
        findViewById(R.id.qihoo_accounts_top_close).setVisibility(View.GONE);
        this.progressBar = (ProgressBar) findViewById(R.id.qihoo_accounts_horizonal_progressbar);
        this.contentLayout = findViewById(R.id.qihoo_accounts_qrcode_content_layout);
        this.avatar = (ImageView) findViewById(R.id.qihoo_accounts_qrcode_avatar);
        this.avatarMask = (ImageView) findViewById(R.id.qihoo_accounts_qrcode_avatar_mask);
        this.optionLayout = findViewById(R.id.qihoo_accounts_qrcode_opt_layout);
        this.remindText = (TextView) findViewById(R.id.qihoo_accounts_remind_txt);
        // The presenter is asked to show the account here, after the content views have been
        // looked up.
        this.presenter.showAccount();
        this.loginButton = (Button) findViewById(R.id.qihoo_accounts_qrcode_login_btn);
        this.loginButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The styled inflater reads the account config, so it is loaded first (as OverseasLoginActivity does).
        ResourceManager.init(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        LayoutInflater.Factory factory = inflater.getFactory();
        inflater.setFactory(new StyleLayoutInflaterFactory(factory));
        setContentView(R.layout.activity_qrcode_ok);
        Bundle b = getIntent().getExtras();
        // Custom request parameters are installed before the presenter is created and starts the
        // QR login.
        if (b != null) {
            AuthParamsHelper.install(b.getBundle("qihoo_account_custome_request_params"));
        }
        initLanguage();
        this.presenter = new QrcodeLoginPresenter(this, this);
        // The presenter's state comes from the intent extras, which may be null.
        this.presenter.restoreState(getIntent().getExtras());
        initViews();
        this.presenter.startQrLogin();
        ActivityHelper.setupActivity(this);
    }

    /**
     * Falls back to "zh_CN" only when the resource lookup throws. A value returned by the lookup
     * is passed on as it is.
     */
    private void initLanguage() {
        String lang = "zh_CN";
        try {
            lang = StyleResolver.getText(this, com.qihoo360.accounts.ui.base.R.string.quc_lang);
        } catch (Exception e) {
        }
        ClientAuthKey.setQucLanguage(lang);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending presenter work is cancelled before the activity is torn down.
        this.presenter.cancelLoading();
        super.onDestroy();
    }

    /**
     * While loading, only the progress bar is visible. showContent below is the exact inverse, and
     * every result method calls it first.
     */
    @Override
    public void showLoading() {
        this.optionLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        this.optionLayout.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSecurityCheck(final ActionCallback callback) {
        showContent();
        setAvatarIcon(R.drawable.icon_user_code_failure);
        this.remindText.setText(buildErrorText(R.string.qihoo_accounts_qrcode_expire));
        this.loginButton.setText(StyleResolver.getText(this, R.string.qihoo_accounts_qrcode_re_scan));
        // This replaces the listener that initViews set. When callback is null, the button does
        // nothing on click.
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void checkPhone(String title, final ActionCallback callback) {
        showContent();
        setAvatarIcon(R.drawable.icon_user_complete_data);
        this.remindText.setText(buildErrorMessage(title));
        this.loginButton.setText(StyleResolver.getText(this, R.string.qihoo_accounts_qrcode_lack_user_info));
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void onPasswordReset(final ActionCallback callback) {
        showContent();
        setAvatarIcon(R.drawable.icon_user_default_head);
        this.remindText.setText(buildErrorText(R.string.qihoo_accounts_not_login));
        this.loginButton.setText(StyleResolver.getText(this, R.string.qihoo_accounts_goto_login));
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * The state icon is drawn as the background of the mask view on top of the avatar, not into
     * the avatar image itself.
     */
    private void setAvatarIcon(int resId) {
        StyleResolver.applyBackground(this, this.avatarMask, resId);
    }

    @Override
    public void saveAccount(String sameAccount, QihooAccount account) {
        showContent();
        updateAccount(sameAccount, account);
        this.loginButton.setText(StyleResolver.getText(this, R.string.qihoo_accounts_scan_confirm_login));
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm click hands control to the presenter, which drives the next view
                // state.
                QrcodeOkActivity.this.presenter.confirmScan();
            }
        });
    }

    @Override
    public void checkEmail(String message, final ActionCallback callback) {
        showContent();
        setAvatarIcon(R.drawable.icon_user_code_failure);
        this.remindText.setText(buildErrorMessage(message));
        this.loginButton.setText(StyleResolver.getText(this, R.string.qihoo_accounts_qrcode_re_scan));
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void updateAccount(String sameAccount, QihooAccount qihooAccount) {
        // A null account leaves every view unchanged. Otherwise the avatar is loaded from its URL
        // as a circle, and the mask is reset to the default head icon.
        if (qihooAccount != null) {
            new ImageRequest.Builder(this).url(qihooAccount.getAvatarUrl()).circle(true).into(this.avatar).build().load();
            this.remindText.setText(buildUserInfoText(sameAccount, qihooAccount));
            StyleResolver.applyBackground(this, this.avatarMask, R.drawable.icon_user_head_default);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.presenter != null) {
            // Results of the login and bind-mobile flows started through startLogin and bindMobile
            // are passed to the presenter.
            this.presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top back control is acted on. The login button also points here until a result
        // method replaces its listener, but its clicks fall through without effect.
        if (v.getId() == R.id.qihoo_accounts_top_back) {
            this.presenter.cancel();
        }
    }

    @Override
    public void startLogin(IAccountListener callback, int requestCode) {
        // The original intent extras are passed on, so the launched login flow sees the same
        // parameters this screen received.
        AccountLauncher.launchLoginByType(this, getIntent().getExtras(), callback, requestCode);
    }

    @Override
    public void bindMobile(QihooAccount account, BindMobileActionCallback bindMobileActionCallback, int requestCode) {
        AccountLauncher.launchBindMobile(this, getIntent().getExtras(), bindMobileActionCallback, requestCode, account.mQ, account.mT);
    }
}
