package com.q360.common.module.api.bean;

import androidx.annotation.Keep;

/**
 * 接收Q码回调信息。
 */
@Keep
public class QCodeRecvInfo {

}
