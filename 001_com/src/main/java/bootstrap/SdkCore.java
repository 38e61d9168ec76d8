/*
 * Holds a shared event dispatcher, and in reportInfo adds version and m2 headers to the shared
 * network client.
 */
package bootstrap;

import android.content.Context;

import com.q360.lannonex.http.NetClient;
import com.qihoo.sdk.report.QHStatAgent;

import events.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

import util2.FileUtils2;

public class SdkCore {
    public static EventDispatcher eventDispatcher = new EventDispatcher();

    static {
        initStatics();
    }

    public static void reportInfo(Context context) {
        Map headers = new HashMap<>();
        // A version name of 1.2 gives the header value speaker-android-1.2.
        headers.put("version", "speaker-android-" + FileUtils2.getVersionName(context));
        headers.put("m2", QHStatAgent.getM2(context));
        NetClient.getInstance().addHeaders(headers);
    }

    public static void  initStatics() {
        
    }
}
