/*
 * Starts the guide flow from an H5 action whose payload is NetConfParams, using that payload's pk
 * and sn.
 */
package com.q360.lannonex.api.logic;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.lannonex.api.ActivityNavigator;

import lannonex.LannoNexLogger;

/**
 * pk配网，根据pk和sn拉起配网页面
 */
public class PkChannelOpenHandler{
    public void open(FragmentActivity host, H5ActionInfo h5ActionInfo) {
        // For a null action or the wrong payload type, the method only logs; the cast below
        // depends on this check.
        if (h5ActionInfo == null || !(h5ActionInfo.data instanceof NetConfParams)) {
            LannoNexLogger.errorWithTag("IFunctionChannel", "call open() failed!!!");
            return;
        }
        NetConfParams netConfParams = (NetConfParams) h5ActionInfo.data;
        // Only pk and sn are taken from the params; the rest of the action is not passed on.
        ActivityNavigator.launchGuide(host, netConfParams.getPk(), netConfParams.getSn());
    }
}
