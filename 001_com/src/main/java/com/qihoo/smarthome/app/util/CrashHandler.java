/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes a crash report file,
 * then passes the exception on. init must run first: it records the context and the previously
 * installed handler, which uncaughtException later calls, or it kills the process if there was
 * none. The report holds device and app facts gathered in the infos map, followed by the stack
 * traces. It is saved under a crash folder in the log directory only when external storage is
 * mounted, in a file named from the account id, device id, app version and a millisecond
 * timestamp.
 */
package com.qihoo.smarthome.app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.log.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler {
    /** 单例 */
    private static CrashHandler INSTANCE = new CrashHandler();

    /* 系统的Exception Handler */
    private UncaughtExceptionHandler mDefaultHandler;
    /** Context context */
    private Context mContext;

    /** 存储设备信息 和 异常信息 */
    private Map<String, String> infos = new HashMap<String, String>();

    /**
     * Private, so the eager static INSTANCE is the only handler object.
     */
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     * 
     * @param context
     *            context
     */
    public void init(Context context) {
        // mContext is later passed to collectDeviceInfo, so init must be called before any crash
        // is reported.
        mContext = context;
        // 获取系统默认的Uncaught Exception handler
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将当前实例设为系统默认的Uncaught Exception handler
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 捕获到程序未捕获异常时的回调函数
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The trace is printed and saved before delegating, because the default Android handler
        // ends the process.
        ex.printStackTrace();
        handleException(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler the process is killed directly; System.exit only runs if
            // killProcess has not already ended it.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存到文件.
     * 
     * @param ex
     *            Throwable
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (null == ex) {
            // A null throwable writes nothing; uncaughtException does not use the return value.
            return false;
        }
        saveCrashInfo2File(ex);

        return true;
    }

    /**
     * 收集设备参数信息
     * 
     * @param ctx
     *            context
     */
    public StringBuffer collectDeviceInfo(Context ctx, Throwable ex) {
        // 1、add android version
        infos.put("androidVersionCode", "" + android.os.Build.VERSION.SDK_INT);

        // infos is a field that is never cleared, so a later call keeps earlier entries and
        // overwrites those with the same key. Being a HashMap, it yields its lines in no fixed
        // order.
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi;
        try {
            // 2、get app info
            pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is recorded as the text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);

                infos.put("System_language", Utils.getCurrentLauguage() + "_" + Utils.getCurrentCountry());

            }
        } catch (NameNotFoundException e) {
            CLog.e("an error occured when collect package info:" + e);
        }
        // Reflection over every declared field of Build; get(null) reads each static field. A
        // field whose value is null throws in toString, and the catch logs it and moves on to the
        // next field.
        Field[] fields = Build.class.getDeclaredFields();
        // 3、get device info
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                CLog.d(field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                CLog.e("an error occured when collect crash info:" + e);
            }
        }
        ActivityManager actvityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // maxMemory is in bytes, while the two memory classes are in megabytes as ActivityManager
        // reports them.
        infos.put("maxMemory", String.valueOf(Runtime.getRuntime().maxMemory()));
        infos.put("LargeMemoryClass", String.valueOf(actvityManager.getLargeMemoryClass()));
        infos.put("MemoryClass", String.valueOf(actvityManager.getMemoryClass()));
        infos.put("DisplayMetrics", ctx.getResources().getDisplayMetrics().toString());

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            // Each entry becomes one key=value line, for example androidVersionCode=28.
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();

            // printStackTrace already writes the Caused by chain; this loop then adds each cause's
            // own trace again as a separate block.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            // Closing the PrintWriter flushes it into the StringWriter before the text is read.
            printWriter.close();
            String result = writer.toString();
            sb.append(result);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CLog.e(sb.toString());
        return sb;
    }

    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     *            Throwable
     * @return 文件路径, 未保存时为null
     */
    @SuppressLint("SdCardPath")
    private String saveCrashInfo2File(Throwable ex) {
        String filename = null;
        try {
            // save logname and log content
            String state = Environment.getExternalStorageState();
            // Nothing is written unless external storage is mounted, and filename then stays null.
            if (state.equals(Environment.MEDIA_MOUNTED)) {

                File logfileDir = new File(FileUtil.getInstance().getLogFile(), "crash");
                if (!logfileDir.exists()) {
                    // The result of mkdirs is not checked; if the folder is missing, opening the
                    // file below throws and the catch logs it.
                    logfileDir.mkdirs();
                }
                File logfile = new File(logfileDir, getFilename("smart_home_android_crash"));
                // The report is written only when the name is new. An existing file is left as it
                // is, but its path is still returned.
                if (!logfile.exists()) {
                    FileOutputStream fos = new FileOutputStream(logfile);
                    // Uses the context saved by init; if mContext is null this call throws and the
                    // catch below logs it, so null is returned.
                    StringBuffer sb = collectDeviceInfo(mContext, ex);
                    String logcontent = sb.toString();
                    // getBytes encodes with the platform default charset.
                    fos.write(logcontent.getBytes());
                    fos.close();
                }
                filename = logfile.getAbsolutePath();
            }

        } catch (Exception e) {
            CLog.e("an error occured while writing file :" + e);
        }
        return filename;
    }

    /**
     * Writes an hprof heap dump, named by the current millisecond time, into a heapDump folder in
     * the same log directory, under the same mounted-storage condition; dumpHprofData blocks the
     * calling thread while it writes.
     */
    private void saveHeapDump2File() {
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File fileDir = new File(FileUtil.getInstance().getLogFile(), "heapDump");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File file = new File(fileDir, System.currentTimeMillis() + "dump.hprof");
                if (!file.exists()) {
                    Debug.dumpHprofData(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            CLog.e("an error occured while writing file :" + e);
        }
    }

    /**
     * 生成错误文件的名称
     * 
     * @param methodName
     *            文件名前缀
     * @return 文件名称
     */
    @SuppressLint("SimpleDateFormat")
    private String getFilename(String methodName) {
        StringBuilder strBuf = new StringBuilder();
        String qid = AccUtil.getInstance().getQID();
        // Takes its context from Utils.getContext, not mContext.
        TelephonyManager tm = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            // getDeviceId needs phone-state permission; without it the SecurityException is caught
            // and imei stays null, which StringBuilder appends as the text "null".
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            CLog.e("an error occured when read device id:" + e);
        }
        // The pattern gives 17 digits (year, month, day, hour, minute, second, millisecond), so
        // names sort by time.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        long stime = System.currentTimeMillis();
        String datatime = df.format(stime);
        String version = "null";
        PackageManager pm = Utils.getContext().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(Utils.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            version = pi.versionName == null ? "null" : pi.versionName;
        } catch (NameNotFoundException e) {
            if (CLog.DEBUG) {
                e.printStackTrace();
            }
        }
        // The parts are joined by dots: prefix.qid.imei.version.timestamp.txt.
        strBuf.append(methodName).append(".");
        strBuf.append(qid).append(".");
        strBuf.append(imei).append(".");
        strBuf.append(version).append(".");
        strBuf.append(datatime).append(".");
        strBuf.append("txt");

        return strBuf.toString();
    }
}
