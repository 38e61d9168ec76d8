package com.qihoo.smarthome.app.constant;

/**
 * 服务端域名；运行与测试时可用系统属性指向本机
 */
public class Urls {
    public static final String APP_MAIN_HOST = System.getProperty("smarthome.app.host", "app.vendor.example");
    public static final String APP_WEBSITE_HOST = System.getProperty("smarthome.website.host", "www.vendor.example");
    public static final String APP_UPDATE_HOST = System.getProperty("smarthome.update.host", "update.vendor.example");
}
