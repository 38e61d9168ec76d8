/*
 * Keys a cached image by the URL's last path segment and appends "_circle" to keep round versions
 * apart, so "h/a/b.png" with circle becomes "b.png_circle".
 */
package image.loader;

import android.text.TextUtils;

public class CacheKeys {

    public static String getCacheKey(String url, boolean circle) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A URL ending in "/" yields an empty segment, so without circle the key is "" and callers
        // skip caching.
        String file = url.substring(url.lastIndexOf("/") + 1, url.length());
        String targetKey = file;
        if (circle) {
            targetKey = targetKey + "_circle";
        }
        return targetKey;
    }

}
