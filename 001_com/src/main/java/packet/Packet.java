package packet;

/**
 * A binary frame for the robot's hotspot socket; sent as a
 * com.qihoo.middle.lib.packet.FramedPacket (type, flags, 2-byte length/code, data).
 */
public class Packet {
    public byte type;
    public byte flags;
    public short length;
    public byte[] data;
}
