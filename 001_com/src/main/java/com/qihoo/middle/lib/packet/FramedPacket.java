/*
 * Wraps a payload and three header fields and serializes them into a single frame byte array
 * through encode.
 */
package com.qihoo.middle.lib.packet;

import com.qihoo.local.utils.ByteUtil;
import com.qihoo.middle.lib.protocol.ErrorInfo2;

import java.nio.ByteBuffer;

/**
 * 数据帧: 4字节长度(数据长度 + 4), type, flags, 2字节 code, 数据
 */
public class FramedPacket implements ErrorInfo2 {

    private byte[] data;
    private byte type;
    private byte flags;
    private short code;

    public FramedPacket(byte type, byte flags, short code , byte[] data){
        this.data = data;
        this.type = type;
        this.flags = flags;
        this.code = code;
    }

    @Override
    public byte[] encode() {
        // Eight extra bytes hold the 4-byte length, 1-byte type, 1-byte flags and 2-byte code; the
        // length field counts everything after itself. Example: 10 data bytes give an 18-byte
        // array whose length field is 14, written big-endian, which is ByteBuffer's default order.
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 8);
        buffer.putInt(data.length + 4);
        buffer.put(type);
        buffer.put(flags);
        byte[] codeBytes = new byte[2];
        ByteUtil.putShort(codeBytes,code, 0);
        buffer.put(codeBytes);
        buffer.put(data);
        return buffer.array();
    }
}
