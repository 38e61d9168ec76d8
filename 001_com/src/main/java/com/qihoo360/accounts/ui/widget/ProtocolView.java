/*
 * Handles the agreement line on an account form: an optional checkbox and an HTML text whose
 * custom link tags become clickable spans. A span click reports an index into protocolUrls, and
 * the matching URL and link title go to the host to open the in-app web page. isChecked treats a
 * view that is not a CheckBox as always accepted, and check changes are forwarded to an optional
 * progress listener. Static helpers compute a checkbox position below the status bar and show a
 * hint toast there. The toast is limited to one per two seconds, and its state is shared across
 * instances through static fields.
 */
package com.qihoo360.accounts.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

import app.style.StyleResolver;
import app.sweeper.DensityUtil;
import com.qihoo360.accounts.ui.base.tools.QihooHtmlTagHandler;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import views.ProgressListener;

/**
 * 协议视图控制类
 */
public class ProtocolView implements QihooHtmlTagHandler.SpanClickListener {

    private View rootView;
    private TextView protocolCheckBox;
    private TextView protocolContent;

    private ProgressListener protocolListener;
    private BaseViewFragment host;

    public static long lastToastTime;

    public static Toast toast;
    /**
     * Two default entries; span clicks pick an entry by position.
     */
    private String[] protocolUrls = new String[]{"https://accounts.example/reg/protocol", "https://accounts.example/reg/privacy"};

    public ProtocolView(BaseViewFragment host, View rootView, String... urls) {
        this(host, "", rootView, urls);
    }

    public ProtocolView(BaseViewFragment host, String content, View rootView, String... urls) {
        this.host = host;
        this.rootView = rootView;

        // Empty first or second entries are replaced in place with the defaults, which writes into
        // the array the caller passed. A null array keeps the defaults. A shorter non-null array
        // replaces them, so link keys past its length are ignored in onClick.
        if (urls != null && urls.length > 0 && TextUtils.isEmpty(urls[0])) {
            urls[0] = "https://accounts.example/reg/protocol";
        }
        if (urls != null && urls.length > 1 && TextUtils.isEmpty(urls[1])) {
            urls[1] = "https://accounts.example/reg/privacy";
        }
        if (urls != null) {
            protocolUrls = urls;
        }

        protocolCheckBox = (TextView) rootView.findViewById(R.id.protocol_checkbox);
        // Only a CheckBox reports check changes. With a plain TextView, isChecked always returns
        // true.
        if (protocolCheckBox instanceof CheckBox) {
            ((CheckBox) protocolCheckBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (protocolListener != null) {
                        protocolListener.setProgressVisible(isChecked);
                    }
                }
            });

        }

        protocolContent = (TextView) rootView.findViewById(R.id.protocol_content);

        // Given content replaces the layout text; otherwise the text already in the layout is what
        // gets parsed below.
        if (!TextUtils.isEmpty(content)) {
            protocolContent.setText(content);
        }

        QihooHtmlTagHandler linkbuilder = new QihooHtmlTagHandler();
        linkbuilder.setSpanClickListener(this);
        int color = StyleResolver.resolveColor(host.getAppViewActivity(), R.color.qihoo_accounts_protocol_color);
        linkbuilder.setColor(color);
        String textString = protocolContent.getText().toString();
        // Re-parses the current text with the tag handler so its link tags become colored spans
        // that call back into onClick.
        Spanned htmlLinktext = Html.fromHtml(textString, null, linkbuilder);
        protocolContent.setText(htmlLinktext);
        // 创建链接
        protocolContent.setMovementMethod(new LinkMovementMethod());
        // 去掉点了链接后的背景
        protocolContent.setHighlightColor(0);

        // For apps targeting below API 28, the content is moved 4.5 dp down and placed to the
        // right of the checkbox.
        if (this.host.getAppViewActivity().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.P) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) protocolContent.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(this.host.getAppViewActivity(), 4.5f);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.protocol_checkbox);
            protocolContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns on-screen x and y, with y reduced by the status bar height from the platform dimen,
     * or by 0 if that dimen is absent. A null view gives {0, 0}. Example: y 500 with a 72 px
     * status bar gives 428.
     */
    public static int[] getScreenLocation(CheckBox cb) {
        int[] location = new int[2];
        if (cb != null) {
            cb.getLocationOnScreen(location);
            int statusHeight = 0;
            int statusHeightId =
                    cb.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusHeightId > 0) {
                statusHeight = cb.getResources().getDimensionPixelSize(statusHeightId);
            }
            location[1] = location[1] - statusHeight;
        }
        return location;
    }

    /**
     * Does the same computation for this instance's checkbox view, whether or not it is a
     * CheckBox.
     */
    public int[] getCheckBoxScreenLocation() {
        int[] location = new int[2];
        if (this.protocolCheckBox != null) {
            this.protocolCheckBox.getLocationOnScreen(location);
            int statusHeight = 0;
            int statusHeightId = this.protocolCheckBox.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusHeightId > 0) {
                statusHeight = this.protocolCheckBox.getResources().getDimensionPixelSize(statusHeightId);
            }
            location[1] = location[1] - statusHeight;
        }
        return location;
    }

    public boolean isChecked() {
        if (this.protocolCheckBox instanceof CheckBox) {
            return ((CheckBox) this.protocolCheckBox).isChecked();
        }
        return true;
    }

    public void setChecked(boolean isChecked) {
        if (this.protocolCheckBox instanceof CheckBox) {
            ((CheckBox) this.protocolCheckBox).setChecked(isChecked);
        }
    }

    public void setProtocolListener(ProgressListener listener) {
        this.protocolListener = listener;
    }

    public void setCheckBoxVisible(boolean isVisible) {
        if (this.protocolCheckBox != null) {
            this.protocolCheckBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the custom toast at the given offsets from the top-left unless the last one was less
     * than 2000 ms ago. Shown at 1000 ms, a call at 2500 is skipped and one at 3000 is shown. The
     * toast is kept in the static field so cancelToast can dismiss it, and any exception is caught
     * and ignored.
     */
    public static void showToast(final Activity activity, int[] location) {
        try {
            Context context = activity.getApplicationContext();
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastToastTime < 2000) {

            } else {
                lastToastTime = currentTimeMillis;
                toast = new Toast(context);
                toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1]);
                toast.setDuration(Toast.LENGTH_SHORT);
                LayoutInflater inflater = activity.getLayoutInflater();
                ViewGroup container = (ViewGroup) activity.findViewById(R.id.toast_container);
                View view = inflater.inflate(R.layout.protocol_toast, container);
                toast.setView(view);
                toast.show();
            }
        } catch (Exception e) {
        }
    }

    public static void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Exception e) {

        }
    }

    public void release() {

    }

    /**
     * Opens a link only when urlKey is inside the array and its URL is non-empty. A title wrapped
     * in straight or curly double quotes is unwrapped, so "Terms" in quotes becomes Terms; the
     * length check stops a lone quote mark from being cut.
     */
    @Override
    public void onClick(View view, int urlKey, String urlTitle) {
        if (urlKey < protocolUrls.length) {
            if ((urlTitle.startsWith("\"") && urlTitle.endsWith("\"") || urlTitle.startsWith("“") && urlTitle.endsWith("”"))
                    && urlTitle.length() >= 2) {
                urlTitle = urlTitle.substring(1, urlTitle.length() - 1);
            }
            if (!TextUtils.isEmpty(protocolUrls[urlKey])) {
                Bundle bundle = WebViewPageHelper.generateBundle(urlTitle, protocolUrls[urlKey]);
                host.showView("qihoo_account_web_view", bundle);
            }
        }
    }
}
