/*
 * Stand-in for the lesson web sites (www.51voa.com, player.51voa.com, www.voanews.cn, www.chinavoa.com,
 * www.kekenet.com, d7.kekenet.com, www.rrting.com/.net, www.wwenglish.com), which cannot be had.
 * A small HTTP server on 127.0.0.1:80 that serves the sample pages under stubs/sites/<host>/<path>
 * (a folder's index.html for a path that names a folder). The host names reach it through stubs/hosts,
 * given to the JVM as -Djdk.net.hosts.file. The query string is ignored; a missing file is a 404.
 * Bodies go out with no charset in Content-Type, so each parser reads them in its own charset.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class SiteServer implements HttpHandler {

    private static final String STARTED = "stubs.SiteServer.started";

    private final File root;

    private SiteServer(File root) {
        this.root = root;
    }

    /** Starts the server once per JVM (also across class loaders, e.g. Robolectric's sandbox). */
    public static synchronized void start() throws IOException {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        File root = new File(System.getProperty("stubs.sites", "stubs/sites")).getAbsoluteFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
        server.createContext("/", new SiteServer(root));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubs.SiteServer");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty(STARTED, root.getPath());
    }

    /** The README's start command: serves until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("sites stand-in on http://127.0.0.1:80 from " + System.getProperty(STARTED));
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = exchange.getRequestURI().getPath();
        File file = new File(new File(root, host), path);
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        boolean found = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)
                && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath())
                : ("Not found: " + host + path).getBytes("US-ASCII");
        exchange.getResponseHeaders().set("Content-Type", found ? type(file.getName()) : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String type(String name) {
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".js")) {
            return "application/javascript";
        } else if (name.endsWith(".lrc")) {
            return "text/plain";
        }
        return "text/html";
    }
}
