/*
 * Resolves the connection-guide URL for a device. A stored guide page record, looked up by product
 * key, wins when its connNetGuideUrl is not empty; otherwise an IotGuideStrategy builds the URL.
 * Both overloads follow that order and differ only in their input.
 */
package com.q360.lannonex.api.logic.guide

import android.text.TextUtils

import com.q360.common.module.api.bean.H5ActionInfo
import com.q360.common.module.api.bean.NetConfParams

object GuideUrlResolver {
    /**
     * 根据H5ActionInfo获取当前可用的指引URL
     * 优先级：保存的URL > 策略生成的URL
     */
    fun resolveGuideUrl(actionInfo: H5ActionInfo): String {
        // actionInfo.data must be a NetConfParams; any other type makes this cast throw
        // ClassCastException.
        val params = actionInfo.data as com.q360.common.module.api.bean.NetConfParams
        
        // 1. 优先使用保存的URL
        val guidePageInfo = GuidePageInfoStore().loadGuidePageInfo(params.pk)
        if (guidePageInfo != null && !TextUtils.isEmpty(guidePageInfo.connNetGuideUrl)) {
            return guidePageInfo.connNetGuideUrl
        }
        
        // 2. 由策略生成默认URL
        val urlGenerator = com.q360.lannonex.api.logic.guide.IotGuideStrategy(actionInfo)
        return urlGenerator.generateGuideUrl()
    }
    
    /**
     * 根据NetConfParams获取当前可用的指引URL
     * 优先级：保存的URL > 策略生成的URL
     */
    fun resolveGuideUrl(params: com.q360.common.module.api.bean.NetConfParams): String {
        // 1. 优先使用保存的URL
        val guidePageInfo = GuidePageInfoStore().loadGuidePageInfo(params.pk)
        if (guidePageInfo != null && !TextUtils.isEmpty(guidePageInfo.connNetGuideUrl)) {
            return guidePageInfo.connNetGuideUrl
        }
        
        // 2. 由策略生成默认URL
        val urlGenerator = com.q360.lannonex.api.logic.guide.IotGuideStrategy(params)
        return urlGenerator.generateGuideUrl()
    }
}
