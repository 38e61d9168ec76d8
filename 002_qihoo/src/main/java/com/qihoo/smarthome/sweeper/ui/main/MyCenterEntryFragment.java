/*
 * Builds the personal-center screen: the user's avatar and name, red-dot tips read from stored
 * flags, a set of fixed menu rows, and a list of extra web-entry rows taken from the common
 * config. Each time the page resumes or becomes visible, initData refreshes the header and
 * requests the config. handleCommonConfig stores the feature settings and extracts the entry list,
 * then onH5EntriesLoaded passes it to addH5EntryItems, which rebuilds the rows. localUrlCache is
 * loaded from preferences in onViewCreated and holds the URLs already opened. Clicks add to it,
 * and updateNewFlag saves it and sets or clears the summary red-dot flag.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.BuildFlags;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.entity.CommonConfig;
import com.qihoo.smarthome.sweeper.entity.FeaturesConfig;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.api.ConfigApi;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyCenterEntryFragment extends BaseFragment implements View.OnClickListener {
    private ImageView avatarView;
    private ImageView updateTip;
    private ImageView shareDeviceTip;
    private TextView userName;
    private View deviceShareZone;
    private View userFeedbackZone;
    private View userGuideZone;
    private LinearLayout extendsLayout;
    private View aboutZone;
    private View testZone;

    /**
     * Last list passed to addH5EntryItems, including entries it filtered out of the layout;
     * updateNewFlag scans this whole list, not just the rows on screen.
     */
    private List<H5EntryInfo> h5EntryInfos = new ArrayList<>();
    /**
     * URLs of entries the user has opened; a row shows its red dot only while its URL is absent
     * here. The empty set is replaced in onViewCreated by the saved one, and updateNewFlag writes
     * it back.
     */
    private Set<String> localUrlCache = new HashSet<>();

    /**
     * Counts taps on the test row; its parity picks which test page opens.
     */
    int testClickCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_center_entry, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so views built later in onResume see the saved set. The
        // set must be loaded before addH5EntryItems runs, or every entry would look new.
        localUrlCache = PrefsHelper.getH5EntryUrls(getContext());
        Logger.error("onViewCreated -> mLocalUrlCache=" + localUrlCache);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from an opened entry re-reads the user info and flags
        // and fetches the config again.
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isAdded check skips calls made while the fragment is not attached, because initData
        // needs a context and the view fields.
        if (isVisibleToUser) {
            if (isAdded()) {
                initData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.user_avatar);
        updateTip = (ImageView) view.findViewById(R.id.update_tip);
        shareDeviceTip = (ImageView) view.findViewById(R.id.share_device_tip);
        userName = (TextView) view.findViewById(R.id.user_name);
        deviceShareZone = view.findViewById(R.id.device_share_zone);
        userFeedbackZone = view.findViewById(R.id.user_feedback_zone);
        userGuideZone = view.findViewById(R.id.user_guide_zone);
        aboutZone = view.findViewById(R.id.about_zone);
        testZone = view.findViewById(R.id.test_zone);
        extendsLayout = (LinearLayout) view.findViewById(R.id.layout_item_extends);

        // All clickable rows share onClick, which dispatches on the view id.
        avatarView.setOnClickListener(this);
        deviceShareZone.setOnClickListener(this);
        userFeedbackZone.setOnClickListener(this);
        userGuideZone.setOnClickListener(this);
        aboutZone.setOnClickListener(this);
        testZone.setOnClickListener(this);
    }

    @SuppressLint("CheckResult")
    private void initData() {
        Logger.error("initData()");

        // User info is read fresh on each call, and Glide crops the avatar to a circle.
        UserInfo userInfo = UserInfoProvider.getInstance(getContext()).getUserInfo();
        Glide.with(avatarView)
                .load(userInfo.getmAvatorUrl())
                .apply(RequestOptions.circleCropTransform())
                .into(avatarView);

        userName.setText(userInfo.getShowName());

        int flagData = PrefsHelper.getRedDotFlags(getContext());
        updateTip.setVisibility(PrefsHelper.hasFlag(flagData, 1) ? View.VISIBLE : View.GONE);
        shareDeviceTip.setVisibility(PrefsHelper.hasFlag(flagData, 8) ? View.VISIBLE : View.GONE);

        // load the config in the background, deliver the extra entries on the main thread
        ConfigApi.getInstance().getCommonConfig(CommonUtils2.getLocaleSuffix())
                .map(MyCenterEntryFragment::handleCommonConfig)
                .compose(this.observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onH5EntriesLoaded, MyCenterEntryFragment::onConfigError);
    }

    /**
     * Stores the feature settings that come with the config and returns the extra entry list for
     * the UI. The app-review setting is saved whenever features are present, but the task-button
     * setting only in online builds. A missing entry list becomes an empty one, so the subscriber
     * always gets a list. That empty list clears the rows and leaves the summary flag and saved
     * URLs unchanged.
     */
    static List handleCommonConfig(CommonConfig commonConfig) {
        FeaturesConfig featuresConfig = commonConfig.getFeatures();
        Logger.error("getCommonConfig -> features=" + featuresConfig);
        if (featuresConfig != null) {
            PrefsHelper.setAppReviewConfig(SweeperApplication.getInstance(), featuresConfig.getAppReview());
            if (BuildFlags.IS_ONLINE) {
                PrefsHelper.setShowTaskButton(SweeperApplication.getInstance(), featuresConfig.getTaskButton());
            }
        }

        List mineExtends = commonConfig.getMineExtends();
        return mineExtends != null ? mineExtends : new ArrayList<>();
    }

    /**
     * Result callback on the main thread; it only logs and hands the list to addH5EntryItems.
     */
    private void onH5EntriesLoaded(List h5EntryInfos) {
        Logger.error("getCommonConfig -> accept(h5EntryInfos=" + h5EntryInfos + ")");

        addH5EntryItems(h5EntryInfos);
    }

    /**
     * On any failure, both feature settings are reset to 0, and the rows and URL set already on
     * screen stay as they were.
     */
    static void onConfigError(Throwable throwable) {
        Logger.error("getCommonConfig -> accept(throwable=" + throwable + ")");
        PrefsHelper.setAppReviewConfig(SweeperApplication.getInstance(), 0);
        PrefsHelper.setShowTaskButton(SweeperApplication.getInstance(), 0);
    }

    /**
     * Rebuilds the extra rows from scratch. The isAdded check matters because the list arrives
     * asynchronously and the fragment may have been detached in the meantime.
     */
    void addH5EntryItems(List<H5EntryInfo> h5EntryInfos) {
        Logger.error("addH5EntryItems(h5EntryInfos=" + h5EntryInfos + ")");

        if (isAdded()) {
            this.h5EntryInfos = h5EntryInfos;

            // Removing the old rows first keeps repeated initData calls from stacking duplicate
            // entries.
            extendsLayout.removeAllViews();

            for (final H5EntryInfo eachH5EntryInfo : h5EntryInfos) {
                final String title = eachH5EntryInfo.getTitle();
                final String subTitle = eachH5EntryInfo.getSubTitle();
                final String url = eachH5EntryInfo.getUrl();
                final String iconUrl = eachH5EntryInfo.getIcon();
                if (!BuildFlags.IS_ONLINE && url != null && url.startsWith("sdk://360wallet")) {
                    continue;
                }

                // An entry is shown if isDisplay is true. Otherwise it is shown only if
                // isVersionDisplay is true and its minimum version is at most 4. For example, with
                // isDisplay false and isVersionDisplay true, a minimum of 3 is shown and a minimum
                // of 5 is skipped.
                if (!eachH5EntryInfo.isDisplay()) {
                    if (!eachH5EntryInfo.isVersionDisplay()
                            || eachH5EntryInfo.getDisplayMiniVersion() > 4) {
                        continue;
                    }
                }

                // Inflated with the container as parent but not attached, so the layout params
                // suit the LinearLayout and addView attaches the row.
                View entryView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_center_entry,
                        extendsLayout, false);

                ImageView itemIcon = (ImageView) entryView.findViewById(R.id.item_icon);
                TextView textTitle = (TextView) entryView.findViewById(R.id.text_title);
                TextView textSubTitle = (TextView) entryView.findViewById(R.id.text_sub_title);
                final ImageView imageNewFlag = (ImageView) entryView.findViewById(R.id.image_red_dot);

                // Null or empty title and subtitle become empty text.
                textTitle.setText(TextUtils.isEmpty(title) ? "" : title);
                textSubTitle.setText(TextUtils.isEmpty(subTitle) ? "" : subTitle);
                // the red dot stays until the entry's url has been opened once
                imageNewFlag.setVisibility(localUrlCache.contains(url) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(iconUrl)) {
                    Glide.with(itemIcon).load(iconUrl).into(itemIcon);
                }
                // The lambda captures this row's own URL, title and red-dot view, so a click
                // updates only the row tapped.
                entryView.setOnClickListener(v -> onH5EntryClick(url, title, imageNewFlag, eachH5EntryInfo, v));
                extendsLayout.addView(entryView);
            }

            // Recomputed after the rebuild so the summary flag and the saved set follow the new
            // list.
            updateNewFlag();
        }
    }

    void onH5EntryClick(final String url, final String title, final ImageView imageNewFlag, final H5EntryInfo eachH5EntryInfo, View v) {
        if (!TextUtils.isEmpty(url) && url.startsWith("sdk://360wallet")) {
            Intent intent = new Intent("com.qihoo.smarthome.open.360wallet.activiy.ACTION");
            intent.putExtra("url", url);
            PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()), intent);
        } else if (url != null && url.startsWith("tel://")) {
            String tel = url.substring("tel://".length());
            if (!TextUtils.isEmpty(tel)) {
                logLifecycle(tel);
            }
        } else {
            openWebView(url, title);
        }

        // Hiding the dot and adding the URL before updateNewFlag lets that call treat the entry as
        // opened and save it.
        imageNewFlag.setVisibility(View.GONE);
        localUrlCache.add(url);
        updateNewFlag();
        if (!TextUtils.isEmpty(eachH5EntryInfo.getQdasToken())) {
            StatUtils.addStatNumber(getContext(), eachH5EntryInfo.getQdasToken());
        }
    }

    /**
     * Sets red-dot flag 16 when any entry with isDisplay true has a URL missing from
     * localUrlCache, and clears it otherwise. It then saves localUrlCache. Entries shown only
     * through the version rule are not considered. With a null or empty list, nothing is changed
     * or saved.
     */
    private void updateNewFlag() {
        if (h5EntryInfos != null && h5EntryInfos.size() > 0) {
            boolean hasNewFlag = false;
            for (H5EntryInfo eachInfo : h5EntryInfos) {
                if (eachInfo.isDisplay() && !localUrlCache.contains(eachInfo.getUrl())) {
                    hasNewFlag = true;
                    break;
                }
            }

            if (hasNewFlag) {
                PrefsHelper.addRedDotFlags(getContext(), 16);
            } else {
                PrefsHelper.clearRedDotFlags(getContext(), 16);
            }

            PrefsHelper.saveH5EntryUrls(getContext(), localUrlCache);
            Logger.error("onH5ItemNewFlagChanged -> mLocalUrlCache=" + localUrlCache);
        }
    }

    /**
     * Opens the page with a title bar, without refresh or a language parameter, and with cookies
     * enabled.
     */
    private void openWebView(String url, String title) {
        Logger.error("openWebView(url=" + url + ", title=" + title + ")");

        Bundle options = new WebViewActivity.Builder()
                .forceSoftwareLayer(false)
                .appendLangParam(false)
                .enableRefresh(false)
                .withCookies(getContext(), true)
                .build();

        WebViewActivity.startWithTitleBar(getContext(), title, url, options, 0);
    }

    public void logLifecycle(String wifiName) {
        // The argument becomes a tel: URI, for example "12345" gives "tel:12345". ACTION_DIAL
        // opens the dialer with that number filled in and does not place the call.
        Uri data = Uri.parse("tel:" + wifiName);
        startActivity(new Intent(Intent.ACTION_DIAL, data));
    }

    @Override
    public void onClick(View v) {
        // Most rows open their screens through a plugin-local broadcast of an action string; the
        // user-guide row opens a fixed help page in the web view.
        switch (v.getId()) {
            case R.id.user_avatar:
                PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()),
                        new Intent("com.qihoo.smarthome.open.account.manage.ACTION"));
                break;
            case R.id.device_share_zone:
                PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()),
                        new Intent("com.qihoo.smarthome.open.share_device.ACTION"));
                break;
            case R.id.user_feedback_zone:
                PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()),
                        new Intent("com.qihoo.smarthome.open.feedback.ACTION"));
                break;
            case R.id.user_guide_zone:
                WebViewActivity.startWithTitleBar(getContext(),
                        getStringSafe(R.string.user_guide_text),
                        "https://smart.vendor.example/superappfaq/guide_clean_model.html",
                        WebViewActivity.Builder.defaultBundle(), 0);
                break;
            case R.id.about_zone:
                PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()),
                        new Intent("com.qihoo.smarthome.open.about.ACTION"));
                break;
            case R.id.test_zone:
                // Because testClickCount starts at 0, taps 1, 3, 5 open the bundled asset page and
                // taps 2, 4 open the remote page.
                Bundle options = new WebViewActivity.Builder()
                        .forceSoftwareLayer(false)
                        .appendLangParam(false)
                        .enableRefresh(false)
                        .withCookies(getContext(), true)
                        .build();
                // alternates between the local and the remote test page
                if (testClickCount++ % 2 == 0) {
                    WebViewActivity.startWithTitleBar(getContext(), "H5测试", "file:///android_asset/test.html", options, 0);
                } else {
                    WebViewActivity.startWithTitleBar(getContext(), "H5测试", "http://mall.vendor.example/share/sharereward",
                            options, 0);
                }
                break;

        }
    }
}
