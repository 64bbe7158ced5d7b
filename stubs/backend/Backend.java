// Stand-in for the app's PHP backend, which can't be had here: a small working replacement on the
// JDK's HTTP server, its state in memory, its catalogue, settings and about text read from stubs/.
// The ad endpoints stand in for an ad service, which is not rebuilt: they answer an empty ad and
// acknowledge seen ads. Run from the project: java stubs/backend/Backend.java [port]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Serves every path that ApiService calls: JSON for the model types, plain text for the others.
 * A missing parameter that an endpoint needs answers 400; an unknown path 404.
 */
public class Backend {

    private static final int PAGE = 10;

    /** A video of the catalogue. */
    private record Video(String id, String title, int categoryid, String category, int subcategoryid, boolean hd) {

        String json() {
            return String.format("{\"id\":%s,\"title\":%s,\"categoryid\":%d,\"category\":%s,\"subcategoryid\":%d,\"hd\":%b}",
                    quote(id), quote(title), categoryid, quote(category), subcategoryid, hd);
        }
    }

    private final List<Video> videos = new ArrayList<>();
    private final List<Video> latest;
    private final Map<String, Video> byId = new HashMap<>();
    private final Properties settings = new Properties();
    private final String about;
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, List<String>> favourites = new HashMap<>();
    private final Map<String, List<String>> history = new HashMap<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final HttpServer server;

