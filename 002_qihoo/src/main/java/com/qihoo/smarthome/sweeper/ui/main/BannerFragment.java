/*
 * Shows a carousel of ad banners and opens an ad's link when it is tapped. loadAdInfos first fills
 * the banner from the list saved in preferences, then requests a fresh list from the network.
 * cacheAdInfos saves a list to preferences, and onAdInfosLoaded shows it; both the cached and the
 * network path end in setBannerData. initView must run before any of this, because setBannerData
 * writes to the banner field that initView assigns. A tapped item's URL goes either to an external
 * browser or to WebViewActivity.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.entity.AdMainInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.stx.xhb.xbanner.XBanner;

import io.reactivex.Flowable;

import java.util.List;

public class BannerFragment extends BaseFragment {

    /**
     * Assigned in initView from onCreateView. Every setBannerData call dereferences it, so loading
     * must not start before the view exists.
     */
    private XBanner banner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadAdInfos();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View view) {
        banner = (XBanner) view.findViewById(R.id.banner);
        // The height is half the screen width whatever the container, e.g. a 1080 px wide screen
        // gives a 540 px tall banner.
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 2));
        banner.setOnItemClickListener(BannerItemClickListener.create(this));
        banner.loadImage(BannerItemClickListener2.create(this));
    }

    /**
     * Ignores a null model or an ad with an empty URL. The host check accepts only the fixed
     * domain itself or a host ending in a dot plus that domain, ignoring case; a null host counts
     * as not matching. An external browser is used only when the ad asks for one and the host does
     * not match. Otherwise the page opens in WebViewActivity, with sameHost passed to withCookies.
     * The stat is counted on every tap that has a URL, even when opening fails.
     */
    final void onBannerItemClick(XBanner banner, Object model, View view, int position) {
        AdMainInfo adMainInfo = (AdMainInfo) model;
        if (adMainInfo != null && !TextUtils.isEmpty(adMainInfo.getUrl())) {
            String host = CommonUtils2.getHost(adMainInfo.getUrl());
            boolean sameHost = host != null
                    && (host.equalsIgnoreCase("360.cn") || host.toLowerCase().endsWith(".360.cn"));
            if (adMainInfo.isExternalBrowser() && !sameHost) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adMainInfo.getUrl()));
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error("open external browser error=" + e);
                }
            } else {
                openAdUrl(getContext(), adMainInfo.getUrl(), adMainInfo.isFullscreen(), sameHost);
            }
            StatUtils.addStatNumber(getContext(), "2020");
        }
    }

    /**
     * Casts the model to AdMainInfo and the item view to CardView. An item layout whose root is
     * not a CardView throws ClassCastException, and a null model throws on getImg.
     */
    final void loadBanner(XBanner banner, Object model, View view, int position) {
        Logger.verbose("loadBanner(banner=" + banner + ", model=" + model + ", view=" + view + ", position=" + position + ")");

        AdMainInfo adMainInfo = (AdMainInfo) model;
        CardView cardView = (CardView) view;
        ImageView iv = (ImageView) cardView.findViewById(R.id.image_banner);
        Glide.with(iv).load(adMainInfo.getImg()).into(iv);
    }

    /**
     * Both modes share one option set; the fullscreen mode has no title bar, and the other passes
     * an empty title.
     */
    private void openAdUrl(Context context, String url, boolean fullscreen, boolean sameHost) {
        WebViewActivity.Builder optionsBuilder = new WebViewActivity.Builder()
                .forceSoftwareLayer(false)
                .appendLangParam(false)
                .enableRefresh(false)
                .withCookies(getContext(), sameHost);
        if (fullscreen) {
            WebViewActivity.startFullscreen(context, url, optionsBuilder.build(), 0);
        } else {
            WebViewActivity.startWithTitleBar(context, "", url, optionsBuilder.build(), 0);
        }
    }

    @SuppressLint("CheckResult")
    private void loadAdInfos() {
        // Showing the cached list first fills the banner at once; the network result replaces it
        // later.
        List<AdMainInfo> adMainInfos = PrefsHelper.getBannerAdList(getContext());
        setBannerData(adMainInfos);
        // The subscription is made on the io scheduler, and results come back on the main thread,
        // which setBannerData needs because it changes views.
        requestAdInfos()
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(BannerListConsumer.create(this), BannerErrorConsumer.getInstance());
    }

    final void onAdInfosLoaded(List adMainInfos) {
        Logger.error("accept(adMainInfos=" + adMainInfos + ")");
        setBannerData(adMainInfos);
    }

    static void logLoadError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    /**
     * A null or empty list hides the banner. One item is shown still, without points. Two items
     * autoplay with points. Looping by hand starts at three items.
     */
    private void setBannerData(List<AdMainInfo> adMainInfos) {
        Logger.error("setBannerData(adMainInfos=" + adMainInfos + ")");
        if (adMainInfos != null && adMainInfos.size() > 0) {
            banner.setAutoPlayAble(adMainInfos.size() > 1);
            banner.setHandLoop(adMainInfos.size() > 2);
            banner.setPointsIsVisible(adMainInfos.size() > 1);
            banner.setData(R.layout.item_main_banner, adMainInfos, null);
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * The doOnNext step sees each mapped list before it reaches the subscriber in loadAdInfos,
     * upstream of the main-thread switch.
     */
    private Flowable<List<AdMainInfo>> requestAdInfos() {
        Logger.error("getAdInfoListFromNet");
        return CleanClient.getCleanApi().getAdList("")
                .map(HeadDataFunction.getInstance())
                .map(AdInfoDataFunction.getInstance())
                .doOnNext(BannerListConsumer2.create(this));
    }

    /**
     * Overwrites the copy in preferences that loadAdInfos reads the next time the view is created.
     */
    final void cacheAdInfos(List adMainInfos) {
        Logger.error("doOnNext(adMainInfos=" + adMainInfos + ")");
        PrefsHelper.saveBannerAdList(getContext(), adMainInfos);
    }
}
