/*
 * Process-wide singleton that queues ad event uploads and monitor triggers on one lazily built
 * background executor. uploadEvent builds a manual-type event payload through UploadManager, signs
 * it and posts it to GlobalConfig.logUrl, retrying on failure. notifyMonitors calls trigger on
 * each ActiveReporter in the monitors list. notifyMonitors needs the public context field to be
 * set first; otherwise it only logs and returns.
 */
package report;

import android.content.Context;

import adreport.ActiveReporter;
import adreport.ManualReporter;
import app.config.GlobalConfig;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.model.StatType;
import com.qihoo.adsdk.report.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.task.UploadTask;

import monitor.WatcherManager;

import org.json.JSONObject;

public class AdMonitorManager {

    /**
     * Log tag, read through getTag from inside the anonymous tasks.
     */
    public String tag="AdvMonitorManager";
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile AdMonitorManager instance;
    /**
     * Created on first use by obtainExecutor and kept for the life of the singleton.
     */
    private volatile ExecutorService executor = null;
    public Context context;
    /**
     * Reporters triggered by notifyMonitors; the list itself is final but its contents may change.
     */
    public final List<ActiveReporter> monitors=new ArrayList<>();
    public ManualReporter listener;
    private AdMonitorManager(){}

    public static AdMonitorManager getInstance() {
        if (instance == null) {
            synchronized (AdMonitorManager.class) {
                if (instance == null) {
                    instance = new AdMonitorManager();
                }
            }
        }
        return instance;
    }

    //线程池单例模式
    public final ExecutorService obtainExecutor(final Context context) {
        // Locks on this instance so that concurrent first calls build only one executor.
        synchronized (this) {
            if (executor == null) {
                // The pool has zero core threads, at most one worker, zero keep-alive and an
                // unbounded queue. At most one task therefore runs at a time, and an idle worker
                // exits at once.
                ExecutorService realExecutor = new ThreadPoolExecutor(
                        0,
                        1,
                        0, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>());
                // The wrapped executor is what gets stored and returned. Only the context passed
                // on the very first call reaches the wrapper.
                executor = WatcherManager.getInstance(context)
                        .wrapExecutor(realExecutor);
            }
        }
        return executor;
    }

    //用户自行上报模式
    public final void uploadEvent(final Context context, final String eventId, final Map<String, Object> params) {
        UploadTask uploadTask=new UploadTask(false) {
            @Override
            public final void runTask() {
                // Safe mode on, the safe mode switch, ads disabled or no network each end the task
                // with no upload and no retry.
                if (QHConfig2.isSafeModeOn(context)) {
                    return;
                }
                if (QHConfig2.isSafeModeSwitch(context)) {
                    return;
                }
                if (!QHConfig2.isAdEnabled()) {
                    CommonUtil.logDebug(getTag(AdMonitorManager.this), "now is disable advert active");
                    return;
                }

                if (!CommonUtil.isNetworkAvailable(context)) {
                    CommonUtil.logDebug(getTag(AdMonitorManager.this), "network is not available");
                    return;
                }
                int count = 0;
                // Makes three attempts at most. After a first failure it waits 1000 ms, after a
                // second 3000 ms, and after a third the loop ends with no wait. All errors are
                // logged and none propagate.
                while (count < 3) {
                    try {
                        UploadManager.getInstance();
                        Context tempContext=context;
                        String logUrl= GlobalConfig.logUrl;
                        JSONObject dataObject=UploadManager.buildEventPayload(tempContext, eventId, params, StatType.Manual);
                        CommonUtil.logDebug(UploadManager.tag, "uploadPostBack json: " + dataObject);
                        String postData=UploadManager.buildSignedQuery(tempContext,dataObject.toString());
                        UploadManager.postToServer(postData,logUrl);
                        CommonUtil.logDebug(getTag(AdMonitorManager.this), "upload advert eventId " + eventId + " success");
                        // A successful post ends the task; the remaining attempts are skipped.
                        return;
                    } catch (Throwable ex) {
                        CommonUtil.logError(getTag(AdMonitorManager.this), "uploadPostBack", ex);
                        try {
                            if (count == 0) {
                                Thread.sleep(1000);
                                CommonUtil.logDebug(getTag(AdMonitorManager.this), "sleep: 1000毫秒");
                            } else if (count == 1) {
                                Thread.sleep(3000);
                                CommonUtil.logDebug(getTag(AdMonitorManager.this), "sleep: 3000毫秒");
                            }
                        } catch (Throwable throwable) {
                            // An interrupted or failed sleep is logged, and the next attempt still
                            // runs.
                            CommonUtil.logError(getTag(AdMonitorManager.this), throwable.getMessage());
                        }
                        count++;
                    }
                }
            }
        };
        obtainExecutor(context).execute(uploadTask);
    }

    public final void notifyMonitors(){
        // The context field is the one set from outside; the executor is built from it.
        if(context==null){
            CommonUtil.logDebug(tag, "AdvMonitorManager is not init");
            return;
        }
        if (!QHConfig2.isAdEnabled()) {
            CommonUtil.logDebug(tag, "now is disable advert active");
            return;
        }

        UploadTask monitorTask= new UploadTask(false) {
            @Override
            public final void runTask() {
                // The list is read when the task runs, so reporters added before then are
                // included. The raw list returned by getMonitors is cast back to its element type
                // here.
                for (ActiveReporter m:(List<ActiveReporter>) getMonitors(AdMonitorManager.this)){
                    m.trigger();
                }
            }
        };
        // The returned Future is discarded, so any exception from a trigger is not observed here.
        obtainExecutor(context).submit(monitorTask);
    }

    /**
     * Static accessors that take the manager explicitly; the anonymous tasks call them with
     * AdMonitorManager.this.
     */
    public static String getTag(AdMonitorManager manager){
        return manager.tag;
    }
    public static List getMonitors(AdMonitorManager manager){
        return manager.monitors;
    }
}
