/*
 * Runs the header of an account page in one of two modes: a regular title row, or a larger
 * full-page area with a logo, title and subtitle, inflated from a ViewStub when the arguments
 * carry the full-page flag. The constructor picks the mode once and stores it in fullPage. Each
 * setter checks that flag, and that the full-page views were found, to send text to the right
 * views. When the full-page title is used, the regular title and the inherited title-bar text are
 * cleared so only one title shows. Subtitle setters also resize the regular row: 75 dp with a
 * blank spacer when there is no subtitle, 85 dp with the subtitle shown.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

import androidx.core.content.ContextCompat;
import image.loader.ImageRequest;
import app.style.StyleResolver;
import app.sweeper.DensityUtil;

public class PageHeaderView extends TitleBar {

    /**
     * Becomes true only after the stub is inflated. It stays false when the flag is absent or the
     * stub is not found, so every setter falls back to the regular row.
     */
    private boolean fullPage;

    private LinearLayout titleLayout;
    private TextView titleText;
    private TextView subTitleText;
    private TextView fullTitleText;
    private TextView fullSubTitleText;
    private View blankView;

    private View fullTitleStub;
    private ImageView logoView;
    private Context context;

    public PageHeaderView(BaseViewFragment host, View rootView, Bundle args) {
        super(host, rootView, args);
        context = rootView.getContext();

        titleLayout = (LinearLayout) rootView.findViewById(R.id.special_title_layout);
        titleText = (TextView) rootView.findViewById(R.id.qihoo_accounts_special_title);
        subTitleText = (TextView) rootView.findViewById(R.id.qihoo_accounts_special_sub_title);
        blankView = rootView.findViewById(R.id.blank_raw);

        if (args.getBoolean("qihoo_account_is_full_page")) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.qihoo_accounts_special_full_title_view_stub);
            // If the stub can't be found, the constructor returns early with fullPage false and
            // the full-page views null.
            if (stub == null) {
                return;
            }
            stub.inflate();
            fullPage = true;
            logoView = (ImageView) rootView.findViewById(R.id.qihoo_accounts_title_logo);
            fullTitleText = (TextView) rootView.findViewById(R.id.qihoo_accounts_full_title);
            fullSubTitleText = (TextView) rootView.findViewById(R.id.qihoo_accounts_full_sub_title);
            fullTitleStub = stub;
        }
    }

    private void setCompactTitleLayout() {
        blankView.setVisibility(View.VISIBLE);
        subTitleText.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
        lp.height = DensityUtil.dpToPx(context, 75);
    }

    private void setExpandedTitleLayout() {
        blankView.setVisibility(View.GONE);
        subTitleText.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
        lp.height = DensityUtil.dpToPx(context, 85);
    }

    /**
     * The title comes from args under key, or from the styled default string only when the key is
     * absent; an empty string stored under the key is kept. Both branches clear the inherited
     * title-bar text.
     */
    public void setTitle(Bundle args, String key, int defaultResId) {
        if (args == null) {
            return;
        }
        String title = args.getString(key);
        if (title == null) {
            title = StyleResolver.getText(context, defaultResId);
        }
        if (fullPage && fullTitleText != null) {
            titleText.setText("");
            fullTitleText.setText(title);
            setTitle("");
        } else {
            titleText.setText(title);
            setTitle("");
        }
    }

    /**
     * Works like setTitle, but full-page placement also needs isFullPage, and the regular branch
     * passes the title to the inherited title bar instead of clearing it. Any exception while
     * resolving or setting text is caught and ignored.
     */
    public void setTitleWithFlag(Bundle args, String key, int defaultResId, boolean isFullPage) {
        if (args == null) {
            return;
        }
        try {
            String title = args.getString(key);
            if (title == null) {
                title = StyleResolver.getText(context, defaultResId);
            }
            if (fullPage && fullTitleText != null && isFullPage) {
                titleText.setText("");
                fullTitleText.setText(title);
                setTitle("");
            } else {
                titleText.setText(title);
                setTitle(title);
            }
        } catch (Exception e) {

        }
    }

    public String getTitleText() {
        if (fullPage && fullTitleText != null) {
            return fullTitleText.getText().toString();
        }
        return titleText.getText().toString();
    }

    public void hideFullTitleStub() {
        if (fullTitleStub != null) {
            fullTitleStub.findViewById(R.id.qihoo_accounts_special_full_title_view_stub).setVisibility(View.GONE);
        }
    }

    /**
     * Runs only in full-page mode. The logo argument picks one of three cases. Null shows the
     * default drawable, and an empty string hides the logo. Any other value shows the logo, sets
     * the default-logo resource id, then loads the value as a URL through the image loader with
     * caching. The default drawable is the styled top logo unless a positive id is passed; in that
     * case that id is tried, and a failed lookup keeps the styled logo.
     */
    public void setTitleLogo(Bundle args) {
        if (args == null || !fullPage) {
            return;
        }
        Drawable defaultLogo = StyleResolver.getDrawable(context, R.drawable.icon_logo_top);
        String logo = args.getString("qihoo_account_full_page_title_logo");
        int defaultLogoResId = args.getInt("qihoo_account_full_page_title_logo_default", 0);
        if (defaultLogoResId > 0) {
            try {
                defaultLogo = ContextCompat.getDrawable(context, defaultLogoResId);
            } catch (Exception e) {
            }
        }

        boolean isDefault = logo == null;
        boolean notVisible = "".equals(logo);
        if (isDefault) {
            logoView.setImageDrawable(defaultLogo);
            logoView.setVisibility(View.VISIBLE);
        } else if (notVisible) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(defaultLogoResId);
            new ImageRequest.Builder(context).into(logoView).url(logo).useCache(true).build().load();
        }
    }

    /**
     * In full-page mode, an empty or missing subtitle leaves the full subtitle view as it was. In
     * regular mode, an empty subtitle switches to the compact 75 dp layout and a non-empty one to
     * the 85 dp layout with the text.
     */
    public void setSubTitle(Bundle args, String key) {
        if (args == null) {
            return;
        }
        String subTitle = args.getString(key);
        if (fullPage && fullSubTitleText != null) {
            if (!TextUtils.isEmpty(subTitle)) {
                fullSubTitleText.setVisibility(View.VISIBLE);
                fullSubTitleText.setText(subTitle);
            }
        } else {
            if (TextUtils.isEmpty(subTitle)) {
                setCompactTitleLayout();
            } else {
                setExpandedTitleLayout();
                subTitleText.setText(subTitle);
            }
        }
    }

    /**
     * Unlike setSubTitle, a missing key falls back to the default resource text. Regular mode
     * always takes the expanded layout, even when the resolved text is empty.
     */
    public void setFullSubTitle(Bundle args, String key, int defaultResId) {
        if (args == null) {
            return;
        }
        String subTitle = args.getString(key);
        if (subTitle == null) {
            subTitle = StyleResolver.getText(context, defaultResId);
        }
        if (fullPage && fullTitleText != null) {
            if (!"".equals(subTitle)) {
                fullSubTitleText.setText(subTitle);
                fullSubTitleText.setVisibility(View.VISIBLE);
            }
        } else {
            setExpandedTitleLayout();
            subTitleText.setText(subTitle);
        }
    }

    /**
     * Uses the same routing as setSubTitle but takes the text directly; args is only checked for
     * null.
     */
    public void setSubTitleText(Bundle args, String subTitle) {
        if (args == null) {
            return;
        }
        if (fullPage && fullSubTitleText != null) {
            if (!TextUtils.isEmpty(subTitle)) {
                fullSubTitleText.setVisibility(View.VISIBLE);
                fullSubTitleText.setText(subTitle);
            }
        } else {
            if (TextUtils.isEmpty(subTitle)) {
                setCompactTitleLayout();
            } else {
                setExpandedTitleLayout();
                subTitleText.setText(subTitle);
            }
        }
    }
}
