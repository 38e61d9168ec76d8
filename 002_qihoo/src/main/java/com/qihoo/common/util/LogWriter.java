/*
 * Appends timestamped log lines to a file on external storage through an RxJava pipeline. log()
 * formats each line and pushes it into a serialized subject. The constructor's subscription groups
 * lines in batches of 20 and, on the IO scheduler, joins each batch and passes it to writeToFile.
 * A write needs the Context given to setContext, mounted external storage and more than 10 MB
 * free, and a new file starts with a device header from collectDeviceInfo. getSystemInfo builds a
 * separate readable report of similar data.
 */
package com.qihoo.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LogWriter{
    private File logDir;
    /**
     * Created eagerly, so the batching subscription exists from class load; every further instance
     * from the public constructor sets up its own separate pipeline.
     */
    private static LogWriter instance = new LogWriter();
    private Context context;

    private PublishSubject<String> logSubject = PublishSubject.create();//日志消息总线
    /**
     * toSerialized lets log() be called from several threads while the buffer downstream still
     * receives one onNext at a time.
     */
    private io.reactivex.subjects.Subject<String> bufferedSubject = logSubject.toSerialized();

    public static LogWriter getInstance(){
        return instance;
    }

    public LogWriter() {
        // A batch is emitted only when 20 lines have arrived, so up to 19 lines wait in memory
        // until more come.
        bufferedSubject.buffer(20)//每 20 条日志合并为一批
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<List<String>>() {//订阅到，写入本地
                    @Override
                    public void accept(List<String> logs) {
                        writeBatch(logs);
                    }

                    public void writeBatch(List<String> logs) {
                        StringBuilder sb = new StringBuilder();
                        for (String log : logs) {
                            sb.append(log);
                        }
                        // Uses the context set via setContext, not the one passed to log(); if
                        // setContext was never called, the batch is skipped.
                        Context ctx = context;
                        if (ctx == null) return;
                        writeToFile(ctx, getLogDir(ctx), sb.toString());
                    }
                });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void log(Context context, String msg) {
        if (Logger.isFileLogEnabled() && context != null) {
            // The context argument is used only for the null check. Each entry is a yyyy-MM-dd
            // HH:mm:ss.SSS timestamp, a tab, the message and CRLF, and entries are dropped while
            // file logging is off.
            String logText = CommonUtils2.millisFormat.format(System.currentTimeMillis()) + "\t"+ msg +"\r\n";

            this.bufferedSubject.onNext(logText);
        }
    }
    @SuppressLint("SdCardPath")
    private synchronized void writeToFile(Context ctx, File logDir, String content) {
        if (Logger.isFileLogEnabled() && ctx != null) {
            FileOutputStream fout = null;
            boolean externalStorageEnable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (externalStorageEnable) {
                File logFile = new File(logDir, "sweeper_log.txt");
                try {
                    // Only a file that did not exist yet gets the device header, written through
                    // the same stream that the batch then reuses.
                    if (!logFile.exists()) {
                        logFile.createNewFile();
                        fout = new FileOutputStream(logFile, true);
                        String msg = collectDeviceInfo(ctx).toString();
                        byte[] bytes = msg.getBytes("utf-8");
                        fout.write(bytes);
                    }
                    if (Logger.debug) {
                        Log.d("LogUtil", "记录"+ ":" + logFile.getAbsolutePath());
                    }
                    double maxSize = 10;
                    // Free space is counted in whole megabytes and must exceed 10, so 10.9 MB free
                    // converts to 10 and the batch is skipped. The header above is written before
                    // this check.
                    double fileSize = StorageUtils.convertBytes(StorageUtils.getAvailableExternalBytes());
                    // 外部存储可用空间超过阈值时，才将日志写入
                    if (fileSize > maxSize) {
                        if (fout == null) fout = new FileOutputStream(logFile, true);
                        fout.write(content.getBytes("utf-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 收集设备参数信息
     */
    public StringBuffer collectDeviceInfo(final Context ctx) {
        HashMap<String, String> infos = new HashMap<String, String>();
        // Entries go into a HashMap, so after the leading timestamp, type and imei lines the order
        // of the key=value lines is not fixed.
        infos.put("androidVersionCode", Build.VERSION.SDK_INT+"");

        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.debug) {
                Log.e("LogUtil", "an error occured when collect package info:" + e);
            }
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Reads each field declared on Build. A field whose value is null, or that is not
                // static, throws here, and only that field is skipped.
                infos.put(field.getName(), field.get(null).toString());
                if (Logger.debug) {
                    Log.d("LogUtil", field.getName() + " : " + field.get(null));
                }
            } catch (Exception e) {
                if (Logger.debug) {
                    Log.e("LogUtil", "an error occured when collect crash info:" + e);
                }
            }
        }

        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        //allocated memory for the application, in bytes
        long maxMemory = Runtime.getRuntime().maxMemory();
        infos.put("maxMemory", maxMemory+"");
        infos.put("LargeMemoryClass", activityManager.getLargeMemoryClass()+"");
        infos.put("MemoryClass", activityManager.getMemoryClass()+"");

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        infos.put("DisplayMetrics", dm.toString());

        StringBuffer sb = new StringBuffer();
        SimpleDateFormat simpleDataformat=new SimpleDateFormat("yyyyMMddHHmmss");

        long addTime =  System.currentTimeMillis();
        sb.append(simpleDataformat.format(addTime) +"\n");

        sb.append("type=0\n");
        try {
            // getDeviceId needs the phone-state permission; when it throws, the imei line is left
            // out and the rest of the header is still built.
            sb.append("imei="+ ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + "\n");
        } catch (Exception e) {
        }
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getKey()+"="+ entry.getValue()+"\n");
        }
        // The trailing blank line separates the header from the log lines appended after it.
        sb.append("\r\n");

        return sb;
    }

    //获取系统信息
    public String getSystemInfo(final Context ctx) {
        StringBuilder sb = new StringBuilder();
        // Unlike collectDeviceInfo, this report has a fixed order: SDK, version, locale, time
        // zone, the Build list and IMEI, which is left out if reading it throws.
        sb.append("androidSdk="+Build.VERSION.SDK_INT+"\n");
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                sb.append("versionName="+versionName+"\n");
                sb.append("versionCode="+versionCode+"\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.debug) {
                Log.e("LogUtil", "an error occured when collect package info:" + e);
            }
        }

        sb.append("当前语言="+Locale.getDefault().toString()+"\n");
        sb.append("当前时区="+Calendar.getInstance().getTimeZone().toString()+"\n");

        sb.append(getBuildInfo());

        try {
            sb.append("\nIMEI=" + ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + "\n");
        } catch (Exception e) {
        }

        return sb.toString();
    }

    private String getBuildInfo() {
        StringBuffer sb = new StringBuffer();

        sb.append("主板：" + android.os.Build.BOARD);
        sb.append("\n系统启动程序版本号：" + android.os.Build.BOOTLOADER);
        sb.append("\n系统定制商：" + android.os.Build.BRAND);
        sb.append("\ncpu指令集：" + android.os.Build.CPU_ABI);
        sb.append("\ncpu指令集2：" + android.os.Build.CPU_ABI2);
        sb.append("\n设置参数：" + android.os.Build.DEVICE);
        sb.append("\n显示屏参数：" + android.os.Build.DISPLAY);
        sb.append("\n无线电固件版本：" + android.os.Build.getRadioVersion());
        sb.append("\n硬件识别码：" + android.os.Build.FINGERPRINT);
        sb.append("\n硬件名称：" + android.os.Build.HARDWARE);
        sb.append("\nHOST:" + android.os.Build.HOST);
        sb.append("\n修订版本列表：" + android.os.Build.ID);
        sb.append("\n硬件制造商：" + android.os.Build.MANUFACTURER);
        sb.append("\n版本：" + android.os.Build.MODEL);
        sb.append("\n硬件序列号：" + android.os.Build.SERIAL);
        sb.append("\n手机制造商：" + android.os.Build.PRODUCT);
        sb.append("\n描述Build的标签：" + android.os.Build.TAGS);
        sb.append("\nTIME:" + android.os.Build.TIME);
        sb.append("\nbuilder类型：" + android.os.Build.TYPE);
        sb.append("\nUSER:" + android.os.Build.USER);
        return sb.toString();
    }

    /**
     * 获取日志目录，默认为外部缓存目录的上级目录下的 log 目录
     */
    public  File getLogDir(Context context) {
        // Computed once per instance and reused on every later call, whatever context is passed.
        if (logDir == null) {
            File extCacheDir = context.getExternalCacheDir();
            // Prefers a log folder beside the external cache directory. If the cache directory is
            // null, new File(null, "log") gives the relative path log.
            if (extCacheDir != null && extCacheDir.getParent() != null) {
                logDir = new File(extCacheDir.getParent(), "log");
            } else {
                logDir = new File(extCacheDir, "log");
            }
            logDir.mkdirs();
        }
        return logDir;
    }
}
