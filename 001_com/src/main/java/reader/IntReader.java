/*
 * Reads the first four bytes of an array as an int in the given byte order, and returns 0 when the
 * array is null or too short.
 */
package reader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import binary.ByteParser;

public class IntReader implements ByteParser {
    @Override
    public int parse(byte[] data, ByteOrder order) {
        if (data == null || data.length < getLength()) {
            return 0;
        }

        // Bytes 00 00 01 02 give 258 big-endian and 33619968 little-endian; any bytes after the
        // fourth are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(order);
        return buffer.getInt();
    }

    @Override
    public int getLength() {
        return 4;
    }

}
