package unnamed;

import android.content.Context;

/**
 * URL 处理相关行为
 *
 */
public class UrlAction {
    /**
     * 处理相关行为
     *
     * @param context
     * @param session
     */
    public void handle(Context context, TestSession session) {
    }
}
