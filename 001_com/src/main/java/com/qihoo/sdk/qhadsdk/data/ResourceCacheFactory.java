/*
 * Pre-caches each image ad's picture at the screen width and the screen height less 100 dp,
 * choosing the sm or lg URL by that aspect ratio.
 */
package com.qihoo.sdk.qhadsdk.data;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.data.resource.ImageAdCache;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.util.DisplayUtils;

import java.util.List;

public class ResourceCacheFactory {
    /**
     * 按屏幕宽高比缓存广告图片资源
     */
    public static void cache(List<AdModel> list){
        int width = DisplayUtils.getDisplayWidth(QHAdSdk.contextOfAdSdk);
        int height = DisplayUtils.getDisplayHeight(QHAdSdk.contextOfAdSdk);
        for (AdModel model : list) {
            if (model.resource_info.isImg()) {
                int imageHeight = height - DisplayUtils.dp2px(100);
                // Float division: with a 1080 x 2340 screen and 300 px for 100 dp, 2040 / 1080 is
                // about 1.89, so lg is used; sm only at 1.5 or below.
                double ratio = (float)  imageHeight /  width;

                String url = model.resource_info.url.lg;
                if (ratio <= 1.5) {
                    url = model.resource_info.url.sm;
                } else if (ratio <= 1.8) {
                    url = model.resource_info.url.lg;
                } else {
                    url = model.resource_info.url.lg;
                }
                ImageAdCache.getInstance().cache(url ,  width ,  imageHeight);
            }
        }
    }
}
