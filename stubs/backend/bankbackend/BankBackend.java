/*
 * Stand-in for the co-operative society's bank backend, which can't be had here: one small HTTPS
 * server on 127.0.0.1 (ports 443 and 8443) that the tests and the start run in-process. The app's
 * host names reach it through -Djdk.net.hosts.file=stubs/backend/hosts; its certificate is made at
 * build time (build/backend-certificate.sh). It answers from real state kept in memory (Bank),
 * seeded from stubs/backend/seed.json. Each area of the app registers its endpoints in its own class.
 */
package bankbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BankBackend {

    /** One endpoint: computes the JSON answer from the request and the bank's state. */
    public interface Handler {
        JsonElement handle(Req req) throws Exception;
    }

    /** A request as the endpoints see it: query, form and JSON body parameters in one map. */
    public static final class Req {
        public final String method, host, path, endpoint, region, body;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public JsonObject json;

        Req(String method, String host, String path, String endpoint, String region, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.endpoint = endpoint;
            this.region = region;
            this.body = body;
        }

        /** A parameter by name, from the query, the form or the JSON body; null when absent. */
        public String get(String name) {
            String v = params.get(name);
            if (v == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private static BankBackend instance;

    public final Bank bank;
    private final Map<String, Handler> endpoints = new HashMap<>();
    private final Map<String, Handler> hosts = new HashMap<>();
    private final List<HttpsServer> servers = new ArrayList<>();
    /** Every answer's log, as the server would write it: SMS and mail lines among them. */
    public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();

    private BankBackend(Bank bank) {
        this.bank = bank;
        bank.attach(this);
        Onboarding.register(this);
        Dashboard.register(this);
        Deposits.register(this);
        Transfers.register(this);
        BillPay.register(this);
        Statements.register(this);
        Finbus.register(this);
    }

    /** Starts the stand-in once per JVM and returns it. */
    public static synchronized BankBackend start() {
        if (instance == null) {
            try {
                BankBackend b = new BankBackend(Bank.load(System.getProperty("backend.seed", "stubs/backend/seed.json")));
                b.listen(443);
                b.listen(8443);
                instance = b;
            } catch (Exception e) {
                throw new IllegalStateException("bank-backend stand-in failed to start", e);
            }
        }
        return instance;
    }

    public void endpoint(String name, Handler h) {
        endpoints.put(name, h);
    }

    /** A handler for every request to one host name (such as the IFSC look-up). */
    public void host(String name, Handler h) {
        hosts.put(name, h);
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[bank-backend] " + line);
    }

    private void listen(int port) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1")), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bank-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        server.start();
        servers.add(server);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String answer;
        boolean html = false;
        try {
            Req req = parse(ex);
            Handler h = hosts.get(req.host);
            if (h == null) h = endpoints.get(req.endpoint);
            if (h == null) {
                log("no endpoint " + req.method + " " + req.path);
                answer = codeOnly("404").toString();
            } else {
                JsonElement out;
                synchronized (bank) {
                    out = h.handle(req);
                }
                // A plain string is a page (such as the licence text), sent as HTML.
                answer = out.isJsonPrimitive() ? out.getAsString() : out.toString();
                html = out.isJsonPrimitive();
                log(req.method + " " + req.endpoint + " " + req.params + (req.json != null ? " " + req.json : "") + " -> " + abbreviate(answer));
            }
        } catch (Exception e) {
            log("error " + ex.getRequestURI() + ": " + e);
            answer = codeOnly("500").toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getRawPath();
        String[] parts = path.split("/");
        String endpoint = parts.length == 0 ? "" : URLDecoder.decode(parts[parts.length - 1], "UTF-8").trim();
        String region = path.startsWith("/mh-") ? "MH" : path.startsWith("/ka-") ? "KA" : null;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        String body = buf.toString(StandardCharsets.UTF_8);
        Req req = new Req(ex.getRequestMethod(), host, path, endpoint, region, body);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        form(ex.getRequestURI().getRawQuery(), req.params);
        String type = req.header("Content-Type");
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            req.json = new JsonParser().parse(trimmed).getAsJsonObject();
        } else if (type != null && type.contains("x-www-form-urlencoded")) {
            form(body, req.params);
        }
        return req;
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** {"code": code}: the app reads every code as a string. */
    public static JsonObject codeOnly(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    /** {"code": code, "Title": title, "Message": message}: the app's error answers. */
    public static JsonObject error(String code, String title, String message) {
        JsonObject o = codeOnly(code);
        o.addProperty("Title", title);
        o.addProperty("Message", message);
        return o;
    }
}
