// Stand-in for the robot's side of the hotspot socket (the device itself, which can't be had here):
// a TCP server on 127.0.0.1 that speaks the app's frame protocol (4-byte big-endian length, then the
// body; a text body is JSON, a binary body starts with type, flags and a 2-byte code) and answers
// from its own state: its serial number and firmware version and the requests it has seen.
// Directives it does not know get no answer, like a robot on older firmware.
// On its hotspot address (127.0.N.1, one subnet per robot, the app's sweeper.robot.host; the phone
// that joins the hotspot gets an address in 127.0.N.0/24) it takes the bind page's UDP commands on
// port 7913: the account id and time it is given (setID), the Wi-Fi name and password (setSta),
// then it joins that Wi-Fi (applyCfg, checkPwd). On port 65360 there the network-configuration
// SDK's pages speak the frame protocol: an ECDH key exchange (QSVR, on secp128r1) and the
// AES-encrypted Wi-Fi settings with the one-time code (active); its log (log: what it has heard,
// in AES-encrypted chunks of the asked length) and leaving network mode (ap). Once joined, the
// robot reports to the cloud stand-in: its code to the network-configuration API, and to the clean
// API that it waits to be bound by the account and time it was given.
package standin.robot;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

import standin.cloud.CloudServer;

public class RobotHotspot {
    /** The port the bind pages send the Wi-Fi settings to over UDP. */
    public static final int BIND_PORT = 7913;
    /** The port of the frame protocol on the hotspot address. */
    public static final int HOTSPOT_PORT = 65360;

    private final ServerSocket server;
    private final DatagramSocket bindSocket;
    private final ServerSocket hotspotServer;
    private final String sn;
    private final String firmware;
    private final List<String> directives = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    // What the bind page gave the robot, and the home network it can reach (null: any).
    private String accountId;
    private String bindTime;
    private String wifiName;
    private String wifiPassword;
    private String routerName;
    private String routerPassword;
    private String code;
    private String aesKey;
    private boolean joined;
    private CloudServer cloud;
    private String productKey;
    private String hardware;

    private RobotHotspot(String sn, String firmware) throws IOException {
        this.sn = sn;
        this.firmware = firmware;
        this.server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
        // The first hotspot address 127.0.N.1 whose two ports are free (others are other robots').
        DatagramSocket udp = null;
        ServerSocket tcp = null;
        for (int subnet = 1; subnet < 255 && tcp == null; subnet++) {
            InetAddress address = InetAddress.getByName("127.0." + subnet + ".1");
            try {
                udp = new DatagramSocket(new InetSocketAddress(address, BIND_PORT));
                tcp = new ServerSocket(HOTSPOT_PORT, 4, address);
            } catch (IOException taken) {
                if (udp != null) {
                    udp.close();
                    udp = null;
                }
            }
        }
        if (tcp == null) {
            throw new BindException("no free hotspot address");
        }
        this.bindSocket = udp;
        this.hotspotServer = tcp;
    }

