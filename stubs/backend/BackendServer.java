// Stand-in, over HTTPS, for the app's backend (a server that can't be had): answers its Default.aspx calls from JSON
// data files, and stands in for the own-IP lookup (freegeoip.app) and the flag images (www.countryflags.io).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    private static final Path DIR = Paths.get("stubs/backend/data");

    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final Set<String> downHosts = ConcurrentHashMap.newKeySet();
    private final List<String> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpsServer https;

    /** Binds 127.0.0.1:443 for HTTPS and serves on a background executor. */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        try (Stream<Path> files = Files.list(DIR)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                s.data.put(p.getFileName().toString(), new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
            }
        }
        s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        s.https.createContext("/", s::handle);
        s.https.setExecutor(s.executor);
        s.https.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    /** The self-signed certificate for the HTTPS host names, which the README's keytool command made. */
    private static SSLContext tls() throws IOException {
        char[] password = "stand-in".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get("stubs/backend/tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        https.stop(0);
        executor.shutdownNow();
    }

    /** While down, requests for this host get 503 with no body. */
    public void setHostDown(String host, boolean down) {
        if (down) {
            downHosts.add(host);
        } else {
            downHosts.remove(host);
        }
    }

    /** Replaces one data file's content for the rest of this server's life. */
    public void putData(String fileName, String json) {
        data.put(fileName, json);
    }

    public List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private JsonElement file(String name) {
        return new JsonParser().parse(data.get(name));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
            String path = ex.getRequestURI().getPath();
            if (downHosts.contains(host)) {
                ex.sendResponseHeaders(503, -1);
            } else if (host.equals("freegeoip.app") && path.equals("/json/")) {
                // freegeoip.app answers with more fields, such as region, city, time zone and
                // coordinates. This stub gives only ip and the two country fields, looked up in
                // geoip.json.
                byte[] body = geoip(ex.getRemoteAddress().getAddress()).toString().getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json", body);
            } else if (path.endsWith(".png") && (path.startsWith("/flags/")
                    || host.equals("www.countryflags.io") && path.endsWith("/flat/64.png"))) {
                send(ex, 200, "image/png", Files.readAllBytes(Paths.get("stubs/backend/flag.png")));
            } else if (path.equals("/Default.aspx")) {
                JsonElement answer = answer(query(ex.getRequestURI().getRawQuery()), host);
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (IllegalArgumentException e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    /** Computes the answer for one metod; null means not found, IllegalArgumentException a bad request. */
    private JsonElement answer(Map<String, String> q, String host) {
        String metod = String.valueOf(q.get("metod"));
        switch (metod) {
            case "server_list":
                JsonArray regions = file("regions.json").getAsJsonArray();
                for (JsonElement r : regions) {
                    JsonObject o = r.getAsJsonObject();
                    o.addProperty("flag", "https://" + host + "/flags/" + o.get("name").getAsString() + ".png");
                }
                return regions;
            case "servers":
                return servers(null, null);
            case "server_name":
                String[] parts = String.valueOf(q.get("server_name")).split("\\|", 2);
                return servers(parts[0], parts.length > 1 ? parts[1] : null);
            case "command":
                return servers(null, String.valueOf(q.get("command_lable")));
            case "cn_user":
                String token = q.get("token");
                for (JsonElement s : file("servers.json").getAsJsonArray()) {
                    if (s.getAsJsonObject().get("ip").getAsString().equals(token)) {
                        return new JsonPrimitive("connected");
                    }
                }
                return new JsonPrimitive("unknown");
            case "credentials":
                return file("credentials.json");
            case "feedback":
                return new JsonPrimitive(feedback(String.valueOf(q.get("feedback"))) ? 1 : 0);
            case "update":
                return file("versions.json").getAsJsonObject().get(String.valueOf(q.get("package_name")));
            default:
                throw new IllegalArgumentException(metod);
        }
    }

    /** The caller's address and the country of the geoip.json range that holds it (blank when none does). */
    private JsonObject geoip(InetAddress address) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("ip", address.getHostAddress());
        o.addProperty("country_code", "");
        o.addProperty("country_name", "");
        BigInteger ip = new BigInteger(1, address.getAddress());
        for (JsonElement e : file("geoip.json").getAsJsonArray()) {
            JsonObject range = e.getAsJsonObject();
            if (number(range.get("from")).compareTo(ip) <= 0 && ip.compareTo(number(range.get("to"))) <= 0) {
                o.add("country_code", range.get("country_code"));
                o.add("country_name", range.get("country_name"));
            }
        }
        return o;
    }

    private static BigInteger number(JsonElement address) throws IOException {
        return new BigInteger(1, InetAddress.getByName(address.getAsString()).getAddress());
    }

    /**
     * Servers of a region (all when region is null). With a command id and no region, only the server with
     * that ip; with both, the region's server with that ip gets Priority 0.
     */
    private JsonObject servers(String region, String commandId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : file("servers.json").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            boolean idMatch = s.get("ip").getAsString().equals(commandId);
            if (region == null ? commandId == null || idMatch : s.get("region").getAsString().equals(region)) {
                if (region != null && idMatch) {
                    s.addProperty("Priority", 0);
                }
                list.add(s);
            }
        }
        JsonObject o = new JsonObject();
        o.add("servers", list);
        return o;
    }

    /** Keeps the feedback and accepts it when rate is 1..5 and the comment is not blank. */
    private boolean feedback(String json) {
        feedbacks.add(json);
        try {
            JsonObject f = new JsonParser().parse(json).getAsJsonObject();
            double rate = f.get("rate").getAsDouble();
            return rate >= 1 && rate <= 5 && !f.get("comment").getAsString().trim().isEmpty();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
