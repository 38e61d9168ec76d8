// Stand-in for the LD SDK's LockFileHandle (com.qihoo360.ld.sdk.util): a file lock in the app's files folder,
// shared between processes through FileChannel locks.
package com.qihoo360.ld.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

final class LockFileHandle {
    private final RandomAccessFile file;
    private final boolean exclusive;
    private FileLock lock;

    private LockFileHandle(RandomAccessFile file, boolean exclusive) {
        this.file = file;
        this.exclusive = exclusive;
    }

    static LockFileHandle open(Context ctx, String name, boolean exclusive) throws IOException {
        return new LockFileHandle(new RandomAccessFile(new File(ctx.getFilesDir(), name), "rw"), exclusive);
    }

    void lock() throws IOException {
        lock = file.getChannel().lock(0L, Long.MAX_VALUE, !exclusive);
    }

    void unlock() throws IOException {
        if (lock != null) {
            lock.release();
            lock = null;
        }
    }

    void close() throws IOException {
        file.close();
    }
}
