/*
 * Writes a file or directory tree into a zip archive whose entry names are relative to the
 * source's parent directory. zip opens the output stream and starts the recursion from the
 * source's own name. addToZip walks the tree depth-first, copying each file's bytes into its own
 * entry and adding an explicit entry only for empty directories.
 */
package com.q360.lannonex.span;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    static String TAG = "ZipUtils";

    /**
     * 生成的文件结构与原来目录结构基本一致，除了根目录下面的内容
     *
     * @param sourceFilePath : 待压缩的文件路径
     *                       sourceFilePath = /storage/emulated/0/ubus/log，则zip压缩包中的目录结构为log/...
     * @param zipFilePath    : 压缩后存放路径
     * @throws IOException
     */
    public static void zip(String sourceFilePath, String zipFilePath) throws IOException {
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFilePath));
        File sourceFile = new File(sourceFilePath);
        // The trailing separator lets addToZip join the parent path and the relative name by plain
        // concatenation.
        addToZip(sourceFile.getParent() + File.separator, sourceFile.getName(), zipOut);
        zipOut.finish();
        zipOut.close();
    }

    /**
     * @param logDir         : 根目录，这个目录将不会包含在zip压缩包里面
     * @param dirOrFileToZip : 待压缩的目录或文件的路径
     * @throws IOException
     */
    private static void addToZip(String logDir, String dirOrFileToZip, ZipOutputStream zipOut) throws IOException {
        if (zipOut == null) {
            return;
        }

        File logDirOrDileFile = new File(logDir + dirOrFileToZip);

        // Entry names reuse the relative path: a source of /a/log with a child x.txt gives the
        // entry log/x.txt.
        if (logDirOrDileFile.isFile()) {
            //log/logDir是一个文件，则需要压缩起来
            ZipEntry entry = new ZipEntry(dirOrFileToZip);
            FileInputStream fis = new FileInputStream(logDirOrDileFile);
            //指定的属性的内容，放入到zip新建的文件中
            zipOut.putNextEntry(entry);
            //把文件写到zip中的 name 指定文件中
            int len;
            byte[] buffer = new byte[4096];
            while ((len = fis.read(buffer)) != -1) {
                zipOut.write(buffer, 0, len);
            }
            fis.close();
            //关闭当前文件
            zipOut.closeEntry();
        } else {
            String fileList[] = logDirOrDileFile.list();
            //如果没有子文件，则添加进去即可
            if (fileList.length <= 0) {
                ZipEntry entry = new ZipEntry(dirOrFileToZip + File.separator);
                zipOut.putNextEntry(entry);
                zipOut.closeEntry();
            }
            //如果有子文件，遍历子文件
            for (int i = 0; i < fileList.length; i++) {
                addToZip(logDir, dirOrFileToZip + File.separator + fileList[i], zipOut);
            }
        }
    }
}
