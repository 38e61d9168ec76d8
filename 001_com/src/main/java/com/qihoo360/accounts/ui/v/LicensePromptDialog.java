/*
 * A prompt dialog whose HTML text carries tappable links to agreement pages. bindViews collects
 * the link targets from the arguments in a fixed order: license, then privacy, then an optional
 * custom URL. The first two fall back to built-in defaults. It passes the list with the localized
 * text to setSpanContent, where a tap on link n closes this dialog and opens the web view page for
 * the nth URL.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.ui.DialogManager;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

import java.util.ArrayList;
import java.util.List;

import app.style.StyleResolver;

import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.base.tools.QihooHtmlTagHandler;

/**
 * 带链接的弹窗
 */
public class LicensePromptDialog extends CommonPromptDialog {

    public LicensePromptDialog(BaseViewFragment fragment, Bundle intentArgs) {
        super(fragment, intentArgs);
    }

    @Override
    protected void bindViews(Bundle intentArgs) {
        super.bindViews(intentArgs);

        String license = intentArgs.getString("qihoo_account_license_url");
        String privacyLicense = intentArgs.getString("qihoo_account_privacy_url");
        String customLicense = intentArgs.getString("qihoo_account_custom_url");
        // The order is the contract: the link at index 0 opens the license, 1 the privacy page and
        // 2 the custom URL. Without a custom URL the list holds two entries, so a third link would
        // fall outside it.
        List<String> licenseList = new ArrayList<>();
        if (!TextUtils.isEmpty(license)) {
            licenseList.add(license);
        } else {
            licenseList.add("https://accounts.example/reg/protocol");
        }

        if (!TextUtils.isEmpty(privacyLicense)) {
            licenseList.add(privacyLicense);
        } else {
            licenseList.add("https://accounts.example/reg/privacy");
        }

        if (!TextUtils.isEmpty(customLicense)) {
            licenseList.add(customLicense);
        }

        String sms_login_license_dialog = StyleResolver.getText(baseFragment.getAppViewActivity(),R.string.qihoo_accounts_sms_login_license_dialog);
        String[] urlArray = licenseList.toArray(new String[0]);
        setSpanContent(sms_login_license_dialog, urlArray);
    }

    public void setSpanContent(String text, final String... urls) {
        QihooHtmlTagHandler builder = new QihooHtmlTagHandler();
        builder.setSpanClickListener(new QihooHtmlTagHandler.SpanClickListener() {
            @Override
            public void onClick(View widget, int linkIndex, String url) {
                // A link whose index has no matching URL is ignored. Otherwise one pair of
                // enclosing ASCII or curly double quotes is stripped from the callback's url
                // string, e.g. “Privacy” becomes Privacy.
                if (linkIndex < urls.length) {
                    if ((url.startsWith("\"") && url.endsWith("\"")) || (url.startsWith("“") &&
                                    url.endsWith("”"))) {
                        // A lone quote character both starts and ends with the quote. Without this
                        // check, substring(1, 0) would throw for it.
                        if (url.length() >= 2) {
                            url = url.substring(1, url.length() - 1);
                        }
                    }
                    // The dialog is hidden before the web view opens. The stripped text and the
                    // list entry for this index go into the page bundle.
                    DialogManager.getInstance().hideView(baseFragment, LicensePromptDialog.this);
                    Bundle intentData = WebViewPageHelper.generateBundle(url, urls[linkIndex]);
                    baseFragment.showView("qihoo_account_web_view", intentData);
                }
            }

        });
        builder.setColor(StyleResolver.resolveColor(baseFragment.getAppViewActivity(), R.color.qihoo_accounts_protocol_color));
        setContent(Html.fromHtml(text, null, builder));
    }

    /**
     * Key under which this dialog is identified as a view.
     */
    @Override
    String createKey() {
        return "qihoo_account_license_prompt_view";
    }
}
