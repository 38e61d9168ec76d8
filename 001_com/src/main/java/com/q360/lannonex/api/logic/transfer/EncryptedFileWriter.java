/*
 * Collects data chunks in memory and writes them to a file as one AES-encrypted block. write opens
 * the file on the first non-null chunk, appends the bytes to a buffer and reports progress. flush
 * encrypts the whole buffer, writes it, closes the streams and reports onFlushed. setFile must
 * come first, because the streams open only when a file is set.
 */
package com.q360.lannonex.api.logic.transfer;

import com.q360.lannonex.api.bean.TransferData;
import com.q360.lannonex.api.logic.crypto.AesKeyProvider;
import com.qihoo.local.utils.AESUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lannonex.LannoNexLogger;

public class EncryptedFileWriter {

    private FileOutputStream fileStream = null;
    private BufferedOutputStream bufferedStream = null;
    private File file;
    private Listener listener;
    private ByteArrayOutputStream buffer;

    private void openStreams() throws FileNotFoundException {
        // Only the first chunk opens the file, which creates or truncates it. The 10 * 1024 is an
        // initial capacity only, and the buffer grows as needed.
        if (fileStream == null && file != null) {
            fileStream = new FileOutputStream(file);
            bufferedStream = new BufferedOutputStream(fileStream);
            buffer = new ByteArrayOutputStream(10 * 1024);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void flush() {
        // If no chunk was ever written, the streams were never opened, so nothing is written and
        // no callback fires.
        if (buffer != null && bufferedStream != null) {
            byte[] fileData = buffer.toByteArray();
            if(fileData == null) {
                LannoNexLogger.infoWithTag("FileTest", "fileData is null ");
            } else {
                LannoNexLogger.infoWithTag("FileTest", "fileData len " + fileData.length);
            }

            // The whole buffer is encrypted in one call, so the file holds a single ciphertext
            // rather than separate blocks per chunk.
            byte[] encryptBytes =
                    AESUtils.encryptByteArray(fileData, AesKeyProvider.getInstance().getKey());

            LannoNexLogger.infoWithTag("FileTest", "encryptBytes len " + encryptBytes.length);
            try {

                bufferedStream.write(encryptBytes, 0, encryptBytes.length);

            } catch (Exception e) {
                if (listener != null) {
                    listener.onError();
                }
            } finally {
                // Closing the buffered stream also closes the file stream beneath it. The fields
                // are not cleared, so openStreams will not reopen the file.
                if (bufferedStream != null) {
                    try {
                        bufferedStream.close();
                    } catch (IOException e) {
                    }
                }

                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException e) {
                    }
                }
            }

            // reported even when the write above failed
            if (listener != null) {
                listener.onFlushed();
            }
        }
    }


    /**
     * Closes the same streams as flush but skips encryption and writing, so any buffered data is
     * dropped.
     */
    public void destroy() {
        if (bufferedStream != null) {
            try {
                bufferedStream.close();
            } catch (IOException e) {
            }
        }

        if (buffer != null) {
            try {
                buffer.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Null chunks are skipped. If the file cannot be opened the listener is told of the error
     * and the chunk is not written.
     */
    public void write(TransferData fileData) {
        if (fileData != null && fileData.data != null) {
            try {
                openStreams();
            } catch (FileNotFoundException e) {
                if (listener != null) {
                    listener.onError();
                }
                return;
            }
            int len = fileData.data.length;

            buffer.write(fileData.data, 0, len);

            if (listener != null) {
                // Passes the declared total and this chunk's length: a 4096-byte chunk of a
                // 20000-byte file gives (20000, 4096).
                listener.onProgress(fileData.totalLen, len);
            }

        }
    }

    public void setFile(File file) {
        this.file = file;
    }

    public interface Listener {
        void onProgress(int totalLen, int writeLen);

        void onFlushed();

        void onError();
    }
}
