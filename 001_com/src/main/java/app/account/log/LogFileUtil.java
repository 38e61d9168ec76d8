/*
 * Keeps one file in eAccount/Log/ under the app's files directory, holding a single string.
 * readLog returns the file's content, or "" when the context or the file is missing. writeLog
 * replaces the whole content, first creating the directory and the file when getLogFile finds
 * none. Every I/O error is swallowed, so callers only ever see an empty string or a write that did
 * nothing.
 */
package app.account.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class LogFileUtil {

    /**
     * Lines are appended with no separator, so a file holding "a\nb" reads back as "ab".
     */
    public static String readLog(Context context){
        File file=getLogFile(context);
        if(file==null||!file.exists()){
            return "";
        }
        FileInputStream mInputStream=null;
        InputStreamReader mInputStreamReader=null;
        BufferedReader reader=null;
        StringBuilder sb = new StringBuilder();
        try {
            mInputStream=new FileInputStream(file);
            mInputStreamReader=new InputStreamReader(mInputStream);
            reader = new BufferedReader(mInputStreamReader);
            String linestr = null;
            while ((linestr = reader.readLine()) != null){
                sb.append(linestr);
            }
        } catch (Throwable e) {
        }finally {
            // Each close has its own try, so a null or failing one does not stop the others from
            // running.
            try {
                reader.close();
            } catch (Exception e) {
            }
            try {
                mInputStreamReader.close();
            } catch (Exception e) {
            }
            try {
                mInputStream.close();
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    /**
     * A missing file is created empty before writing; if creation fails, writeFile gets null and
     * returns without writing.
     */
    public static void writeLog(Context context, String jsonStr){
        File file=getLogFile(context);
        if(file==null||!file.exists()){
            file=createLogFile(context);
        }
        writeFile(file,jsonStr);
    }

    private static void writeFile(File file,String jsonStr){
        if(file==null||!file.exists()){
            return;
        }
        FileWriter mWriter=null;
        BufferedWriter mBufferWriter=null;
        try {
            // Append is false, so each call replaces the previous content rather than adding to
            // it.
            mWriter=new FileWriter(file,false);
            mBufferWriter=new BufferedWriter(mWriter);
            // Null becomes the empty string, so writeLog(con, null) leaves the file at zero
            // length.
            if(TextUtils.isEmpty(jsonStr)){
                jsonStr="";
            }
            mBufferWriter.write(jsonStr);
            mBufferWriter.flush();
        } catch (Exception e) {
        } finally {
            if(mBufferWriter!=null){
                try {
                    mBufferWriter.close();
                } catch (Exception e) {
                }
            }
            if(mWriter!=null){
                try {
                    mWriter.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds the same path as getLogFile and deletes any existing file before re-creating it, so
     * on success the returned file is new and empty. Any exception returns null.
     */
    private static File createLogFile(Context context){
        if(context == null){
            return null;
        }
        try {
            String path=context.getFilesDir()+"/eAccount/Log/";
            File dir=new File(path);
            if(!dir.exists()){
             dir.mkdirs();
            }
            File logFile=new File(dir,"ipa_ol.ds");
            if(logFile.exists()){
                logFile.delete();
            }
            logFile.createNewFile();
            return logFile;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the file only when both the directory and the file already exist; it never creates
     * either, so a first write goes through createLogFile.
     */
    private static File getLogFile(Context context){
        if(context == null){
            return null;
        }
        try {
            String path=context.getFilesDir()+"/eAccount/Log/";
            File dir=new File(path);
            if(!dir.exists()){
                return null;
            }
            File logFile=new File(dir,"ipa_ol.ds");
            if(!logFile.exists()){
                return null;
            }
            return logFile;
        } catch (Exception e) {

        }
        return null;
    }


}
