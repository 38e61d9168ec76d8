/*
 * Sets up the store tab each time its view is created. onCreateView sizes the title spacer, picks
 * the start URL by locale, and commits a fresh WebFragment with a link interceptor. Visibility
 * changes go to that child, and isLazyLoadDisabled reports whether its page has history to go back
 * through.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebFragment;

/**
 * Store tab: hosts a child WebFragment that shows the mall home page and sends any other page
 * it navigates to into a separate full-screen web activity.
 */
public class StoreEntryFragment extends BaseFragment {
    /**
     * Child web page; it is null until the first onCreateView, which is why both overrides check
     * it.
     */
    private WebFragment webFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        // The spacer gets the status-bar height only above KITKAT; on older versions it keeps its
        // height from the layout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            CommonUtils2.setViewHeight(view.findViewById(R.id.view_title_margin), getStatusBarHeight());
        }
        initWebView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (webFragment != null) {
            webFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public boolean isLazyLoadDisabled() {
        // True only while the child's web view can go back.
        return webFragment != null && webFragment.canGoBackInWeb();
    }

    private void initWebView(View view) {
        String mallUrl;
        // Only the Chinese-mainland locale gets the mall page; every other locale loads a blank
        // page.
        if (com.qihoo.common.util.CommonUtils2.isChineseChina()) {
            mallUrl = "https://mall.vendor.example/?utm_source=ZN005&wv=3";
        } else {
            mallUrl = "about:blank";
        }
        Logger.error("MALL_URL=" + mallUrl);

        Bundle options = new WebViewActivity.Builder()
                .url(mallUrl)
                .enableRefresh(false)
                .forceSoftwareLayer(false)
                .appendLangParam(false)
                .withCookies(getContext(), true)
                .build();
        // A new child is built each time the view is created, and replace removes any earlier one
        // from the container.
        webFragment = new WebFragment();
        webFragment.setArguments(options);
        webFragment.setPageEventListener(new WebFragment.PageEventListener() {
            @Override
            public boolean onInterceptUrl(String url) {
                // every page other than the mall home opens in its own web activity
                if (TextUtils.equals("https://mall.vendor.example/?utm_source=ZN005&wv=3", url)) {
                    return false;
                }
                Bundle options = new WebViewActivity.Builder()
                        .forceSoftwareLayer(false)
                        .appendLangParam(false)
                        .enableRefresh(false)
                        .withCookies(getContext(), true)
                        .build();
                WebViewActivity.startFullscreen(getContext(), url, options, 0);
                return true;
            }

            @Override
            public void onTitleReceived(String title) {

            }
        });
        // commitAllowingStateLoss lets the transaction run even after state has been saved, though
        // it then is not restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_container, webFragment)
                .commitAllowingStateLoss();
    }
}
