package com.qihoo.smarthome.app.okhttputils.main;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层结构：状态码、错误码、错误信息，以及具体数据 data
 */
public class HttpResult {
    public int statusCode = -1;
    public int errorCode = -1;
    public String errorMsg;
    public JsonElement data;
}
