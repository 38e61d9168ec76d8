// Stand-in for a robot on the wired LAN (the device itself, which can't be had here). Until it has
// joined the cloud it answers the LAN pages' scan (lan.discovery.LanDiscovery's frame: 4-byte
// big-endian length, a 4-byte header, then the JSON directive lan_get_dev, sent to UDP port 12360 at
// the lannonex.lan.group setting; here the loopback broadcast 127.255.255.255, so every LAN robot on
// this machine hears it) with its serial and product key, in the same frame, from its own address.
// At that address the pairing page's socket (port 65360) reaches the robot's frame protocol, which
// RobotHotspot speaks: device info, key exchange and the active command with the cloud's code,
// which it reports to the network-configuration stand-in; a code that the cloud never handed out
// makes it refuse the active command.
package standin.robot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.cloud.CloudServer;

public class RobotLan {
    /** The port the LAN scan is sent to. */
    public static final int SCAN_PORT = 12360;

    private final RobotHotspot robot;
    private final String sn;
    private final String productKey;
    private final DatagramSocket scanSocket;
    private final DatagramSocket answerSocket;

    private RobotLan(RobotHotspot robot, String sn, String productKey) throws IOException {
        this.robot = robot;
        this.sn = sn;
        this.productKey = productKey;
        scanSocket = new DatagramSocket(null);
        scanSocket.setReuseAddress(true);
        scanSocket.bind(new InetSocketAddress(SCAN_PORT));
        answerSocket = new DatagramSocket(0, InetAddress.getByName(robot.host()));
    }

    /** Starts a robot with this serial number on the LAN, reporting to the cloud as this product and model. */
    public static RobotLan start(String sn, CloudServer cloud, String productKey, String hardware) throws IOException {
        RobotHotspot robot = RobotHotspot.start(sn, "2.0.0");
        robot.cloud(cloud, productKey, hardware);
        RobotLan lan = new RobotLan(robot, sn, productKey);
        Thread thread = new Thread(lan::scanLoop, "robot-lan-scan");
        thread.setDaemon(true);
        thread.start();
        return lan;
    }

    /** The robot's address on the LAN. */
    public String host() {
        return robot.host();
    }

    /** Whether it has joined the cloud (and answers scans no more). */
    public boolean joined() {
        return robot.joined();
    }

    public void stop() {
        scanSocket.close();
        answerSocket.close();
        robot.stop();
    }

    private void scanLoop() {
        byte[] buffer = new byte[2048];
        while (!scanSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                scanSocket.receive(packet);
                byte[] request = Arrays.copyOf(packet.getData(), packet.getLength());
                JsonObject json = JsonParser.parseString(new String(request, 8, request.length - 8, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!"lan_get_dev".equals(json.get("directive").getAsString()) || robot.joined()) {
                    continue;
                }
                JsonObject data = new JsonObject();
                data.addProperty("event", "lan_get_dev");
                data.addProperty("dn", sn);
                data.addProperty("pk", productKey);
                JsonObject reply = new JsonObject();
                reply.addProperty("errcode", 0);
                reply.add("data", data);
                byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
                byte[] answer = ByteBuffer.allocate(8 + body.length).putInt(4 + body.length)
                        .put(request, 4, 4).put(body).array();
                answerSocket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                // not a scan request: no answer
            }
        }
    }
}
