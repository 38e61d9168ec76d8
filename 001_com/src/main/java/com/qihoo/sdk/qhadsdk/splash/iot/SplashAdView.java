/*
 * Displays one splash ad image with a skip countdown and reports what happens to it through
 * listener callbacks. cacheAdImage is a static pre-fetch: it has Glide fetch the URL into its disk
 * cache and drops the result, so a later showAd for the same URL can be served from that cache.
 * showAd stores the listener, reveals the image, go-to and timer views, starts a five-second
 * countdown and loads the image into the image view. The countdown ending or a tap on the timer or
 * go-to view produce onTimeOver, onSkip or onClick. The taps and a failed image load also cancel
 * the timer.
 */
package com.qihoo.sdk.qhadsdk.splash.iot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qihoo.sdk.qhadsdk.R;

import unnamed.AdImageOptions;
import unnamed.AdLogger;

/**
 * 开屏广告图片View
 */
public class SplashAdView extends RelativeLayout implements View.OnClickListener {

    /**
     * Outcome of cacheAdImage; onDownload means the image is now in Glide's cache, onError carries
     * the Glide failure text.
     */
    public interface SplashAdViewCacheListener {
        void onDownload();
        void onError(String errorMsg);
    }

    /**
     * Events of one showAd call, delivered through the listener kept in mListener.
     */
    public interface SplashAdViewListener {
        void onShow();
        void onError(String errorMsg);
        void onTimeOver();
        void onSkip();
        void onClick();
    }

    private static final String TAG = "SplashAdView";
    /**
     * Length in seconds of the countdown that showAd starts.
     */
    private static final int SKIP_SECOND = 5;

    private TextView mTimerView;
    private ImageView mAdImageView;
    private View mGotoView;
    /**
     * Created only by startTimer, so it stays null until showAd gets a non-empty URL; stopTimer
     * checks for that.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set by showAd and read later by the timer, click and Glide callbacks; null until showAd
     * runs, and every use checks for null.
     */
    private SplashAdViewListener mListener;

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

    public static void cacheAdImage(Context context, String url, SplashAdViewCacheListener listener) {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "SplashAdView. cacheAdImage url: " + url);
        // DiskCacheStrategy.ALL keeps both the source data and the decoded image, the same
        // strategy showAd uses, so the later display load can hit this cache entry.
        Glide.with(context).load(url)
                .apply(AdImageOptions.getOptions())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        String errorInfo = e != null ? e.toString() : "";
                        AdLogger.logError(AdLogger.LogTags.splashTag, "SplashAdView. show() Glide.onLoadFailed:图片缓存失败，错误详情：" + errorInfo);
                        if (listener != null) {
                            listener.onError("图片加载失败，错误详情：" + errorInfo);
                        }
                        // Returning false lets Glide go on to notify the target as usual; the
                        // listener only reports the outcome.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        AdLogger.logInfo(AdLogger.LogTags.splashTag, "SplashAdView. show() Glide.onResourceReady:图片缓存成功");
                        if (listener != null) {
                            listener.onDownload();
                        }
                        return false;
                    }
                }).into(new CustomTarget<Drawable>() {
                    // The target ignores the drawable because the request exists only to fill the
                    // cache; into() still needs some target to start the load.
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    private void initView() {
        // With this as root and attaching enabled, inflate returns this view itself, so view is
        // the layout root and the layout's children become this view's children.
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.qh_adsdk_iot_splash_ad, this);

        // Taps on the root reach onClick but match neither branch there, so they produce no
        // callback.
        view.setOnClickListener(this);
        mGotoView = view.findViewById(R.id.ll_goto_next);
        mGotoView.setOnClickListener(this);
        mTimerView = view.findViewById(R.id.tv_countdown);
        mTimerView.setOnClickListener(this);
        mAdImageView = view.findViewById(R.id.iv_ad);
    }

    private void startTimer(int second) {
        // Shows the full count at once, before the first tick arrives a second later.
        updateCountDownText(second);
        // Ticks every 1000 ms for second seconds; with 5 the timer finishes after 5000 ms, and
        // onFinish then reports onTimeOver.
        mCountDownTimer = new CountDownTimer(1000L * second, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so adding 1 rounds the remaining time up: 4999 ms
                // shows 5, 1000 ms shows 2 and 999 ms shows 1, so the label never reads 0.
                int countdown = (int) (millisUntilFinished / 1000) + 1;
                AdLogger.logInfo("SplashAdView","CountDownTimer.countdown: " + countdown);
                updateCountDownText(countdown);
            }

            @Override
            public void onFinish() {
                AdLogger.logInfo("SplashAdView","CountDownTimer.onFinish");
                if (mListener != null) {
                    mListener.onTimeOver();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * String.format without a Locale uses the default locale; the lint warning about that is
     * suppressed.
     */
    @SuppressLint("DefaultLocale")
    private void updateCountDownText(int countdown) {
        // The label is the localized skip string, a space, then the number, for example the skip
        // text followed by " 5".
        String skipText = getResources().getString(R.string.qh_adsdk_skip);
        mTimerView.setText(String.format("%s %d", skipText, countdown));
    }

    @Override
    public void onClick(View v) {
        // Go-to taps count as ad clicks and timer taps as skips; both cancel the countdown first
        // so onTimeOver cannot fire afterwards.
        if (v == mGotoView) {
            stopTimer();
            if (mListener != null) {
                mListener.onClick();
            }
        } else if (v == mTimerView) {
            stopTimer();
            if (mListener != null) {
                mListener.onSkip();
            }
        }
    }

    public void showAd(String adImgUrl, SplashAdViewListener listener) {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "SplashAdView. showAd url: " + adImgUrl);
        // The listener is stored before the URL check so that even the empty-URL error reaches it.
        mListener = listener;
        if (TextUtils.isEmpty(adImgUrl)) {
            if (mListener != null) {
                mListener.onError("图片加载失败，错误详情：url 为空");
            }
            return;
        }

        // The three views become visible and the countdown starts before the image request, so
        // time already runs while the image is still loading.
        mAdImageView.setVisibility(VISIBLE);
        mGotoView.setVisibility(VISIBLE);
        mTimerView.setVisibility(VISIBLE);

        // 开始计时
        startTimer(SKIP_SECOND);

        // dontAnimate and no transition make the image appear at once, and the same ALL disk
        // strategy as cacheAdImage lets this load use the pre-fetched file.
        Glide.with(getContext()).load(adImgUrl).dontAnimate()
                .transition(GenericTransitionOptions.withNoTransition())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        String errorInfo = e != null ? e.toString() : "";
                        AdLogger.logError(AdLogger.LogTags.splashTag, "SplashAdView. show() Glide.onLoadFailed:图片加载失败，错误详情：" + errorInfo);
                        // A failed load cancels the countdown so that onTimeOver does not also
                        // follow the onError.
                        stopTimer();
                        if (mListener != null) {
                            mListener.onError("图片加载失败，错误详情：" + errorInfo);
                        }
                        return false;
                    }

                    // onShow fires once Glide has the drawable; returning false lets Glide still
                    // set it on mAdImageView.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        AdLogger.logInfo(AdLogger.LogTags.splashTag, "SplashAdView. show() Glide.onResourceReady:图片加载成功");
                        if (mListener != null) {
                            mListener.onShow();
                        }
                        return false;
                    }
                })
                .into(mAdImageView);
    }

    /**
     * Cancels the countdown so that onFinish, and with it onTimeOver, no longer runs; it does
     * nothing before startTimer has created a timer.
     */
    public void stopTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
