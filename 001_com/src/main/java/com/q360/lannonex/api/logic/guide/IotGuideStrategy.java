/*
 * Builds guide and support URLs for network setup from server base URLs, the product key, the app
 * language and a region. A guide URL prefers the device's cached template and then passes through
 * a UrlParamDecorator. Support URLs get a query string appended directly. The region is static, so
 * every constructor's initRegion call changes it for all instances.
 */
package com.q360.lannonex.api.logic.guide;

import android.text.TextUtils;

import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.interfaces.IParameterProvider;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;

import lannonex.LannoNexLogger;

import util2.LannoNexUtils;

public class IotGuideStrategy implements IGuideStrategy {

    private UrlDecorator urlDecorator;
    /**
     * Shared by all instances and by the static builders; starts as "cn" until initRegion replaces
     * it.
     */
    private static String region = "cn";

    private NetConfParams netParams;

    private H5ActionInfo actionInfo;

    public IotGuideStrategy(NetConfParams netParams) {
        this.netParams = netParams;
        this.urlDecorator = new UrlParamDecorator(null);
        initRegion();
    }

    public IotGuideStrategy(H5ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
        // data must hold a NetConfParams or the cast throws.
        this.netParams = (NetConfParams) actionInfo.data;
        this.urlDecorator = new UrlParamDecorator(actionInfo.userSelConnectionMode);
        initRegion();
    }

    public static String buildPkUrl(String hostUrl, String pk) {
        return buildUrl(hostUrl, FCSdkConfig.ServerUrls.paramFormat, pk);
    }

    private static String buildUrl(String hostUrl, String path, String pk) {
        if (!hostUrl.endsWith("?")) {
            hostUrl = hostUrl + "?";
        }

        return hostUrl + String.format(path, pk, LannoNexUtils.getLanguage(), region);
    }

    public static String buildHelpUrlFor(String pk) {
        return buildUrl(FCSdkConfig.ServerUrls.baseUrl, FCSdkConfig.ServerUrls.paramFormat, pk);
    }

    private String templateUrl() {
        //从缓存中取模板地址，无则返回空
        String pk = netParams == null ? "" : netParams.getPk();
        // With no netParams the cache lookup uses "".
        DeviceConfInfo2 deviceConfInfo2 = FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(pk);
        if (deviceConfInfo2 != null) {
            return deviceConfInfo2.getTemplate_url();
        }
        return "";
    }

    @Override
    public String generateGuideUrl() {
        if (netParams == null) {
            return "";
        }

        String tempUrl = templateUrl();
        // A missing or empty template falls back to the default guide URL.
        if (TextUtils.isEmpty(tempUrl)) {
            tempUrl = FCSdkConfig.ServerUrls.guideUrl;
        }
        String url = buildPkUrl(tempUrl, netParams.getPk());
        url = urlDecorator.decorate(url, netParams);
        return url;
    }

    @Override
    public String generateMoreHelpUrl(SupportMode itemId) {
        if (netParams == null || itemId == null) {
            return "";
        }
        // Replacing a null pk with "" on the shared params keeps the query from carrying the text
        // "null".
        if (netParams.getPk() == null) {
            netParams.setPk("");
        }
        String url = "";
        switch (itemId) {
            case SOUND_SEND:
                url = FCSdkConfig.ServerUrls.soundWaveHelpUrl;
                break;
            case SOUND_RECEIVE:
                url = FCSdkConfig.ServerUrls.soundWaveDeviceHelpUrl;
                break;
            case AP:
                url = FCSdkConfig.ServerUrls.notFoundApUrl;
                break;
            case QR_CODE_RECEIVE:
                url = FCSdkConfig.ServerUrls.qrFailUrl;
                break;
            case BLE_AP:
            case BLE:
                url = FCSdkConfig.ServerUrls.notFoundBleUrl;
                break;
            // Any other mode leaves the base empty, so only the query string is returned.
            default:
                break;
        }

        url = buildSupportUrl(url);

        return url;
    }

    @Override
    public String generateMoreSolutionUrl() {
        if (netParams == null) {
            return "";
        }
        if (netParams.getPk() == null) {
            netParams.setPk("");
        }
        return buildSupportUrl(FCSdkConfig.ServerUrls.solutionsUrl);
    }

    private String buildSupportUrl(String url) {
        // Unlike buildUrl, no "?" is added here.
        url = url + String.format(FCSdkConfig.ServerUrls.queryFormat, netParams == null ? "" : netParams.getPk(), LannoNexUtils.getLanguage(), region);
        return url;
    }

    @Override
    public String generateSupport5GHelpUrl() {
        String url = FCSdkConfig.ServerUrls.wifiHelpUrl;
        url = buildSupportUrl(url);
        return url;
    }

    private void initRegion() {
        try {
            IParameterProvider parameterProvider = SdkInitializer.sConfig.getUserInfoProvider();
            if (parameterProvider != null) {
                // A null in this chain throws and resets the region to "cn"; a null provider
                // leaves the region as it was.
                region = parameterProvider.getParameter().getRegionInfo().getRegion();
                LannoNexLogger.debug("init-IOTStrategy mRegion：" + region);
            }
        } catch (Exception e) {
            region = "cn";
        }
    }
}
