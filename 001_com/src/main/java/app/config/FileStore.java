/*
 * Resolves the SDK's persistence directories and performs the small-file I/O beneath them. The
 * directory getters cache a root in static fields. External storage is chosen only when the
 * storage permission is held and a one-time write probe succeeds; on fallback a preference marker
 * is stored so later resolutions stay internal. The file helpers read, write, append, copy and
 * delete, logging errors and returning false or an empty value instead of throwing. Writes are
 * refused when free space on the chosen root is at or below the configured minimum, and reads drop
 * files larger than the backup limit.
 */
package app.config;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.util.CommonUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.Random;

public final class FileStore {
    private static String internalRoot;
    private static String externalRoot;
    /**
     * Set to false by canWriteSdCard when its test write fails; getExternalStoragePath then
     * returns null even for a mounted card.
     */
    private static boolean sdCardWritable;
    /**
     * Makes the write probe in canWriteSdCard run only once; later calls just recheck the mount
     * state.
     */
    public static boolean storageChecked;

    // ===================================================================
    // 存储路径
    // ===================================================================

    public static String getInternalDir(Context ctx) {
        // The root is cached after the first call, but the directory is re-ensured every time, so
        // it is recreated if something deleted it.
        if (internalRoot == null) {
            internalRoot = joinPath(ctx.getFilesDir().getAbsolutePath(), GlobalConfig.persistenceDir);
            ensureDirectory(internalRoot);
        } else {
            ensureDirectory(internalRoot);
        }
        return internalRoot;
    }

    public static String getExternalDir(Context ctx) {
        // Only the root is cached; the persistence subdirectory under it is joined and created on
        // each call.
        if (externalRoot == null) {
            externalRoot = resolveStorageRoot(ctx);
        }
        String storagePath = joinPath(externalRoot, GlobalConfig.persistenceDir);
        ensureDirectory(storagePath);
        return storagePath;
    }

    private static synchronized String resolveStorageRoot(Context ctx) {
        // A non-empty stored marker means an earlier resolution fell back to internal storage, so
        // the internal files dir is returned without probing again. The stored value itself is
        // never used as a path.
        String cached = PrefStore.getAppString(ctx, "KEY_SP_STORAGE_PATH", null);
        if (!TextUtils.isEmpty(cached)) {
            return ctx.getFilesDir().getAbsolutePath();
        }
        String root = null;
        // canWriteSdCard runs first so that its probe has already set sdCardWritable before
        // getExternalStoragePath reads it.
        if (CommonUtil.checkPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE")
                && canWriteSdCard()) {
            root = getExternalStoragePath();
        }
        if (root == null) {
            // Records the fallback so the shortcut at the top of this method applies on later
            // resolutions.
            PrefStore.putAppValue(null, ctx, "KEY_SP_STORAGE_PATH", "2.18.5_1aaf24f5");
            root = ctx.getFilesDir().getAbsolutePath();
        }
        return root;
    }

    private static String getExternalStoragePath() {
        String result = null;
        try {
            String state = Environment.getExternalStorageState();
            if (TextUtils.isEmpty(state)) {
                return null;
            }
            if (state.equals("mounted")) {
                File sdDir = Environment.getExternalStorageDirectory();
                // A failed write probe makes an otherwise mounted card unusable here.
                if (!sdCardWritable) {
                    return null;
                }
                result = sdDir.toString();
            }
            return result;
        } catch (Throwable e) {
            // Any failure while querying storage yields null.
            return result;
        }
    }

