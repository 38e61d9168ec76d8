/*
 * Streams a firmware file to a device one frame at a time over an ApConnectModel, sending a frame
 * and then blocking until the device acknowledges that frame's number. startWrite resets the
 * counters and runs FileSendTask in the background. The transport callback updates ackIndex,
 * reports progress, success or failure to the listener, and wakes the send loop through the shared
 * lock. Before each send a ResendTask is posted on the writer thread; it resends the frame every
 * 10 s and fails the file after three resends. release cancels the task and stops the writer
 * thread.
 */
package com.q360.lannonex.api.logic.ota;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import task.ResultCallback2;

import com.q360.common.module.socket.DeviceResult;
import com.q360.lannonex.api.logic.accesspoint.ApConnectModel;

import lannonex.LannoNexLogger;

import packet.Packet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FirmwareWriter {
    /**
     * Runs only posted ResendTask runnables; clearing its queue is how an acknowledgement or a
     * failure cancels the pending resend.
     */
    private Handler writerHandler;
    private HandlerThread writerThread;
    private AsyncTask sendTask;
    private OtaFileListener listener;
    private long totalBytes, sentBytes;
    /**
     * Frame numbers of the last frame sent and the last one acknowledged, stored as 16-bit shorts.
     * They are volatile because the send loop reads them while the transport callback writes
     * ackIndex.
     */
    private volatile short sendIndex, ackIndex;
    private UpdateFileInfo fileInfo;
    private ResendTask resendTask;
    /**
     * Set by a transport error or by exhausted resends; the send loop checks it after its wait and
     * stops.
     */
    private volatile boolean writeFailed;
    /**
     * Monitor that the send loop waits on and that the callback and ResendTask notify.
     */
    private Object lock = new Object();
    private ApConnectModel frameTransport;

    /**
     * Starts a dedicated looper thread at construction, so each instance needs release to stop
     * that thread.
     */
    public FirmwareWriter(ApConnectModel frameTransport) {
        this.frameTransport = frameTransport;
        writerThread = new HandlerThread("splitWriter");
        writerThread.start();
        writerHandler = new Handler(writerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Cancelling with interrupt true breaks the send loop out of lock.wait. Clearing the handler
     * also drops any pending ResendTask before the thread quits.
     */
    public void release() {
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }
        if (writerHandler != null) {
            writerHandler.removeCallbacksAndMessages(null);
        }
        if (writerThread != null) {
            writerThread.quit();
        }
        writerThread = null;
        writerHandler = null;
    }

    /**
     * Resets the counters and the failure flag for every file so state from an earlier file does
     * not carry over. A null fileInfo returns without calling the listener. maxFrameSize becomes
     * the read buffer size, so each frame carries at most that many bytes.
     */
    public void startWrite(UpdateFileInfo fileInfo, int maxFrameSize, OtaFileListener listener) {
        if (fileInfo == null) {
            return;
        }
        this.totalBytes = 0;
        this.sentBytes = 0;
        this.sendIndex = 0;
        this.ackIndex = 0;
        this.writeFailed = false;
        this.fileInfo = fileInfo;
        this.listener = listener;
        this.sendTask = new FileSendTask(fileInfo.getFilePath(), maxFrameSize);
        sendTask.execute();
    }

    private class FileSendTask extends AsyncTask {
        private String filePath;
        private int chunkSize;

        public FileSendTask(String filePath, int chunkSize) {
            this.filePath = filePath;
            this.chunkSize = chunkSize;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            File file = new File(filePath);
            // A missing, non-regular or empty file fails with code -2 before any frame is sent.
            if (!file.exists() || !file.isFile() || file.length() == 0) {
                if (listener != null) {
                    listener.onFailure(fileInfo, -2);
                }
                return null;
            }
            totalBytes = file.length();
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] bytes = new byte[chunkSize];
                while (true) {
                    if (isCancelled()) {
                        break;
                    }
                    // read may return fewer bytes than the buffer holds, so only len bytes are
                    // copied into the frame. Example: a 2500-byte file with chunkSize 1024 gives
                    // frames 1, 2 and 3 of 1024, 1024 and 452 bytes.
                    int len = fileInputStream.read(bytes);
                    if (len == -1) {
                        break;
                    }
                    byte[] tmp = new byte[len];
                    System.arraycopy(bytes, 0, tmp, 0, len);
                    OtaPacket otaFrame = new OtaPacket();
                    // The frame number travels in the length field; it is pre-incremented, so the
                    // first frame is 1.
                    otaFrame.length = ++sendIndex;
                    otaFrame.type = 0x02;
                    otaFrame.data = tmp;
                    sentBytes += tmp.length;
                    // Only the frame that brings sentBytes up to the file length carries flag
                    // 0x01; in the example above that is frame 3.
                    byte isEnd = (sentBytes == totalBytes) ? (byte) 0x01 : (byte) 0x00;
                    LannoNexLogger.errorWithTag("DeviceUpgrade", "固件数据 current send index " + otaFrame.length + " isEnd " + isEnd);
                    Packet msg = new Packet();
                    msg.type = otaFrame.type;
                    msg.flags = isEnd;
                    msg.length = otaFrame.length;
                    msg.data = otaFrame.data;
                    // Armed before every send; if no matching acknowledgement arrives within 10 s
                    // the frame is resent.
                    resendTask = new ResendTask(isEnd, otaFrame);
                    writerHandler.postDelayed(resendTask, 10 * 1000L);
                    if (frameTransport != null) {
                        frameTransport.connect((byte) 2, null, msg, new ResultCallback2() {
                            @Override
                            public void onResult(DeviceResult result) {
                                if (DeviceResult.isOK(result)) {
                                    // The device returns the frame number it received. Only a
                                    // match with sendIndex counts as an acknowledgement; any other
                                    // value is logged and the loop keeps waiting.
                                    ackIndex = (short) result.data;
                                    LannoNexLogger.errorWithTag("DeviceUpgrade", "固件数据发送完成 ReceiveFrameIndex:" + ackIndex);
                                    if (ackIndex == sendIndex) {
                                        Handler handler = writerHandler;
                                        if (handler != null) {
                                            handler.removeCallbacksAndMessages(null);
                                        }
                                        // The final frame's acknowledgement reports success.
                                        // Earlier ones report progress as totalBytes and
                                        // sentBytes, for example 2500 and 2048 after frame 2.
                                        if (sentBytes == totalBytes) {
                                            if (listener != null) {
                                                listener.onSuccess(fileInfo);
                                            }
                                        } else {
                                            if (listener != null) {
                                                listener.onProgress(fileInfo, totalBytes, sentBytes);
                                            }
                                        }
                                        synchronized (lock) {
                                            lock.notifyAll();
                                        }
                                    } else {
                                        LannoNexLogger.errorWithTag("DeviceUpgrade", String.format("固件数据接收出错，继续等待 rec index:%d,send index:%d", ackIndex, sendIndex));
                                    }
                                } else {
                                    LannoNexLogger.errorWithTag("DeviceUpgrade", "固件出错 code:" + result.errcode);
                                    // A transport error fails the file with code -1 and wakes
                                    // the send loop.
                                    Handler handler = writerHandler;
                                    if (handler != null) {
                                        handler.removeCallbacksAndMessages(null);
                                    }
                                    if (listener != null) {
                                        listener.onFailure(fileInfo, -1);
                                    }
                                    synchronized (lock) {
                                        writeFailed = true;
                                        lock.notifyAll();
                                    }
                                }
                            }
                        });
                    }
                    // Block until the device acknowledges the current frame
                    synchronized (lock) {
                        // The condition is tested under the lock and in a loop, so an
                        // acknowledgement that arrives before the wait begins is not lost.
                        try {
                            // A wait with no timeout; only a matching acknowledgement, a failure
                            // or an interrupt from cancel ends it.
                            while (ackIndex != sendIndex && !writeFailed && !isCancelled()) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            // After an interrupt the loop returns to its top, where isCancelled
                            // ends it.
                            LannoNexLogger.errorWithTag("DeviceUpgrade", "固件传输线程被打断了 isCancel:" + isCancelled());
                        }
                    }
                    if (writeFailed) {
                        break;
                    }
                }
            } catch (IOException e) {
                // A read error fails the file with code -1.
                if (listener != null) {
                    listener.onFailure(fileInfo, -1);
                }
            }
            return null;
        }
    }

    /**
     * Runs on the writer thread 10 s after a frame is sent, unless an acknowledgement or a failure
     * clears the handler first. Each run resends the same packet and reposts itself. Trace: the
     * runs at 10, 20 and 30 s resend and raise retryCount to 3; the run at 40 s fails the file
     * with code -1 and wakes the send loop.
     */
    public class ResendTask implements Runnable {
        private int retryCount;
        private byte isEnd;
        private OtaPacket frame;

        public ResendTask(byte isEnd, OtaPacket frame) {
            this.isEnd = isEnd;
            this.frame = frame;
        }

        @Override
        public void run() {
            if (retryCount >= 3) {
                if (listener != null) {
                    listener.onFailure(fileInfo, -1);
                }
                synchronized (lock) {
                    writeFailed = true;
                    lock.notifyAll();
                }
            } else {
                LannoNexLogger.errorWithTag("DeviceUpgrade", "发送的数据超时，准备开始重试");
                retryCount++;
                if (frameTransport != null) {
                    Packet msg = new Packet();
                    msg.type = frame.type;
                    msg.flags = isEnd;
                    msg.length = frame.length;
                    msg.data = frame.data;
                    // The resent packet goes through setEventListener rather than connect. It has
                    // the same type, flags, frame number and data as the original.
                    frameTransport.setEventListener(msg);
                }
                writerHandler.postDelayed(this, 10 * 1000L);
            }

        }
    }
}
