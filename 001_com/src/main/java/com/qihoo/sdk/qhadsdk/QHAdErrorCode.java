package com.qihoo.sdk.qhadsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告错误码及其说明
 */
public class QHAdErrorCode {

    public static final Map<Integer, String> map = new HashMap<>();

    static {
        map.put(1000, "参数错误或QHAdSdk未被初始化");
        map.put(1001, "广告展示异常");
        map.put(2001, "没有广告配置");
        map.put(2002, "不满足展示广告条件");
        map.put(2003, "没有广告数据");
        map.put(4001, "广告加载超时");
        map.put(5001, "广告加载异常");
        map.put(7001, "聚合广告请求失败或超时");
    }
}
