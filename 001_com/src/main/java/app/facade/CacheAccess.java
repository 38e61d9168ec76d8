package app.facade;

import app.retry.RetryTask;
import app.sdk.SdkCore;

import com.qihoo.middle.lib.O00000Oo.O00000Oo.O000000o.O000000o;

public class CacheAccess {

    /**
     * The SdkCore instance is captured once, when the class loads.
     */
    private static SdkCore manager = SdkCore.getInstance();

    public static RetryTask lookup(O000000o connection) {
        return manager.getTask(connection);
    }
}
