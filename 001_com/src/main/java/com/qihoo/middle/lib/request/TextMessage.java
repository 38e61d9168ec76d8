package com.qihoo.middle.lib.request;

import com.qihoo.middle.lib.protocol.ErrorInfo2;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A text (JSON) message for the robot's socket: a 4-byte big-endian length, then the UTF-8 text.
 */
public class TextMessage implements ErrorInfo2 {
    private final String text;

    public TextMessage(String text) {
        this.text = text;
    }

    @Override
    public byte[] encode() {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
    }
}