    /** Starts a robot with this serial number and firmware version on a free local port. */
    public static RobotHotspot start(String sn, String firmware) throws IOException {
        RobotHotspot robot = new RobotHotspot(sn, firmware);
        Thread thread = new Thread(() -> robot.acceptLoop(robot.server), "robot-hotspot");
        thread.setDaemon(true);
        thread.start();
        Thread hotspot = new Thread(() -> robot.acceptLoop(robot.hotspotServer), "robot-hotspot-ap");
        hotspot.setDaemon(true);
        hotspot.start();
        Thread udp = new Thread(robot::bindLoop, "robot-hotspot-udp");
        udp.setDaemon(true);
        udp.start();
        return robot;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The robot's address on its own hotspot, where the app's sweeper.robot.host points. */
    public String host() {
        return bindSocket.getLocalAddress().getHostAddress();
    }

    /** The home network within the robot's reach: it joins it only with this password. */
    public synchronized void router(String name, String password) {
        routerName = name;
        routerPassword = password;
    }

    /** The cloud that the robot reports to once it has joined the network, as this product and model. */
    public synchronized void cloud(CloudServer cloud, String productKey, String hardware) {
        this.cloud = cloud;
        this.productKey = productKey;
        this.hardware = hardware;
    }

    /** Whether it has joined the network (and reported to the cloud). */
    public synchronized boolean joined() {
        return joined;
    }

    /** The Wi-Fi name the bind page gave it, or null. */
    public synchronized String wifiName() {
        return wifiName;
    }

    /** Directives received so far, in order. */
    public List<String> directives() {
        return directives;
    }

    /** Whether any app is connected now. */
    public boolean hasClient() {
        for (Socket socket : clients) {
            if (!socket.isClosed()) {
                return true;
            }
        }
        return false;
    }

    /** Drops every connection, as a robot leaving network mode does; the server stays up. */
    public void dropClients() {
        for (Socket socket : clients) {
            closeQuietly(socket);
        }
        clients.clear();
    }

    public void stop() {
        dropClients();
        bindSocket.close();
        try {
            hotspotServer.close();
        } catch (IOException ignored) {
            // already closed
        }
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                Thread thread = new Thread(() -> serve(socket), "robot-hotspot-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream input = new DataInputStream(socket.getInputStream());
            OutputStream output = socket.getOutputStream();
            while (true) {
                int length = input.readInt();
                byte[] body = new byte[length];
                input.readFully(body);
                boolean text = length > 0 && body[0] == '{';
                byte[] header = new byte[4];
                byte[] json = body;
                if (!text && length >= 4) {
                    System.arraycopy(body, 0, header, 0, 4);
                    json = new byte[length - 4];
                    System.arraycopy(body, 4, json, 0, json.length);
                }
                for (String answer : answer(new String(json, StandardCharsets.UTF_8))) {
                    byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
                    ByteBuffer frame = ByteBuffer.allocate(4 + (text ? 0 : 4) + reply.length);
                    frame.putInt((text ? 0 : 4) + reply.length);
                    if (!text) {
                        frame.put(header);
                    }
                    frame.put(reply);
                    synchronized (output) {
                        output.write(frame.array());
                        output.flush();
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            closeQuietly(socket);
        }
    }

    /**
     * The JSON answers to one request, none when the robot does not answer it (also the commands
     * that reach it over Bluetooth, standin.RobotBluetooth).
     */
    public List<String> answer(String request) {
        JsonObject json = new Gson().fromJson(request, JsonObject.class);
        String directive = json.has("directive") ? json.get("directive").getAsString() : "";
        directives.add(directive);
        JsonObject data = new JsonObject();
        switch (directive) {
            case "get_dev_info":
                data.addProperty("event", "dev_info");
                data.addProperty("sn", sn);
                data.addProperty("fc_ver", firmware);
                data.addProperty("ble_len", 20);
                break;
            case "active":
                data.addProperty("event", "active");
                break;
            case "ap":
                data.addProperty("event", "ap");
                break;
            case "QSVR":
                data.addProperty("event", "QSVA");
                data.addProperty("code", exchangeKeys(json.getAsJsonObject("data").get("code").getAsString()));
                break;
            case "log":
                return logChunks(json.getAsJsonObject("data"));
            default:
                return List.of();
        }
        boolean refused = directive.equals("active") && json.has("data") && !activate(json.getAsJsonObject("data"));
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", refused ? 3 : 0);
        reply.add("data", data);
        return List.of(reply.toString());
    }

    /**
     * The robot's log, the directives and commands it has heard, one a line, in chunks of the
     * length asked for (the request and each chunk AES-encrypted with the exchanged key); none
     * before a key exchange.
     */
    private synchronized List<String> logChunks(JsonObject request) {
        List<String> chunks = new ArrayList<>();
        try {
            int length = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE,
                    request.get("encrypt").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject().get("package_length").getAsInt();
            byte[] log = String.join("\n", directives).getBytes(StandardCharsets.UTF_8);
            for (int start = 0, seq = 0; start < log.length; start += length, seq++) {
                byte[] chunk = Arrays.copyOfRange(log, start, Math.min(log.length, start + length));
                JsonObject data = new JsonObject();
                data.addProperty("event", "log");
                data.addProperty("encrypt", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, chunk)));
                data.addProperty("seq", seq);
                data.addProperty("last", start + length >= log.length ? 1 : 0);
                data.addProperty("log_size", log.length);
                data.addProperty("seq_size", chunk.length);
                JsonObject reply = new JsonObject();
                reply.addProperty("errcode", 0);
                reply.add("data", data);
                chunks.add(reply.toString());
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            chunks.clear();
        }
        return chunks;
    }

    /** AES with the exchanged key, as the app's AESUtils does it; Base64 text is decoded first. */
    private byte[] aes(int mode, Object input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input instanceof String ? Base64.getMimeDecoder().decode((String) input) : (byte[]) input);
    }

    private void bindLoop() {
        byte[] buffer = new byte[1024];
        while (!bindSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                bindSocket.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                byte[] reply = bindAnswer(new Gson().fromJson(request, JsonObject.class)).getBytes(StandardCharsets.UTF_8);
                bindSocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                // not a command: no answer
            }
        }
    }

    /**
     * The answer to one bind command: "result" ok or fail, and a "code" where there is one
     * (-1 a password the robot can't take, -100 joining, 2 joined, 3 wrong password).
     */
    private synchronized String bindAnswer(JsonObject request) {
        String cmd = request.get("cmd").getAsString();
        directives.add(cmd);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "ok");
        switch (cmd) {
            case "setID":
                accountId = request.get("id").getAsString();
                bindTime = request.get("timeStamp").getAsString();
                break;
            case "setSta":
                String password = request.get("staPwd").getAsString();
                if (password.contains(",")) {
                    reply.addProperty("result", "fail");
                    reply.addProperty("code", -1);
                } else {
                    wifiName = request.get("staName").getAsString();
                    wifiPassword = password;
                }
                break;
            case "applyCfg":
                joined = false;
                reply.addProperty("code", -100);
                break;
            case "checkPwd":
                reply.addProperty("code", join() ? 2 : 3);
                break;
            default:
                reply.addProperty("result", "fail");
        }
        return reply.toString();
    }

