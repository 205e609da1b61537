/*
 * Stand-in for the push gateway (com.tortemex.ipush's server): a plain TCP server on the stand-in
 * address, port 8888 (PushService.PORTS[1]), speaking the client's frames (RawPacket): it answers a
 * hello and each heartbeat with the same, and push() sends a message to the clients of its app (the appId
 * their hello named), or keeps it until one of them says hello.
 * The push client reaches it through msg-gateway.example (stubs/hosts) or -Dipush.server.
 */
package server;

import com.google.gson.JsonParser;
import com.tortemex.ipush.core.packet.RawPacket;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PushGateway {
    /** appId -> its connected clients; appId -> the messages kept for it while none is. */
    private static final Map<String, List<DataOutputStream>> CLIENTS = new HashMap<String, List<DataOutputStream>>();
    private static final Map<String, List<String>> KEPT = new HashMap<String, List<String>>();
    private static ServerSocket server;

    private PushGateway() {}

    static synchronized void start() {
        if (server != null) return;
        try {
            server = new ServerSocket(8888, 50, InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")));
        } catch (IOException e) {
            System.err.println("push gateway stand-in not started: " + e);
            return;
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            RawPacket hello = RawPacket.read(in);
            String appId = appId(hello.getBody());
            synchronized (PushGateway.class) {
                hello.write(out);
                for (String json : KEPT.getOrDefault(appId, new ArrayList<String>())) {
                    new RawPacket(RawPacket.MESSAGE, json).write(out);
                }
                KEPT.remove(appId);
                CLIENTS.computeIfAbsent(appId, k -> new ArrayList<DataOutputStream>()).add(out);
            }
            try {
                while (true) {
                    RawPacket packet = RawPacket.read(in);
                    synchronized (PushGateway.class) {
                        packet.write(out);
                    }
                }
            } finally {
                synchronized (PushGateway.class) {
                    CLIENTS.get(appId).remove(out);
                }
            }
        } catch (IOException | RuntimeException e) {
            // client gone
        }
    }

    /** Sends a message (JSON: type, appId, msgId, content) to the clients of its app, or keeps it until one connects. */
    public static synchronized void push(String json) throws IOException {
        List<DataOutputStream> clients = CLIENTS.getOrDefault(appId(json), new ArrayList<DataOutputStream>());
        if (clients.isEmpty()) {
            KEPT.computeIfAbsent(appId(json), k -> new ArrayList<String>()).add(json);
        }
        for (DataOutputStream out : clients) {
            new RawPacket(RawPacket.MESSAGE, json).write(out);
        }
    }

    private static String appId(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("appId").getAsString();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "push-gateway");
        t.setDaemon(true);
        t.start();
    }
}
