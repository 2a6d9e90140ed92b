/*
 * Stand-in for the online services the app calls, none of which these machines can reach: the
 * Jamendo tracks API, the HTML search page, the mp3 search API and the start-up notice service.
 * One small HTTP server on loopback (the JDK's com.sun.net.httpserver) that really searches a
 * small catalogue of tracks (catalogue.tsv beside this file) by name, artist and album, ignoring
 * case. It belongs to runs and tests only, not to the app; pointAppHere() sets the app's service
 * settings (Cons.APP's system properties) to it.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {
    private final HttpServer server;
    private final List<String[]> catalogue = new ArrayList<>();
    private final Gson gson = new Gson();
    private volatile String noticePackage = "";
    private volatile int noticeState;

    /**
     * Listens on 127.0.0.1 at the port, 0 for any free one.
     */
    public StandInServer(int port) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("/catalogue.tsv"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    catalogue.add(line.split("\t"));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v3.0/tracks", exchange -> reply(exchange, "application/json", tracks(query(exchange))));
        server.createContext("/api/search", exchange -> reply(exchange, "text/html", searchPage(query(exchange))));
        server.createContext("/mp3/search", exchange -> reply(exchange, "application/json", mp3Search(query(exchange))));
        server.createContext("/judge/", exchange -> reply(exchange, "application/json", notice()));
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * What the notice service answers from now on.
     */
    public void setNotice(String packageName, int dialogState) {
        noticePackage = packageName;
        noticeState = dialogState;
    }

    public void pointAppHere() {
        System.setProperty("md.jamendo.url", url("/v3.0/tracks"));
        System.setProperty("md.sildi.url", url("/api/search"));
        System.setProperty("md.mp3.url", url("/mp3/search"));
        System.setProperty("md.notice.url", url("/judge/xgmmusicnew_musicdownloader/"));
    }

    public void stop() {
        server.stop(0);
    }

    private List<String[]> search(String keyword) {
        String needle = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<String[]> found = new ArrayList<>();
        for (String[] track : catalogue) {
            String text = (track[1] + "\n" + track[2] + "\n" + track[3]).toLowerCase(Locale.ROOT);
            if (!needle.isEmpty() && text.contains(needle)) {
                found.add(track);
            }
        }
        return found;
    }

    /**
     * Jamendo's tracks: the matches of "search", paged by offset and limit.
     */
    private String tracks(Map<String, String> query) {
        // Jamendo's tracks API turns away a request without a valid client_id, but this handler
        // never checks one. It reads only search, offset, limit, audioformat and audiodlformat,
        // and ignores every other parameter.
        List<String[]> found = search(query.get("search"));
        int offset = Math.min(found.size(), Integer.parseInt(query.getOrDefault("offset", "0")));
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        String audioFormat = query.getOrDefault("audioformat", "mp32");
        String downloadFormat = query.getOrDefault("audiodlformat", "mp32");
        List<Map<String, Object>> results = new ArrayList<>();
        for (String[] track : found.subList(offset, Math.min(found.size(), offset + limit))) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("id", track[0]);
            result.put("name", track[1]);
            result.put("duration", Long.parseLong(track[4]));
            result.put("artist_id", "a" + Math.abs(track[2].hashCode()));
            result.put("artist_name", track[2]);
            result.put("album_name", track[3]);
            result.put("album_id", "al" + Math.abs(track[3].hashCode()));
            result.put("license_ccurl", track[5]);
            // Every track gets this same fixed release date, where Jamendo gives each track its
            // own.
            result.put("releasedate", "2020-01-01");
            // These audio, download and share links point back at this server, which registers no
            // context for those paths, so the JDK server answers them with 404 and no file.
            // Jamendo's own links serve the track.
            result.put("audio", url("/audio/" + track[0] + "/" + audioFormat + "/"));
            result.put("audiodownload", url("/download/" + track[0] + "/" + downloadFormat + "/"));
            result.put("shareurl", url("/track/" + track[0]));
            results.add(result);
        }
        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("status", "success");
        headers.put("code", 0);
        headers.put("error_message", "");
        headers.put("warnings", "");
        headers.put("results_count", results.size());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("headers", headers);
        body.put("results", results);
        return gson.toJson(body);
    }

    /**
     * The HTML search page: one ul.playlist item per match.
     */
    private String searchPage(Map<String, String> query) {
        StringBuilder page = new StringBuilder("<html><body><ul class=\"playlist\">\n");
        for (String[] track : search(query.get("query"))) {
            long seconds = Long.parseLong(track[4]);
            page.append("<li><a class=\"playlist-play no-ajax\" data-url=\"")
                    .append(url("/file/" + track[0] + ".mp3")).append("\"></a>")
                    .append("<span class=\"playlist-name-artist\"><a>").append(html(track[2])).append("</a></span>")
                    .append("<span class=\"playlist-name-title\"><a>").append(html(track[1])).append("</a></span>")
                    .append("<span class=\"playlist-duration\">")
                    .append(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60))
                    .append("</span></li>\n");
        }
        return page.append("</ul></body></html>").toString();
    }

    /**
     * The mp3 search: like that API, it sends text beyond ASCII as backslash-u escapes and play
     * URLs as HLS playlists.
     */
    private String mp3Search(Map<String, String> query) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] track : search(query.get("q"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Long.parseLong(track[0]));
            item.put("artist", escapeNonAscii(track[2]));
            item.put("title", escapeNonAscii(track[1]));
            item.put("duration", Long.parseLong(track[4]));
            String hex = Long.toHexString(Long.parseLong(track[0]));
            item.put("url", url("/hls/" + hex + "/audios/" + hex + "0a/index.m3u8"));
            items.add(item);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("items", items);
        Map<String, Object> body = new HashMap<>();
        body.put("response", response);
        return gson.toJson(body);
    }

    private String notice() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("package_name", noticePackage);
        body.put("dialog_state", noticeState);
        return gson.toJson(body);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String escapeNonAscii(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            escaped.append(c < 128 ? String.valueOf(c) : String.format(Locale.ROOT, "\\u%04x", (int) c));
        }
        return escaped.toString();
    }
}
