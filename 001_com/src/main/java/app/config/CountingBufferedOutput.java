/*
 * Wraps an output stream in a BufferedOutputStream whose sink is the inner counting stream, so
 * bytesWritten tracks the bytes that have actually left the buffer for the underlying stream.
 * BufferedOutputStream empties its buffer through the array write, which is where the counting
 * happens. Writes go through the public buffer field, and close flushes it before closing.
 */
package app.config;

import com.qihoo.adsdk.report.util.CommonUtil;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public final class CountingBufferedOutput implements Closeable {
        public final BufferedOutputStream buffer;
	 private final long maxBytes;
	
	 public long bytesWritten;

        public CountingBufferedOutput(OutputStream out, long maxSize) {
            maxBytes = maxSize;
            buffer = new BufferedOutputStream(new CountingStream(out));
        }

        @Override
        public void close() throws IOException {
            // Flushed explicitly so that an IOException from the flush reaches the caller before
            // the stream is handed to closeQuietly.
            buffer.flush();
            CommonUtil.closeQuietly(buffer);
        }

        public final class CountingStream extends OutputStream {
            public final OutputStream out;

            public CountingStream(OutputStream outputStream) {
                out = outputStream;
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
            }

            @Override
            public void write(byte[] buf, int off, int len) throws IOException {
                out.write(buf, off, len);
                // Counted only after the write returns, so a write that throws adds nothing to the
                // total.
                bytesWritten = bytesWritten + len;
            }

            @Override
            public void flush() throws IOException {
                out.flush();
            }

            @Override
            public void close() throws IOException {
                out.close();
            }
        }
    }
