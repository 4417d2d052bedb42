/*
 * Replacement for the two servers that can't be had here, for the tests and the start (LaunchApp):
 * the app's own backend (http://mb.webtv.example/mongapi/..., which the app reaches through the
 * JVM's http.proxyHost/http.proxyPort) and the YouTube Data API v3 calls of its playlist tasks
 * (under /youtube/v3/, which the app reaches through the JVM setting youtube.rootUrl).
 * Every answer is computed from the request and the data file stubs/server/webtv-data.json,
 * on one line, as the app reads one line.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * No executor is set, so handlers run on the server's own thread, and they only read data, which
 * the constructor fills once.
 */
public class ReplacementServer {
    public static final String DATA_FILE = "stubs/server/webtv-data.json";

    private final JSONObject data;
    private final HttpServer server;

    public ReplacementServer(String dataFile) throws IOException, JSONException {
        // The whole data file is parsed up front, so a missing file or bad JSON fails the
        // constructor before any port is bound.
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, bound on loopback only; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A backend path /mongapi/app_version/p/1.0 reaches backend as [app_version, p, 1.0];
        // YouTube requests also need the query and headers, so they get the whole exchange.
        server.createContext("/mongapi/", exchange -> answer(exchange, backend(segments(exchange, "/mongapi/"))));
        server.createContext("/youtube/v3/", exchange -> answer(exchange, youtube(exchange)));
        server.start();
    }

    /** Starts the server on a free port and points the app's settings at it. */
    public static ReplacementServer startForApp() throws IOException, JSONException {
        ReplacementServer server = new ReplacementServer(DATA_FILE);
        // Setting both proxy properties routes the JVM's plain-HTTP URL connections here whatever
        // host they name, so the backend's host need not resolve.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("youtube.rootUrl", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // Delay 0: exchanges still in progress are not waited for.
        server.stop(0);
    }

