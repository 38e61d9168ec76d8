/*
 * Contract for building network-setup help URLs: setup guide, mode-specific help, troubleshooting
 * and 5 GHz Wi-Fi help.
 */
package com.q360.lannonex.api.logic.guide;

import androidx.annotation.Keep;

import com.q360.common.module.api.SupportMode;

@Keep
public interface IGuideStrategy {

    String generateGuideUrl(); //配网指引

    String generateMoreHelpUrl(SupportMode itemId);//设备的支持网络类型不正确

    String generateMoreSolutionUrl(); //找不到设备

    String generateSupport5GHelpUrl(); //不支持5G wifi
}
