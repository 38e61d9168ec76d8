/*
 * Shows a rotating image banner of ad entries, first from the list cached in SweeperPrefs and then
 * from the network, whose result is written back to that cache. loadAdInfo draws the cached list,
 * then fetches on the io scheduler, caches the result in doOnNext, and draws it on the main
 * thread. Banner visibility needs both a non-empty list and the banner status preference, and it
 * is rechecked when a local banner-setting broadcast arrives. A tap opens the item's link in an
 * external browser or in WebViewActivity and reports a click event, and the first page selection
 * reports one view event.
 */
package app.home;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import api.SweeperApi;

import app.common.AppUtils;
import app.common.StatReporter;
import app.settings.SweeperPrefs;
import app.sweeper.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.AdMainInfo;
import com.qihoo.smarthome.sweeper.entity.AdMainInfoList;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.stx.xhb.xbanner.XBanner;

import app.sweeper.DensityUtil;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BannerFragment extends BaseFragment {
    private XBanner banner;
    /**
     * The last non-empty list passed to setBannerData; null or empty lists never replace it, so it
     * is null only until the first non-empty list arrives.
     */
    private List<AdMainInfo> adInfos;
    private RequestOptions requestOptions;
    /**
     * Holds the URL of the item most recently bound by loadBannerItem, so the one-time page report
     * sends that item's URL; it stays empty until an item is bound.
     */
    private String bannerUrl = "";
    /**
     * Cleared after the first report, so onPageSelected reports at most once per fragment
     * instance.
     */
    private boolean firstPageSent = true;

    /**
     * Reapplies the banner status preference without reloading data; a null or empty list keeps
     * the banner hidden whatever the preference says.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Logger.error("BannerFragment(action=" + action +")");
            if (TextUtils.equals(action, "com.qihoo.smarthome.ACTION_HOME_COMMON_BANNER_OPEN_SETTING")) {
                if (banner!=null){
                    boolean  bannerOpenStatus =SweeperPrefs.isBannerStatus(getContext());
                    Logger.error("BannerFragment(bannerOpenStatus=" + bannerOpenStatus +")");
                    if (adInfos != null && adInfos.size() > 0) {
                        banner.setVisibility(bannerOpenStatus ? View.VISIBLE : View.GONE);
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                }
            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_banner, container, false);
        // An 8 dp corner radius, converted to pixels, shared by every banner image load.
        this.requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(getContext(), 8.0F)));
        initBanner(root);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.ACTION_HOME_COMMON_BANNER_OPEN_SETTING");
        // Unregistered again in onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the view exists, because setBannerData writes to banner.
        loadAdInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }


    @SuppressLint("CheckResult")
    private void loadAdInfo() {

        // show the cached list first, then refresh it from the network
        List<AdMainInfo> adMainInfoList =  SweeperPrefs.getBannerAdInfoList(getContext());
        // Drawing the cache first gives an immediate banner; setBannerData hides it when the cache
        // is null or empty.
        setBannerData(adMainInfoList);

        fetchAdInfoList()
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAdInfos, BannerFragment::logError);

    }

    private Observable<List<AdMainInfo>> fetchAdInfoList() {
        Logger.error("getAdInfoListFromNet");
        // Unwraps the response Head and then the AdMainInfoList to reach the list. doOnNext caches
        // it before the main-thread subscriber draws it, so the stored list is the one shown.
        return SweeperApi.getInstance().fetchAdList("")
                .map(Head::getData)
                .map(AdMainInfoList::getData)
                .doOnNext(this::cacheAdInfos);
    }


    private void initBanner(View root) {

        banner = root.findViewById(R.id.banner);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().widthPixels / 3);
        banner.setLayoutParams(params);
        banner.setOnItemClickListener(this::onBannerItemClick);
        banner.loadImage(this::loadBannerItem);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // report the banner only once
                if (!bannerUrl.isEmpty() && firstPageSent) {
                    firstPageSent = false;
                    StatReporter.onEventWithUrl(getContext(), "3092", bannerUrl);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private static void logError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");

    }

    private void cacheAdInfos(List<AdMainInfo> adMainInfos) {
        Logger.error("doOnNext(adMainInfos=" + adMainInfos + ")");
        SweeperPrefs.saveBannerAdInfoList(getContext(),adMainInfos);
    }

    private void showAdInfos(List<AdMainInfo> adMainInfos) {
        Logger.error("accept(adMainInfos=" + adMainInfos + ")");
        setBannerData(adMainInfos);
    }

    private void onBannerItemClick(XBanner xBanner, Object o, View view, int position) {
        AdMainInfo info = (AdMainInfo) o;
        // Items without a URL do nothing and report nothing.
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            String host = AppUtils.getUrlHost(info.getUrl());
            // links on this host always open in the in-app web view
            boolean isOfficial = host != null && host.toLowerCase().contains("brand.example");

            // The external browser is used only when the item asks for it and the host does not
            // match; every other link opens in WebViewActivity.
            if (info.isExternalBrowser() && !isOfficial) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error("open external browser error=" + e);
                }
            } else {
                openAdUrl(getContext(), info.getUrl(), info.isFullscreen(), isOfficial);
            }
            // The click is reported on both paths, even when the browser launch failed.
            StatReporter.onEventWithUrl(getContext(), "2020", info.getUrl());
        }

    }

    private void loadBannerItem(XBanner banner, Object model, View view, int position) {

        Logger.error("loadBanner(banner=" + banner + ", model=" + model + ", view=" + view + ", position=" + position + ")");
        ImageView image_banner = ((RelativeLayout) view).findViewById(R.id.image_banner);
        AdMainInfo mainInfo = (AdMainInfo) model;
        String imgUrl = mainInfo.getImg3_1();
        // Prefers getImg3_1 and falls back to getImg when it is null or empty.
        String img = TextUtils.isEmpty(imgUrl) ? mainInfo.getImg() : imgUrl;
        bannerUrl = mainInfo.getUrl();
        // Glide.with(view) ties the request to this page view, and the shared rounded-corner
        // options apply.
        Glide.with(view).load(img).apply(requestOptions).into(image_banner);
    }

    private void onPreferenceChanged(SharedPreferences preferences, String key) {
        if (TextUtils.equals(key, "banner_status")) {
            boolean  bannerOpenStatus = SweeperPrefs.isBannerStatus(getContext());
            Logger.error("BannerFragment(bannerOpenStatus=" + bannerOpenStatus +")");
            if (adInfos!=null && adInfos.size() > 0){
                banner.setVisibility(bannerOpenStatus ? View.VISIBLE : View.GONE);
            }else {
                banner.setVisibility(View.GONE);
            }

        }

    }

    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onPreferenceChanged;

    private void openAdUrl(Context context, String url, boolean isFullscreen, boolean isOfficial) {

        // Both launch modes get a bundle with no title bar and no refresh, with isOfficial passed
        // to withCookies.
        Bundle bundle = new WebViewActivity.Builder().hasTitleBar(false).enableRefresh(false).withCookies(getContext(), isOfficial).build();
        if (isFullscreen) {
            WebViewActivity.startFullscreen(context, url, bundle, 0);
        } else {
            WebViewActivity.startWithTitleBar(context, "", url, bundle, 0);
        }
    }


    private void setBannerData(List<AdMainInfo> adMainInfoList) {

        Logger.error("setBannerData(adMainInfos=" + adMainInfoList + ")");
        if (adMainInfoList != null && adMainInfoList.size() > 0) {
            adInfos = adMainInfoList;
            // Auto play and the indicator points need more than one item, and hand looping needs
            // more than two; for example, two items auto play with points but no hand loop, and
            // one item shows as a still image.
            banner.setAutoPlayAble(adInfos.size() > 1);
            banner.setHandLoop(adInfos.size() > 2);
            banner.setPointsIsVisible(adInfos.size() > 1);
            banner.setData(R.layout.item_main_banner, adInfos, null);
            boolean  bannerOpenStatus = SweeperPrefs.isBannerStatus(getContext());
            // Even with data, the banner stays hidden while the banner status preference is off.
            banner.setVisibility(bannerOpenStatus ? View.VISIBLE : View.GONE);

        } else {
            banner.setVisibility(View.GONE);
        }
    }


}
