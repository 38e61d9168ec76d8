/*
 * Chooses which ad to show and decides, from stored times, whether one may show now and whether
 * cached ad data is still usable. getShouldShowAd keeps a per-id show count, needShowAd measures
 * seconds since the last show against the stored frequency, and the two static methods read the
 * cache-expiry store, which isExpireOfDadaCache clears once it reports expiry.
 */
package com.qihoo.sdk.qhadsdk.data;

import com.qihoo.sdk.qhadsdk.data.rule.AdCacheExpireData;
import com.qihoo.sdk.qhadsdk.data.rule.AdFrequencyData;
import com.qihoo.sdk.qhadsdk.data.rule.AdShowTimesData;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.util.QHLogPrinter;
import com.qihoo.sdk.qhadsdk.util.TimeUtils;

import java.util.List;

/**
 * 广告相关逻辑处理
 * 1.最多展示次数
 * 2.展示频次
 * 3.是否需要展示广告
 */
public class AdHelper {

    /**
     * 获取可以展示的广告
     * @return
     * @param list
     */
    public AdModel getShouldShowAd(List<AdModel> list) {

        if(list.size() <= 0) {
            return null;
        }

        // Two passes: if no image ad is under its show limit, every count is cleared and the list
        // is scanned again, so an ad with limit 3 already shown 3 times comes back with count 1.
        for (int loopAdTimes = 0; loopAdTimes < 2; loopAdTimes++) {
            for (AdModel model : list) {
                int times = AdShowTimesData.getAdShowTimesWithAd(model.id);
                if(model.resource_info.isImg() && times < model.show_info.times && model.isValid() && model.resource_info.url.isNotEmpty()){
                    AdShowTimesData.setAdShowTime(model.id,times + 1);
                    return model;
                }
            }
            //清空广告展示次数，进入第2次循环
            AdShowTimesData.clearAdShowTimes();
        }

        return null;
    }

    /**
     * 获取是否需要展示广告
     * @return
     */
    public boolean needShowAd(){
        //获取上次展示时间
        long showtime = AdFrequencyData.getLastAdShowTime();

        QHLogPrinter.i("AdFrequencyData","广告展示最小时间:"+ AdFrequencyData.getFrequency() +"//当前时间:"+ TimeUtils.getString(System.currentTimeMillis()));

        // Elapsed seconds as a float: a last show 90,500 ms ago gives 90.5, which passes a
        // frequency of 90.
        float limit = (System.currentTimeMillis()-showtime)/1000.0f;
        if (limit >= AdFrequencyData.getFrequency()) {
            return true;
        }
        return false;
    }

    /**
     * 使用缓存返回数据;
     * 当缓存的时间不为-1的情况下认为使用
     * @return
     */
    public static boolean isUseOfDadaCache(){
        return AdCacheExpireData.getCacheExpireTime() != -1;
    }

    /**
     * 存储的缓存广告数据是否过期;广告数据有有效时间，当大于有效时间时，则认为缓存数据失效
     * @return true 缓存过期; false 缓存未过期
     */
    public static  boolean isExpireOfDadaCache(){
        long lastTime = AdCacheExpireData.getLastCacheTime();
        int expiretime = AdCacheExpireData.getCacheExpireTime();
        QHLogPrinter.i("AdFrequencyData","缓存的有效时间"+expiretime+"；当前时间:" + TimeUtils.getString(System.currentTimeMillis()) + ";上次缓存时间：" + TimeUtils.getString(lastTime));

        boolean isExpireOfDadaCache = false;
        // Integer division truncates: 59,999 ms elapsed counts as 59 s, so an expiry of 60 is not
        // reached yet.
        if ((System.currentTimeMillis() - lastTime)/1000 >= expiretime) {
            //大于有效时间，则为过期
            isExpireOfDadaCache = true;
        }else {
            isExpireOfDadaCache = false;
        }
        if (isExpireOfDadaCache) {
            AdCacheExpireData.clear();
        }
        return isExpireOfDadaCache;
    }
}
