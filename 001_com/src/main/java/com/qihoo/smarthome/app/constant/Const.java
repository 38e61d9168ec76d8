package com.qihoo.smarthome.app.constant;

/**
 * 应用常量
 */
public class Const {
    /** 调试版本：打印网络请求等信息 */
    public static final boolean DEBUG = false;
}
