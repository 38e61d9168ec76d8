/*
 * Contract for encoders that take a header and buffers, then write to an OutputStream while
 * reporting values to a ValueSink.
 */
package app.codec;

import com.qihoo.middle.lib.protocol.ErrorInfo2;

import java.io.OutputStream;

public interface StreamEncoder<T extends StreamHeader> {

	void setHeader(T header);

	void writeBuffer(ErrorInfo2 buffer);

	boolean isFinished();

	void close();

	void write(OutputStream os, ValueSink sink);

}
