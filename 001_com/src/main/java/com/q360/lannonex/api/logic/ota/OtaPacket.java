/*
 * Type and payload are copied into a Packet by the manager; length is never assigned, so it stays
 * 0.
 */
package com.q360.lannonex.api.logic.ota;

public class OtaPacket {
    public byte type;
    public short length;
    public byte[] data;
}
