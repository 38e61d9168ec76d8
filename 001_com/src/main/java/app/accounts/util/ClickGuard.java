/*
 * Reports a click as too fast when it comes within 1000 ms of the last accepted click, using one
 * static timestamp shared by every caller.
 */
package app.accounts.util;

/**
 * 点击事件防抖动类
 */
public class ClickGuard {

    private static long lastClickTime = 0;

    /**
     * 判断点击事件是否太频繁
     *
     * @return 若太频繁返回true，否则返回false
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) > 1000) {
            lastClickTime = time;
            return false;
        }
        return true;
    }
}
