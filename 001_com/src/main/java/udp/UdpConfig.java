package udp;

/**
 * Where a LAN scan goes: the multicast group the request is sent to, the port it is sent to, and
 * the local port the devices answer on.
 */
public class UdpConfig {
    public final String group;
    public final int port;
    public final int listenPort;

    public UdpConfig(String group, int port, int listenPort) {
        this.group = group;
        this.port = port;
        this.listenPort = listenPort;
    }
}
