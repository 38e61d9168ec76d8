/*
 * Looks up the RetryTask for a connection through the SdkCore instance fetched once at class load.
 */
package app.facade;

import app.retry.RetryTask;
import app.sdk.SdkCore;

import com.qihoo.middle.lib.config.Connection;

public class CacheAccess {

    private static SdkCore manager = SdkCore.getInstance();

    public static RetryTask lookup(Connection connection) {
        return manager.getTask(connection);
    }
}
