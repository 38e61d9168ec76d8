/*
 * Debug-only assertion helper: a false condition crashes with a RuntimeException when AdLogger
 * debug is enabled, and is ignored otherwise.
 */
package unnamed;

/**
 * 一些断言方法
 *
 */
public class Asserts {

    /**
     * 表达式应该为true的时候检查，不为true的时候，debug的逻辑是崩溃，release不做任何处理
     *
     * @param expressionShouldTrue 期望为true的表达式
     * @param message             一些log日志
     */
    public static void check(boolean expressionShouldTrue, String message) {
        if (AdLogger.isDebugEnabled()) {
            if (!expressionShouldTrue) {
                // The message puts the current thread description before the caller's text.
                throw new RuntimeException("com.qihoo.appstore assert " + ThreadInfo.describeThread() + " " + message);
            }
        }
    }

}
