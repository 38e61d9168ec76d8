/*
 * Reads screen size and density from the SDK's stored context to give pixel dimensions and to
 * convert between px and dp with rounding. QHAdSdk.contextOfAdSdk must be set before any call.
 */
package unnamed;

import android.util.DisplayMetrics;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

/**
 * 屏幕相关工具类.
 *
 */
public class ScreenUtils {
    /**
     * 获取手机屏幕的宽度大小.
     *
     * @return
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = QHAdSdk.contextOfAdSdk.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取手机屏幕的高度大小.
     *
     * @return
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = QHAdSdk.contextOfAdSdk.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 把PX类型的值转换为DP类型.
     *
     * @param px 像素值
     * @return
     */
    public static int pxToDp(final float px) {
        float scale = QHAdSdk.contextOfAdSdk.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds: 45 px at density 2.0 gives 22.5 + 0.5 =
        // 23.
        return (int) (px / scale + 0.5f);
    }

    /**
     * dp转px
     * @param dp
     * @return
     */
    public static int dpToPx(float dp) {
        float scale = QHAdSdk.contextOfAdSdk.getResources().getDisplayMetrics().density;
        // Same rounding: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15.
        return (int) (scale * dp + 0.5f);
    }
}
