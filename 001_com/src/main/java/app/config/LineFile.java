/*
 * Keeps a file of line-separated records, indexing each line's byte range in memory on reload. It
 * serves reads, append, replace-last and delete-first through a RandomAccessFile in "rws" mode.
 * Each write method closes the file and clears the index, so the next operation needs reload
 * first. Until then ready is false, and methods return false, an empty array or zero.
 * deleteFirstLine rewrites the remaining lines through a ".tmp" file.
 */
package app.config;

import android.util.Log;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public final class LineFile {
    private String path;
    /**
     * Lines longer than this many bytes read back as an empty array.
     */
    private long maxLineLength = 20480;
    /**
     * Each range's start is inclusive and its end is exclusive of the line separator.
     */
    private List<LineRange> lines = new ArrayList<>(64);
    private RandomAccessFile file = null;
    private boolean ready = false;

    public LineFile(String path) {
        this.path = path;
        reload();
    }

    /**
     * Makes up to three attempts, 100 ms apart, and gives up without reporting. reload then opens
     * the file in "rws" mode, which can still create it.
     */
    private void tryCreateFile(File file) {
        CommonUtil.logDebug("LineFile", "文件" + this.path + " tryCreateNewFile");
        int i = 0;
        while (i < 3) {
            CommonUtil.logDebug("LineFile", "tryTimes " + String.valueOf(i));
            try {
                file.createNewFile();
                CommonUtil.logDebug("LineFile", "文件" + this.path + "创建成功");
                return;
            } catch (Throwable th) {
                CommonUtil.logError("LineFile", "", th);
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException unused) {
                }
                i++;
            }
        }
    }

    /**
     * Closes first, so the index is rebuilt from an empty list. Missing parent directories are
     * created.
     */
    public final void reload() {
        CommonUtil.logDebug("LineFile", "reload");
        close();
        try {
            File file = new File(this.path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                CommonUtil.logDebug("LineFile", "开始创建文件" + this.path);
                try {
                    file.createNewFile();
                    CommonUtil.logDebug("LineFile", "文件" + this.path + "创建成功");
                } catch (Throwable th) {
                    CommonUtil.logError("LineFile", "", th);
                    tryCreateFile(file);
                }
            }
            this.file = new RandomAccessFile(this.path, "rws");
            // Index the start/end offset of every line; a line ends at its first CR or LF
            boolean lineOpen = true;
            long filePointer = this.file.getFilePointer();
            while (true) {
                int read = this.file.read();
                // At end of file the last range runs from the last line start to the end. So a
                // final line with no newline is kept, an empty file gives one range 0..0, and a
                // trailing LF gives an empty last range.
                if (read == -1) {
                    long end = this.file.getFilePointer();
                    this.lines.add(new LineRange(filePointer, end));
                    this.ready = true;
                    return;
                }
                // lineOpen keeps a CR followed by LF from closing a line twice. "ab\r\ncd" indexes
                // as 0..2 and 4..6, since only an LF starts the next line.
                if ((read == 10 || read == 13) && lineOpen) {
                    this.lines.add(new LineRange(filePointer, this.file.getFilePointer() - 1));
                    lineOpen = false;
                }
                if (read == 10) {
                    filePointer = this.file.getFilePointer();
                    lineOpen = true;
                }
            }
        } catch (Throwable th) {
            this.ready = false;
            CommonUtil.logError("LineFile", "", th);
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    public final class LineRange {
        public long end;
        public long start;

        public LineRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Truncates the file at the start of the last indexed line and writes line in its place, so no
     * newline is added before it.
     */
    public final synchronized boolean replaceLast(byte[] line) throws IOException {
        if (!this.ready) {
            if (QHStatAgent.isLoggingEnabled()) {
                Log.w("LineFile", "isReady=false");
            }
            return false;
        }
        // The index holds at least one range after a successful reload, so clamping to 0 covers an
        // empty file.
        int lineCount = lineCount() - 1;
        if (lineCount < 0) {
            lineCount = 0;
        }
        long start = this.lines.get(lineCount).start;
        // Truncating first discards the old last line, including any bytes beyond the new content.
        this.file.setLength(start);
        this.file.seek(start);
        this.file.write(line);
        close();
        return true;
    }

    public final byte[] readLine(int index) {
        try {
            if (!this.ready) {
                if (QHStatAgent.isLoggingEnabled()) {
                    Log.w("LineFile", "isReady=false");
                }
                return new byte[0];
            }
            LineRange lineRange = this.lines.get(index);
            long start = lineRange.start;
            long end = lineRange.end;
            // Ranges longer than maxLineLength give an empty array instead of a large allocation.
            long length = (int) (end - start);
            if (length > this.maxLineLength) {
                return new byte[0];
            }
            byte[] line = new byte[(int) length];
            this.file.seek(start);
            this.file.read(line, 0, (int) length);
            return line;
        } catch (Throwable th) {
            CommonUtil.logError("LineFile", "", th);
            return new byte[0];
        }
    }

    /**
     * An empty file reports 0 even though the index holds one 0..0 range.
     */
    public final int lineCount() {
        try {
            if (!this.ready) {
                if (QHStatAgent.isLoggingEnabled()) {
                    Log.w("LineFile", "isReady=false");
                }
                return 0;
            } else if (this.file.length() == 0) {
                return 0;
            } else {
                return this.lines.size();
            }
        } catch (Throwable th) {
            CommonUtil.logError("LineFile", "", th);
            return 0;
        }
    }

    /**
     * A newline goes before line only when the file is non-empty, so the file never begins with a
     * separator.
     */
    public final synchronized boolean appendLine(byte[] line) throws IOException {
        CommonUtil.logDebug("LineFile", "appenLine");
        if (!this.ready) {
            if (QHStatAgent.isLoggingEnabled()) {
                Log.w("LineFile", "isReady=false");
            }
            return false;
        }
        // Seeks to the end so the line is appended whatever the current pointer is.
        this.file.seek(this.file.length());
        if (this.file.length() > 0) {
            this.file.write(10);
        }
        this.file.write(line);
        // Closing leaves the index stale, so reload is needed before the next call.
        close();
        return true;
    }

    /**
     * On an empty file index 0 is the 0..0 range, which reads back as an empty array.
     */
    public final byte[] readLast() {
        int lineCount = lineCount() - 1;
        if (lineCount < 0) {
            lineCount = 0;
        }
        return readLine(lineCount);
    }

    public final synchronized boolean deleteFirstLine() {
        CommonUtil.logDebug("LineFile", "deleteLine: count: 1");
        OutputStream stream = null;
        if (!this.ready) {
            CommonUtil.logWarning("LineFile", "isReady=fals", null);
            return false;
        }
        // With one line or fewer, the whole file is deleted instead of rewritten.
        if (1 >= this.lines.size()) {
            close();
            return FileStore.deleteFile(new File(this.path));
        }
        // The second line starts after its LF, so the copied tail begins exactly at that line's
        // first byte.
        long start = this.lines.get(1).start;
        File tmpFile = new File(this.path + ".tmp");
        if (tmpFile.exists()) {
            FileStore.deleteFile(tmpFile);
        }
        boolean result = false;
        try {
            // Copy everything after the first line into a temp file, then replace the original with it
            tmpFile.createNewFile();
            stream = new FileOutputStream(tmpFile, true);
            byte[] buffer = new byte[1024];
            this.file.seek(start);
            while (true) {
                int read = this.file.read(buffer);
                if (read == -1) {
                    break;
                }
                stream.write(buffer, 0, read);
            }
            File target = new File(this.path);
            // The original is deleted before the rename. If the delete fails, the temp file stays
            // and the result remains false.
            if (FileStore.deleteFile(target)) {
                result = tmpFile.renameTo(target);
            }
        } catch (Throwable th) {
            CommonUtil.logError("LineFile", "", th);
        } finally {
            try {
                close();
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable th) {
                CommonUtil.logError("LineFile", "", th);
            }
        }
        return result;
    }

    /**
     * ready always ends false, even when closing throws.
     */
    public final void close() {
        try {
            RandomAccessFile randomAccessFile = this.file;
            if (randomAccessFile != null) {
                randomAccessFile.close();
                this.file = null;
            }
            this.lines.clear();
        } catch (Throwable th) {
            CommonUtil.logError("LineFile", "", th);
        }
        this.ready = false;
    }
}
