/*
 * Keeps one JSON object of string-keyed values, mirrored in an app-private file named from the app
 * key. The singleton loads the file when the class initializes, and each put rewrites the whole
 * object to the file as one UTF string. Reads come from memory except in debug mode, where
 * containsKey first reloads from disk. Debug mode also turns logged errors into RuntimeExceptions.
 * Without a context or app key the path stays null, and the object works in memory only until a
 * later call can build the path.
 */
package reporting;

import android.content.Context;

import app.config.FileStore;
import app.config.GlobalConfig;
import com.qihoo.adsdk.report.util.CommonUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;

public final class JsonPersister {
    public String path;
    /**
     * Created eagerly, so the first load runs with debugMode still false.
     */
    private static JsonPersister INSTANCE = new JsonPersister();

    public File file;
    public JSONObject data;
    public static boolean debugMode = false;

    private JsonPersister() {
        loadFromFile(debugMode);
        if (null == data) {
            data = new JSONObject();
        }
    }

    private static void logError(Throwable e) {
        CommonUtil.logError("QHA_JSON_PERSISTER", "", e);
        if (debugMode) {
            throw new RuntimeException(e);
        }
    }

    /**
     * clearIfEmpty true with an unreadable or empty string discards in-memory data. An empty file always
     * keeps it, because that case returns first.
     */
    private void loadFromFile(boolean clearIfEmpty) {

        RandomAccessFile file = openFile();
        if (file != null) {
            String stored = null;
            try {
                if (file.length() <= 0) {
                    // nothing stored yet, keep the current data
                    try {
                        file.close();
                    } catch (Throwable ignored) {
                    }
                    return;
                }
                stored = file.readUTF();
                try {
                    file.close();
                } catch (Throwable ignored) {
                }
            } catch (Throwable e) {
                // A read error leaves stored null, which falls into the empty-string branch below.
                try {
                    logError(e);
                } finally {
                    try {
                        file.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            if (stored == null || stored.length() <= 0) {
                if (clearIfEmpty) {
                    this.data = null;
                }
            } else {
                try {
                    this.data = new JSONObject(stored);
                } catch (Throwable e) {
                    logError(e);
                }
            }
            // Makes sure data is non-null after any load from an opened file, including the
            // cleared case.
            if (this.data == null) {
                this.data = new JSONObject();
            }
        }
    }

    private RandomAccessFile openFile() {
        if (this.path == null) {
            Context context = GlobalConfig.getAppContext();
            String appKey = CommonUtil.getAppKey(context);
            if (context != null && appKey != null) {
                // The directory string is joined directly to the prefix, so any separator comes
                // from getInternalDir. For example, dir /x/ and key k give
                // /x/QHA_JSON_PERSISTER_k.
                this.path = FileStore.getInternalDir(context) + "QHA_JSON_PERSISTER" + '_' + appKey;
            }
        }
        if (this.path == null) {
            return null;
        }
        try {
            if (this.file == null) {
                this.file = new File(this.path);
            }
            this.file.getParentFile().mkdirs();
            // Mode rws writes content and metadata to storage synchronously on each update.
            return new RandomAccessFile(this.file, "rws");
        } catch (Throwable e) {
            logError(e);
            return null;
        }
    }

    private boolean containsKey(String key) {
        if (debugMode) {
            loadFromFile(debugMode);
        }
        // When no file is available, the answer comes from the in-memory object alone.
        return this.data != null && this.data.has(key);
    }

    public final String getString(String key) {
        String result = null;
        if (containsKey(key)) {
            try {
                result = this.data.getString(key);
            } catch (Throwable throwable) {
                logError(throwable);
            }
        }
        return result;
    }

    public final JsonPersister put(String key, Object value) {
        if (this.data == null) {
            this.data = new JSONObject();
        }
        try {
            this.data.put(key, value);
            if (this.data != null) {
                RandomAccessFile openFile = openFile();
                if (openFile != null) {
                    try {
                        // writeUTF stores a two-byte length and then modified UTF-8, so the object
                        // must encode to at most 65535 bytes. It writes from offset 0 without
                        // truncating, and a shorter string leaves old bytes behind it, which
                        // readUTF ignores because it reads only the length-prefixed part.
                        openFile.writeUTF(this.data.toString());
                    } catch (Throwable e) {
                        logError(e);
                    } finally {
                        try {
                            openFile.close();
                        } catch (Throwable ignored) {

                        }
                    }
                }
            }
        } catch (Throwable e) {
            logError(e);
        }
        return this;
    }
    public final Long getLong(String key) {
        Long value = null;
        if (containsKey(key)) {
            try {
                // A value that cannot be read as a long is logged and null is returned.
                value = Long.valueOf(this.data.getLong(key));
            } catch (Throwable e) {
                logError(e);
            }
        }
        return value;
    }

    public static JsonPersister getInstance() {
        return INSTANCE;
    }
}
