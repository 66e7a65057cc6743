// Stand-in for the app's content server, which can't be had here: serves the catalogue, config, play URLs and media from stubs/data.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Serves /categories, /config, /play?id= and /files/NAME on 127.0.0.1; $HOST in JSON becomes the base URL. */
public class ContentServer {
    private static final Path DATA = Path.of("stubs", "data");

    /** Returns the new server, or null when the port is already served. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return null; // already serving, in this JVM or another
        }
        String base = "http://localhost:" + port + "/";
        server.createContext("/", ex -> handle(ex, base));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        // the dispatcher thread inherits daemon status from the thread that starts it, so tests can exit
        pool.execute(server::start);
        return server;
    }

    private static void handle(HttpExchange ex, String base) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.equals("/categories") || path.equals("/config")) {
            body = Files.readString(DATA.resolve(path.substring(1) + ".json"))
                    .replace("$HOST", base).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/play") && query != null && query.startsWith("id=")) {
            Properties play = new Properties();
            try (Reader r = Files.newBufferedReader(DATA.resolve("play.properties"))) {
                play.load(r);
            }
            String file = play.getProperty(query.substring(3));
            if (file != null) {
                body = ("{\"url\":\"" + base + "files/" + file + "\"}").getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.startsWith("/files/")) {
            String name = path.substring(7);
            Path file = DATA.resolve(name);
            if (!name.contains("..") && !name.contains("/") && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("ContentServer listening on http://localhost:" + port + "/");
        Thread.currentThread().join();
    }
}
