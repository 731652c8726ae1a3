// Stand-in for the site's server, for local runs and tests: serves the app's API (api/v1/...), the menu config,
// plain HTML pages, placeholder PNG images and an ad decision (POST api/v2, reached through an HTTP proxy setting)
// from the JSON files in stubs/server/data, on 127.0.0.1:8780 (base_url) and 127.0.0.1:8781 (qa_url).
// Keeps posted feedback in memory on this machine; reaches no network.
package com.pelrenix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class SiteServer {

    public static final String BASE_URL = "http://127.0.0.1:8780/";
    public static final int PORT = 8780;
    public static final int QA_PORT = 8781;
    static final int PAGE_SIZE = 5;
    private static final Set<String> LISTS = Set.of("dashboard", "topic", "news", "trendinglatest", "trendingbest",
            "trendingalist", "event", "job", "pressrelease", "library", "market", "market/winlose");
    private static final Set<String> WHOLE = Set.of("dashboard", "topic", "market", "market/winlose");
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<>();

    private final Path mData;
    private final List<HttpServer> mServers = new ArrayList<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "site-server");
        t.setDaemon(true);
        return t;
    });

    private SiteServer(Path data) {
        mData = data;
    }

    /**
     * Listens on both ports. Data comes from the folder named by system property stubserver.data, else from
     * stubs/server/data under the working directory (the project root).
     */
    public static SiteServer start() throws IOException {
        Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data")).toAbsolutePath();
        if (!Files.isDirectory(data)) {
            throw new IOException("no data folder " + data);
        }
        SiteServer s = new SiteServer(data);
        for (int port : new int[] {PORT, QA_PORT}) {
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            h.createContext("/", s::handle);
            h.setExecutor(s.mExecutor);
            h.start();
            s.mServers.add(h);
        }
        return s;
    }

    public void stop() {
        for (HttpServer h : mServers) {
            h.stop(0);
        }
        mExecutor.shutdownNow();
    }

    /** The contact forms posted to feedback/ so far, each as its raw fields (name, email, message, canary, ...). */
    public static List<Map<String, String>> feedback() {
        return Collections.unmodifiableList(FEEDBACK);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("site server stand-in on " + BASE_URL + " and http://127.0.0.1:" + QA_PORT + "/");
        Thread.currentThread().join();
    }

    /** An answer other than 200, raised from anywhere in a handler. */
    static class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        // An absolute-form target (the proxied "POST http://engine.adzerk.net/api/v2") is routed by its path too.
        URI uri = ex.getRequestURI();
        String path = (uri.getRawPath() == null ? "" : uri.getRawPath()).replaceAll("/+", "/").replaceAll("^/|/$", "");
        String rawQuery = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        boolean api = path.startsWith("api/") || path.endsWith(".json") || path.equals("feedback");
        try {
            Map<String, String> q = query(rawQuery);
            String method = ex.getRequestMethod();
            if (method.equals("POST") && (path.equals("api/v2") || path.equals("feedback"))) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, JSON, Json.write(path.equals("feedback") ? feedback(body) : adDecision(Json.parse(body))));
            } else if (!method.equals("GET")) {
                throw new Status(405, method + " not allowed on /" + path);
            } else if (path.startsWith("api/v1/")) {
                send(ex, 200, JSON, Json.write(api(path.substring("api/v1/".length()), q, rawQuery)));
            } else if (path.equals("app_remote_config.json")) {
                send(ex, 200, JSON, Json.write(load("app_remote_config")));
            } else if (path.startsWith("media/")) {
                send(ex, 200, "image/png", png(path));
            } else {
                send(ex, 200, HTML, page(path, q));
            }
        } catch (RuntimeException e) {
            // A data file that cannot be read is the server's fault; any other failure comes from the request.
            int code = e instanceof Status ? ((Status) e).code : e instanceof IllegalStateException ? 500 : 400;
            send(ex, code, api ? JSON : HTML, api ? Json.write(Collections.singletonMap("error", e.getMessage()))
                    : html("Error " + code, "<p>" + esc(String.valueOf(e.getMessage())) + "</p>"));
        } finally {
            ex.close();
        }
    }

    /** No cache validators (ETag, Last-Modified) are sent, so the app's HTTP cache never gets a 304. */
    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        try {
            return q.containsKey(name) ? Integer.parseInt(q.get(name).trim()) : def;
        } catch (NumberFormatException e) {
            throw new Status(400, name + " is not a number: " + q.get(name));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> load(String name) {
        try {
            Map<String, Object> m = (Map<String, Object>) Json.parse(Files.readString(mData.resolve(name + ".json")));
            m.remove("_comment");
            return m;
        } catch (NoSuchFileException e) {
            throw new Status(404, "no data " + name);
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot read data file " + name + ": " + e, e);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> objects(String name) {
        return new ArrayList<>((List<Map<String, Object>>) load(name).get("objects"));
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean hasId(Object list, Object id) {
        return list instanceof List && id instanceof Number && ((List<?>) list).stream()
                .anyMatch(o -> o instanceof Number && ((Number) o).longValue() == ((Number) id).longValue());
    }

    /** True when every word of the query occurs in the text (case-insensitive); an empty query matches all. */
    private static boolean matches(String text, String query) {
        String t = text.toLowerCase(Locale.ENGLISH);
        for (String w : query.toLowerCase(Locale.ENGLISH).trim().split("[\\s,]+")) {
            if (!t.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static Comparator<Map<String, Object>> by(String key) {
        return Comparator.comparing(m -> str(m, key));
    }

    private Object api(String name, Map<String, String> q, String rawQuery) {
        if (name.equals("advert_settings")) {
            return load(name);
        } else if (name.equals("topicpage")) {
            return topicPage(intParam(q, "topic", -1), intParam(q, "start_at", 0), rawQuery);
        } else if (!LISTS.contains(name)) {
            throw new Status(404, "no API api/v1/" + name + "/");
        }
        List<Map<String, Object>> items = name.equals("market/winlose") ? winLose()
                : objects(name.equals("trendinglatest") || name.equals("trendingbest") ? "trends" : name);
        if (name.equals("news") && q.containsKey("topics")) {
            long topic = intParam(q, "topics", 0);
            items.removeIf(n -> !hasId(n.get("topics"), topic));
        }
        if (name.equals("news") && q.containsKey("featured")) {
            Boolean featured = q.get("featured").equalsIgnoreCase("true");
            items.removeIf(n -> !featured.equals(n.get("featured")));
        }
        if (name.equals("job") && q.containsKey("search")) {
            items.removeIf(j -> !matches(str(j, "title") + " " + str(j, "company"), q.getOrDefault("keywords", ""))
                    || !matches(str(j, "location"), q.getOrDefault("location", "")));
        }
        if (name.equals("trendingbest")) {
            items.sort(Comparator.comparing((Map<String, Object> m) -> ((Number) m.get("retweets")).longValue()).reversed());
        } else if (name.equals("event")) {
            items.sort(by("start_date"));
        } else if (name.equals("news") || name.equals("trendinglatest") || name.equals("pressrelease")) {
            items.sort(by("pub_date").reversed());
        }
        return page(name, items, q, rawQuery, WHOLE.contains(name) ? Math.max(1, items.size()) : PAGE_SIZE);
    }

    /**
     * The list envelope the app's requests read: meta.offset and meta.next, where next is a path relative to the
     * base URL (no leading '/') with the request's query plus limit and offset, or null on the last page.
     */
    private static Map<String, Object> page(String name, List<Map<String, Object>> items, Map<String, String> q,
            String rawQuery, int defaultLimit) {
        int limit = intParam(q, "limit", defaultLimit);
        int offset = intParam(q, "offset", 0);
        if (limit < 1 || offset < 0) {
            throw new Status(400, "bad limit or offset");
        }
        int size = items.size();
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("limit", limit);
        meta.put("offset", offset);
        meta.put("next", offset + (long) limit < size ? link(name, rawQuery, "limit=" + limit + "&offset=" + (offset + limit)) : null);
        meta.put("previous", offset > 0 ? link(name, rawQuery, "limit=" + limit + "&offset=" + Math.max(0, offset - limit)) : null);
        meta.put("total_count", size);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("meta", meta);
        answer.put("objects", items.subList(Math.min(offset, size), (int) Math.min(offset + (long) limit, size)));
        return answer;
    }

    /** api/v1/&lt;name&gt;/? with the request's own parameters (raw, as sent) except the paging ones, then paging. */
    private static String link(String name, String rawQuery, String paging) {
        StringBuilder b = new StringBuilder("api/v1/").append(name).append("/?");
        for (String pair : rawQuery.split("&")) {
            if (!pair.isEmpty() && !pair.matches("(limit|offset|start_at)(=.*)?")) {
                b.append(pair).append('&');
            }
        }
        return b.append(paging).toString();
    }

    /** News, features (featured news) and events of one topic; each section holds PAGE_SIZE from start_at. */
    private Map<String, Object> topicPage(int topic, int startAt, String rawQuery) {
        if (objects("topic").stream().noneMatch(t -> hasId(List.of(t.get("id")), topic)) || startAt < 0) {
            throw new Status(404, "no topic " + topic + " from " + startAt);
        }
        List<Map<String, Object>> news = new ArrayList<>();
        List<Map<String, Object>> features = new ArrayList<>();
        List<Map<String, Object>> events = new ArrayList<>();
        List<Map<String, Object>> all = objects("news");
        all.sort(by("pub_date").reversed());
        List<Map<String, Object>> allEvents = objects("event");
        allEvents.sort(by("start_date"));
        all.addAll(allEvents);
        for (Map<String, Object> n : all) {
            if (hasId(n.get("topics"), topic)) {
                boolean event = n.containsKey("start_date");
                boolean featured = !event && Boolean.TRUE.equals(n.get("featured"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", event ? "event" : featured ? "feature" : "news");
                for (String k : event ? new String[] {"title", "location", "detail_url", "description"}
                        : new String[] {"title", "thumbnail_url", "source_name", "permalink", "header_cropped_image",
                            "author_line", "pub_date"}) {
                    m.put(k, n.get(k));
                }
                if (event) {
                    m.put("date_string", dateString(str(n, "start_date"), str(n, "end_date")));
                }
                (event ? events : featured ? features : news).add(m);
            }
        }
        int most = Math.max(news.size(), Math.max(features.size(), events.size()));
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("max_per_section", PAGE_SIZE);
        meta.put("next", most > startAt + PAGE_SIZE ? link("topicpage", rawQuery, "start_at=" + (startAt + PAGE_SIZE)) : null);
        meta.put("previous", startAt > 0 ? link("topicpage", rawQuery, "start_at=" + Math.max(0, startAt - PAGE_SIZE)) : null);
        meta.put("start_at", startAt);
        meta.put("total_count", news.size() + features.size() + events.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("meta", meta);
        answer.put("news", news.subList(Math.min(startAt, news.size()), Math.min(startAt + PAGE_SIZE, news.size())));
        answer.put("features", features.subList(Math.min(startAt, features.size()), Math.min(startAt + PAGE_SIZE, features.size())));
        answer.put("events", events.subList(Math.min(startAt, events.size()), Math.min(startAt + PAGE_SIZE, events.size())));
        return answer;
    }

    /** "April 6-8, 2015", "April 15, 2015" or "April 28 - May 1, 2015". */
    static String dateString(String start, String end) {
        LocalDate s = LocalDate.parse(start);
        LocalDate e = end.isEmpty() ? s : LocalDate.parse(end);
        DateTimeFormatter md = DateTimeFormatter.ofPattern("MMMM d", Locale.ENGLISH);
        if (s.equals(e)) {
            return md.format(s) + ", " + s.getYear();
        } else if (s.getMonth() == e.getMonth() && s.getYear() == e.getYear()) {
            return md.format(s) + "-" + e.getDayOfMonth() + ", " + s.getYear();
        }
        return md.format(s) + " - " + md.format(e) + ", " + e.getYear();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> quotes() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> g : objects("market")) {
            all.addAll((List<Map<String, Object>>) g.get("quotes"));
        }
        return all;
    }

    /** Two groups computed from the market quotes that have a price and a previous close: top 3 up, top 3 down. */
    private List<Map<String, Object>> winLose() {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int sign : new int[] {1, -1}) {
            List<Map<String, Object>> l = quotes();
            l.removeIf(m -> m.get("price") == null || m.get("prev_close") == null || Math.signum(change(m)) != sign);
            l.sort(Comparator.comparingDouble(m -> -sign * change(m)));
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("position", groups.size() + 1);
            g.put("title", sign > 0 ? "Top Gainers" : "Top Losers");
            g.put("quotes", l.subList(0, Math.min(3, l.size())));
            groups.add(g);
        }
        return groups;
    }

    private static double change(Map<String, Object> quote) {
        return Double.parseDouble(str(quote, "price")) - Double.parseDouble(str(quote, "prev_close"));
    }

    /** Keeps the contact form, a form-encoded body: name=..&email=..&message=.. */
    private static Map<String, Object> feedback(String body) {
        Map<String, String> form = query(body);
        if (!form.containsKey("email") || !form.containsKey("message")) {
            throw new Status(400, "email and message are required");
        }
        FEEDBACK.add(Collections.unmodifiableMap(form));
        return Collections.singletonMap("status", "ok");
    }

    /**
     * For each posted placement (divName, zoneIds, adTypes), the first ad of ads.json whose zone is among the
     * zoneIds and whose type among the adTypes, as an image decision; null when there is none.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> adDecision(Object request) {
        Map<String, Object> decisions = new LinkedHashMap<>();
        // Only divName, zoneIds and adTypes are read from each placement. The networkId and siteId
        // that the ad server uses to pick ads are ignored here, as are all other request fields.
        for (Map<String, Object> p : (List<Map<String, Object>>) ((Map<String, Object>) request).get("placements")) {
            Map<String, Object> decision = null;
            // The ad server chooses among eligible ads by priority and weighting. Here the first
            // match in ads.json order wins, so a placement always gets the same ad.
            for (Map<String, Object> ad : (List<Map<String, Object>>) load("ads").get("ads")) {
                if (decision == null && hasId(p.get("zoneIds"), ad.get("zoneId"))
                        && (p.get("adTypes") == null || hasId(p.get("adTypes"), ad.get("adType")))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    for (String k : new String[] {"imageUrl", "width", "height", "fileName"}) {
                        data.put(k, ad.get(k));
                    }
                    // A decision from the ad server also carries ids such as flightId, campaignId
                    // and creativeId. Only the fields set below are built here.
                    decision = new LinkedHashMap<>();
                    decision.put("adId", ad.get("adId"));
                    decision.put("clickUrl", ad.get("clickUrl"));
                    // This points at this server's media/ path, which answers any such path with a
                    // PNG, rather than at the ad server's own impression tracking host.
                    decision.put("impressionUrl", BASE_URL + "media/impression-" + ad.get("adId") + "-1x1.png");
                    decision.put("contents", List.of(Map.of("type", "image", "data", data)));
                    decision.put("width", ad.get("width"));
                    decision.put("height", ad.get("height"));
                }
            }
            decisions.put(str(p, "divName"), decision);
        }
        return Collections.singletonMap("decisions", decisions);
    }

    /** The HTML pages: pages.json by first path segment, search/, and the page behind each item's link. */
    @SuppressWarnings("unchecked")
    private String page(String path, Map<String, String> q) {
        Map<String, Object> pages = load("pages");
        Map<String, Object> p = (Map<String, Object>) pages.get(path.split("/")[0]);
        if (p != null) {
            return html(str(p, "title"), str(p, "body"));
        } else if (path.equals("search")) {
            return search(q.getOrDefault("q", ""), q.getOrDefault("selected_facets", ""));
        }
        for (String file : new String[] {"news", "event", "library", "pressrelease", "trends", "job", "market"}) {
            for (Map<String, Object> m : file.equals("market") ? quotes() : objects(file)) {
                String url = str(m, m.containsKey("permalink") ? "permalink" : m.containsKey("source_url") ? "source_url" : "detail_url");
                if (url.replace(BASE_URL, "").replaceAll("^/|/$", "").equals(path)) {
                    StringBuilder b = new StringBuilder(str(m, "body"));
                    for (String k : new String[] {"teaser", "content", "description", "location", "company", "sponsor", "price"}) {
                        if (m.get(k) != null) {
                            b.append("<p class=\"").append(k).append("\">").append(esc(str(m, k))).append("</p>");
                        }
                    }
                    return html(str(m, m.containsKey("title") ? "title" : m.containsKey("name") ? "name" : "author_name"), b.toString());
                }
            }
        }
        throw new Status(404, "no page /" + path);
    }

    /** Titles holding every word of q in news, events and library, narrowed by the app's selected_facets. */
    private String search(String query, String facet) {
        StringBuilder b = new StringBuilder();
        int found = 0;
        for (String file : new String[] {"news", "event", "library"}) {
            if (facet.contains("event") && !file.equals("event") || facet.contains("library") && !file.equals("library")) {
                continue;
            }
            for (Map<String, Object> m : objects(file)) {
                if (matches(str(m, "title"), query)) {
                    String url = m.containsKey("permalink") ? str(m, "permalink") : BASE_URL + str(m, "detail_url");
                    b.append("<li><a href=\"").append(esc(url)).append("\">").append(esc(str(m, "title"))).append("</a></li>");
                    found++;
                }
            }
        }
        return html("Search", "<p class=\"query\">Results for \"" + esc(query) + "\": " + found + "</p><ul>" + b + "</ul>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A plain one-colour PNG; its size is the WxH in the name (e.g. ad-320x50.png), else 120x90. */
    static byte[] png(String name) throws IOException {
        Matcher m = Pattern.compile("(\\d{1,3})x(\\d{1,3})").matcher(name);
        boolean sized = m.find();
        int w = sized ? Math.max(1, Integer.parseInt(m.group(1))) : 120;
        int h = sized ? Math.max(1, Integer.parseInt(m.group(2))) : 90;
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
