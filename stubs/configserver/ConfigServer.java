package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's remote configuration server: serves the files of one folder over HTTP
 * on 127.0.0.1 at a fixed port.
 */
public class ConfigServer {
    public static final int PORT = 8089;

    /**
     * Serves the files of folder at http://localhost:8089/NAME until stop is called on the result.
     */
    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String name = file.getName();
            String type = name.endsWith(".html") ? "text/html"
                    : name.endsWith(".png") ? "image/png" : "text/plain";
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Serves stubs/configserver/www, or the folder given as args[0], until killed.
     */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/configserver/www");
        start(folder);
        System.out.println("Serving " + folder.getAbsolutePath() + " at http://localhost:" + PORT + "/");
    }
}
