package app.config;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * A lock file under the SDK's lock directory (GlobalConfig.getLockFilePath), so that one upload of
 * a kind runs at a time, also across the app's processes.
 */
public final class LockHandle {
    private RandomAccessFile file;
    private FileChannel channel;
    private FileLock lock;

    private LockHandle(String path) {
        try {
            file = new RandomAccessFile(path, "rw");
            channel = file.getChannel();
        } catch (Exception e) {
            file = null;
            channel = null;
        }
    }

    /** The handle, not yet locked. */
    public static LockHandle open(Context context, String name) {
        return new LockHandle(GlobalConfig.getLockFilePath(context, name));
    }

    /** The handle, locked when nobody else holds the lock (see isAcquired). */
    public static LockHandle acquire(Context context, String name) {
        LockHandle handle = open(context, name);
        handle.tryLock();
        return handle;
    }

    public synchronized boolean tryLock() {
        if (lock != null) {
            return true;
        }
        try {
            lock = channel != null ? channel.tryLock() : null;
        } catch (Exception e) {
            lock = null;
        }
        return lock != null;
    }

    public synchronized boolean isAcquired() {
        return lock != null;
    }

    public synchronized void unlock() {
        if (lock != null) {
            try {
                lock.release();
            } catch (Exception e) {
                // the channel may already be closed
            }
            lock = null;
        }
    }

    public void release() {
        unlock();
    }

    public synchronized void close() {
        unlock();
        try {
            if (file != null) {
                file.close();
            }
        } catch (Exception e) {
            // nothing left to free
        }
        file = null;
        channel = null;
    }
}
