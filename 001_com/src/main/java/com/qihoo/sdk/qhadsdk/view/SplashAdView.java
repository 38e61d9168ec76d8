package com.qihoo.sdk.qhadsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qihoo.sdk.qhadsdk.QHSplashAd;
import com.qihoo.sdk.qhadsdk.R;
import com.qihoo.sdk.qhadsdk.core.OnResourceLoadListener;
import com.qihoo.sdk.qhadsdk.lifecycle.LifeCycleViewGroup;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.qdas.QDasHelper;
import com.qihoo.sdk.qhadsdk.util.QHLogPrinter;

/**
 * Base of the SDK's own splash and pop ad views (QHSplashAdIml): loads the ad image at the size the
 * subclass gives, reports the load through OnResourceLoadListener, counts the show time down once
 * the view is on screen and reports show, click, skip and time-over to the AdInteractionListener.
 */
public abstract class SplashAdView extends LifeCycleViewGroup {
    public static final String TAG = "SplashAdView";

    public ImageView adImageView;
    public TextView countdownView;
    public View gotoNextButton;
    public TextView nextShowView;
    public ImageView logoView;

    public AdModel.JumpInfo jumpInfo;
    private String url;
    private int duration = 5;
    private int timeLeft;
    private CountDownTimer countDownTimer;
    private boolean shown;
    private QHSplashAd.AdInteractionListener listener;
    private OnResourceLoadListener onResourceLoadListener;

    public SplashAdView(Context context) {
        super(context);
        initView();
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SplashAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout of the subclass, inflated and added to this view.
     */
    public abstract View getLayoutId();

    public abstract int getShowAdViewWidth();

    public abstract int getShowAdViewHeight();

    public abstract Drawable getLogoImage();

    private void initView() {
        View view = getLayoutId();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adImageView = view.findViewById(R.id.iv_ad);
        countdownView = view.findViewById(R.id.tv_countdown);
        gotoNextButton = view.findViewById(R.id.ll_goto_next);
        nextShowView = view.findViewById(R.id.tv_goto_next);
        logoView = view.findViewById(R.id.iv_business_logo);
        if (countdownView != null) {
            countdownView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAd();
                }
            });
        }
        if (logoView != null) {
            logoView.setImageDrawable(getLogoImage());
        }
    }

    public void setListener(QHSplashAd.AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setOnResourceLoadListener(OnResourceLoadListener onResourceLoadListener) {
        this.onResourceLoadListener = onResourceLoadListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setJumpInfo(AdModel.JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo == null ? new AdModel.JumpInfo() : jumpInfo;
    }

    public void load() {
        if (jumpInfo == null) {
            jumpInfo = new AdModel.JumpInfo();
        }
        loadAd();
    }

    /**
     * Loads the image; subclasses set their click handling first and then call this.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(url)) {
            if (onResourceLoadListener != null) {
                onResourceLoadListener.onFail("url is empty");
            }
            return;
        }
        Glide.with(getContext()).load(url).override(getShowAdViewWidth(), getShowAdViewHeight())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (onResourceLoadListener != null) {
                            onResourceLoadListener.onFail(String.valueOf(e));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (onResourceLoadListener != null) {
                            onResourceLoadListener.onSuccess();
                        }
                        return false;
                    }
                })
                .into(adImageView);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            QDasHelper.preview();
            if (listener != null) {
                listener.onAdShow(this, "iot");
            }
            startCountdown(duration);
        }
    }

    private void startCountdown(int seconds) {
        stopCountdown();
        timeLeft = seconds;
        updateCountdownText(timeLeft);
        countDownTimer = new CountDownTimer(1000L * seconds, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up: 5000 ms and 4200 ms left both show 5.
                timeLeft = (int) ((millisUntilFinished + 999) / 1000);
                updateCountdownText(timeLeft);
            }

            @Override
            public void onFinish() {
                timeLeft = 0;
                countDownTimer = null;
                notifyTimeOver();
            }
        };
        countDownTimer.start();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void updateCountdownText(int timeLeft) {
        if (countdownView != null) {
            countdownView.setText(getResources().getString(R.string.qh_adsdk_skip) + " " + timeLeft);
        }
    }

    public void notifyTimeOver() {
        QHLogPrinter.i(TAG, "notifyTimeOver");
        if (listener != null) {
            listener.onAdTimeOver();
        }
    }

    public void handleAdClick() {
        stopCountdown();
        timeLeft = 0;
        QDasHelper.click();
        QHSplashAd.QhJumpInfo info = new QHSplashAd.QhJumpInfo();
        info.action = jumpInfo.type;
        info.url = jumpInfo.url;
        info.data = jumpInfo.data;
        if (listener != null) {
            listener.onAdClicked(this, info);
        }
    }

    public void skipAd() {
        stopCountdown();
        timeLeft = 0;
        QDasHelper.skip();
        if (listener != null) {
            listener.onAdSkip();
        }
    }

    /**
     * Back on screen: the countdown goes on from where onStop left it.
     */
    @Override
    public void onResume() {
        if (shown && countDownTimer == null && timeLeft > 0) {
            startCountdown(timeLeft);
        }
    }

    @Override
    public void onStop() {
        stopCountdown();
    }
}
