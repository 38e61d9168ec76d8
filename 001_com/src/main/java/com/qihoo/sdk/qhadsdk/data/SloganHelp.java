/*
 * Loads the two ad logo images, one with a slogan and one without, through SloganImageUtil by
 * fixed file name. Each image is available as a Drawable or as a Bitmap, and the paired methods
 * differ only in the file name they pass.
 */
package com.qihoo.sdk.qhadsdk.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import unnamed.SloganImageUtil;

public class SloganHelp {

    public static Drawable getHasSloganDrawable(Context context) {
        return SloganImageUtil.drawable(context, "app_logo_for_ad_has_slogan.png");
    }

    public static Bitmap getHasSloganBitmap(Context context) {
        return SloganImageUtil.bitmap(context, "app_logo_for_ad_has_slogan.png");
    }

    public static Drawable getNoSloganDrawable(Context context) {
        return SloganImageUtil.drawable(context, "app_logo_for_ad_no_slogan.png");
    }

    public static Bitmap getNoSloganBitmap(Context context) {
        return SloganImageUtil.bitmap(context, "app_logo_for_ad_no_slogan.png");
    }
}
