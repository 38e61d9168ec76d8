package udp;

/**
 * Builds the scan request a LAN scan multicasts and reads a device's answer into T.
 */
public interface LanRequestCodec<T> {

    byte[] encodeRequest();

    /** Reads the first headLen bytes of value; null when the answer is not a device. */
    T decode(byte[] value, int headLen);
}
