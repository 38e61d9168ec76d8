/*
 * Builds a login landing screen whose choices come from the launching intent's extras. Three
 * string arrays list direct login types, third-party authorization types and registration types,
 * and each entry becomes a view whose click starts another accounts activity for that flow.
 * onCreate styles the window and the inflater, then setupButtons fills the lists, titles, logo and
 * license text. Only after that does readArguments store the extras, request code and wrapped
 * listener, which the click handlers read at click time. Every child activity, including the
 * license web page, is started for a result with the stored request code.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.base.tools.QihooHtmlTagHandler;
import app.style.StyleLayoutInflaterFactory;
import app.style.StyleResolver;
import app.sweeper.DensityUtil;
import app.ui.DisplayUtils;

import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.p.OverseasLoginPresenter;

import java.io.InputStream;

import util2.IoUtils;

public class OverseasLoginActivity extends Activity {
    /**
     * The launching intent's extras, assigned only in readArguments. The click handlers add keys
     * to this same Bundle before forwarding it, so those keys persist across later clicks.
     */
    private Bundle extras;
    /**
     * Always a fresh OverseasLoginPresenter.AccountListener around the deserialized callback. When
     * the extra is missing or is of the wrong type, it wraps null rather than being null itself.
     */
    private IAccountListener listener;
    private OverseasLoginPresenter presenter;
    /**
     * Read from the "requestCode" extra, defaulting to 0, and reused for every
     * startActivityForResult call made by this screen.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent and the layout drawn
        // behind it, so the layout must leave room at the top itself.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Must run before anything reads account resources; loadLogo later fetches the logo
        // through ResourceManager.getImpl().
        ResourceManager.init(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The existing factory is kept as the delegate of StyleLayoutInflaterFactory and installed
        // before setContentView, so the views of the inflated layout pass through the style
        // factory.
        LayoutInflater.Factory factory = inflater.getFactory();
        inflater.setFactory(new StyleLayoutInflaterFactory(factory));
        setContentView(R.layout.view_fragment_overseas_login_view);
        // setupButtons may run before readArguments because the listeners it attaches read extras,
        // listener and requestCode only when clicked, which is after onCreate has returned.
        setupButtons(getIntent().getExtras());
        readArguments(getIntent().getExtras());
        this.presenter = new OverseasLoginPresenter(this);
        this.presenter.onCreate(getIntent().getExtras());
    }

    /**
     * With null arguments nothing is assigned and the fields keep their defaults. Any exception
     * from getSerializable or the cast, such as a ClassCastException, is swallowed.
     */
    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            this.extras = arguments;
            this.requestCode = arguments.getInt("requestCode", 0);
            IAccountListener accountListener = null;
            try {
                accountListener = (IAccountListener) arguments.getSerializable("qihoo_account_callback_listener");
            } catch (Exception e) {
            }
            this.listener = new OverseasLoginPresenter.AccountListener(accountListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
    }

    /**
     * Unmatched types fall back to the quick phone login text, the same string that "smslogin"
     * returns. For example, "weixin" gets that text. Because this is a switch on a String, a null
     * entry in an extras array throws a NullPointerException here.
     */
    private String getButtonTitle(String type) {
        int resId = R.string.qihoo_accounts_quick_login_phone;
        String title = StyleResolver.getText(this, resId);
        switch (type) {
            case "mobilelogin":
                return StyleResolver.getText(this, R.string.qihoo_accounts_login_phone_title);
            case "smslogin":
                return StyleResolver.getText(this, resId);
            case "mobileregister":
                return StyleResolver.getText(this, R.string.qihoo_accounts_register_phone);
            case "emaillogin":
                return StyleResolver.getText(this, R.string.qihoo_accounts_quick_login_email_pwd);
            case "emailregister":
                return StyleResolver.getText(this, R.string.qihoo_accounts_register_email);
            default:
                return title;
        }
    }

    /**
     * Unmatched types get the email icon, and that includes "emaillogin", "mobileregister" and
     * "emailregister". A null type throws, as in getButtonTitle.
     */
    private int getButtonIcon(String type) {
        int icon = R.drawable.but_icon_overseas_email;
        switch (type) {
            case "smslogin":
                return R.drawable.but_icon_overseas_sms;
            case "mobilelogin":
                return R.drawable.but_icon_overseas_mobile;
            case "weixin":
                return R.drawable.but_icon_overseas_weixin;
            case "facebook":
                return R.drawable.but_icon_overseas_fbook;
            case "qq":
                return R.drawable.but_icon_overseas_qq;
            case "weibo":
                return R.drawable.but_icon_overseas_weibo;
            case "douyin":
                return R.drawable.but_icon_overseas_douyin;
            case "google":
                return R.drawable.but_icon_overseas_google;
            default:
                return icon;
        }
    }

    /**
     * Each of the three containers is appended to and never cleared. Login entries get a title and
     * an icon, auth entries get an icon only, and register entries get only a title, leaving the
     * icon view as the layout defines it. A missing array simply leaves its container as inflated.
     */
    private void setupButtons(Bundle args) {
        if (args != null) {
            String[] logins = args.getStringArray("qihoo_account_overseas_login");
            if (logins != null) {
                ViewGroup loginNumParent = (ViewGroup) findViewById(R.id.qihoo_accounts_login_but_list);
                for (String loginType : logins) {
                    // Inflating with the parent but attachToRoot false gives the button the
                    // parent's layout params. The view is then added explicitly by addView below.
                    View loginButtonView = LayoutInflater.from(this).inflate(R.layout.add_overseas_login_but_layout, loginNumParent, false);
                    ((TextView) loginButtonView.findViewById(R.id.qihoo_accounts_but_text)).setText(getButtonTitle(loginType));
                    ((ImageView) loginButtonView.findViewById(R.id.qihoo_accounts_but_icon)).setImageResource(getButtonIcon(loginType));
                    loginButtonView.setOnClickListener(createButtonListener(loginType));
                    loginNumParent.addView(loginButtonView);
                }
            }
            String[] authLogins = args.getStringArray("qihoo_account_overseas_auth_login");
            if (authLogins != null) {
                ViewGroup registerNumParent = (ViewGroup) findViewById(R.id.qihoo_accounts_other_login_list);
                for (String authType : authLogins) {
                    ImageView addView = new ImageView(this);
                    addView.setImageResource(getButtonIcon(authType));
                    // Each auth icon is a fixed 40dp square with a 12dp margin on every side,
                    // converted to pixels for the current density.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 40.0f), DensityUtil.dpToPx(this, 40.0f));
                    lp.setMargins(DensityUtil.dpToPx(this, 12.0f), DensityUtil.dpToPx(this, 12.0f), DensityUtil.dpToPx(this, 12.0f), DensityUtil.dpToPx(this, 12.0f));
                    addView.setLayoutParams(lp);
                    addView.setOnClickListener(createButtonListener(authType));
                    registerNumParent.addView(addView);
                }
            }
            String[] registers = args.getStringArray("qihoo_account_overseas_register");
            if (registers != null) {
                ViewGroup accountsListParent = (ViewGroup) findViewById(R.id.qihoo_accounts_register_but_list);
                for (String registerType : registers) {
                    View registerButtonView = LayoutInflater.from(this).inflate(R.layout.add_overseas_login_but_layout, accountsListParent, false);
                    ((TextView) registerButtonView.findViewById(R.id.qihoo_accounts_but_text)).setText(getButtonTitle(registerType));
                    registerButtonView.setOnClickListener(createButtonListener(registerType));
                    accountsListParent.addView(registerButtonView);
                }
            }
            // The close button is shown and wired only when this boolean extra is true. It
            // finishes the activity without calling setResult, so the caller receives
            // RESULT_CANCELED.
            if (args.getBoolean("qihoo_account_overseas_show_exit", false)) {
                ImageView exitView = (ImageView) findViewById(R.id.qihoo_accounts_title_exit);
                exitView.setVisibility(View.VISIBLE);
                exitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OverseasLoginActivity.this.finish();
                    }
                });
            }
        }
        // The title and subtitle views are made visible only when the styled text is non-empty.
        String title = StyleResolver.getText(this, R.string.qihoo_account_overseas_title);
        if (!TextUtils.isEmpty(title)) {
            TextView fullTitle = (TextView) findViewById(R.id.qihoo_accounts_full_title);
            fullTitle.setVisibility(View.VISIBLE);
            fullTitle.setText(title);
        }
        String subTitle = StyleResolver.getText(this, R.string.qihoo_account_overseas_title_sub);
        if (!TextUtils.isEmpty(subTitle)) {
            TextView fullSubTitle = (TextView) findViewById(R.id.qihoo_accounts_full_sub_title);
            fullSubTitle.setVisibility(View.VISIBLE);
            fullSubTitle.setText(subTitle);
        }
        loadLogo();
        setupLicenseText(args.getString("qihoo_account_license_url"), args.getString("qihoo_account_license_url"));
        ((TextView) findViewById(R.id.qihoo_accounts_other_login_ways)).setText(StyleResolver.getText(this, R.string.qihoo_accounts_other_login_ways));
        ((TextView) findViewById(R.id.title_or)).setText(StyleResolver.getText(this, R.string.qihoo_account_overseas_title_or));
        // Runs as a later message on the current thread's looper rather than inside onCreate. It
        // reads topContent's measured height at that point.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams;
                ViewGroup topContent = (ViewGroup) OverseasLoginActivity.this.findViewById(R.id.root_content);
                ViewGroup bottomContent = (ViewGroup) OverseasLoginActivity.this.findViewById(R.id.root_content_bottom);
                // When the content is shorter than the screen, push the bottom part down by the remaining space
                if (topContent.getMeasuredHeight() < DisplayUtils.getScreenHeight(OverseasLoginActivity.this)) {
                    layoutParams = (LinearLayout.LayoutParams) bottomContent.getLayoutParams();
                    // The gap is the screen height minus the top content height. For example, a
                    // 2000px screen and 1500px of top content give a 500px top margin, and the
                    // other three margins are kept. When the content is as tall as the screen or
                    // taller, the margins are left untouched.
                    layoutParams.setMargins(layoutParams.leftMargin, DisplayUtils.getScreenHeight(OverseasLoginActivity.this) - topContent.getMeasuredHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
                    bottomContent.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Any failure is swallowed, whether the stream is missing, reading fails or decoding returns
     * null. In that case the logo ImageView keeps whatever the layout gave it. An empty byte array
     * is never passed to the decoder.
     */
    private void loadLogo() {
        Bitmap logo = null;
        try {
            InputStream in = ResourceManager.getImpl().getInputStream("icon_overseas_logo.png");
            if (in != null) {
                byte[] bts = IoUtils.readStream(in);
                if (bts.length != 0) {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    logo = BitmapFactory.decodeByteArray(bts, 0, bts.length, op);
                }
            }
        } catch (Exception e) {
        }
        if (logo != null) {
            ((ImageView) findViewById(R.id.qihoo_accounts_title_logo)).setImageBitmap(logo);
        }
    }

    /**
     * The index of the clicked span in the license HTML selects the URL from links. A click on an
     * index past the end of the array is ignored. The built-in pair is used only when a null array
     * is passed explicitly.
     */
    private void setupLicenseText(String... links) {
        if (links == null) {
            links = new String[]{"https://accounts.example/reg/protocol", "https://accounts.example/reg/privacy"};
        }
        final String[] tlinks = links;
        TextView protocolContent = (TextView) findViewById(R.id.protocol_content);
        QihooHtmlTagHandler linkBuilder = new QihooHtmlTagHandler();
        linkBuilder.setSpanClickListener(new QihooHtmlTagHandler.SpanClickListener() {
            @Override
            public void onClick(View view, int idx, String text) {
                if (idx < tlinks.length) {
                    String title = text;
                    // Strip surrounding quotes from the link text before using it as the page title
                    if ((text.startsWith("\"") && text.endsWith("\"")) || (text.startsWith("\u201c") && text.endsWith("\u201d"))) {
                        // This guard matters for a one-character text that is a lone quote. For
                        // example, "\"" both starts and ends with a quote but has length 1, so
                        // without the check substring(1, 0) would throw; here the title stays
                        // unchanged.
                        if (text.length() >= 2) {
                            title = text.substring(1, text.length() - 1);
                        }
                    }
                    // The web page is started with no account listener and the same request code
                    // as the login flows.
                    OverseasLoginActivity.this.startFullScreenLogin("qihoo_account_web_view", WebViewPageHelper.generateBundle(title, tlinks[idx]), null, OverseasLoginActivity.this.requestCode);
                }
            }
        });
        linkBuilder.setColor(StyleResolver.resolveColor(this, R.color.qihoo_accounts_overseas_title_sub));
        // Html.fromHtml gets no image getter and uses linkBuilder as its tag handler, which builds
        // the colored clickable spans. LinkMovementMethod is what lets taps on the TextView reach
        // those spans.
        protocolContent.setText(Html.fromHtml(StyleResolver.getText(this, R.string.qihoo_accounts_sms_login_license), null, linkBuilder));
        protocolContent.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * The handlers mutate the shared extras Bundle. For example, after a "mobilelogin" click, a
     * later "emailregister" click still forwards support_oversea_type=true. Likewise, after any
     * SSO click the auth-type key stays in the Bundle. Types not listed here do nothing.
     */
    private View.OnClickListener createButtonListener(final String type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case "mobileregister":
                        extras.putBoolean("support_oversea_type", true);
                        startFullScreenLogin("qihoo_account_overseas_mobile_register_input", extras, listener, requestCode);
                        break;
                    case "emailregister":
                        startFullScreenLogin("qihoo_account_overseas_email_register_input", extras, listener, requestCode);
                        break;
                    case "mobilelogin":
                        extras.putBoolean("support_oversea_type", true);
                        startFullScreenLogin("qihoo_account_overseas_phone_pwd_login_view", extras, listener, requestCode);
                        break;
                    case "emaillogin":
                        extras.putBoolean("support_oversea_type", true);
                        startFullScreenLogin("qihoo_account_overseas_email_login_view", extras, listener, requestCode);
                        break;
                    case "smslogin":
                        startFullScreenLogin("qihoo_account_overseas_sms_phone_login_view", extras, listener, requestCode);
                        break;
                    case "weixin":
                        startSsoLogin("weixin", extras, listener, requestCode);
                        break;
                    case "qq":
                        startSsoLogin("qq", extras, listener, requestCode);
                        break;
                    case "weibo":
                        startSsoLogin("Sina", extras, listener, requestCode);
                        break;
                    case "facebook":
                        startSsoLogin("facebook", extras, listener, requestCode);
                        break;
                    case "google":
                        startSsoLogin("google", extras, listener, requestCode);
                        break;
                    case "douyin":
                        startSsoLogin("douyin", extras, listener, requestCode);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Tries to load an optional SSO activity class by name and uses FullScreenAddAccountActivity
     * when loading fails. The first-page extra is put after putExtras, so it overrides any
     * first-page value left in the Bundle by an earlier SSO click. FLAG_ACTIVITY_CLEAR_TOP is set
     * on the intent.
     */
    private void startFullScreenLogin(String loginType, Bundle bundle, IAccountListener listener, int requestCode) {
        Class<?> c = null;
        try {
            c = Class.forName("com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity");
        } catch (Exception e) {
        }
        if (c == null) {
            c = FullScreenAddAccountActivity.class;
        }
        Intent i = new Intent(this, c);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        i.putExtra("qihoo_account_first_page", loginType);
        i.putExtra("qihoo_account_callback_listener", listener);
        startActivityForResult(i, requestCode);
    }

    /**
     * Writes the direct-OAuth first page and the login type into the caller's Bundle itself, not a
     * copy, so they remain in extras afterwards. With a null Bundle, only the listener is sent.
     */
    private void startSsoLogin(String loginType, Bundle bundle, IAccountListener listener, int requestCode) {
        Intent i = new Intent(this, EmptyViewDialogAddAccountActivity.class);
        if (bundle != null) {
            bundle.putString("qihoo_account_first_page", "qihoo_account_direct_oauth_login");
            bundle.putString("qihoo_accounts_auth_login_type", loginType);
            i.putExtras(bundle);
        }
        i.putExtra("qihoo_account_callback_listener", listener);
        startActivityForResult(i, requestCode);
    }
}
