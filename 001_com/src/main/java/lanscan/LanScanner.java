package lanscan;

import com.qihoo.udpscan.ScanResult2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import udp.LanRequestCodec;
import udp.UdpConfig;

/**
 * Finds devices on the LAN: sends the codec's request to the config's multicast group and port,
 * then for a few seconds reads the answers that come back on the listen port. Runs on its own
 * thread; every device is reported once (by address and port).
 */
public class LanScanner {
    static final int SCAN_MILLIS = 5000;
    private static final int RESEND_MILLIS = 1000;

    public <T> void scan(final UdpConfig config, final LanRequestCodec<T> codec,
            final LanCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runScan(config, codec, callback);
            }
        }, "lan-scan").start();
    }

    <T> void runScan(UdpConfig config, LanRequestCodec<T> codec, LanCallback<T> callback) {
        ArrayList<ScanResult2<T>> results = new ArrayList<>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(config.listenPort));
            socket.setBroadcast(true);
            byte[] request = codec.encodeRequest();
            InetAddress group = InetAddress.getByName(config.group);
            byte[] buffer = new byte[2048];
            long end = System.currentTimeMillis() + SCAN_MILLIS;
            long nextSend = 0;
            while (true) {
                long now = System.currentTimeMillis();
                if (now >= end) {
                    break;
                }
                if (now >= nextSend) {
                    socket.send(new DatagramPacket(request, request.length, group, config.port));
                    nextSend = now + RESEND_MILLIS;
                }
                socket.setSoTimeout((int) Math.max(1, Math.min(end, nextSend) - now));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                byte[] value = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), value, 0, value.length);
                T data;
                try {
                    data = codec.decode(value, value.length);
                } catch (Exception e) {
                    // An answer that is not a device's (or is our own request looped back).
                    continue;
                }
                if (data == null) {
                    continue;
                }
                ScanResult2<T> result = new ScanResult2<>(packet.getAddress().getHostAddress(),
                        packet.getPort(), data);
                if (!results.contains(result)) {
                    results.add(result);
                    callback.onResult(result);
                }
            }
        } catch (IOException e) {
            callback.onError(-1, String.valueOf(e.getMessage()));
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        callback.onResults(results);
    }
}
