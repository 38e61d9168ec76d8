/*
 * Parser contract that takes a header and reads an InputStream into a ValueSink, with release and
 * close.
 */
package app.codec;

import java.io.InputStream;

public interface StreamParser<T extends StreamHeader> {

	void setHeader(T header);

	void parse(InputStream is, ValueSink sink);

	void release();

	void close();
}
