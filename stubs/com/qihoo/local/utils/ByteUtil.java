package com.qihoo.local.utils;

/**
 * Stand-in for com.qihoo.local.utils.ByteUtil (the local-socket library, not served by any registry).
 * Byte helpers of the local-socket framing: numbers written big-endian (network order),
 * as the ByteBuffer around them writes the frame length.
 */
public class ByteUtil {

    /** Writes the 2 bytes of {@code value} into {@code dest} at {@code offset}, high byte first. */
    public static void putShort(byte[] dest, short value, int offset) {
        dest[offset] = (byte) (value >> 8);
        dest[offset + 1] = (byte) value;
    }

    /** Reads 2 bytes at {@code offset}, high byte first. */
    public static short getShort(byte[] src, int offset) {
        return (short) (((src[offset] & 0xff) << 8) | (src[offset + 1] & 0xff));
    }

    /** Writes the 4 bytes of {@code value} into {@code dest} at {@code offset}, high byte first. */
    public static void putInt(byte[] dest, int value, int offset) {
        dest[offset] = (byte) (value >> 24);
        dest[offset + 1] = (byte) (value >> 16);
        dest[offset + 2] = (byte) (value >> 8);
        dest[offset + 3] = (byte) value;
    }
}
