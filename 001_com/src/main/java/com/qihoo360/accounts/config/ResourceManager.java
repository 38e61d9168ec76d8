/*
 * Process-wide holder that opens resource files from the app's assets or, once a directory path is
 * set, from that directory, and broadcasts change tags to its Observers. init must run before
 * getImpl, which throws otherwise. StringResourceManager and StyleResourceManager register on this
 * instance: updatePath sends the style tag and updateLanguage sends the language tag, and each
 * manager reloads only on its own tag.
 */
package com.qihoo360.accounts.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;

public class ResourceManager extends Observable {

    public static final String TAG_NOTIFY_STYLE = "notify_style";

    public static final String TAG_NOTIFY_LANGUAGE = "notify_language";

    private static ResourceManager INSTANCE;

    private Context mContext;

    private String mFilePath = null;

    private ResourceManager(Context context) {
        this.mContext = context;
    }

    public ResourceManager(Context context, String path) {
        this.mContext = context;
        this.mFilePath = path;
    }

    /**
     * Init ResourceManager
     */
    public static void init(Context ct) {
        // Double-checked lock: only the first init call creates the instance, and later calls,
        // with or without a path, are ignored.
        if (INSTANCE == null) {
            synchronized (ResourceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ResourceManager(ct.getApplicationContext());
                }
            }
        }
    }

    public static void init(Context ct, String path) {
        if (INSTANCE == null) {
            synchronized (ResourceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ResourceManager(ct, path);
                }
            }
        }
    }

    public static ResourceManager getImpl() {
        if (INSTANCE == null) {
            throw new IllegalArgumentException("You must init AssetsReader with Context");
        }
        return INSTANCE;
    }

    public void updatePath(String path) {
        this.mFilePath = path;
        // setChanged must come before notifyObservers, or Observable sends nothing to the
        // observers.
        setChanged();
        notifyObservers(TAG_NOTIFY_STYLE);
    }

    public void updateLanguage() {
        setChanged();
        notifyObservers(TAG_NOTIFY_LANGUAGE);
    }

    public String getFilePath() {
        return mFilePath;
    }

    public InputStream getInputStream(String fileName) {
        // A null or empty path reads from assets, so "style.json" opens assets/style.json; with
        // path "/data/x" it opens /data/x/style.json instead. Either failure returns null rather
        // than throwing, so callers must handle null.
        if (TextUtils.isEmpty(mFilePath)) {
            try {
                return mContext.getAssets().open(fileName);
            } catch (IOException e) {
                return null;
            }
        } else {
            File file = new File(mFilePath, fileName);
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
