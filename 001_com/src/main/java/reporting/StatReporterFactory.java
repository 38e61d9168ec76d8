package reporting;

import android.content.Context;

import app.control.BitFlags;
import com.qihoo.adsdk.report.QHStatAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Makes the statistics backend that LocalFileStore uses: each report is kept as one JSON package
 * in the app's files directory until the upload sends it (loadBlob gives the oldest package,
 * LocalFileStore.removeFirst drops it).
 */
public final class StatReporterFactory {
    static final String DIR = "qhstat";

    private static StatReporter reporter;

    private StatReporterFactory() {
    }

    public static synchronized void init(Context context) {
        if (reporter == null) {
            reporter = new FileReporter(new File(context.getApplicationContext().getFilesDir(), DIR));
        }
    }

    public static synchronized StatReporter getReporter() {
        return reporter;
    }

    /** One file per package, named by the order it was written in. */
    static final class FileReporter implements StatReporter {
        private final File dir;
        private long sequence;

        FileReporter(File dir) {
            this.dir = dir;
        }

        @Override
        public void flush() {
            // Every package is written at once; nothing is held back.
        }

        @Override
        public synchronized byte[] loadBlob(Context context) {
            File first = oldest();
            if (first == null) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(first)) {
                byte[] data = new byte[(int) first.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return data;
            } catch (IOException e) {
                return null;
            }
        }

        /** Drops the oldest package; false when there was none. */
        synchronized boolean removeOldest() {
            File first = oldest();
            return first != null && first.delete();
        }

        @Override
        public void saveString(Context context, String key, String value) {
            save(record("log", key, null).put("value", value));
        }

        @Override
        public void reportEvent(Context context, String appKey, String category, JSONObject result,
                                QHStatAgent.DataUploadLevel level) {
            save(record(category, appKey, level).put("data", result));
        }

        @Override
        public void reportObject(Context context, String appKey, BitFlags flags) {
            save(record("flags", appKey, null).put("data", String.valueOf(flags)));
        }

        @Override
        public synchronized boolean hasPending(Context context) {
            return oldest() != null;
        }

        @Override
        public synchronized void clear() {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }

        @Override
        public void reportTimed(Context context, String appKey, JSONObject result, long duration,
                                QHStatAgent.DataUploadLevel level) {
            save(record("timed", appKey, level).put("data", result).put("duration", duration));
        }

        @Override
        public void reportException(Context context, String appKey, String category, String in,
                                    JSONObject result, QHStatAgent.DataUploadLevel level) {
            save(record(category, appKey, level).put("data", result).put("message", in));
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        private Record record(String category, String appKey, QHStatAgent.DataUploadLevel level) {
            return new Record().put("category", category).put("appKey", appKey)
                    .put("level", level == null ? null : level.name())
                    .put("time", System.currentTimeMillis());
        }

        private synchronized void save(Record record) {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, String.format("%d-%06d", System.currentTimeMillis(), sequence++));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(record.json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                file.delete();
            }
        }

        private File oldest() {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return null;
            }
            Arrays.sort(files);
            return files[0];
        }
    }

    /** A package's JSON; a value that JSON cannot take is left out. */
    static final class Record {
        final JSONObject json = new JSONObject();

        Record put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }
    }
}
