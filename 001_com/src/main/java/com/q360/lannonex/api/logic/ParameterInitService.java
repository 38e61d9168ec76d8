/*
 * Reads the region and port from the app's parameter provider and configures the server URLs with
 * them.
 */
package com.q360.lannonex.api.logic;

import com.q360.common.module.FCSdkConfig;
import com.q360.lannonex.api.bean.FCParameter;
import com.q360.lannonex.api.bean.RegionInfo;
import com.q360.lannonex.api.interfaces.IParameterProvider;

import lannonex.LannoNexLogger;

import connect.config.AppHolder;

/**
 * 参数初始化提供的服务
 */
public class ParameterInitService {
    /**
     * 应用区域配置
     */
    public void applyRegionConfig() {
        //配置域名参数
        String region = "";
        // These defaults are used when the provider, its parameter or its region info is null, and
        // configureServer is still called with them.
        int port = 0;
        IParameterProvider parameterProvider = AppHolder.getInstance().getParameterProvider();
        if (parameterProvider != null) {
            FCParameter parameter = parameterProvider.getParameter();
            if (parameter != null && parameter.getRegionInfo() != null) {
                // getParameter is called again here just to build the log text.
                LannoNexLogger.debug("init-ParameterInitService parameterProvider：" + parameterProvider.getParameter().toString());
                RegionInfo regionInfo = parameter.getRegionInfo();
                port = regionInfo.getFc_port();
                region = regionInfo.getRegion();
            }
        }

        LannoNexLogger.debug("init-ParameterInitService region：" + region + ",port:" + port);
        // This call always happens, whether the values came from the provider or are the defaults.
        FCSdkConfig.ServerUrls.configureServer(region, port);
    }
}
