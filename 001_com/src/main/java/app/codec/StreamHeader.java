/*
 * Read-only view of stream size, frame count, parser options and two byte orders.
 */
package app.codec;

import java.nio.ByteOrder;

import binary.ByteParser;

public interface StreamHeader {

	int getWidth();

	int getHeight();

	int getFrameCount();

	ByteParser getOptions();

	ByteOrder getByteOrder();

	ByteOrder getFileByteOrder();
}
