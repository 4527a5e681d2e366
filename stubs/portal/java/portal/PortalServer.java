/*
 * Stand-in for the portal's web API at http://www.portal.example, which cannot be reached here.
 * It serves /api/v1/news.json, eventi.json, scadenze.json and corsi.json from the JSON files in
 * stubs/portal, esami.json?course_id=N with only that course's exams from esami.json, and
 * cover.png for any /media/ path; anything else is 404. The app keeps its own URLs: start()
 * points the JVM's standard proxy settings at this server, which reads each request's absolute
 * URL.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer {

    static final String HOST = "www.portal.example";
    static final List<String> FEEDS = Arrays.asList("news.json", "eventi.json", "scadenze.json", "corsi.json");

    private static PortalServer running;

    private final Path data;
    private final HttpServer server;

    PortalServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * Starts the server once per JVM, on a free port of this machine, and routes the JVM's HTTP
     * requests to it.
     */
    public static synchronized PortalServer start() throws IOException {
        if (running == null) {
            running = new PortalServer(Paths.get("stubs", "portal"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body = null;
        String type = "application/json";
        if (HOST.equals(uri.getHost()) && path.startsWith("/api/v1/")) {
            String name = path.substring("/api/v1/".length());
            if (FEEDS.contains(name)) {
                body = Files.readAllBytes(data.resolve(name));
            } else if (name.equals("esami.json")) {
                body = exams(uri.getQuery()).getBytes(StandardCharsets.UTF_8);
            }
        } else if (HOST.equals(uri.getHost()) && path.startsWith("/media/")) {
            body = Files.readAllBytes(data.resolve("cover.png"));
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * The exams whose course_id is the one asked for; an unknown or missing course gives an empty
     * results array.
     */
    private String exams(String query) throws IOException {
        String courseId = query != null && query.startsWith("course_id=") ? query.substring("course_id=".length()) : "";
        try {
            JSONArray all = new JSONObject(new String(Files.readAllBytes(data.resolve("esami.json")), StandardCharsets.UTF_8)).getJSONArray("results");
            JSONArray chosen = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("course_id").equals(courseId)) {
                    chosen.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("results", chosen).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
