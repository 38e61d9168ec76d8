/*
 * Holds one splash ad. QHAdNativeIml gives it the config, context, ad data and a resource
 * listener, then calls create(). create() picks a full-screen or logo view by splash type, passes
 * it the ad's duration, image URL and jump info, and starts loading. The caller later sets an
 * AdInteractionListener and fetches the view with getSplashView.
 */
package com.qihoo.sdk.qhadsdk.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.qihoo.sdk.qhadsdk.QHSplashAd;
import com.qihoo.sdk.qhadsdk.SplashAdConfig;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.util.PredicateUtils;
import com.qihoo.sdk.qhadsdk.view.FullSplashAdView;
import com.qihoo.sdk.qhadsdk.view.LogoSplashAdView;
import com.qihoo.sdk.qhadsdk.view.SplashAdView;

/**
 * 用于加载开屏广告
 */
public class QHSplashAdIml implements QHSplashAd {
    /**
     * 广告模型配置参数
     */
    private final SplashAdConfig splashAdConfig;
    private final Context context;
    private AdModel adModel;
    /**
     * 最终开屏view
     */
    SplashAdView view;
    /**
     * 广告展示过程中的各种交互回调
     */
    private AdInteractionListener listener;
    private OnResourceLoadListener onResourceLoadListener;

    public QHSplashAdIml(SplashAdConfig config, Context context) {
        splashAdConfig = config;
        this.context = context;
    }

    /**
     * 返回开屏View 可供广告主添加到自定义容器
     */
    @NonNull
    @Override
    public View getSplashView() {
        PredicateUtils.safeCheck(listener != null,"必须要设置AdInteractionListener，且在调用getSplashView()函数之前");
        // The view is null until create() runs. The interaction listener is attached only here, so
        // setting it after this call does not reach the view.
        if(view!=null){
            view.setListener(listener);
        }

        return view;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setData(AdModel adModel) {
        this.adModel = adModel;
    }

    public void create() {

        // Only the exact string fullScreen selects FullSplashAdView; halfScreen and any other
        // value give LogoSplashAdView. A null type throws NullPointerException here.
        if (splashAdConfig.getSplashAdType().equals("fullScreen")) {
            view = new FullSplashAdView(context);
        } else {
            view = new LogoSplashAdView(context);
        }

        //监听view加载广告、处理资源加载回调到QHAdNativeIml
        view.setOnResourceLoadListener(onResourceLoadListener);
        //展示时长
        int remindTime = adModel.show_info.duration;
        //广告资源地址
        String url = adModel.resource_info.url.lg;
        // setData must have run first, since a null adModel, show_info or resource_info throws
        // before the view loads.
        view.setDuration(remindTime);
        view.setUrl(url);
        view.setJumpInfo(adModel.jump_info);
        // load() runs last so that the duration, URL, jump info and resource listener are all set
        // before loading starts.
        view.load();
    }


    public void setOnResourceLoadListener(OnResourceLoadListener onResourceLoadListener) {
        this.onResourceLoadListener = onResourceLoadListener;
    }

}
