// Stand-in for the robot's side of the hotspot socket (the device itself, which can't be had here):
// a TCP server on 127.0.0.1 that speaks the app's frame protocol (4-byte big-endian length, then the
// body; a text body is JSON, a binary body starts with type, flags and a 2-byte code) and answers
// from its own state: its serial number and firmware version and the requests it has seen.
// Directives it does not know get no answer, like a robot on older firmware.
package standin.robot;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RobotHotspot {
    private final ServerSocket server;
    private final String sn;
    private final String firmware;
    private final List<String> directives = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private RobotHotspot(String sn, String firmware) throws IOException {
        this.sn = sn;
        this.firmware = firmware;
        this.server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a robot with this serial number and firmware version on a free local port. */
    public static RobotHotspot start(String sn, String firmware) throws IOException {
        RobotHotspot robot = new RobotHotspot(sn, firmware);
        Thread thread = new Thread(robot::acceptLoop, "robot-hotspot");
        thread.setDaemon(true);
        thread.start();
        return robot;
    }

    public int port() {
        return server.getLocalPort();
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
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void acceptLoop() {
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
                String answer = answer(new String(json, StandardCharsets.UTF_8));
                if (answer == null) {
                    continue;
                }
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
        } catch (IOException | RuntimeException e) {
            closeQuietly(socket);
        }
    }

    /** The JSON answer to one request, or null when the robot does not answer it. */
    private String answer(String request) {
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
            default:
                return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", 0);
        reply.add("data", data);
        return reply.toString();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
