/*
 * Checks that an H5 action carries NetConfParams before passing it to
 * ActivityNavigator.openH5Action.
 */
package com.q360.lannonex.api.logic;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.lannonex.api.ActivityNavigator;

import lannonex.LannoNexLogger;

/**
 * 根据H5动作参数开启配网
 */
public class NetConfChannelOpenHandler{
    /**
     * @param host 拉起配网的页面
     * @param h5ActionInfo 动作参数
     */
    public void open(FragmentActivity host, H5ActionInfo h5ActionInfo) {
        // For a null action or any other payload type, the method only logs an error and opens
        // nothing.
        if (h5ActionInfo == null || !(h5ActionInfo.data instanceof NetConfParams)) {
            LannoNexLogger.errorWithTag("IFunctionChannel", "call open() failed!!!");
            return;
        }
        // The whole action is passed on, not just the extracted params.
        ActivityNavigator.openH5Action(host, h5ActionInfo);
    }
}
