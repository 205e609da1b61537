/*
 * Stand-in for the push gateway (com.tortemex.ipush's server): a plain TCP server on the stand-in
 * address, port 8888 (PushService.PORTS[1]), speaking the client's frames (RawPacket): it answers a
 * hello and each heartbeat with the same, and push() sends a message to every connected client.
 * The push client reaches it through msg-gateway.example (stubs/hosts) or -Dipush.server.
 */
package server;

import com.tortemex.ipush.core.packet.RawPacket;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushGateway {
    private static final List<DataOutputStream> CLIENTS = new CopyOnWriteArrayList<DataOutputStream>();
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
            CLIENTS.add(out);
            try {
                while (true) {
                    RawPacket packet = RawPacket.read(in);
                    synchronized (out) {
                        packet.write(out);
                    }
                }
            } finally {
                CLIENTS.remove(out);
            }
        } catch (IOException e) {
            // client gone
        }
    }

    /** Sends a message (JSON: type, appId, msgId, content) to every connected client. */
    public static void push(String json) throws IOException {
        for (DataOutputStream out : CLIENTS) {
            synchronized (out) {
                new RawPacket(RawPacket.MESSAGE, json).write(out);
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "push-gateway");
        t.setDaemon(true);
        t.start();
    }
}
