package app.account.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's log files into the folder the log uploader sends from.
 */
final class CacheStore {
    private CacheStore() {
    }

    /**
     * Copies every file of fromDir (not its sub-folders) into toDir, creating toDir. True when
     * at least one file was copied and none failed.
     */
    static boolean copyFiles(String fromDir, String toDir) throws IOException {
        File[] files = new File(fromDir).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return false;
        }
        File target = new File(toDir);
        if (!target.isDirectory() && !target.mkdirs()) {
            return false;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(new File(target, file.getName()))) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        }
        return true;
    }
}
