package com.qihoo.adsdk.report.social;

/**
 * 第三方平台用户的性别，以enum实现
 */
public enum GENDER {
    MALE,
    FEMALE
}
