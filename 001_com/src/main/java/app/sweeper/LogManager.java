/*
 * Writes the app's log lines to text files on external storage, builds device reports, and manages
 * log folders by sizing, trimming, zipping and deleting them. appendLog stamps each line with a
 * time and pushes it into a serialized PublishSubject. The instance initializer groups every 20
 * lines and hands each batch, on the io scheduler, to writeLog. writeLog appends the batch to a
 * file in logDir and puts a device report first when the file is new. setDirectories supplies the
 * context and logDir that each batch uses, so it must be called before batches can be written.
 */
package app.sweeper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogManager {

    /**
     * This is created eagerly when the class loads, and getInstance always returns this object.
     */
    private static LogManager instance = new LogManager();

    /**
     * Controls only the Android Log output inside this class; it does not affect what goes into
     * the files.
     */
    public static boolean debugEnabled = false;

    public static String sdkCode = "13";

    public static String channelCode = "5";

    public static String appTag = "smart_home_and";

    public static String prefix = "";

    /**
     * Set by setDirectories and read by the subscriber each time a batch is written, not at the
     * time the lines are appended.
     */
    private Context context;

    private File logDir;

    /**
     * Computed lazily on the first call to getLogDir and reused for every later call.
     */
    private File logRootDir;

    /**
     * Cached on the first call to getVersionedCacheDir. Later calls return it even if they pass a
     * different channel code.
     */
    private File cacheDir;

    private File cacheDirTagged;

    private PublishSubject<String> logSubject = PublishSubject.create();

    /**
     * The serialized wrapper lets appendLog call onNext from several threads at once while the
     * buffer receives the items one at a time.
     */
    private Subject<String> logBuffer = logSubject.toSerialized();

    /**
     * Used only for writeLog's file name. writeLog is synchronized, so this shared formatter is
     * used by one thread at a time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());

    {
        // collects 20 log lines at a time and writes them together
        logBuffer.buffer(20).observeOn(Schedulers.io()).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> logList) {
                StringBuilder sb = new StringBuilder();
                for (String line : logList) {
                    sb.append(line);
                }
                // Lines stay in memory until 20 have arrived. Nothing in this class completes the
                // subject, so a partial batch is not written here.
                writeLog(context, logDir, sb.toString());
            }
        });
    }

    /**
     * Builds lines for the SDK level, the app version name and code (left out if the package
     * lookup fails), the locale and the time zone, then appends getBuildInfo.
     */
    public static String getDeviceInfo(Context ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append("androidSdk=" + android.os.Build.VERSION.SDK_INT + "\n");
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is written as the literal text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";

                sb.append("versionName=" + versionName + "\n")
                .append("versionCode=" + versionCode + "\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (debugEnabled) {
                Log.e("LogUtil", "an error occured when collect package info:" + e);
            }
        }
        sb.append(Locale.getDefault().toString() + "\n");
        sb.append(Calendar.getInstance().getTimeZone().toString() + "\n");

        sb.append(getBuildInfo());
        return sb.toString();
    }

    /**
     * For a directory, the archive path is src + des + ".zip" with no separator, so "/d/log" and
     * "_bak" give "/d/log_bak.zip". For a file, des is ignored and the extension is swapped, so
     * "/d/a.txt" gives "/d/a.zip". A file name with no dot makes substring throw. Any exception
     * returns false.
     */
    public static boolean zipFiles(String src, String des) {
        boolean flag = false;
        try {
            File srcdir = new File(src);
            ZipOutputStream zos;
            if (srcdir.isDirectory()) {
                zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(src
                        + des + ".zip")));
                zipDirectory(zos, srcdir, "");
            } else {
                zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                        src.substring(0, src.lastIndexOf("."))
                                + ".zip")));
                addSingleFileToZip(zos, srcdir);
            }
            // This finishes the last entry. Earlier entries are closed by each later putNextEntry
            // call.
            zos.closeEntry();
            zos.close();
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    // zipfile
    private static void zipDirectory(ZipOutputStream zos, File srcDir, String baseDir) {
        for (File file : srcDir.listFiles()) {
            if (file.isDirectory()) {// directory
                if (baseDir.equals("")) {
                    zipDirectory(zos, file, file.getName());
                } else {
                    zipDirectory(zos, file, baseDir + File.separator + file.getName());
                }
            } else {// file
                addFileToZip(zos, file, baseDir);
            }
        }
    }

    // delete file
    public static void deleteRecursively(File file) {
        // A plain file passed in directly is not deleted, because only the directory branch
        // deletes. Failed deletes are ignored.
        if (file == null) {
            return;
        }

        if (file.exists() && file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursively(f);
                }
            }

            // delete self
            file.delete();
        }
    }

    public static String getBuildInfo() {
        StringBuffer sb = new StringBuffer();
        // Only some values start with a newline and a label; the others are appended straight
        // after the previous value.
        sb.append("" + Build.BOARD);
        sb.append("\n系统启动程序版本号：" + Build.BOOTLOADER);
        sb.append("" + Build.BRAND);
        sb.append("" + Build.CPU_ABI);
        sb.append("" + Build.CPU_ABI2);
        sb.append("" + Build.DEVICE);
        sb.append("" + Build.DISPLAY);
        sb.append("\n无线电固件版本：" + Build.getRadioVersion());
        sb.append("" + Build.FINGERPRINT);
        sb.append("" + Build.HARDWARE);
        sb.append("\nHOST:" + Build.HOST);
        sb.append("\n修订版本列表：" + Build.ID);
        sb.append("" + Build.MANUFACTURER);
        sb.append("" + Build.MODEL);
        sb.append("" + Build.SERIAL);
        sb.append("\n手机制造商：" + Build.PRODUCT);
        sb.append("\n描述Build的标签：" + Build.TAGS);
        sb.append("\nTIME:" + Build.TIME);
        sb.append("" + Build.TYPE);
        sb.append("\nUSER:" + Build.USER);
        return sb.toString();
    }

    // get log folder size
    public static long getFolderSize(File path) {
        // This adds file lengths recursively. A path that is not a directory makes listFiles
        // return null, and the resulting exception stops the count and returns whatever was summed
        // so far, which is 0 at the top level.
        long size = 0;
        try {
            File[] files = path.listFiles();
            for (int j = 0; j < files.length; j++) {
                if (files[j].isDirectory()) {
                    size += getFolderSize(files[j]);
                } else {
                    size += files[j].length();
                }
            }
        } catch (Exception e) {
        }
        return size;
    }

    // sort folders by name descending, keep the first three and delete the rest,
    // also deleting any but the first once their total size passes 50 MB
    public static ArrayList<String> sortAndTrimFolders(File filePath) {
        Logger.debug("orderByName--------------" + filePath);
        ArrayList<String> folderList = new ArrayList<String>();
        // filePath must be a readable directory; otherwise listFiles yields null and the calls
        // below throw.
        final File[] files = filePath.listFiles();
        Logger.debug("filePath.listFiles()-------" + filePath.listFiles().length);
        // Sorting the Arrays.asList view sorts the files array in place. Directories come before
        // files, and names are in descending order, so "b" comes before "a".
        Collections.sort(Arrays.asList(files), new Comparator<File>() {
            public int compare(File file1, File file2) {
                if (file1.isDirectory() && file2.isFile()) {
                    return -1;
                }
                if (file1.isFile() && file2.isDirectory()) {
                    return 1;
                }

                return -file1.getName().compareTo(file2.getName());
            }
        });

        long folderSize = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                if (i < 3) {
                    folderList.add(files[i].getName()); // get an most recent folders name
                    folderSize += getFolderSize(files[i]);

                    // The total is cumulative, and the deleted folder's name stays in the list.
                    // For sizes of 30, 25 and 10 MB, the total after the second folder is 55 MB,
                    // which is over 52,428,800 bytes, so the second and third folders are deleted,
                    // but all three names are returned.
                    if (folderSize > 50 * 1024 * 1024 && i != 0) {
                        deleteRecursively(files[i]);
                    }
                } else {
                    deleteRecursively(files[i]);
                }
            }
        }
        Logger.debug("getFolderSize.getFolderSize()-------" + folderSize);

        return folderList;
    }

    @SuppressLint("SdCardPath")
    private synchronized void writeLog(Context context, File logDir, String log) {
        Logger.debug("" + logDir);
        if (!Logger.isRemoteEnabled()) {
            return;
        }

        if (context == null) {
            return;
        }

        FileOutputStream fos = null;

        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                File file = new File(logDir, "sweeper_log_" +
                        dateFormat.format(System.currentTimeMillis())
                        + ".txt");

                // For a new file, the device report is written first as a header, and the same
                // stream is reused for the batch below.
                if (!file.exists()) {
                    file.createNewFile();
                    fos = new FileOutputStream(file, true);
                    fos.write(getDeviceReport(context).toString().getBytes("utf-8"));
                }

                if (debugEnabled) {
                    Log.d("LogUtil", "" + file.getAbsolutePath());
                }

                // The megabyte value is truncated before the comparison, so 10.9 MB free counts as
                // 10 and the batch is skipped. A header for a new file is still written in that
                // case.
                if (StorageUtil.bytesToMegabytes(StorageUtil.getAvailableStorage()) > 10) {
                    if (fos == null) {
                        fos = new FileOutputStream(file, true);
                    }
                    fos.write(log.getBytes("utf-8"));
                }
            }
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * The entry name is baseDir + separator + file name, or just the file name at the top level.
     * Any exception is swallowed, so zipping goes on with the next file.
     */
    public static void addFileToZip(ZipOutputStream zos, File srcFile, String baseDir) {
        try {
            ZipEntry entry = baseDir.equals("") ?
                    new ZipEntry(srcFile.getName()) :
                    new ZipEntry(baseDir + File.separator + srcFile.getName());
            zos.putNextEntry(entry);

            BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                zos.write(buf, 0, len);
            }
            in.close();
        } catch (Exception e) {

        }
    }

    /**
     * Same as addFileToZip but always uses the bare file name as the entry name.
     */
    public static void addSingleFileToZip(ZipOutputStream zos, File srcFile) {
        try {
            ZipEntry entry = new ZipEntry(srcFile.getName());
            zos.putNextEntry(entry);

            BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                zos.write(buf, 0, len);
            }
            in.close();
        } catch (Exception e) {
        }
    }

    /**
     * Collects key=value pairs and writes them after a time line and "type=0". The pairs come in
     * HashMap iteration order, which is not defined, and a CRLF follows them.
     */
    public StringBuffer getDeviceReport(Context ctx) {
        Map<String, String> dc_info = new HashMap<String, String>();

        // Get sdk info
        dc_info.put("androidVersionCode", "" + android.os.Build.VERSION.SDK_INT);

        // Get app version info
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";

                dc_info.put("versionName", versionName);
                dc_info.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (debugEnabled) {
                Log.e("LogUtil", "an error occured when collect package info:" + e);
            }
        }
        // Get build info
        for (Field f : Build.class.getDeclaredFields()) {
            try {
                f.setAccessible(true);
                dc_info.put(f.getName(), f.get(null).toString());

                if (debugEnabled) {
                    Log.d("LogUtil", "Build.class." + f.getName() + " : " + f.get(null));
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    Log.e("LogUtil", "an error occured when collect crash info:" + e);
                }
            }
        }

        // Get memory info
        final ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        dc_info.put("maxMemory", String.valueOf(Runtime.getRuntime().maxMemory()));
        // ActivityManager reports these two memory classes in megabytes, while maxMemory is in
        // bytes.
        dc_info.put("LargeMemoryClass", String.valueOf(activityManager.getLargeMemoryClass()));
        dc_info.put("MemoryClass", String.valueOf(activityManager.getMemoryClass()));

        // Get display metrics info
        dc_info.put("DisplayMetrics", ctx.getResources().getDisplayMetrics().toString());

        StringBuffer sb = new StringBuffer();
        SimpleDateFormat tf = new SimpleDateFormat("");

        String time = tf.format(System.currentTimeMillis());
        String type = "0";

        sb.append(time + "\n");

        sb.append("type=" + type + "\n");

        Iterator<Map.Entry<String, String>> it = dc_info.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        // 换行标记
        sb.append("\r\n");

        return sb;
    }

    public File getLogDir(Context context) {
        // The "log" directory is placed beside the external cache directory, under its parent. If
        // getExternalCacheDir returns null, new File(null, "log") is just the relative path "log".
        if (logRootDir == null) {
            File file = context.getExternalCacheDir();

            if (file != null && file.getParent() != null) {
                logRootDir = new File(file.getParent(), "log");
            } else {
                logRootDir = new File(file, "log");
            }

            logRootDir.mkdirs();
        }

        return logRootDir;
    }

    /**
     * Creates a child named directory inside the versioned cache directory; mkdirs also creates
     * that parent if needed.
     */
    public File getVersionedDir(Context context, String directory,
                                String channel_code) throws PackageManager.NameNotFoundException {
        File dir = new File(getVersionedCacheDir(context, directory, channel_code), directory);
        dir.mkdirs();
        return dir;
    }

    public File getVersionedCacheDir(Context context,
                                     String directory,
                                     String channelCode)
            throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(packageName, 0);

        // The name takes the form package_versionName_channel_. For example, package "p", version
        // "1.2" and channel "5" give "p_1.2_5_".
        String cacheDirName = packageName + "_" + info.versionName + "_"
                + channelCode + "_";

        if (cacheDir == null) {
            File file = context.getExternalCacheDir();
            if (file != null && file.getParent() != null) {
                cacheDir = new File(file.getParent(), cacheDirName);
            } else {
                cacheDir = new File(file, cacheDirName);
            }
        }

        return cacheDir;
    }

    /**
     * Like getVersionedCacheDir but named with tag. It creates the directory on first use and
     * caches it, so a later call with another tag returns the first one.
     */
    public File getTaggedCacheDir(Context context, String tag)
            throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageInfo info = context.getPackageManager().getPackageInfo(
                packageName, 0);

        String cacheDirName = packageName + "_" + info.versionName + "_"
                + tag + "_";

        if (cacheDirTagged == null) {
            File file = context.getExternalCacheDir();
            if (file != null && file.getParent() != null) {
                cacheDirTagged = new File(file.getParent(), cacheDirName);
            } else {
                cacheDirTagged = new File(file, cacheDirName);
            }

            cacheDirTagged.mkdirs();
        }

        return cacheDirTagged;
    }

    /**
     * The context argument is only checked for null; the batch writer uses the context set by
     * setDirectories. Each line becomes time + tab + text + CRLF.
     */
    public void appendLog(Context context, String log) {
        if (!Logger.isRemoteEnabled()) {
            return;
        }

        if (context == null) {
            return;
        }

        String data = DensityUtil.dateFormat.format(System.currentTimeMillis()) + "\t" + log + "\r\n";
        logBuffer.onNext(data);
    }

    public void setDirectories(Context ctx, File _logDir) {
        context = ctx;
        logDir = _logDir;
    }

    public static LogManager getInstance() {
        return instance;
    }

    /**
     * Calls sortAndTrimFolders, so each lookup may also delete older or oversized log folders.
     */
    public String getLatestFolderName(Context app) {
        ArrayList<String> folders = sortAndTrimFolders(getInstance().getLogDir(app));
        // With no folder yet (a first run), "" names the log directory itself.
        return folders.isEmpty() ? "" : folders.get(0);
    }
}
