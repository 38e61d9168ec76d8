/*
 * Builds the overseas login screen from string arrays passed in the fragment's Bundle: a list of
 * full-width login buttons, a row of icon-only third-party login images and a list of text-only
 * register buttons. initViews fills each container from its array, mapping each key string through
 * getButtonContent for the label and getButtonImage for the icon. After the views are added, a
 * posted task reads the measured height of the content and pushes the bottom section down so it
 * rests at the screen's bottom edge. onCreateView inflates and initializes the layout only once
 * and reuses the same root view afterwards.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sweeper.DensityUtil;
import app.ui.DisplayUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.OverseasLoginPresenter;

/**
 * overseas login way
 */
@BindPresenter(OverseasLoginPresenter.class)
public class OverseasLoginViewFragment extends BaseViewFragment {

    private View mRootView;
    private ViewGroup mContainer;

    /**
     * A null Bundle skips all three lists, but the bottom-alignment task below is still posted.
     */
    private void initViews(Bundle args) {
        if (args != null) {
            String[] arg = args.getStringArray("qihoo_account_overseas_login");
            if (arg != null) {
                // This local shadows the mContainer field, so the container passed to onCreateView
                // is never filled here.
                ViewGroup mContainer = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_login_but_list);
                for (int i = 0; i < arg.length; i++) {
                    // Passing the container with attachToRoot false gives the child the
                    // container's layout params without adding it twice; addView below attaches
                    // it.
                    View childView = LayoutInflater.from(getAppViewActivity()).inflate(R.layout.add_overseas_login_but_layout, mContainer, false);
                    ((TextView) childView.findViewById(R.id.qihoo_accounts_but_text)).setText(getButtonContent(arg[i]));
                    ((ImageView) childView.findViewById(R.id.qihoo_accounts_but_icon)).setImageResource(getButtonImage(arg[i]));
                    mContainer.addView(childView);
                }
            }

            String[] otherArg = args.getStringArray("qihoo_account_overseas_auth_login");
            if (otherArg != null) {
                ViewGroup mContainer = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_other_login_list);
                for (int i = 0; i < otherArg.length; i++) {
                    // Icon-only entries are plain ImageViews with no text, sized 40dp square with
                    // 12dp on every side, converted to pixels for the current display density.
                    ImageView imageView = new ImageView(getAppViewActivity());
                    int image = getButtonImage(otherArg[i]);
                    imageView.setImageResource(image);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getAppViewActivity(), 40), DensityUtil.dpToPx(getAppViewActivity(), 40));
                    layoutParams.setMargins(DensityUtil.dpToPx(getAppViewActivity(), 12), DensityUtil.dpToPx(getAppViewActivity(), 12), DensityUtil.dpToPx(getAppViewActivity(), 12),DensityUtil.dpToPx(getAppViewActivity(), 12));
                    imageView.setLayoutParams(layoutParams);
                    mContainer.addView(imageView);
                }
            }
            String[] regArg = args.getStringArray("qihoo_account_overseas_register");
            if (regArg != null) {
                ViewGroup mContainer = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_register_but_list);
                // Register buttons reuse the login button layout but only set the text, so the
                // icon keeps whatever the layout defines.
                for (int i = 0; i < regArg.length; i++) {
                    View childView = LayoutInflater.from(getAppViewActivity()).inflate(R.layout.add_overseas_login_but_layout, mContainer, false);
                    ((TextView) childView.findViewById(R.id.qihoo_accounts_but_text)).setText(getButtonContent(regArg[i]));
                    mContainer.addView(childView);
                }
            }
        }

        // Posting defers the measurement until after the current layout pass; run immediately,
        // getMeasuredHeight would still report 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup mRootView = (ViewGroup) OverseasLoginViewFragment.this.mRootView.findViewById(R.id.root_content);
                ViewGroup mRootViewBottom = (ViewGroup) OverseasLoginViewFragment.this.mRootView.findViewById(R.id.root_content_bottom);
                // Only content shorter than the screen is adjusted. For a 1920px screen and 1500px
                // of content, the bottom section gets a 420px top margin, pushing it to the
                // bottom; taller content keeps its margins and scrolls as laid out.
                if (mRootView.getMeasuredHeight() < DisplayUtils.getScreenHeight(getAppViewActivity())) {
                    LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mRootViewBottom.getLayoutParams();
                    int topMargin = DisplayUtils.getScreenHeight(getAppViewActivity()) - mRootView.getMeasuredHeight();
                    mLayoutParams.setMargins(mLayoutParams.leftMargin, topMargin, mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
                    mRootViewBottom.setLayoutParams(mLayoutParams);
                }
            }
        });
    }

    /**
     * Any key not matched, including null-free unknown strings, falls through to the email login
     * label.
     */
    private String getButtonContent(String which) {
        switch (which) {
            case "mobilelogin":
                return "Mobile Login";
            case "smslogin":
                return "sms Login";
            case "mobileregister":
                return "Mobile Registration";
            case "emailregister":
                return "Email Registration";
            default:
                return "Email Login";
        }
    }


    /**
     * Unknown keys, and any email key, fall through to the email icon, so every entry always gets
     * some image.
     */
    private int getButtonImage(String which) {
        switch (which) {
            case "facebook":
                return R.drawable.but_icon_overseas_fbook;
            case "google":
                return R.drawable.but_icon_overseas_google;
            case "weibo":
                return R.drawable.but_icon_overseas_weibo;
            case "douyin":
                return R.drawable.but_icon_overseas_douyin;
            case "qq":
                return R.drawable.but_icon_overseas_qq;
            case "weixin":
                return R.drawable.but_icon_overseas_weixin;
            case "mobilelogin":
                return R.drawable.but_icon_overseas_mobile;
            case "smslogin":
                return R.drawable.but_icon_overseas_sms;
            default:
                return R.drawable.but_icon_overseas_email;
        }
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        if (mRootView == null) {
            // The Bundle handed in as savedInstanceState carries the argument arrays read by
            // initViews; a reused root view is returned as is, without re-reading the arguments.
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_login_view, container, false);
            initViews(savedInstanceState);
        }
        return mRootView;
    }
}
