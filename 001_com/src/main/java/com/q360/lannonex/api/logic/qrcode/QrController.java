/*
 * Adds the presenter's steps to the view contract: setting network info, refreshing style and
 * generating the code.
 */
package com.q360.lannonex.api.logic.qrcode;

import com.q360.common.module.sender.bean.FCSendNetInfo;

public interface QrController extends QrView {
    void setNetInfo(FCSendNetInfo netInfo);
    void refreshStyle();
    void generateQrCode();
}
