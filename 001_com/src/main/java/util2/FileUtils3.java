package util2;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the device-log fetch.
 */
public class FileUtils3 {

    /** Makes the parent folders and an empty file, replacing an older one. */
    public static boolean prepareFile(File file) {
        deleteFile(file);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes a file or a whole folder. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
