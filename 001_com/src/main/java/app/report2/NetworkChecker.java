/*
 * Gathers a network diagnostic event after a failed report and stores it locally for later upload.
 * checkNetworkAsync queues buildNetworkStatus on EventReporter's executor when feedback flag 5 is
 * set. buildNetworkStatus resolves the report URL's host and tests TCP port 80 on it. If that test
 * fails or cannot run, it tests a decoded probe host instead, then wraps the results in a
 * __DC_Network_Status__ event through EventRecorder.
 */
package app.report2;

import android.content.Context;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.config.EventRecorder;
import app.config.GlobalConfig;
import app.config.HeaderKeys;
import app.stats.EventReporter;
import reporting.LocalFileStore;
import app.task.UploadTask;

import org.json.JSONObject;

public final class NetworkChecker {
    /**
     * @param context 上下文
     * @param url url地址
     */
    public static void checkNetworkAsync(final Context context, final String url) {
        if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 5)) {
            UploadTask task = new UploadTask(true) {
                @Override
                public final void runTask() {
                    JSONObject jsonObject = buildNetworkStatus(context, url);
                    // A null event means building it failed, so nothing is stored.
                    if (jsonObject == null) {
                        return;
                    }
                    LocalFileStore.reportEvent(context, jsonObject, false, QHStatAgent.DataUploadLevel.L5);
                }
            };
            EventReporter.getExecutor(context).execute(task);
        }
    }

    /**
     * Returns true only if a TCP connection to port 80 opens within 30 seconds. Any failure,
     * including an unknown host, is logged and gives false, and the socket is closed either way.
     */
    private static boolean checkPort(String host) {
        CommonUtil.logDebug("NetworkCheck", "开始检测端口:host=" + host + ",port=" + 80);
        Socket socket = new Socket();
        try {
            socket.setSoTimeout(30000);
            socket.connect(new InetSocketAddress(host, 80), 30000);
            return true;
        } catch (Throwable e) {
            CommonUtil.logError("NetworkCheck", "portCheck error", e);
            return false;
        } finally {
            try {
                socket.close();
            } catch (Throwable e) {
                CommonUtil.logError("NetworkCheck", "portCheck error", e);
            }
        }
    }

    /**
     * Each path makes at most two port checks, so connect timeouts alone can block for about a
     * minute; checkNetworkAsync runs it on an executor.
     */
    public static JSONObject buildNetworkStatus(Context context, String url) {
        String host360 = CommonUtil.base64Decode(HeaderKeys.probeHost);
        int ssl = 0;
        String hostAddress = null;
        String portStatus;
        String host = null;
        String port360Status;
        try {
            // ssl is 1 when CommonUtil.isNetworkAvailable returns true, else 0, and is passed to
            // buildEvent.
            ssl = CommonUtil.isNetworkAvailable(context) ? 1 : 0;
            URL url1 = new URL(url);
            host = url1.getHost();
            // Building an InetSocketAddress from a host name resolves it. When resolution fails,
            // getAddress is null, and the else branch skips the target port test.
            InetSocketAddress addr = new InetSocketAddress(url1.getHost(), 80);
            if (addr.getAddress() != null) {
                hostAddress = addr.getAddress().getHostAddress();
                if (checkPort(url1.getHost())) {
                    portStatus = "1";
                } else {
                    portStatus = "0";
                }
                // The probe host is tested only when the target port fails, so port360 is null on
                // success. Example: the target resolves but refuses port 80 and the probe host
                // connects, giving port "0" and port360 "1".
                if (portStatus.equals("0")) {
                    if (checkPort(host360)) {
                        port360Status = "1";
                    } else {
                        port360Status = "0";
                    }
                } else {
                    port360Status = null;
                }
            } else {
                portStatus = null;
                if (checkPort(host360)) {
                    port360Status = "1";
                } else {
                    port360Status = "0";
                }
            }
        } catch (Throwable e) {
            // Any error marks ip as "err" with no port result. host stays null if parsing the URL
            // itself failed.
            hostAddress = "err";
            portStatus = null;
            CommonUtil.logError("NetworkCheck", "", e);
            if (checkPort(host360)) {
                port360Status = "1";
            } else {
                port360Status = "0";
            }
        }
        CommonUtil.logDebug("NetworkCheck", "检测完成");
        try {
            Map<String, Object> ext = new HashMap<String, Object>();
            ext.put("ip", hostAddress);
            ext.put("host", host);
            ext.put("port", portStatus);
            ext.put("port360", port360Status);
            // If the event cannot be built, the method returns null instead of throwing.
            return EventRecorder.buildEvent(context, "__DC_Network_Status__", null, ext, ssl, null, null, System.currentTimeMillis());
        } catch (Throwable e) {
            CommonUtil.logError("NetworkCheck", "", e);
        }
        return null;
    }
}