    private static boolean canWriteSdCard() {
        String state = Environment.getExternalStorageState();
        if (TextUtils.isEmpty(state)) {
            return false;
        }
        boolean mounted = state.equals("mounted");
        // Returns the mount state directly when the card is unmounted or the probe has already
        // run. The probe's outcome is reported through sdCardWritable, not through this return
        // value.
        if (!mounted || storageChecked) {
            return mounted;
        }
        FileOutputStream fos = null;
        try {
            // Tests real write access by writing one byte to a file whose path is the persistence
            // directory path with a random three-character suffix appended, then deleting it.
            Random random = new Random();
            StringBuffer buffer = new StringBuffer();
            String pool = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            for (int i = 0; i < 3; i++) {
                buffer.append(pool.charAt(random.nextInt(pool.length())));
            }
            String randomStr = buffer.toString();
            String sdcardPath = joinPath(Environment.getExternalStorageDirectory().getAbsolutePath(), GlobalConfig.persistenceDir);
            File dir = new File(sdcardPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File testFile = new File(sdcardPath + randomStr);
            if (!testFile.exists()) {
                testFile.createNewFile();
            }
            fos = new FileOutputStream(testFile);
            fos.write("a".getBytes());
            fos.flush();
            fos.close();
            fos = null;
            deleteFile(testFile);
        } catch (Throwable e) {
            CommonUtil.logDebug("ReportEnv", "SD卡存在但是，应用无法往SD卡里写数据" + e.toString());
            Log.w("ReportEnv", "SD卡存在但是，应用无法往SD卡里写数据" + e.toString());
            sdCardWritable = false;
        } finally {
            // Set in finally, so a failed probe is not retried either.
            storageChecked = true;
            CommonUtil.closeQuietly(fos);
        }
        return mounted;
    }

    // ===================================================================
    // 存储空间查询
    // ===================================================================

    public static long getAvailableBytes() {
        long available = -1L;
        try {
            // Prefers the external root; if StatFs fails for the chosen path, the catch returns
            // -1.
            String path = externalRoot != null ? externalRoot : internalRoot;
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are held as longs, so the product cannot overflow an int: 2,000,000
            // blocks of 4096 bytes gives 8,192,000,000.
            available = availableBlocks * blockSize;
            return available;
        } catch (Throwable e) {
            CommonUtil.logError("ReportEnv", "", e);
            return available;
        }
    }

    // ===================================================================
    // 文件操作
    // ===================================================================

    private static boolean writeBytesToFile(String fileName, byte[] data) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        File file = new File(fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            CommonUtil.logDebug("ReportEnv", "开始创建文件" + fileName);
            File newFile = new File(fileName);
            try {
                newFile.createNewFile();
                CommonUtil.logDebug("ReportEnv", "文件" + fileName + "创建成功");
            } catch (Throwable e) {
                CommonUtil.logError("ReportEnv", "", e);
            }
        }

        // The file is created before the data and space checks, so a null data or a refused write
        // still leaves an empty file behind.
        if (data == null) {
            return false;
        }

        long availableSpace = getAvailableBytes();
        // A failed space query returns -1, which also refuses the write unless the configured
        // minimum is below -1.
        if (availableSpace <= GlobalConfig.getMinStorageSize()) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            // Opened in overwrite mode, replacing any previous contents.
            fos = new FileOutputStream(fileName, false);
            fos.write(data);
            fos.flush();
            return true;
        } catch (Throwable e) {
            CommonUtil.logDebug("ReportEnv", e.toString());
            return false;
        } finally {
            CommonUtil.closeQuietly(fos);
        }
    }

    public static boolean appendFileContents(String srcPath, String destPath) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            File srcFile = new File(srcPath);
            File dstFile = new File(destPath);
            // Both files must already exist; the destination is never created here.
            if (!srcFile.exists() || !dstFile.exists()) {
                return false;
            }
            if (srcFile.isDirectory() || dstFile.isDirectory()) {
                return false;
            }
            fos = new FileOutputStream(destPath, true);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
            fis = new FileInputStream(srcPath);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            // A destination of 10 bytes or more gets a leading line break so the first appended
            // line does not join its existing last line. Shorter files are appended to directly.
            if (dstFile.length() >= 10L) {
                bw.newLine();
            }
            String line;
            // readLine strips line terminators and newLine writes the platform separator, so line
            // endings are normalized and the final copied line always ends with one.
            while ((line = br.readLine()) != null) {
                bw.append(line);
                bw.newLine();
            }
            bw.flush();
            return true;
        } catch (Throwable e) {
            CommonUtil.logError("ReportEnv", "", e);
            return false;
        } finally {
            CommonUtil.closeQuietly(br);
            CommonUtil.closeQuietly(isr);
            CommonUtil.closeQuietly(fis);
            CommonUtil.closeQuietly(bw);
            CommonUtil.closeQuietly(osw);
            CommonUtil.closeQuietly(fos);
        }
    }

    private static void copyFileContents(File src, File dst) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel fcIn = null;
        FileChannel fcOut = null;
        if (dst.exists() && dst.isDirectory()) {
            throw new IOException("Destination '" + dst + "' exists but is a directory");
        }
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            fcIn = fis.getChannel();
            fcOut = fos.getChannel();
            long size = fcIn.size();
            long pos = 0;
            long count;
            while (pos < size) {
                // Copies in chunks of at most 262144 bytes; a 600,000-byte file goes as 262144,
                // 262144 and 75712. pos advances by the count transferFrom actually moved.
                count = size - pos > 262144L ? 262144L : size - pos;
                pos += fcOut.transferFrom(fcIn, pos, count);
            }
        } finally {
            CommonUtil.closeQuietly(fcIn);
            CommonUtil.closeQuietly(fcOut);
            CommonUtil.closeQuietly(fis);
            CommonUtil.closeQuietly(fos);
        }
        // Checked after the streams are closed, so a short copy surfaces as an IOException for the
        // caller.
        if (src.length() != dst.length()) {
            throw new IOException("Failed to copy full contents from '" + src + "' to '" + dst + "'");
        }
        // Gives the copy the source file's modification time.
        dst.setLastModified(src.lastModified());
    }

    public static String readFileText(String fileName) {
        try {
            byte[] bytes = readFileBytes(fileName);
            // Decoded with the platform default charset; any failure gives an empty string.
            return new String(bytes);
        } catch (Throwable e) {
            CommonUtil.logError("ReportEnv", "", e);
            return "";
        }
    }

    public static boolean writeFileText(String fileName, String content) {
        try {
            // A null content throws inside the try and is reported as false.
            return writeBytesToFile(fileName, content.getBytes());
        } catch (Throwable e) {
            CommonUtil.logError("ReportEnv", "", e);
            return false;
        }
    }

    public static boolean deleteFilePath(String filePath) {
        File file = new File(filePath);
        CommonUtil.logDebug("ReportEnv", "删除文件" + filePath);
        return deleteFile(file);
    }

    public static boolean copyIfAbsent(String srcPath, String dstPath) {
        File srcFile = null;
        File dstFile = null;
        try {
            srcFile = new File(srcPath);
            dstFile = new File(dstPath);
            if (!srcFile.exists()) {
                return false;
            }
            // Never overwrites: an existing destination returns false.
            if (dstFile.exists()) {
                return false;
            }
            // Parent directories are created before the directory check below, so a directory
            // source can still leave them behind. A destination without a parent throws here and
            // returns false.
            File dstParent = dstFile.getParentFile();
            if (!dstParent.exists()) {
                dstParent.mkdirs();
            }
            if (srcFile.isDirectory()) {
                return false;
            }
            copyFileContents(srcFile, dstFile);
            return true;
        } catch (Throwable e) {
            CommonUtil.logError("ReportEnv", "", e);
            return false;
        }
    }

    public static boolean ensureDirectory(String dir) {
        File dirFile = new File(dir);
        if (dirFile.isDirectory()) {
            return true;
        }
        if (!dirFile.exists()) {
            return dirFile.mkdirs();
        }
        // A path that exists as a regular file yields false.
        return false;
    }

    private static byte[] readFileBytes(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return new byte[0];
        }

        File file = new File(fileName);
        // A missing file is created empty, together with its parents, and read as empty.
        if (!file.exists()) {
            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                return new byte[0];
            } catch (Throwable e) {
                return new byte[0];
            }
        }

        // An oversized file is deleted rather than read, so its data is lost and an empty array is
        // returned.
        if (file.length() > GlobalConfig.getMaxBackupSize()) {
            CommonUtil.logWarning("ReportEnv",
                    "超出缓存大小限制:" + GlobalConfig.getMaxBackupSize(), null);
            deleteFile(file);
            return new byte[0];
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } catch (Throwable e) {
            CommonUtil.logError("ReportEnv", "", e);
            // A read error also deletes the file.
            deleteFile(file);
            return new byte[0];
        } finally {
            CommonUtil.closeQuietly(fis);
            CommonUtil.closeQuietly(bos);
        }
    }

    // ===================================================================
    // 内部工具
    // ===================================================================

    public static boolean deleteFile(File file) {
        try {
            // Directories and missing files return false.
            if (file.isDirectory() || !file.exists()) {
                return false;
            }
            try {
                if (file.delete()) {
                    return true;
                }
            } catch (Throwable e) {
                // ignore, try rename approach below
            }
            // When a plain delete fails, the file is renamed to temp_ plus the current millis in
            // the same directory and that file is deleted. A failed rename returns false.
            String tmpName = "temp_" + System.currentTimeMillis();
            File dstFile = new File(file.getParentFile(), String.valueOf(tmpName));
            if (file.renameTo(dstFile)) {
                return dstFile.delete();
            }
        } catch (Throwable e) {
            CommonUtil.logError("ReportEnv", "", e);
        }
        return false;
    }

    /**
     * Nulls count as empty, and a slash is inserted only when path1 lacks a trailing one:
     * ("/data/files", "x") gives "/data/files/x", and ("", "x") gives "/x".
     */
    private static String joinPath(String path1, String path2) {
        if (path1 == null) {
            path1 = "";
        }
        if (path2 == null) {
            path2 = "";
        }
        StringBuffer buf = new StringBuffer(path1);
        if (!path1.endsWith("/")) {
            buf.append('/');
        }
        buf.append(path2);
        return buf.toString();
    }

    static {
        // Both roots start from QHConfig2.getUserAgent(); when that is non-null, the directory
        // getters use it as the root instead of resolving one from the Context.
        internalRoot = QHConfig2.getUserAgent();
        externalRoot = QHConfig2.getUserAgent();
        // Starts true so that external storage counts as usable until a probe fails.
        sdCardWritable = true;
    }
}
