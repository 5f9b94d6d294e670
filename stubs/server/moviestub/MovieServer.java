/*
 * A local stand-in for the app's remote services, which cannot be reached from tests:
 *  - the movie web service (home sections, section/search/related pages, movie details,
 *    video links and the video streams, which check the Referer header), and the update config
 *    (android/cinemalux.json);
 *  - YouTube's search suggestion service (complete/search), answered with movie titles.
 * Every answer is computed from the small data file stubs/server/movies.tsv (read relative to
 * the working directory); nothing is canned. JDK only: com.sun.net.httpserver and hand-built JSON.
 */
package moviestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class MovieServer {

    public static final String DATA_FILE = "stubs/server/movies.tsv";
    private static final int PAGE_SIZE = 3;
    private static final String JSON = "application/json; charset=utf-8";
    /** The start of an MP4 file (an ftyp box): enough bytes to stand for a stream. */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'i', 's', 'o', '2'};

    /** One row of the data file. */
    private static final class Film {
        String id, title, releaseDate, youtubeId, overview;
        int runtime;
        double rating;
        List<String> genres, director, writer, cast, companies, countries;
        final List<String> languages = new ArrayList<>();
        final Set<String> refused = new LinkedHashSet<>();
    }

    private final List<Film> films = new ArrayList<>();
    private final List<String> genres = new ArrayList<>();
    private final Map<String, Object> update = new LinkedHashMap<>();
    private final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;

    private MovieServer(int port) throws IOException {
        load(DATA_FILE);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1:port (0 picks a free port), loads the data file and starts serving. */
    public static MovieServer start(int port) throws IOException {
        return new MovieServer(port);
    }

    /** Test hook: how many requests this path has had. */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: sets one field of the update config (Number and Boolean values stay JSON literals). */
    public void putUpdate(String key, Object value) {
        synchronized (update) {
            update.put(key, value);
        }
    }

    private void load(String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        Map<String, Integer> col = new HashMap<>();
        boolean inUpdate = false;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (line.trim().equals("[update]")) {
                inUpdate = true;
            } else if (inUpdate) {
                String v = f.length > 1 ? f[1].trim() : "";
                update.put(f[0].trim(), v.equals("true") || v.equals("false") ? (Object) Boolean.valueOf(v)
                        : v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v);
            } else if (col.isEmpty()) {
                for (int i = 0; i < f.length; i++) col.put(f[i].trim(), i);
            } else {
                Function<String, String> cell = name -> f[col.get(name)].trim();
                Film m = new Film();
                m.id = cell.apply("id");
                m.title = cell.apply("title");
                m.releaseDate = cell.apply("releaseDate");
                m.runtime = Integer.parseInt(cell.apply("runtime"));
                m.rating = Double.parseDouble(cell.apply("imdbRating"));
                m.youtubeId = cell.apply("youtubeId");
                m.overview = cell.apply("overview");
                m.genres = list(cell.apply("genres"));
                m.director = list(cell.apply("director"));
                m.writer = list(cell.apply("writer"));
                m.cast = list(cell.apply("cast"));
                m.companies = list(cell.apply("companies"));
                m.countries = list(cell.apply("countries"));
                for (String v : list(cell.apply("videos"))) {
                    String lang = v.endsWith("!") ? v.substring(0, v.length() - 1) : v;
                    m.languages.add(lang);
                    if (v.endsWith("!")) m.refused.add(lang);
                }
                for (String g : m.genres) if (!genres.contains(g)) genres.add(g);
                films.add(m);
            }
        }
    }

    private static List<String> list(String s) {
        List<String> out = new ArrayList<>();
        for (String part : s.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    private Film film(String id) {
        for (Film m : films) if (m.id.equals(id)) return m;
        return null;
    }

    /** The movies matching a condition, in file order. */
    private List<Film> where(Predicate<Film> condition) {
        List<Film> out = new ArrayList<>();
        for (Film m : films) if (condition.test(m)) out.add(m);
        return out;
    }

    private List<Film> inGenre(String genre) {
        return where(m -> m.genres.contains(genre));
    }

    /** Other movies sharing at least one genre. */
    private List<Film> related(Film film) {
        return where(m -> m != film && !Collections.disjoint(m.genres, film.genres));
    }

    /** Titles containing text, ignoring case. */
    private List<Film> titled(String text) {
        return where(m -> m.title.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] s = path.replaceAll("^/+", "").split("/");
            int page = number(q.get("page"), 1);
            if (path.equals("/v1/home")) {
                json(ex, success("[" + join(genres, g -> sectionPage(g, 1)) + "]"));
            } else if (s.length == 3 && s[0].equals("v1") && s[1].equals("sections")) {
                json(ex, !genres.contains(s[2]) ? notFound() : success(sectionPage(s[2], page)));
            } else if (path.equals("/v1/movies/search")) {
                String text = q.containsKey("q") ? q.get("q") : "";
                json(ex, success(page("Results for \"" + text + "\"", titled(text), page, PAGE_SIZE,
                        base + "v1/movies/search?q=" + encode(text) + "&page=" + (page + 1))));
            } else if (path.equals("/v1/movies")) {
                int size = number(q.get("size"), PAGE_SIZE);
                String sort = q.containsKey("sort") ? q.get("sort") : "title";
                List<Film> all = new ArrayList<>(films);
                all.sort(sorter(sort));
                json(ex, success(page("Movies", all, page, size, base + "v1/movies?page=" + (page + 1)
                        + "&size=" + size + "&sort=" + encode(sort))));
            } else if (s.length == 3 && s[0].equals("v1") && s[1].equals("movies")) {
                Film m = film(s[2]);
                json(ex, m == null ? notFound() : success(details(m)));
            } else if (s.length == 4 && s[0].equals("v1") && s[1].equals("movies") && s[3].equals("related")) {
                Film m = film(s[2]);
                json(ex, m == null ? notFound() : success(relatedPage(m, page)));
            } else if (s.length == 4 && s[0].equals("v1") && s[1].equals("videos")) {
                Film m = film(s[2]);
                json(ex, m == null || !m.languages.contains(s[3]) ? notFound() : success("{\"path\":"
                        + str(base + "stream/" + m.id + "/" + s[3] + ".mp4") + ",\"referrer\":"
                        + str(detailsUrl(m)) + "}"));
            } else if (s.length == 3 && s[0].equals("stream") && s[2].endsWith(".mp4")) {
                stream(ex, film(s[1]), s[2].substring(0, s[2].length() - 4));
            } else if (path.equals("/android/cinemalux.json")) {
                json(ex, updateJson());
            } else if (path.equals("/complete/search")) {
                String text = q.containsKey("q") ? q.get("q") : "";
                List<Film> hits = titled(text);
                String list = join(hits.subList(0, Math.min(10, hits.size())),
                        m -> "[" + str(m.title.toLowerCase(Locale.ROOT)) + ",0,[512]]");
                send(ex, 200, "text/javascript; charset=utf-8", ("window.google.ac.h([" + str(text) + ",["
                        + list + "],{\"k\":1}])").getBytes(StandardCharsets.UTF_8));
            } else {
                text(ex, 404, "Not found");
            }
        } catch (Exception e) {
            try {
                text(ex, 500, String.valueOf(e));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    /** 200 with the stream bytes only for the right Referer and a video not marked "!". */
    private void stream(HttpExchange ex, Film m, String lang) throws IOException {
        if (m == null || !m.languages.contains(lang)) {
            text(ex, 404, "Not found");
        } else if (!detailsUrl(m).equals(ex.getRequestHeaders().getFirst("Referer"))
                || m.refused.contains(lang)) {
            text(ex, 403, "Forbidden");
        } else {
            send(ex, 200, "video/mp4", MP4);
        }
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, JSON, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For a path segment a space must be %20, not "+". */
    private static String pathEncode(String s) {
        return encode(s).replace("+", "%20");
    }

    private static int number(String s, int fallback) {
        try {
            int n = Integer.parseInt(s == null ? "" : s.trim());
            return n < 1 ? fallback : n;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Comparator<Film> sorter(String key) {
        if (key.equals("imdbRating")) return (a, b) -> Double.compare(b.rating, a.rating);
        if (key.equals("releaseDate")) return (a, b) -> b.releaseDate.compareTo(a.releaseDate);
        return (a, b) -> a.title.compareToIgnoreCase(b.title);
    }

    private static String success(String response) {
        return "{\"status\":\"success\",\"response\":" + response + "}";
    }

    private static String notFound() {
        return "{\"status\":\"not_found\"}";
    }

    /** Page numbers start at 1; a page past the end has no movies. */
    private String page(String title, List<Film> all, int page, int size, String nextPage) {
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        List<Film> movies = all.subList(from, (int) Math.min(all.size(), (long) from + size));
        return "{\"title\":" + str(title) + ",\"movies\":[" + join(movies, this::item) + "],\"nextPage\":"
                + str(nextPage) + "}";
    }

    /** A genre's section page, as on the home screen and at v1/sections/<genre>. */
    private String sectionPage(String genre, int page) {
        return page(genre, inGenre(genre), page, PAGE_SIZE,
                base + "v1/sections/" + pathEncode(genre) + "?page=" + (page + 1));
    }

    /** A movie's related page, as in its details and at v1/movies/<id>/related. */
    private String relatedPage(Film m, int page) {
        return page("Related movies", related(m), page, PAGE_SIZE, detailsUrl(m) + "/related?page=" + (page + 1));
    }

    /** The movie's details link, which is also the Referer its streams want. */
    private String detailsUrl(Film m) {
        return base + "v1/movies/" + m.id;
    }

    private String item(Film m) {
        return "{\"id\":" + str(m.id) + ",\"title\":" + str(m.title)
                + ",\"posterPath\":" + str(base + "images/poster/" + m.id + ".jpg")
                + ",\"link\":" + str(detailsUrl(m))
                + ",\"imdbRating\":" + m.rating + ",\"languages\":" + arr(m.languages) + "}";
    }

    private String details(Film m) {
        return "{\"imdbId\":" + str(m.id) + ",\"title\":" + str(m.title)
                + ",\"posterPath\":" + str(base + "images/poster/" + m.id + ".jpg")
                + ",\"backdropPath\":" + str(base + "images/backdrop/" + m.id + ".jpg")
                + ",\"trailerPath\":" + str("https://www.youtube.com/watch?v=" + m.youtubeId)
                + ",\"releaseDate\":" + str(m.releaseDate) + ",\"overview\":" + str(m.overview)
                + ",\"writer\":" + arr(m.writer) + ",\"cast\":" + arr(m.cast)
                + ",\"companies\":" + arr(m.companies) + ",\"countries\":" + arr(m.countries)
                + ",\"director\":" + arr(m.director) + ",\"genres\":" + arr(m.genres)
                + ",\"imdbRating\":" + m.rating + ",\"runtime\":" + m.runtime
                + ",\"videos\":[" + join(m.languages, lang -> "{\"language\":" + str(lang) + ",\"link\":"
                + str(base + "v1/videos/" + m.id + "/" + lang) + "}") + "]"
                + ",\"metadata\":" + relatedPage(m, 1) + "}";
    }

    private String updateJson() {
        synchronized (update) {
            return "{" + join(update.entrySet(), e -> str(e.getKey()) + ":" + (e.getValue() instanceof Number
                    || e.getValue() instanceof Boolean ? String.valueOf(e.getValue()) : str(String.valueOf(e.getValue()))))
                    + "}";
        }
    }

    private static String arr(List<String> values) {
        return "[" + join(values, MovieServer::str) + "]";
    }

    /** The mapped items joined by commas. */
    private static <T> String join(Collection<T> items, Function<T, String> mapper) {
        return items.stream().map(mapper).collect(Collectors.joining(","));
    }

    /** A JSON string literal, with quotes, backslashes and control characters escaped. */
    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
