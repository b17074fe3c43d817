package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 (the
 * JDK's com.sun.net.httpserver) that serves the files of a folder, keeps the statistics requests it
 * receives, refuses every authorisation, purchase, activation or licence request, and, as the account
 * service, cancels a member's account by removing their user file.
 */
public class AppServer {
    /** Path prefix of the statistics requests (StatisticRecorder). */
    public static final String STATISTIC_PATH = "/statistic/";
    /** Path of the account service's cancel request (UserCancelFragment). */
    public static final String ACCOUNT_CANCEL_PATH = "/account/cancel";

    private final HttpServer server;
    private final File folder;
    private final List<String> statistics = Collections.synchronizedList(new ArrayList<>());

    /** Starts serving folder on the given port of 127.0.0.1; port 0 takes a free one. */
    public AppServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to point the app's settings at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The statistics requests received so far, each as path?query followed by its body, if any. */
    public List<String> statistics() {
        synchronized (statistics) {
            return new ArrayList<>(statistics);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String lower = path.toLowerCase();
        if (lower.contains("auth") || lower.contains("purchase") || lower.contains("activat")
                || lower.contains("licen")) {
            send(exchange, 403, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(ACCOUNT_CANCEL_PATH)) {
            // The account service: a member's cancel removes their user file.
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            File user = new File(folder, "user/" + query.replaceAll(".*member_id=(\\d+).*", "$1") + ".json");
            boolean cancelled = query.matches(".*member_id=\\d+.*") && user.delete();
            send(exchange, cancelled ? 200 : 404, "text/plain", (cancelled ? "OK" : "no such member").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(STATISTIC_PATH)) {
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            statistics.add(path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            File file = new File(folder, path);
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null) {
                type = file.getName().endsWith(".json") ? "application/json" : "application/octet-stream";
            }
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
