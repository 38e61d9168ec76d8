package com.qihoo.smarthome.app.net.entity;

import java.io.Serializable;

/**
 * 开屏广告信息，以 JSON 保存在偏好中，见 AppPreferences#setSplashAdInfo
 */
public class AdInfo implements Serializable {
}
