package util2;

import android.content.Context;

import app.sweeper.DensityUtil;

/**
 * Size helpers of the network-configuration pages; dp conversions are DensityUtil's.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
