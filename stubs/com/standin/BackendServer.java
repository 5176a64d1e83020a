/*
 * Stand-in for the SDK's backend servers (not reachable here): a small JDK HTTP/HTTPS server on
 * 127.0.0.1 that answers the endpoints the SDK calls from the files it ships in stubs/server/, and
 * records every request it receives.
 *
 * HTTPS (the host given to AdApi.init / setHost) listens on host(); its key is target/stub-server.p12,
 * which the build makes and the test JVM trusts (pom.xml). The plain-HTTP hosts that the SDK fixes
 * (a.host-*.example, c.host-*.example, ip-api.com) reach the HTTP listener because start() points the
 * JVM's http proxy at it; the request then carries the absolute URL and is routed by its path.
 */
package com.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.ads.toolbiz.CryDes;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final Path FILES = Paths.get("stubs", "server");
    private static final char[] KEY_PASSWORD = "standin".toCharArray();

    /** One request as received: method, host and path, query, body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    /** What the ip-mcc and country look-ups answer. */
    public volatile String ipMcc = "460";
    public volatile String countryCode = "US";
    /** The status that the order report and the event log answer; 1 is success. */
    public volatile int status = 1;

    private HttpsServer https;
    private HttpServer http;

    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.https.createContext("/", server.handler());
        server.https.start();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server.handler());
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    /** "127.0.0.1:<port>" of the HTTPS listener, as AdApi.init / setHost take it. */
    public String host() {
        return "127.0.0.1:" + https.getAddress().getPort();
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The requests received for a path, e.g. "/logs/log". */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<Request>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.endsWith(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-server.p12")) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Request request = new Request(exchange.getRequestMethod(), path,
                        exchange.getRequestURI().getRawQuery(), body);
                received.add(request);
                System.out.println("[Backend] " + request);
                try {
                    byte[] reply = answer(path, body);
                    if (reply == null) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        exchange.sendResponseHeaders(200, reply.length);
                        OutputStream out = exchange.getResponseBody();
                        out.write(reply);
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        };
    }

    /** The reply body for a path, or null for an unknown one. */
    private byte[] answer(String path, String body) throws Exception {
        if (path.endsWith("/api/gp/index_new")) {
            String gameId = new JSONObject(body).getString("gameId");
            return CryDes.encoding(desKey(gameId), file("ad_config.json")).getBytes(StandardCharsets.UTF_8);
        }
        if (path.endsWith("/Advert/index")) {
            return file("soft_ad_config.json");
        }
        if (path.endsWith("/V1/reportOrder") || path.endsWith("/logs/log")) {
            return text("{\"status\":" + status + "}");
        }
        if (path.endsWith("/Log/get_ipmcc")) {
            return text(new JSONObject().put("status", 1).put("data", ipMcc).toString());
        }
        if (path.startsWith("/json")) {
            return text(new JSONObject().put("status", "success").put("countryCode", countryCode).toString());
        }
        if (path.endsWith("/api/Advert/gmgADIssue2")) {
            return file("sprinkle.json");
        }
        if (path.startsWith("/img/")) {
            Path image = FILES.resolve(path.substring(1));
            return Files.exists(image) ? Files.readAllBytes(image) : null;
        }
        return null;
    }

    /** The ad config's key, made from the game id as the SDK makes it from cgId (CryDes.mys). */
    static String desKey(String gameId) {
        String key = gameId.length() > 8 ? gameId.substring(0, 8) : gameId;
        String pad = "abcdef";
        return key + pad.substring(0, 8 - key.length());
    }

    private static byte[] file(String name) throws IOException {
        return Files.readAllBytes(FILES.resolve(name));
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
