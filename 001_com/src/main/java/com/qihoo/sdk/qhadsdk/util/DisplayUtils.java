/*
 * Converts between dp and px, reads screen orientation, size and status bar height, and maps
 * rectangles and four-point quads between pixels and ratios of an outer rectangle. The
 * parameterless helpers read QHAdSdk.contextOfAdSdk; the rest take a Context. Quads are lists of
 * four PointF in the order top-left, top-right, bottom-right, bottom-left, as rectConvert(Rect,
 * Rect) builds them. rectConvert(Rect, List), rectConvert2, ratio2Real and convert2Path return
 * early on lists of any other size.
 */
package com.qihoo.sdk.qhadsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机屏幕属性工具
 */
public class DisplayUtils {

    public static int dp2px(float dpValue) {
        final float scale = QHAdSdk.contextOfAdSdk.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values; e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(float pxValue){
        final float scale = QHAdSdk.contextOfAdSdk.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 100 px at density 3 gives 33.33 + 0.5, cast to 33
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 判断是否是竖屏
     */
    public static boolean isPortrait() {
        return getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取当前屏幕方向
     */
    public static int getScreenOrientation() {
        // The value is a Configuration constant such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE, taken from the SDK context rather than from an Activity.
        return QHAdSdk.contextOfAdSdk.getResources().getConfiguration().orientation;
    }

    /**
     * 将两个矩形共同的坐标点，换成比例坐标
     *
     * @return 左上，右上，右下， 左下：坐标信息
     */
    public static List<PointF> rectConvert(Rect rectanglea, Rect rectangleb) {
        if (rectanglea == null || rectangleb == null) {
            return null;
        }
        List<PointF> plfs = new ArrayList<>();
        PointF pointf = new PointF();
        // Coordinates of rectangleb are divided by the size of rectanglea, not offset by its left
        // and top, so rectangleb has to be in rectanglea's local coordinates; e.g. width 200 and
        // left 50 give x 0.25. An empty rectanglea gives infinite or NaN ratios.
        pointf.x = rectangleb.left / (float) rectanglea.width();
        pointf.y = rectangleb.top / (float) rectanglea.height();
        plfs.add(pointf);

        pointf = new PointF();
        pointf.x = rectangleb.right / (float) rectanglea.width();
        pointf.y = rectangleb.top / (float) rectanglea.height();
        plfs.add(pointf);

        pointf = new PointF();
        pointf.x = rectangleb.right / (float) rectanglea.width();
        pointf.y = rectangleb.bottom / (float) rectanglea.height();
        plfs.add(pointf);

        pointf = new PointF();
        pointf.x = rectangleb.left / (float) rectanglea.width();
        pointf.y = rectangleb.bottom / (float) rectanglea.height();
        plfs.add(pointf);

        return plfs;
    }

    public static Rect rectConvert(Rect rectanglea, List<PointF> rectangleb) {
        if (rectanglea == null || rectangleb == null || rectangleb.size() != 4) {
            return null;
        }
        // Only points 0 (top-left) and 2 (bottom-right) are read; the cast truncates, so 0.25 of
        // width 199 becomes 49.
        int left = (int) (rectangleb.get(0).x * rectanglea.width());
        int top = (int) (rectangleb.get(0).y * rectanglea.height());
        int right = (int) (rectangleb.get(2).x * rectanglea.width());
        int bottom = (int) (rectangleb.get(2).y * rectanglea.height());
        return new Rect(left, top, right, bottom);
    }

    /**
     * 将两个矩形，的坐标点信息换成比例。
     *
     * @param sizeRectOuter 矩形
     * @param pointfs1      区域坐标
     * @param pointfs2      区域坐标的比率信息
     */
    public static void rectConvert2(Rect sizeRectOuter, List<PointF> pointfs1, List<PointF> pointfs2) {
        // Bad input trips the debug-only assertion and otherwise leaves pointfs2 untouched.
        if (sizeRectOuter == null || pointfs1 == null || pointfs1.size() != 4 || pointfs2 == null || pointfs2.size() != 4) {
            PredicateUtils.safeCheck(false);
            return;
        }
        for (int i = 0; i < pointfs1.size(); ++i) {
            // Results are written into the existing PointF objects of pointfs2, so the caller must
            // supply four non-null points.
            pointfs2.get(i).x = pointfs1.get(i).x / (float) sizeRectOuter.width();
            pointfs2.get(i).y = pointfs1.get(i).y / (float) sizeRectOuter.height();
        }
    }

    /**
     * 将矩形转化为路径
     *
     * @param pointfs 矩形坐标
     * @return Path
     */
    public static Path convert2Path(List<PointF> pointfs) {
        if (pointfs == null || pointfs.size() != 4) {
            return null;
        }
        Path path = new Path();
        for (int k = 0; k < pointfs.size(); ++k) {
            // Points are truncated to whole pixels before they go into the path.
            int x = (int) pointfs.get(k).x;
            int y = (int) pointfs.get(k).y;
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // close adds the edge from the last point back to the first, completing the quadrilateral.
        path.close();
        return path;
    }

    /**
     * 将比例坐标，转成区域坐标
     *
     * @param sizeRectOuter 矩形
     * @param pointfs1      比例坐标
     * @param pointfs2      区域坐标
     */
    public static void ratio2Real(Rect sizeRectOuter, List<PointF> pointfs1, List<PointF> pointfs2) {
        if (sizeRectOuter == null || pointfs1 == null || pointfs1.size() != 4) {
            return;
        }
        // pointfs2 must be non-null; its previous contents are discarded and replaced by new
        // points.
        pointfs2.clear();
        for (int k = 0; k < pointfs1.size(); ++k) {
            // Ratios are scaled by the outer width and height and truncated, e.g. 0.5 of width
            // 1081 gives 540.
            int x = (int) (pointfs1.get(k).x * sizeRectOuter.width());
            int y = (int) (pointfs1.get(k).y * sizeRectOuter.height());
            pointfs2.add(new PointF(x, y));
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimen status_bar_height by name; when it is absent the identifier
        // is 0 and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dipToPixel(Context context, float dip) {
        // Same rounding as dp2px, but the density comes from the caller's Context.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static int pixelToDip(Context context, float pixel) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pixel / scale + 0.5f);
    }

    public static int getDisplayHeight(Context context) {
        // Resource metrics describe the area available to the app, which can leave out system
        // bars; getRealHeight reports the full screen on API 17 and later.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics exists from API 17; older devices fall back to getMetrics, which can be
        // smaller than the physical screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

    public static int getRealWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Same API 17 split as getRealHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }

}
