/*
 * Drives the local provisioning exchange with a robot over UDP and reports its outcome.
 * sendSetupPackets builds two JSON commands: one gives the device its ID and a timestamp, the
 * other gives it the Wi-Fi SSID and password. It sends them in order through SweeperUdpClient2 and
 * returns the client's error code. Every step is written to a FileLogger that onCreate installs as
 * the static BindLogger writer, so the failure page, the upload button and the dialog callback can
 * save that log into an upload folder and start its upload. The progress display, the success
 * check and the retry helper all read the shared progress field.
 */
package app.sweeper.bind;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Network;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.qihoo.common.widget.CircleProgressBar;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.common.AppUtils;
import app.common.CommonTipsDialogFragment;
import com.qihoo.smarthome.sweeper.common.FileLogger;
import com.qihoo.smarthome.sweeper.common.FileUploader;
import com.qihoo.smarthome.sweeper.control.SweeperUdpClient2;
import app.settings.UserInfoManager;
import app.sweeper.LogManager;
import app.sweeper.control.DeviceBindBaseFragment;

import java.io.File;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class DeviceBindingFragment extends DeviceBindBaseFragment {

    protected CircleProgressBar progressBar;
    protected TextView progressText;
    protected Button uploadLogButton;
    /**
     * Replaced with the current time in onCreate.
     */
    protected long startTime = 1501729869001L;
    protected int progress = 0;
    protected boolean started = false;
    protected String ssid;
    protected String password;
    protected String model;
    protected String from;
    /**
     * Set from the UDP client only after all three setup steps succeed, and passed to the failure
     * page as supportLog.
     */
    private boolean supportLog = false;
    protected FileLogger logger = new FileLogger();

    /**
     * Builds the setSta command. For ssid "Home" and pwd "abc" the map serializes to an object
     * with cmd "setSta", staName "Home", staPwd "abc", countryId "CN" and the number 460 as mcc.
     * HashMap gives no fixed key order.
     */
    protected String buildSetApJson(String ssid, String pwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "setSta");
        map.put("staName", ssid);
        map.put("staPwd", pwd);
        map.put("countryId", "CN");
        map.put("mcc", 460);
        String json = new Gson().toJson(map);
        return json;
    }

    /**
     * Builds the setID command. The timestamp goes in as a decimal string, so id "A1" with 1000
     * gives timeStamp "1000" rather than a number.
     */
    protected String buildSetIdJson(String id, long timeStamp) {
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "setID");
        map.put("id", id);
        map.put("timeStamp", String.valueOf(timeStamp));
        return new Gson().toJson(map);
    }


    /**
     * Static so code without a reference to the fragment can log. Each onCreate replaces the
     * writer, so the most recently created fragment collects all entries, and log does nothing
     * until a writer is set.
     */
    public static class BindLogger {
        private static FileLogger writer = null;

        public static void setWriter(FileLogger writer) {
            BindLogger.writer = writer;
        }

        public static void log(String msg) {
            if (writer != null) {
                writer.logWithTime(msg);
            }
        }
    }


    /**
     * Treats errno 0, 203 and 239 as success, and any result at all once progress has reached 100.
     */
    public boolean isSuccessfulResult(ErrorInfo info) {
        if (info.getErrno() == 0) {
            return true;
        } else if (info.getErrno() == 203) {
            return true;
        } else if (info.getErrno() == 239) {
            return true;
        } else if (progress == 100) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stages 0, 1, 2 and 4 count as final; 3 and every other value do not.
     */
    public boolean isFinalStage(int stage) {
        if (stage == 0) {
            return true;
        } else if (stage == 1) {
            return true;
        } else if (stage == 2) {
            return true;
        } else if (stage == 4) {
            return true;
        } else {
            return false;
        }
    }

    private void onUploadLogClicked(View view) {
        // saveLogFile returns null when the folder or file can't be written, so the dialog then
        // shows "filelName=null".
        String filelName = saveLogFile(false);
        new AlertDialogFragment.Builder().message("filelName=" + filelName).cancelable(false)
                .confirmText(getStringSafe(R.string.confirm))
                .clickListener(DeviceBindingFragment::doNothing).build()
                .show(getChildFragmentManager(), "dialog_upload_log");
    }

    private static void doNothing(DialogInterface dialogInterface, int i) {

    }

    /**
     * Returns the UDP client's error code, or -5 when a SocketException is thrown while setting up
     * or sending.
     */
    public int sendSetupPackets(Network network, String sn, String ssid, String pwd, long startTime) {
        String setIdJson;
        String setApJson;
        try {
            setIdJson = buildSetIdJson(sn, startTime);
            setApJson = buildSetApJson(ssid, pwd);
            BindLogger.log("setId=" + setIdJson);
            // the password is masked in the log
            BindLogger.log("setAP=" + buildSetApJson(ssid, "******"));
            // The host comes from the sweeper.robot.host system property when it is set, otherwise
            // from the fixed default; the port is 7913.
            SweeperUdpClient2 udpClient = new SweeperUdpClient2(System.getProperty("sweeper.robot.host", "192.168.78.1"), 7913);
            try {
                // When a network is given, the socket is bound to it so the packets travel over
                // that network. Any failure to bind is ignored and sending goes on.
                if (network != null) {
                    network.bindSocket(udpClient.getSocket());
                }
            } catch (Exception e) {
            }
            udpClient.setLogger(logger);
            // The && chain stops at the first step that fails. setAP is sent only after setID
            // succeeds, and the configuration is applied only after both; each send passes 6 to
            // sendWithRetry.
            if (udpClient.sendWithRetry(setIdJson, 6) && udpClient.sendWithRetry(setApJson, 6) && udpClient.applyConfig(true)) {
                supportLog = udpClient.isLogSupported();
                // After a full success, an error code of -100 makes the client wait for a result
                // before it is closed.
                if (udpClient.getErrorCode() == -100)
                    udpClient.waitForResult();
            }
            udpClient.close();
            return udpClient.getErrorCode();
        } catch (SocketException e) {
            BindLogger.log("UDP Client Exception: " + e);
            return -5;
        }
    }

    /**
     * Retries a failed bind query every 2000 ms until progress hits 100; then the error goes on to
     * onBindError, so the bind timeout also ends a query that keeps failing.
     */
    protected ObservableSource<Long> applyBindTimeout(Observable<Throwable> errors) {
        return errors.flatMap(e -> progress == 100
                ? Observable.<Long>error(e)
                : Observable.timer(2000, TimeUnit.MILLISECONDS));
    }

    /**
     * Logs the value, then writes it to both the label and the circular bar. It touches views, so
     * call it on the main thread.
     */
    public void updateProgress(int progress) {
        BindLogger.log("setProgress(progress=" + progress + ")");
        progressText.setText(String.valueOf(progress));
        progressBar.setProgress(progress);
    }

    public void showDialogByRes(int msgResId, int buttonTextResId, CommonTipsDialogFragment.TipsActionListener callback) {
        // getString needs an attached fragment, so nothing happens when the fragment is not added.
        if (isAdded()) {
            showDialog(getString(msgResId), getString(buttonTextResId), callback);
        }
    }

    /**
     * Opens the device_binding_failed page with the message, button text, model, origin and
     * supportLog instead of a dialog. Then it saves the failed log and finishes the activity, even
     * when the context is gone.
     */
    public void showDialog(String msg, String buttinText, CommonTipsDialogFragment.TipsActionListener callback) {
        BindLogger.log("showDialog(message=" + msg + ", buttonText=" + buttinText + ")");
        Context context = getContext();
        if (context != null) {
            Bundle args = new Bundle();
            args.putString("title", getStringSafe(R.string.device_connect_faild));
            args.putString("desc", msg);
            args.putString("buttonText", buttinText);
            args.putString("model", model);
            args.putString("from", from);
            args.putBoolean("supportLog", supportLog);
            FragmentsActivity.startFragment2(context, "device_binding_failed", args);
        }

        saveLogFile(false);
        finishActivity();
    }

    /**
     * Writes the collected log to a file named from the app version, success or failure, the
     * model, the user's qid and the current time. For example, version 2.1, a failure, model X and
     * qid 7 give sweeper_bind_v2.1_failed_X_7_ followed by the time as yyyy-MM-dd HH:mm:ss.SSS and
     * then .txt. A null model or missing user info becomes "null".
     */
    public String saveLogFile(boolean success) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        UserInfo userInfo = UserInfoManager.getInstance(getContext()).getUserInfo();
        String version = AppUtils.getVersionName(SweeperApplication.getInstance());
        StringBuilder fileName = new StringBuilder();

        fileName.append("sweeper_bind_v")
                .append(version).append("_")
                .append(success ? "success" : "failed").append("_")
                .append(this.model == null ? "null" : this.model).append("_")
                .append(userInfo != null ? userInfo.getQid() : "null").append("_")
                .append(format.format(System.currentTimeMillis())).append(".txt");

        File dir = new File(LogManager.getInstance().getLogDir(getContext()), "upload");
        // The file goes into the upload folder, which is created if missing. On success the whole
        // folder is handed to FileUploader and the file name is returned; otherwise the method
        // returns null.
        if (dir.exists() || dir.mkdirs()) {
            File logFile = new File(dir, fileName.toString());
            boolean result = logger.saveTo(logFile);
            if (result) {
                FileUploader.startUpload(dir.getPath());
                return fileName.toString();
            }
        }
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installing the writer first makes the device info line and every later BindLogger call
        // land in this fragment's log.
        BindLogger.setWriter(logger);
        logger.log(LogManager.getInstance().getDeviceInfo(getContext()));
        Bundle args = getArguments();
        if (args != null) {
            ssid = args.getString("SSID");
            password = args.getString("PWD");
            // A missing model or from defaults to an empty string, but without any arguments both
            // stay null.
            model = args.getString("model", "");
            from = args.getString("from", "");
        }
        // The start time is taken at creation, whatever the arguments hold.
        startTime = System.currentTimeMillis();
        logger.logWithTime("mModel=" + model);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_binding, container, false);
        setTitleBar(rootView, getString(R.string.title_device_binding), false);
        progressBar = rootView.findViewById(R.id.circle_progress_bar);
        progressText = rootView.findViewById(R.id.text_progress);
        uploadLogButton = rootView.findViewById(R.id.btn_upload_log);
        uploadLogButton.setOnClickListener(this::onUploadLogClicked);
        // The log upload button starts hidden.
        uploadLogButton.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Dismissing the tips dialog saves the failed log and closes the activity; the close and
     * confirm buttons only dismiss it.
     */
    public CommonTipsDialogFragment.TipsActionListener dialogCallback = new CommonTipsDialogFragment.TipsActionListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            saveLogFile(false);
            finishActivity();
        }

        @Override
        public void onCloseClicked(DialogFragment dialogFragment) {
            dialogFragment.dismiss();
        }

        @Override
        public void onConfirmClicked(DialogFragment dialogFragment) {
            dialogFragment.dismiss();
        }
    };
}
