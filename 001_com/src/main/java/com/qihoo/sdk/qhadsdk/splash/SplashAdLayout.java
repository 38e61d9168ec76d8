/*
 * Full-screen RelativeLayout that splash ad managers attach to an activity and fill through
 * getAdContainer. It inflates its children into itself, starts match-parent and invisible, and is
 * shown by a manager once an ad loads. Around the ad container it holds a logo strip carrying the
 * slogan drawable from the global QHAdSdk config, an ad-type badge, a hidden countdown, and an
 * optional top bar and bottom text that setCoverInfo fills from a cover config. setFullScreen
 * hides the logo strip.
 */
package com.qihoo.sdk.qhadsdk.splash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.R;
import com.qihoo.sdk.qhadsdk.model.AdConfig;

import java.util.Random;

public class SplashAdLayout extends RelativeLayout {

    private View logoInfoView;
    private ImageView logoImageView;
    private TextView adTypeView;
    private TextView countDownView;
    private ViewGroup adContainerView;

    private ImageView topImageView;
    private TextView topTextView;
    private TextView bottemTextView;
    private View topLayout;

    public SplashAdLayout(Context context) {
        super(context);

        initView(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays invisible until a manager calls setVisibility(VISIBLE) after the ad loads.
        this.setVisibility(View.INVISIBLE);
    }

    private View initView(Context context) {
        // With this as root, inflate attaches the layout's children to this view and returns this,
        // so every findViewById below searches this view's own children.
        View splashLayout = View.inflate(context, R.layout.qh_adsdk_splash_ad_layout, this);

        adContainerView = splashLayout.findViewById(R.id.rl_ad);

        logoInfoView = splashLayout.findViewById(R.id.rl_logoinfo);
        logoImageView = splashLayout.findViewById(R.id.iv_business_logo);
        countDownView = splashLayout.findViewById(R.id.tv_countdown);
        adTypeView = splashLayout.findViewById(R.id.tv_ad_type);

        logoInfoView.setVisibility(VISIBLE);
        countDownView.setVisibility(GONE);

        // Reads the static QHAdSdk.qHAdConfig, so that config must be set before any layout is
        // constructed.
        Drawable logoDrawable = getLogoImage();
        logoImageView.setImageDrawable(logoDrawable);

        topLayout = splashLayout.findViewById(R.id.ll_top_layout);
        topImageView = splashLayout.findViewById(R.id.iv_top_icon);
        topTextView = splashLayout.findViewById(R.id.tv_top_text);
        bottemTextView = splashLayout.findViewById(R.id.tv_bottom_text);

        return splashLayout;
    }

    /**
     * Shows the type as plain digits, e.g. 3 becomes "3"; does nothing if the badge view is
     * missing.
     */
    public void setAdType(int adType) {
        if (adTypeView != null) {
            adTypeView.setText(String.valueOf(adType));
            adTypeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns at the first failed check (null config, switch off, empty top text, missing top
     * layout); the bottom text is therefore also skipped whenever the top text is empty.
     */
    public void setCoverInfo(int position, AdConfig.CoverConfig coverConfig, QHSplashAd.SplashAdCallback callback) {
        if (coverConfig == null) {
            return;
        }

        if (!coverConfig.isSwitchOn()) {
            return;
        }

        if (TextUtils.isEmpty(coverConfig.getTopText())) {
            return;
        }

        if (topLayout == null) {
            return;
        }

        topLayout.setVisibility(View.VISIBLE);
        // Glide loads the top icon asynchronously into the image view.
        Glide.with(getContext()).load(coverConfig.getTopIcon()).into(topImageView);
        topTextView.setText(coverConfig.getTopText());

        // The top bar is clickable only with a non-empty link and a callback; the jump uses action
        // 2, empty data and the caller's position.
        if (!TextUtils.isEmpty(coverConfig.getTopLink()) && (callback != null)) {
            topLayout.setOnClickListener((View jumpView) ->
                    {
                        QHAdSdk.QHAdJumpInfo jumpInfo = new QHAdSdk.QHAdJumpInfo();
                        jumpInfo.url = coverConfig.getTopLink();
                        jumpInfo.action = 2;
                        jumpInfo.data = "";
                        jumpInfo.internalLinkSwitch = coverConfig.getInternalLinkSwitch();

                        callback.onClickAdConfig(position, jumpInfo);
                    }
            );
        }

        // Picks one bottom text at random: with three texts, nextInt(3) yields index 0, 1 or 2.
        if (coverConfig.getBottomTexts() != null&&coverConfig.getBottomTexts().length>0) {
            bottemTextView.setVisibility(View.VISIBLE);
            Random random = new Random();
            bottemTextView.setText(coverConfig.getBottomTexts()[random.nextInt(coverConfig.getBottomTexts().length)]);
        }
    }


    /**
     * Only hides the logo strip; the ad container itself is left untouched.
     */
    public void setFullScreen() {
        if (logoInfoView != null) {
            logoInfoView.setVisibility(GONE);
        }
    }

    private Drawable getLogoImage() {
        return QHAdSdk.qHAdConfig.getSloganDrawable();
    }

    private View getLogoView() {
        return logoInfoView;
    }

    public ViewGroup getAdContainer() {
        return adContainerView;
    }
}
