// Stand-in for the app's status server, which is not here. It serves the list of status
// packages from packages.json (beside this class) at /allvideostatus and the placeholder
// media files under media/ at /media/..., on 127.0.0.1 only. Plain JDK, no Android.
package statusserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

public class StatusServer {

    private static final Pattern ALLSTATUS = Pattern.compile("\"request\"\\s*:\\s*\"allstatus\"");

    /** Starts the server in the background on 127.0.0.1:port; dir holds packages.json and media/. */
    public static HttpServer start(int port, File dir) throws IOException {
        Path base = dir.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/allvideostatus", ex -> handleList(ex, base));
        server.createContext("/media/", ex -> handleMedia(ex, base.resolve("media")));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/statusserver");
        HttpServer server = start(port, dir);
        System.out.println("Status server stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ serving " + dir.getAbsolutePath());
    }

    private static void handleList(HttpExchange ex, Path base) throws IOException {
        String body;
        if (readable(requestParam(ex.getRequestURI().getRawQuery()))) {
            String packages = new String(Files.readAllBytes(base.resolve("packages.json")), StandardCharsets.UTF_8).trim();
            body = "{\"status\":\"1\",\"message\":\"Status packages found\",\"packages\":" + packages + "}";
        } else {
            body = "{\"status\":\"0\",\"message\":\"The request could not be read\"}";
        }
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The URL-decoded value of the query parameter "request", or null. */
    private static String requestParam(String rawQuery) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith("request=")) {
                try {
                    return URLDecoder.decode(pair.substring(8), "UTF-8");
                } catch (IllegalArgumentException | IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** A tiny hand check: a JSON object holding "request":"allstatus". */
    private static boolean readable(String request) {
        if (request == null) return false;
        String r = request.trim();
        return r.startsWith("{") && r.endsWith("}") && ALLSTATUS.matcher(r).find();
    }

    private static void handleMedia(HttpExchange ex, Path mediaDir) throws IOException {
        String rest = ex.getRequestURI().getPath().substring("/media/".length());
        Path file = mediaDir.resolve(rest).normalize();
        if (!"GET".equals(ex.getRequestMethod()) || !file.startsWith(mediaDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length); // sets Content-Length
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
