/*
 * Shows one image ad in a dialog the user cannot cancel, and can preload that image into Glide's
 * caches beforehand. A caller first runs the static cacheAdImage, then builds a dialog, calls
 * setResUrl and setAdViewListener, and only then calls show(). The first show runs onCreate, which
 * inflates the layout and starts the image load, so a url set after that first show is never
 * loaded. The load result and taps are reported through PopAdViewListener. A failed load, a close
 * tap and an image tap each notify the listener first and then dismiss the dialog.
 */
package com.qihoo.sdk.qhadsdk.interstitial.iot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qihoo.sdk.qhadsdk.R;

import unnamed.AdImageOptions;
import unnamed.AdLogger;
import unnamed.ScreenUtils;

/**
 * 插屏广告Dialog
 */
public class InterstitialAdDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "InterstitialAdDialog";
    //广告图片
    private ImageView mAdImageView;
    private View mCloseView;
    /**
     * Read only once, in showAd during onCreate; null means no load starts and the image view
     * stays empty.
     */
    private String mResUrl;
    /**
     * May stay null; every callback checks it before use and reads it when the event happens, not
     * at creation.
     */
    private PopAdViewListener mListener;

    public InterstitialAdDialog(Context context) {
        super(context, R.style.QhAdPopDialog);
    }

    public InterstitialAdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), so view setup and the image request both start at
        // that moment.
        initView();
    }

    private void initView() {
        // Back presses and outside taps do not close the ad; only the close view, an image tap or
        // a failed load dismiss it.
        this.setCancelable(false);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.qh_adsdk_iot_interstitial_ad, null);
        //root布局设置点击事件是为了拦截点击事件
        root.setOnClickListener(this);
        mCloseView = root.findViewById(R.id.iv_close);
        mCloseView.setOnClickListener(this);
        mAdImageView = root.findViewById(R.id.iv_ad);
        mAdImageView.setOnClickListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        setContentView(root, params);
        showAd();
    }

    /**
     * 缓存广告图片
     */
    public static void cacheAdImage(final Context context, final String url,
                                    final PopAdViewCacheListener listener) {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "InterstitialAdDialog. cacheAdImage url: " + url);
        // Loads url through Glide into a CustomTarget whose callbacks are empty, so the image only
        // lands in Glide's caches and the listener reports the outcome. DiskCacheStrategy.ALL
        // keeps the original download as well as the decoded result, so showAd's later request for
        // the same url, which uses other transforms, can still read the original from disk.
        Glide.with(context)
                .load(url)
                .apply(AdImageOptions.getOptions())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Glide may pass a null exception, so the message falls back to an empty
                        // text.
                        String errorMsg = "";
                        if (e != null) {
                            errorMsg = e.toString();
                        }
                        AdLogger.logError(AdLogger.LogTags.interstitialTag, "InterstitialAdDialog. show() Glide.onLoadFailed:图片缓存失败，错误详情：" + errorMsg);
                        if (listener != null) {
                            listener.onError("图片加载失败，错误详情：" + errorMsg);
                        }
                        // The outcome is already reported; false keeps Glide's normal failure
                        // handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "InterstitialAdDialog. show() Glide.onResourceReady:图片缓存成功");
                        if (listener != null) {
                            listener.onDownload();
                        }
                        // false lets Glide still hand the drawable to the empty target below.
                        return false;
                    }
                })
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                    }
                });
    }

    /**
     * Loads mResUrl into the ad view with rounded corners and no animation or transition, so the
     * image appears at once; onShow is sent when the image is ready, not when the dialog window
     * opens.
     */
    private void showAd() {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "InterstitialAdDialog. showAd url: " + mResUrl);
        // With no url there is no load and no listener call, so the dialog stays open until the
        // close view is tapped.
        if (mResUrl == null) {
            return;
        }
        Glide.with(getContext())
                .load(mResUrl)
                .dontAnimate()
                .transition(GenericTransitionOptions.withNoTransition())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                //16dp 圆角
                .transform(new RoundedCorners(ScreenUtils.dpToPx(16.0F)))
                .listener(new RequestListener<Drawable>() {
                          @Override
                          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                              String errorMsg = "";
                              if (e != null) {
                                  errorMsg = e.toString();
                              }
                              AdLogger.logError(AdLogger.LogTags.interstitialTag, "InterstitialAdDialog. show() Glide.onLoadFailed:图片加载失败，错误详情：" + errorMsg);
                              if (mListener != null) {
                                  mListener.onError("图片加载失败，错误详情：" + errorMsg);
                              }
                              // A failed load closes the dialog itself after reporting, so no
                              // empty ad stays on screen.
                              dismiss();
                              return false;
                          }

                          @Override
                          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                              AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "InterstitialAdDialog. show() Glide.onResourceReady:图片加载成功");
                              if (mListener != null) {
                                  mListener.onShow();
                              }
                              return false;
                          }
                      }
                )
                .into(mAdImageView);
    }

    /**
     * Both handled views notify the listener before dismissing; any other view, such as the root,
     * gets no action.
     */
    @Override
    public void onClick(View v) {
        if (v == mCloseView) {
            if (mListener != null) {
                mListener.onClose();
            }
            dismiss();
        } else if (v == mAdImageView) {
            if (mListener != null) {
                mListener.onClick();
            }
            dismiss();
        }
    }

    //设置广告图片地址
    public void setResUrl(String resUrl) {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "InterstitialAdDialog. setResUrl url: " + resUrl);
        mResUrl = resUrl;
    }

    //设置广告事件监听
    public void setAdViewListener(PopAdViewListener listener) {
        mListener = listener;
    }

    /**
     * Events of one dialog: onShow or onError from the image load, then onClick or onClose from a
     * tap; an error dismisses the dialog, so no tap events follow it.
     */
    public interface PopAdViewListener {
        void onShow();

        void onError(String msg);

        void onClick();

        void onClose();
    }

    public interface PopAdViewCacheListener {
        void onDownload();

        void onError(String msg);
    }
}
