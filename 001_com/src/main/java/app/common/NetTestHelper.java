/*
 * Runs a network reachability test against a fixed host list plus one region-based host and keeps
 * the latest report text. When the test completes, the report is written to a file in an upload
 * folder and an upload of that folder starts. The single instance is built on the first
 * getInstance call. Its constructor fills hostList and wires the runner's line and completion
 * callbacks to the progress, reportText and listener fields. A listener, when present, hears of
 * each line and of completion before the export runs.
 */
package app.common;

import android.content.Context;

import com.qihoo.nettestutils.NetTestRunner;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.FileUploader;
import com.qihoo.smarthome.sweeper.entity.UserInfo;

import app.settings.UserInfoManager;
import app.sweeper.LogManager;
import app.sweeper.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NetTestHelper {

    private String uploadDirPath;
    private String reportText;
    public List<String> hostList = new ArrayList<>();
    private float progress;
    private Context context;
    private NetTestListener listener;
    private NetTestRunner netTester;

    private String[] defaultHosts = new String[]{
            "mdm.openapi.360.cn",
            "q.smart.360.cn",
            "smart.360.cn",
            "ota5.jia.360.cn",
            "ota4.jia.360.cn",
            "log5.jia.360.cn",
            "upload.smart.360.cn",
            "google.com",
            "baidu.com"
    };

    public void loadHosts() {
        // Rebuilt from the defaults on each call, so loading twice does not add the regional host
        // twice.
        hostList = new ArrayList<>(Arrays.asList(defaultHosts));
        // Region "cn" adds a fixed host; any other region becomes a prefix of a shared host name,
        // so "eu" gives "eu-" plus that name.
        if (SweeperApplication.region.equalsIgnoreCase("cn")) {
            hostList.add("fastconn-api.iot.360.cn");
        } else {
            hostList.add(SweeperApplication.region + "-fastconn-api.botslab.com");
        }
    }

    /**
     * INSTANCE is created when Holder is first loaded, which is the first getInstance call, and
     * class loading makes that happen once.
     */
    private static class Holder {
        private static final NetTestHelper INSTANCE = new NetTestHelper();

    }

    public interface NetTestListener {
        void onMessageUpdate(String message);

        void onComplete();
    }

    public void stopTest() {
        if (netTester != null) {
            netTester.cancel();
        }
    }

    public String exportResult() {
        // Nothing is exported until the runner has produced some text.
        if (reportText == null || reportText.length() == 0 || context == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        UserInfo userInfo = UserInfoManager.getInstance(context.getApplicationContext()).getUserInfo();
        // The name has the form sweeper_net_test_v<version>_<qid or "null">_<time to the
        // millisecond>.txt, so separate runs give separate files.
        String fileName = "sweeper_net_test_v" + AppUtils.getVersionName(SweeperApplication.getInstance()) + "_" + ((userInfo == null)? "null":userInfo.getQid()) + "_" + sdf.format(System.currentTimeMillis()) + ".txt";
        File cacheFile = LogManager.getInstance().getLogDir(context);
        cacheFile = new File(cacheFile, "upload");
        // Returns null when the folder is missing and cannot be created, which leaves
        // uploadDirPath null.
        if (!cacheFile.exists() && !cacheFile.mkdirs()) {
            return null;
        }

        Logger.error("NetTestResultToHelper dir=" + cacheFile + ", fileName=" + fileName);
        writeData(cacheFile, fileName, reportText);
        // The upload is given the folder path, not the single file.
        FileUploader.startUpload(cacheFile.getPath());
        return cacheFile.getPath();
    }

    private void writeData(File cacheFile, String fileName, String data) {
        BufferedWriter mBufferedWriter = null;
        try {
            // FileWriter replaces any existing file of the same name.
            mBufferedWriter = new BufferedWriter(new FileWriter(new File(cacheFile, fileName)));
            mBufferedWriter.append(data);
        } catch (IOException e) {
            Logger.error("NetTestDialogFragment writeData error=" + e.getMessage());
        } finally {
            try {
                Logger.error("NetTestDialogFragment writeData succ");
                if (mBufferedWriter != null) {
                    mBufferedWriter.flush();
                    mBufferedWriter.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private NetTestHelper() {
        context = SweeperApplication.getInstance();
        loadHosts();
        netTester = new NetTestRunner();
        netTester.setHosts(hostList);
        netTester.setListener(new NetTestRunner.NetTestListener() {
            @Override
            public void onLine(final String line) {
                // Each line refreshes the progress and the full result text so far.
                progress = netTester.getProgress();
                Logger.error("NetTestResultToHelper  onMessageUpdate currentProgress=" + progress);
                reportText = netTester.getResult();
                if (listener != null) {
                    listener.onMessageUpdate(line);
                }
            }

            @Override
            public void onComplete() {
                progress = 0;
                reportText = netTester.getResult();
                Logger.error("NetTestResultToHelper  uploadDirPath=" + uploadDirPath);
                if (listener != null) {
                    listener.onComplete();
                }
                // After the listener is told, the report is written and uploaded, then the runner
                // is cancelled.
                uploadDirPath = exportResult();
                stopTest();
            }
        });
    }

    public static final NetTestHelper getInstance() {
        return Holder.INSTANCE;
    }
}
