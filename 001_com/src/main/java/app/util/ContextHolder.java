/*
 * Holds one process-wide Context in a static field; getContext returns null until setContext has
 * run.
 */
package app.util;

import android.content.Context;

/**
 * 保存全局的context对象
 */
public class ContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context contextParam) {
        context = contextParam;
    }
}