    /**
     * Joins the Wi-Fi it was given, reporting to the cloud the first time; false on a wrong password
     * or a code that the cloud refuses (one it never handed out).
     */
    private boolean join() {
        if (routerName != null && !(routerName.equals(wifiName) && routerPassword.equals(wifiPassword))) {
            return false;
        }
        if (!joined && cloud != null) {
            if (code != null && !cloud.netConfig().deviceOnline(code, productKey, sn)) {
                return false;
            }
            cloud.clean().robotJoined(sn, hardware, hardware, accountId, bindTime);
        }
        joined = true;
        return true;
    }

    /**
     * Takes the app's public key (the curve point's x and y, Base64) and answers with its own in
     * the same form; both sides then hold the AES key: the first 16 Base64 characters of the
     * shared secret.
     */
    private synchronized String exchangeKeys(String appKey) {
        try {
            BouncyCastleProvider provider = new BouncyCastleProvider();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", provider);
            generator.initialize(new ECGenParameterSpec("secp128r1"));
            KeyPair pair = generator.generateKeyPair();
            ECParameterSpec curve = ((ECPublicKey) pair.getPublic()).getParams();
            int edge = curve.getOrder().bitLength() / 8;
            byte[] point = Base64.getMimeDecoder().decode(appKey);
            ECPoint appPoint = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 0, edge)),
                    new BigInteger(1, Arrays.copyOfRange(point, edge, 2 * edge)));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH", provider);
            agreement.init(pair.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("EC", provider).generatePublic(new ECPublicKeySpec(appPoint, curve)), true);
            aesKey = Base64.getEncoder().encodeToString(agreement.generateSecret()).substring(0, 16);
            ECPoint own = ((ECPublicKey) pair.getPublic()).getW();
            byte[] ownPoint = new byte[2 * edge];
            copyUnsigned(own.getAffineX(), ownPoint, 0, edge);
            copyUnsigned(own.getAffineY(), ownPoint, edge, edge);
            return Base64.getEncoder().encodeToString(ownPoint);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyUnsigned(BigInteger value, byte[] target, int offset, int length) {
        byte[] bytes = value.toByteArray();
        int skip = Math.max(0, bytes.length - length);
        System.arraycopy(bytes, skip, target, offset + length - (bytes.length - skip), bytes.length - skip);
    }

    /**
     * The active command: the Wi-Fi settings, one-time code and the app's extra (account id and
     * time), AES-encrypted with the exchanged key. The robot takes them and joins; false when it
     * can't (no key yet, or a wrong password).
     */
    private synchronized boolean activate(JsonObject data) {
        if (aesKey == null || !data.has("encrypt")) {
            return false;
        }
        try {
            JsonObject settings = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE,
                    data.get("encrypt").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
            wifiName = settings.get("wifi_ssid").getAsString();
            wifiPassword = settings.get("wifi_psk").getAsString();
            code = settings.get("code").getAsString();
            if (settings.has("extra")) {
                JsonObject extra = JsonParser.parseString(settings.get("extra").getAsString()).getAsJsonObject();
                accountId = extra.get("qid").getAsString();
                bindTime = extra.get("ts").getAsString();
            }
            joined = false;
            return join();
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
