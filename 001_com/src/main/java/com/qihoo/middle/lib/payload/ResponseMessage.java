/*
 * Serializable holder for a header and body byte array; the setters keep the arrays passed in, and
 * the getters return null until they are set.
 */
package com.qihoo.middle.lib.payload;

import java.io.Serializable;

public final class ResponseMessage implements Serializable {

    private byte[] header;
    private byte[] body;

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public void setBody(byte[] body) { this.body = body; }
    public byte[] getHeader() {
        return header;
    }
    public byte[] getBody() {
        return body;
    }
}
