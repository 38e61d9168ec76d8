/*
 * Opens a help web page for the network configuration flow when a view inside an Activity is
 * clicked. For connection errors and general help, the URL first comes from the GuidePageInfo
 * stored for the device pk, and IotGuideStrategy is used when that stored URL is empty. 5G help
 * always comes from the strategy. netParams is attached to the H5ActionInfo so the opened page
 * receives the configuration parameters.
 */
package com.q360.lannonex.api.logic.help;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.bean.GuidePageInfo;
import com.q360.lannonex.api.logic.guide.GuidePageInfoStore;
import com.q360.lannonex.api.logic.guide.IGuideStrategy;
import com.q360.lannonex.api.logic.guide.IotGuideStrategy;
import com.q360.lannonex.api.model.ConfHelpType;

public class HelpClickListener implements View.OnClickListener {
    private NetConfParams netParams;
    private ConfHelpType pageType;

    public HelpClickListener(NetConfParams netParams, ConfHelpType pageType) {
        this.netParams = netParams;
        this.pageType = pageType;
    }

    public void showHelpPage(Activity context) {
        // Without an Activity to start from or a page type to choose a URL, nothing is opened.
        if (context == null || pageType == null) {
            return;
        }
        // The pk, when present, is the key under which the guide page info is loaded.
        String deviceId = "";
        if (netParams != null && netParams.getPk() != null) {
            deviceId = netParams.getPk();
        }
        SupportMode mode = netParams == null ? null : netParams.getMode();
        GuidePageInfoStore pageStore = new GuidePageInfoStore();
        // load may return null, and each branch treats that the same as an empty stored URL.
        GuidePageInfo pageInfo = (GuidePageInfo) pageStore.load(deviceId);
        IGuideStrategy guideStrategy = new IotGuideStrategy(netParams);
        String url = null;
        if (pageType == ConfHelpType.CONN_NET_ERROR) {
            url = pageInfo != null ? pageInfo.getMoreSolutionUrl() : null;
            if (TextUtils.isEmpty(url)) {
                //兜底的规划
                url = guideStrategy.generateMoreSolutionUrl();
            }
        } else if (pageType == ConfHelpType.MORE_HELPER) {
            url = pageInfo != null ? pageInfo.getMoreHelpUrl() : null;
            if (TextUtils.isEmpty(url)) {
                //兜底的规划
                url = guideStrategy.generateMoreHelpUrl(mode);
            }
        } else if (pageType == ConfHelpType.SUPPORT_5G_HELP) {
            url = guideStrategy.generateSupport5GHelpUrl();
        }
        H5ActionInfo info = new H5ActionInfo();
        info.data = netParams;
        ActivityNavigator.openH5InfoDefault(context, url, info);
    }

    @Override
    public void onClick(View v) {
        // Acts only when the view's context is itself an Activity; views whose context is a
        // wrapper around an Activity are ignored.
        if (v.getContext() instanceof Activity) {
            showHelpPage((Activity) v.getContext());
        }
    }
}
