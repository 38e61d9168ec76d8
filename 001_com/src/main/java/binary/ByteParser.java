/*
 * Contract for reading an int from a byte array in a given byte order.
 */
package binary;

import java.nio.ByteOrder;

public interface ByteParser {

    public int parse(byte[] bytes, ByteOrder byteOrderEnum);

    public int getLength();
}
