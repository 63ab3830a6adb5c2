// A plain stand-in for the training platform's server, which can't be had. It serves fixed answers
// from stubs/server/data and reads no field's value: the fields arrive encrypted under the
// platform's public key, whose private half only the real platform holds. It only checks that each
// field is shaped like an RSA-1024 ciphertext (Base64 of whole 128-byte blocks).
// Run alone: java stubs/server/PlatformServer.java  (serves until killed; -Dplatform.data=DIR)
package com.brasato.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatformServer {
    public static final int PORT = 8082;
    private static final Pattern ACTION = Pattern.compile("^/smjxjy/App/AppAction!([A-Za-z0-9_]+)\\.xhtml$");
    private static final String DOWNLOAD = "/smjxjy/download/";

    /** One request as received: the action, its field names in order, and the status answered. */
    public record Request(String action, List<String> fields, int status) {}

    private static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private PlatformServer() {}

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("PlatformServer on 127.0.0.1:" + PORT + ", data in " + dataDir().toAbsolutePath());
        Thread.currentThread().join(); // serve until killed
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", PlatformServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "platform-stub");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + PORT, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
    }

    public static List<Request> requests() { return new ArrayList<>(REQUESTS); }
    public static void clearRequests() { REQUESTS.clear(); }
    /** Sets the body an action answers with, in place of its data file. */
    public static void answer(String action, String body) { ANSWERS.put(action, body); }
    /** Clears the answers set by tests and the request log. */
    public static void reset() { ANSWERS.clear(); REQUESTS.clear(); }

    /** The data folder: -Dplatform.data, else stubs/server/data in the working dir or a parent. */
    public static Path dataDir() {
        String prop = System.getProperty("platform.data");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs/server/data");
            if (Files.isDirectory(d)) return d;
        }
        return Paths.get("stubs/server/data");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = ACTION.matcher(path);
            if (m.matches()) {
                serveAction(ex, m.group(1));
            } else if (path.startsWith(DOWNLOAD)) {
                String name = path.substring(DOWNLOAD.length());
                Path file = dataDir().resolve(name);
                if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
                } else {
                    send(ex, 200, Files.readAllBytes(file), "application/octet-stream");
                }
            } else {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
            }
        } finally {
            ex.close();
        }
    }

    private static void serveAction(HttpExchange ex, String action) throws IOException {
        List<String[]> form = new ArrayList<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
        }
        List<String> names = new ArrayList<>();
        String bad = null;
        for (String[] f : form) {
            names.add(f[0]);
            if (bad == null && !isCiphertext(f[1])) bad = f[0];
        }
        String body = ANSWERS.get(action);
        Path file = dataDir().resolve(action);
        if (body == null && Files.isRegularFile(file)) body = Files.readString(file, StandardCharsets.UTF_8);
        int status = body == null ? 404 : bad != null ? 400 : 200;
        REQUESTS.add(new Request(action, List.copyOf(names), status));
        String text = status == 404 ? "unknown action " + action
                : status == 400 ? "field " + bad + " is not an RSA-1024 ciphertext" : body;
        send(ex, status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
    }

    private static void parseForm(String raw, List<String[]> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.add(new String[] {URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)});
        }
    }

    /** Base64 (line breaks allowed) of a whole, non-zero number of 128-byte RSA-1024 blocks. */
    static boolean isCiphertext(String value) {
        String b64 = value.replaceAll("[\\r\\n]", "");
        if (b64.isEmpty()) return false;
        try {
            int n = Base64.getDecoder().decode(b64).length;
            return n > 0 && n % 128 == 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
