// Stand-in for the broadcaster's web services, the media API, the media files and the image
// hosts: one local HTTP server that the app reaches as its HTTP proxy (http.proxyHost/
// http.proxyPort), so its URLs keep their real hosts. Each answer comes from a registered Service.
package com.sylatia.rss.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInServer {

    /** One web service: answers its own paths, and returns null for any other path. */
    public interface Service {
        Response answer(String host, String path, Map<String, String> query) throws IOException;
    }

    /** An answer: status, content type and body bytes. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Response(String contentType, byte[] body) {
            this(200, contentType, body);
        }

        /** A 200 answer whose text is sent as UTF-8, e.g. utf8("text/xml", xml). */
        public static Response utf8(String contentType, String text) {
            return new Response(contentType + "; charset=UTF-8", text.getBytes(Charset.forName("UTF-8")));
        }
    }

    /** The services, tried in this order; add one line per new service. */
    private static final List<Service> SERVICES = Arrays.<Service>asList(
            new ConfigService(),
            new NewsService(),
            new PhotoService(),
            new TvService(),
            new RadioService(),
            new ScheduleService(),
            new MediaApiService(),
            new MediaFileService(),
            new ImageService());

    private static HttpServer server;
    private static ExecutorService executor;
    private static int port;

    private StandInServer() {
    }

    /** Starts the server once (later calls return the same port) and points the HTTP proxy at it. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            server.setExecutor(executor);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
            port = server.getAddress().getPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Stops the server and clears the proxy settings, so the app's connections then fail. */
    public static synchronized void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        // As a proxy the request line holds the absolute URI; a direct request has only the path.
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0)
                host = host.substring(0, host.indexOf(':'));
        }
        String path = uri.getPath() == null ? "/" : utf8(uri.getPath());
        Response response = null;
        try {
            Map<String, String> query = parseQuery(uri.getRawQuery());
            for (Service service : SERVICES) {
                response = service.answer(host, path, query);
                if (response != null)
                    break;
            }
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
        if (response == null)
            response = new Response(404, "text/plain", "Not found".getBytes("UTF-8"));

        System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + host + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                + " -> " + response.status + " (" + response.body.length + " B)");

        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, head ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            if (!head)
                out.write(response.body);
        } finally {
            out.close();
            exchange.close();
        }
    }

    /**
     * The request line is read as ISO-8859-1, so a path sent with raw (unescaped) UTF-8 bytes, as
     * HttpURLConnection sends "Mágica", arrives garbled: such a path is decoded again as UTF-8.
     */
    private static String utf8(String path) {
        for (int i = 0; i < path.length(); i++)
            if (path.charAt(i) > 0xFF)
                return path;
        try {
            return Charset.forName("UTF-8").newDecoder()
                    .decode(java.nio.ByteBuffer.wrap(path.getBytes("ISO-8859-1"))).toString();
        } catch (IOException e) {
            return path; // not UTF-8: keep it
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty())
            return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }
}
