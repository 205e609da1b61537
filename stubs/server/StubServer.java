/*
 * Stand-in for the maker's servers (every host the two programs name): a small in-process HTTP server on
 * 127.0.0.1:80 (-Dstub.address, -Dstub.port) that the tests and the starts run. The JVM resolves those hosts to this machine through
 * -Djdk.net.hosts.file=stubs/hosts (surefire's argLine), so no URL in the code is edited. It tells the hosts
 * apart by the Host header and answers each request from a registered answer (host + path), else from the
 * file stubs/server/data/<host><path>. Each area registers its answers in a class stubs/server/<Area>Answers.java
 * with a static register(), which start() calls. The same answers are served over HTTPS (startTls).
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One answer to a request; returns the body (UTF-8 text) or null for 404. */
    public interface Answer {
        String answer(Request request) throws IOException;
    }

    /** What a request carries: host, path, query and form parameters, raw body. */
    public static final class Request {
        public final String method, host, path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final byte[] body;
        /** The request's headers, and the answer's (an answer may add to them). */
        public final Headers headers, responseHeaders;
        /** An answer may set the status and, answering null, a binary body. */
        public int status = 200;
        public byte[] binary;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            path = exchange.getRequestURI().getRawPath();
            body = readAll(exchange.getRequestBody());
            headers = exchange.getRequestHeaders();
            responseHeaders = exchange.getResponseHeaders();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private static final Map<String, Answer> ANSWERS = new ConcurrentHashMap<String, Answer>();
    private static HttpServer server;
    public static final File DATA = new File("stubs/server/data");

    private StubServer() {}

    /** Starts the server once per JVM (-Dstub.address, default 127.0.0.1; -Dstub.port, default 80). */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), Integer.getInteger("stub.port", 80)), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        startTls();
        // each area's answers: every class server.*Answers (stubs/server/*Answers.java) with a static register()
        String[] names = new File("stubs/server").list();
        if (names != null) {
            java.util.Arrays.sort(names);
            for (String name : names) {
                if (!name.endsWith("Answers.java")) continue;
                try {
                    Class.forName("server." + name.substring(0, name.length() - 5)).getMethod("register").invoke(null);
                } catch (ReflectiveOperationException e) {
                    throw new IOException("cannot register " + name, e);
                }
            }
        }
    }

    /**
     * The same answers over HTTPS on port 443 (-Dstub.tls.port), for the hosts the code calls with https://. Its
     * certificate (stubs/server/stub.p12, made with keytool, names those hosts) becomes this JVM's trust store.
     */
    private static void startTls() throws IOException {
        try {
            char[] pass = "stubpass".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/server/stub.p12")) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), Integer.getInteger("stub.tls.port", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", StubServer::handle);
            https.setExecutor(server.getExecutor());
            https.start();
            System.setProperty("javax.net.ssl.trustStore", new File("stubs/server/stub.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Registers the answer for one host and path (path without the query). Answers registered for the same host and
     * path are asked in turn, the latest first, until one answers.
     */
    public static void answer(String host, String path, Answer answer) {
        ANSWERS.merge(host + path, answer, (old, added) -> r -> {
            String text = added.answer(r);
            return text != null || r.binary != null ? text : old.answer(r);
        });
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Answer answer = ANSWERS.get(request.host + request.path);
            byte[] body = null;
            if (answer != null) {
                String text = answer.answer(request);
                body = text == null ? request.binary : text.getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(new File(DATA, request.host), decode(request.path));
                if (file.isFile() && file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(request.status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