    public Backend(Path dir, int port) throws IOException {
        for (String line : Files.readAllLines(dir.resolve("catalogue.tsv")).stream().skip(1).toList()) {
            String[] f = line.split("\t");
            Video video = new Video(f[0], f[1], Integer.parseInt(f[2]), f[3], Integer.parseInt(f[4]), f[5].equals("1"));
            videos.add(video);
            byId.put(video.id, video);
        }
        latest = new ArrayList<>(videos);
        Collections.reverse(latest);
        try (Reader reader = Files.newBufferedReader(dir.resolve("settings.properties"))) {
            settings.load(reader);
        }
        about = Files.readString(dir.resolve("aboutus.txt")).trim();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new Backend(Paths.get("stubs"), args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath().substring(1), query);
            if (body == null) {
                status = 404;
                body = "no such endpoint";
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer for an endpoint, or null for an unknown one. */
    private String answer(String path, Map<String, String> q) {
        switch (path) {
            case "getUserId.php":
                return userIds.computeIfAbsent(need(q, "deviceid"), device -> String.valueOf(userIds.size() + 1));
            case "updateUserName.php":
                names.put(need(q, "userid"), q.get("name"));
                return "ok";
            case "getSettings.php":
                return settings.stringPropertyNames().stream().sorted()
                        .map(key -> {
                            String value = settings.getProperty(key);
                            return quote(key) + ":" + (value.matches("-?\\d+") ? value : quote(value));
                        })
                        .collect(Collectors.joining(",", "{", "}"));
            case "aboutus.php":
                return about;
            case "getHDVideos.php":
                return page(videos.stream().filter(Video::hd), q);
            case "getHomeVideos.php":
            case "getNotificationVideos.php":
            case "getTrendingVideos.php":
                return page(videos.stream(), q);
            case "getLatestVideos.php":
                return page(latest.stream(), q);
            case "getHomeVideosByCategoryId.php":
                return page(inCategory(q), q);
            case "getHomeVideosBySubCategoryId.php":
                int sub = Integer.parseInt(q.get("subcategoryid"));
                return page(videos.stream().filter(v -> v.subcategoryid == sub), q);
            case "getSearchVideos.php":
                String keyword = q.getOrDefault("keyword", "").toLowerCase();
                return page(videos.stream().filter(v -> v.title.toLowerCase().contains(keyword)), q);
            case "getNotificationVideo.php":
                return latest.get(0).json();
            case "getCategories.php":
            case "getCategories2.php":
            case "getCategories3.php":
                return categories().map(c -> String.format("{\"id\":%d,\"name\":%s}", c.categoryid, quote(c.category)))
                        .collect(Collectors.joining(",", "[", "]"));
            case "getHomeFragment.php":
                return "{\"recommendedVideos\":" + page(videos.stream(), q)
                        + ",\"continueWatchingVideos\":" + array(of(history, need(q, "userid")))
                        + ",\"newVideos\":" + array(latest.stream().limit(PAGE)) + "}";
            case "getHomeFragment5.php":
                return categories().map(c -> String.format("{\"id\":%d,\"name\":%s,\"videos\":%s}", c.categoryid,
                                quote(c.category), array(videos.stream().filter(v -> v.categoryid == c.categoryid))))
                        .collect(Collectors.joining(",", "{\"categories\":[", "]}"));
            case "addFavouriteVideo.php":
                keep(favourites, q);
                return "ok";
            case "setFavouriteVideo.php":
                keep(favourites, q);
                return "{\"isFavourite\":true}";
            case "getFavouriteVideos2.php":
                return array(of(favourites, need(q, "userid")));
            case "removeFavouriteVideo.php":
                list(favourites, q).remove(need(q, "videoid"));
                return "ok";
            case "removeAllFavouriteVideos.php":
                list(favourites, q).clear();
                return "ok";
            case "insertUserVideo.php":
                keep(history, q);
                return "ok";
            case "getHistoryVideos2.php":
                return page(of(history, need(q, "userid")), q);
            case "removeHistoryVideo.php":
                list(history, q).remove(need(q, "videoid"));
                return "ok";
            case "removeAllHistoryVideos.php":
                list(history, q).clear();
                return "ok";
            case "getSuggestedVideos2.php":
                String videoid = need(q, "videoid");
                return "{\"isFavourite\":" + list(favourites, q).contains(videoid) + ",\"videos\":"
                        + array(inCategory(q).filter(v -> !v.id.equals(videoid))) + "}";
            case "addComment.php":
                return record(path, q, "userid", "videoid");
            case "saveReview.php":
            case "updateOnServerThatUserMadeAdFree.php":
                return record(path, q, "userid");
            case "updateVideoError.php":
                return record(path, q, "videoid");
            case "suggestion.php":
                return record(path, q);
            case "getAdsForVideoApp.php":
                return "{}";
            case "updateAdsSeen.php":
            case "updateBackAdsSeen.php":
                return "ok";
            default:
                return null;
        }
    }

    private static String need(Map<String, String> q, String key) {
        String value = q.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String array(Stream<Video> videos) {
        return videos.map(Video::json).collect(Collectors.joining(",", "[", "]"));
    }

    private static String page(Stream<Video> videos, Map<String, String> q) {
        return array(videos.skip(Integer.parseInt(q.get("offset"))).limit(PAGE));
    }

    private Stream<Video> inCategory(Map<String, String> q) {
        int category = Integer.parseInt(q.get("categoryid"));
        return videos.stream().filter(v -> v.categoryid == category);
    }

    /** The first video of each category, in catalogue order. */
    private Stream<Video> categories() {
        return videos.stream().collect(Collectors.toMap(Video::categoryid, v -> v, (a, b) -> a, LinkedHashMap::new))
                .values().stream();
    }

    /** The user's list in a per-user map, made empty on first use. */
    private static List<String> list(Map<String, List<String>> lists, Map<String, String> q) {
        return lists.computeIfAbsent(need(q, "userid"), user -> new ArrayList<>());
    }

    /** Puts the video first in the user's list, once. */
    private static void keep(Map<String, List<String>> lists, Map<String, String> q) {
        String videoid = need(q, "videoid");
        List<String> list = list(lists, q);
        list.remove(videoid);
        list.add(0, videoid);
    }

    private Stream<Video> of(Map<String, List<String>> lists, String userid) {
        return lists.getOrDefault(userid, List.of()).stream().map(byId::get).filter(Objects::nonNull);
    }

    /** Keeps the request's parameters under its path, once the needed ones are there. */
    private String record(String path, Map<String, String> q, String... needed) {
        for (String key : needed) {
            need(q, key);
        }
        records.computeIfAbsent(path, p -> new ArrayList<>()).add(q);
        return "ok";
    }
}
