package android_host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the servers behind the placeholder hosts the app names (music.example,
 * media.example, updates.example, ...): an HTTP server on this machine that serves the files of a
 * folder, the file for https://HOST/PATH being ROOT/HOST/PATH. start() also points the app at it
 * through the system property "ringtone.hosts" (see app.download.DownloadTask.resolveUrl).
 * Requests with "Range: bytes=N-" get the rest of the file from N, as resumed downloads ask.
 */
public class HostServer {
    private final HttpServer server;
    private final File root;

    private HostServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static HostServer start(File root) throws IOException {
        HostServer hostServer = new HostServer(root);
        System.setProperty("ringtone.hosts", hostServer.getBaseUrl());
        return hostServer;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getRoot() {
        return root;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("ringtone.hosts");
    }

    private void serve(HttpExchange exchange) throws IOException {
        // One request a connection: no client reuses a connection this server may have closed.
        exchange.getResponseHeaders().set("Connection", "close");
        try {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long start = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                start = Math.min(Long.parseLong(range.substring(6, range.length() - 1)), file.length());
            }
            long length = file.length() - start;
            exchange.sendResponseHeaders(start > 0 ? 206 : 200, length == 0 ? -1 : length);
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(start);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
        } finally {
            exchange.close();
        }
    }
}