    private static String[] segments(HttpExchange exchange, String prefix) {
        String path = exchange.getRequestURI().getPath();
        // The prefix is searched for rather than assumed at the start of the path; split drops
        // trailing empty strings, so /mongapi/get_left_menu/p/ gives [get_left_menu, p].
        return path.substring(path.indexOf(prefix) + prefix.length()).split("/");
    }

    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        // A null body means not found and becomes a 404 with a small JSON error; any body is at
        // least two bytes, so the fixed length passed below is never 0, which would mean chunked.
        byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** app_version/<package>/<versionName>, get_left_menu/<package>, get_menu_channel/<package> */
    private JSONObject backend(String[] request) {
        try {
            // Fewer than two segments, or a package missing from apps, gives null, which answer
            // sends as a 404.
            JSONObject app = request.length < 2 ? null : data.getJSONObject("apps").optJSONObject(request[1]);
            if (app == null) {
                return null;
            }
            switch (request[0]) {
                case "app_version":
                    if (request.length < 3) {
                        return null;
                    }
                    // Only a stored version above the one sent counts as newer. Example: stored
                    // 1.2 and sent 1.1 give 2 - 1 = 1, so code "2" and the market URL; sent 1.2
                    // gives 0, so the app's play_mode and an empty URL.
                    boolean newer = compareVersions(app.getString("version"), request[2]) > 0;
                    return new JSONObject()
                            .put("code", newer ? "2" : app.getString("play_mode"))
                            .put("msg", newer ? "update" : "latest")
                            .put("market_url", newer ? app.getString("market_url") : "");
                case "get_left_menu":
                    return new JSONObject().put("menu", app.getJSONArray("menu"));
                case "get_menu_channel":
                    return new JSONObject().put("data", new JSONObject().put("channel", app.getJSONArray("channel")));
                default:
                    return null;
            }
        } catch (JSONException e) {
            // Keys missing from the data file surface here as an unchecked exception thrown out of
            // the handler.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Compares dot-separated parts as numbers from left to right and returns the first nonzero
     * difference, so only its sign matters. Missing or non-numeric parts count as 0: 1.10 against
     * 1.9 gives 1, and 1.0 against 1 gives 0.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** playlists?id=..., playlistItems?playlistId=...&maxResults=...&pageToken=..., videos?id=... */
    private JSONObject youtube(HttpExchange exchange) {
        try {
            String resource = segments(exchange, "/youtube/v3/")[0];
            String query = exchange.getRequestURI().getRawQuery();
            JSONObject playlists = data.getJSONObject("playlists");
            JSONObject videos = data.getJSONObject("videos");
            JSONArray items = new JSONArray();
            switch (resource) {
                case "playlists":
                    for (String id : param(query, "id")) {
                        // Unknown ids are skipped, so a request naming none of the stored
                        // playlists still gets a 200 with an empty items list.
                        if (playlists.has(id)) {
                            items.put(new JSONObject().put("kind", "youtube#playlist").put("id", id)
                                    .put("snippet", new JSONObject().put("title", playlists.getJSONObject(id).getString("title"))));
                        }
                    }
                    return list("youtube#playlistListResponse", items);
                case "playlistItems":
                    List<String> ids = param(query, "playlistId");
                    // Only the first playlistId is served; an unknown one gets a 404.
                    JSONObject playlist = ids.isEmpty() ? null : playlists.optJSONObject(ids.get(0));
                    if (playlist == null) {
                        return null;
                    }
                    JSONArray all = playlist.getJSONArray("videos");
                    // The page token is just the index of the first item to return, and maxResults
                    // defaults to 5. Example: 12 videos, pageToken 10 and maxResults 5 give start
                    // 10 and end min(12, 15) = 12, so items 10 and 11 and no nextPageToken.
                    int start = firstNumber(param(query, "pageToken"), 0);
                    int end = Math.min(all.length(), start + firstNumber(param(query, "maxResults"), 5));
                    for (int i = start; i < end; i++) {
                        items.put(new JSONObject().put("kind", "youtube#playlistItem").put("id", ids.get(0) + "-" + i)
                                .put("contentDetails", new JSONObject().put("videoId", all.getString(i))));
                    }
                    JSONObject page = list("youtube#playlistItemListResponse", items)
                            .put("pageInfo", new JSONObject().put("totalResults", all.length()).put("resultsPerPage", end - start));
                    // With no token, 12 videos give items 0 to 4 and nextPageToken "5".
                    return end < all.length() ? page.put("nextPageToken", String.valueOf(end)) : page;
                case "videos":
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    for (String id : param(query, "id")) {
                        if (videos.has(id)) {
                            // Thumbnail URLs are built from the request's Host header, so they
                            // name whatever host and port the client used.
                            JSONObject thumbnail = new JSONObject().put("url", "http://" + host + "/vi/" + id + "/default.jpg")
                                    .put("width", 120).put("height", 90);
                            items.put(new JSONObject().put("kind", "youtube#video").put("id", id)
                                    .put("snippet", new JSONObject().put("title", videos.getString(id))
                                            .put("thumbnails", new JSONObject().put("default", thumbnail))));
                        }
                    }
                    return list("youtube#videoListResponse", items);
                default:
                    return null;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject list(String kind, JSONArray items) throws JSONException {
        return new JSONObject().put("kind", kind).put("items", items);
    }

    /** All values of a query parameter, given repeated or comma-separated. */
    private static List<String> param(String query, String name) {
        List<String> values = new ArrayList<>();
        // A null query yields no values. Keys are compared undecoded and pairs without = are
        // skipped; values are decoded as UTF-8 and then split on commas with empty values dropped,
        // so id=a%2Cb&id=c gives [a, b, c].
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                for (String value : URLDecoder.decode(kv[1], StandardCharsets.UTF_8).split(",")) {
                    if (!value.isEmpty()) {
                        values.add(value);
                    }
                }
            }
        }
        return values;
    }

    private static int firstNumber(List<String> values, int otherwise) {
        try {
            // An empty list, or a first value that is not an int, gives the default, so
            // pageToken=x starts at 0.
            return values.isEmpty() ? otherwise : Integer.parseInt(values.get(0));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
