// Stand-in for the channel's web service (Constant.BASE_URL) and version service
// (Constant.VERSION_CODE_URL): a loopback HTTP server answering {"data": ...} from a JSON data file.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The data file holds one entry per endpoint, named as the endpoint; the last path segment of a
 * request names it, so any path prefix works. The BY_ID entries are objects keyed by the id query
 * parameter. With page and count, a list is cut to that page (counted from 1). Anything not found
 * answers 404.
 */
public class WebServiceStub {
    private static final Set<String> BY_ID = Set.of("PodcastPage", "SitesVersionForAndroid.asp");
    private final HttpServer http;
    private final JsonObject data;

    private WebServiceStub(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    public static WebServiceStub start(String dataFile) throws IOException {
        return start(dataFile, 0);
    }

    /** Port 0 takes a free port; a given one lets a stopped server come back at the same address. */
    public static WebServiceStub start(String dataFile, int port) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(Path.of(dataFile))) {
            data = new Gson().fromJson(in, JsonObject.class);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        WebServiceStub stub = new WebServiceStub(http, data);
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        JsonElement found = select(path.substring(path.lastIndexOf('/') + 1), query);
        if (found == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject body = new JsonObject();
        body.add("data", found);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement select(String endpoint, Map<String, String> query) {
        JsonElement entry = data.get(endpoint);
        if (entry != null && BY_ID.contains(endpoint)) {
            String id = query.get("id");
            entry = id == null ? null : entry.getAsJsonObject().get(id);
        }
        if (entry == null || !query.containsKey("page")) {
            return entry;
        }
        JsonArray all = entry.getAsJsonArray();
        JsonArray page = new JsonArray();
        int count = Integer.parseInt(query.get("count"));
        for (int i = (Integer.parseInt(query.get("page")) - 1) * count; i < all.size() && page.size() < count; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
