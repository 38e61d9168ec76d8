package com.qihoo.adsdk.report.social;

/**
 * 第三方平台，以enum实现
 */
public enum Platform {

    /** 豆瓣 */
    DOUBAN,
    /** 人人网 */
    RENREN,
    /** 新浪微博 */
    SINA_WEIBO,
    /** 腾讯QQ */
    TENCENT_QQ,
    /** 腾讯QZone */
    TENCENT_QZONE,
    /** 腾讯微博 */
    TENCENT_WEIBO,
    /** 微信朋友圈 */
    WEIXIN_CIRCLE,
    /** 微信好友 */
    WEIXIN_FRIENDS
}
