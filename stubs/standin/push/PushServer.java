// Stand-in for the push service, which can't be had here: on 127.0.0.1 an HTTP dispatcher
// (/list/get answers "127.0.0.1:port", the address of the push socket) and the push socket
// itself, speaking the frames the app's PushStackParser reads: version short (5), opCode short;
// for opCodes other than 0 and 1 a property length short and "key:value" lines; for opCodes other
// than 4, 6, 7 and 9 a data length int and records (id long, app id int, length int, body).
// It answers ping (0) with pong (1), bind (2) with bind ack (6, "id" = the uid), unbind (5) with
// unbind ack (7); push() sends a message (3) that the client acks (4). The start command and
// tests point the app at it with the system property push.dispatch.url.
package standin.push;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

    private final HttpServer dispatcher;
    private final ServerSocket socket;
    private final Map<String, DataOutputStream> bound = new ConcurrentHashMap<>();
    private final List<String> acks = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    private PushServer() throws IOException {
        socket = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        dispatcher = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dispatcher.createContext("/list/get", exchange -> {
            byte[] body = ("127.0.0.1:" + socket.getLocalPort() + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        dispatcher.start();
        Thread acceptor = new Thread(this::acceptLoop, "push-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the dispatcher and the push socket on free ports of 127.0.0.1. */
    public static PushServer start() throws IOException {
        return new PushServer();
    }

    /** The dispatcher URL that push.dispatch.url takes. */
    public String dispatchUrl() {
        return "http://127.0.0.1:" + dispatcher.getAddress().getPort() + "/list/get";
    }

    /** Whether a client has bound this uid. */
    public boolean isBound(String uid) {
        return bound.containsKey(uid);
    }

    /** The ack ids the clients have sent back, in order. */
    public List<String> acks() {
        return acks;
    }

    /** Sends one message to the client bound as uid; false when none is. */
    public boolean push(String uid, long messageId, String content) throws IOException {
        DataOutputStream out = bound.get(uid);
        if (out == null) {
            return false;
        }
        Map<String, String> props = new LinkedHashMap<>();
        props.put("ack", String.valueOf(messageId));
        byte[] body = content.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            writeHeader(out, 3, props);
            out.writeInt(16 + body.length);
            out.writeLong(messageId);
            out.writeInt(0);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }
        return true;
    }

    public void stop() {
        running = false;
        dispatcher.stop(0);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "push-standin-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        String uid = null;
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (running) {
                in.readShort();
                int op = in.readShort();
                Map<String, String> props = new LinkedHashMap<>();
                if (op != 0 && op != 1) {
                    byte[] raw = new byte[in.readShort()];
                    in.readFully(raw);
                    for (String line : new String(raw, StandardCharsets.UTF_8).split("\n")) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            props.put(line.substring(0, colon), line.substring(colon + 1));
                        }
                    }
                    if (op != 4 && op != 6 && op != 7 && op != 9) {
                        in.skipBytes(in.readInt());
                    }
                }
                Map<String, String> reply = new LinkedHashMap<>();
                synchronized (out) {
                    if (op == 0) {
                        out.writeShort(5);
                        out.writeShort(1);
                    } else if (op == 2 || op == 5) {
                        String u = props.get("u");
                        uid = u == null ? "" : u.substring(u.indexOf('@') + 1);
                        reply.put("id", uid);
                        reply.put("r", "0");
                        writeHeader(out, op == 2 ? 6 : 7, reply);
                        if (op == 2) {
                            bound.put(uid, out);
                        } else {
                            bound.remove(uid);
                        }
                    } else if (op == 4) {
                        acks.add(props.get("ack"));
                    }
                    out.flush();
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            if (uid != null) {
                bound.remove(uid);
            }
        }
    }

    private static void writeHeader(DataOutputStream out, int op, Map<String, String> props) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : props.entrySet()) {
            sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        byte[] raw = sb.toString().getBytes(StandardCharsets.UTF_8);
        out.writeShort(5);
        out.writeShort(op);
        out.writeShort(raw.length);
        out.write(raw);
    }
}
