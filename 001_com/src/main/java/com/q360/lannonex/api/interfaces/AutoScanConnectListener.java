/*
 * Connect listener that also lets the caller choose which pop-up window style is shown.
 */
package com.q360.lannonex.api.interfaces;

import com.q360.common.module.services.IConnectListener;
import com.q360.lannonex.api.bean.PopWindowType;

public interface AutoScanConnectListener extends IConnectListener {
    /**
     * 弹窗样式
     * @Return PopWindowType
     */
    PopWindowType getPopWindowType();
}
