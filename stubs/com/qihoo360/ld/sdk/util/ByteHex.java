// Stand-in for the LD SDK's ByteHex (com.qihoo360.ld.sdk.util): bytes as hex text.
package com.qihoo360.ld.sdk.util;

final class ByteHex {
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
