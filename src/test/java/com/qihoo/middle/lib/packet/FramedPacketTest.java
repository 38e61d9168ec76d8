package com.qihoo.middle.lib.packet;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Socket framing job: length (data + 4), type, flags, 2-byte code, data. */
public class FramedPacketTest {

    @Test
    public void encodesHeaderBigEndian() {
        byte[] frame = new FramedPacket((byte) 3, (byte) 1, (short) 0x0102, new byte[]{9, 8}).encode();
        assertArrayEquals(new byte[]{0, 0, 0, 6, 3, 1, 1, 2, 9, 8}, frame);
    }
}
