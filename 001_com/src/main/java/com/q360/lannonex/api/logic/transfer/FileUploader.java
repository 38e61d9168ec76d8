/*
 * Feeds file chunks to an EncryptedFileWriter on a dedicated HandlerThread, so buffering and
 * encryption run off the caller's thread. upload sets the file and listener, sendChunk posts each
 * chunk as message 1, and finish posts message 2 to flush. Because one looper handles them in
 * order, the flush runs after every chunk queued before it. destroy quits the thread, drops
 * pending messages and closes the writer.
 */
package com.q360.lannonex.api.logic.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.q360.lannonex.api.bean.TransferData;

import java.io.File;

public class FileUploader {

    private HandlerThread handlerThread;
    private Handler handler;
    private EncryptedFileWriter writer;

    public FileUploader() {
        // The thread starts here, so each instance holds a running thread until destroy is called.
        initHandler();
        writer = new EncryptedFileWriter();
    }

    private void postChunk(int totalLen, byte[] data) {
        TransferData fileData = new TransferData();
        fileData.totalLen = totalLen;
        fileData.data = data;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = fileData;
        handler.sendMessage(msg);
    }

    private void initHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("UploadFileHandler");
            handlerThread.start();
        }

        if (handler == null) {
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // 1: a data chunk to buffer, 2: encrypt and write the buffered data
                    if (msg.what == 1) {
                        TransferData fileData = (TransferData) msg.obj;
                        writer.write(fileData);
                    } else if (msg.what == 2) {
                        writer.flush();
                    }
                }
            };
        }
    }

    private void postFinish() {
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    public void destroy() {
        if (handlerThread != null) {
            // quit stops the looper without delivering queued messages, so a pending finish never
            // flushes.
            handlerThread.quit();
            handlerThread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (writer != null) {
            writer.destroy();
            writer = null;
        }
    }

    public void upload(File file, EncryptedFileWriter.Listener listener) {
        // Configures the writer directly on the caller's thread. Call this before sending chunks
        // so the file is set when the first chunk is handled.
        writer.setFile(file);
        writer.setListener(listener);
    }

    public void sendChunk(int totalLen, byte[] data) {
        postChunk(totalLen, data);
    }

    public void finish() {
        postFinish();
    }
}
