/*
 * Stand-in for the app's remote servers (the RSS feeds, the posts API, the video search and the
 * images), for runs and tests on this machine. It listens on 127.0.0.1:80 (HTTP) and
 * 127.0.0.1:443 (HTTPS) and routes by path whatever the Host header; the JVM under test reaches it
 * through -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=stubs/truststore.p12.
 * Data files: stubs/server/data (or the system property standin.data); the HTTPS key store
 * standin.p12 (password "changeit") lies next to that folder. Everything posted or reported is
 * kept in memory until reset().
 *
 * In-process: StandInServer.ensureStarted(); on its own: java stubs/server/standin/StandInServer.java
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Set<String> SECTIONS = Set.of("sugerencias_vdgomas", "dudas_vdgomas");
    private static final String UPLOADS_URL = "http://videos.bracelets.example/gomas2/uploads/";
    private static final String IMG_URL = "http://media.example/gomas2/img/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern FEED = Pattern.compile("/gomas2/feed([a-z]+)\\.xml");
    private static final Pattern IMAGE = Pattern.compile("/gomas2/(img|uploads)/([A-Za-z0-9_-]+)\\.png");
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_-]+");

    private static volatile StandInServer instance;

    record Post(String id, String section, String user, String userPhoto, String date,
                String lat, String lng, String photo, String text) {}
    record Reply(String user, String userPhoto, String text) {}
    record Video(String id, String thumb, String title, String description) {}

    private final Path data;
    private final List<Video> videos = new ArrayList<>();
    // The mutable state below is guarded by "this".
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, List<Reply>> replies = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId;
    private HttpServer http, https;

    private StandInServer(Path data) {
        this.data = data;
        for (String[] c : readTsv("videos.tsv", 4)) videos.add(new Video(c[0], c[1], c[2], c[3]));
        reload();
    }

    /** Starts both listeners once per JVM (on daemon threads) and returns the running server. */
    public static synchronized StandInServer ensureStarted() {
        if (instance == null) {
            try {
                StandInServer server = new StandInServer(Path.of(System.getProperty("standin.data", "stubs/server/data")));
                server.listen();
                instance = server;
            } catch (IOException | GeneralSecurityException | InterruptedException e) {
                throw new IllegalStateException("The stand-in server could not start: " + e, e);
            }
        }
        return instance;
    }

    /** Reloads the seed data, dropping everything that was posted, uploaded and reported. */
    public static void reset() {
        ensureStarted().reload();
    }

    /** Stops both listeners, as a server that is down; the next reset() starts them again. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.https.stop(0);
            instance = null;
        }
    }

    /** The reports received since the last reset, each as "id|msg". */
    public static List<String> reports() {
        StandInServer server = instance;
        if (server == null) return List.of();
        synchronized (server) {
            return List.copyOf(server.reports);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("Stand-in server listening on 127.0.0.1:80 and 127.0.0.1:443");
        Thread.currentThread().join();
    }

    private void listen() throws IOException, GeneralSecurityException, InterruptedException {
        KeyStore keys = KeyStore.getInstance(data.toAbsolutePath().resolveSibling("standin.p12").toFile(), PASSWORD);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        this.http = http;
        this.https = https;
        ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "standin");
            thread.setDaemon(true);
            return thread;
        });
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", this::handle);
            server.setExecutor(executor);
        }
        // A server's dispatcher thread inherits the daemon flag of the thread that starts it.
        Thread starter = new Thread(() -> { http.start(); https.start(); });
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private synchronized void reload() {
        List<String[]> seedPosts = readTsv("posts.tsv", 9), seedReplies = readTsv("replies.tsv", 4);
        posts.clear();
        replies.clear();
        reports.clear();
        uploads.clear();
        nextId = 1;
        for (String[] c : seedPosts) {
            posts.put(c[0], new Post(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8]));
            nextId = Math.max(nextId, Integer.parseInt(c[0]) + 1);
        }
        for (String[] c : seedReplies) {
            replies.computeIfAbsent(c[0], k -> new ArrayList<>()).add(new Reply(c[1], c[2], c[3]));
        }
    }

    /** Reads a tab-separated UTF-8 file of data/, skipping blank lines and "#" comments. */
    private List<String[]> readTsv(String name, int columns) {
        List<String[]> rows = new ArrayList<>();
        try {
            List<String> lines = Files.readAllLines(data.resolve(name), UTF_8);
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).isBlank() || lines.get(i).startsWith("#")) continue;
                String[] cells = lines.get(i).split("\t", -1);
                if (cells.length != columns) throw new IllegalStateException(name + ":" + (i + 1) + " has " + cells.length + " columns, not " + columns);
                rows.add(cells);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the stand-in data file " + data.resolve(name), e);
        }
        return rows;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), json = "application/json; charset=UTF-8";
            boolean get = ex.getRequestMethod().equals("GET");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery(), UTF_8);
            Matcher feed = FEED.matcher(path), image = IMAGE.matcher(path);
            if (path.equals("/gomas2/api/request.php")) {
                send(ex, json, api(query).getBytes(UTF_8));
            } else if (path.equals("/gomas2/api/sendPost.php")) {
                send(ex, json, (ex.getRequestMethod().equals("POST") ? sendPost(ex) : error("Use POST")).getBytes(UTF_8));
            } else if (get && path.equals("/youtube/v3/search")) {
                send(ex, json, search(query).getBytes(UTF_8));
            } else if (get && feed.matches()) {
                send(ex, "application/rss+xml; charset=UTF-8", readIfExists(data.resolve("feed" + feed.group(1) + ".xml")));
            } else if (get && image.matches() && image.group(1).equals("img")) {
                send(ex, "image/png", readIfExists(data.resolve("img").resolve(image.group(2) + ".png")));
            } else if (get && image.matches()) {
                send(ex, "image/png", upload(image.group(2)));
            } else {
                send(ex, null, null);
            }
        }
    }

    /** Answers 200 with that body, or 404 when the body is null. */
    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain; charset=UTF-8" : type);
        byte[] bytes = body == null ? "Not found\n".getBytes(UTF_8) : body;
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] readIfExists(Path file) throws IOException {
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    // ---- /gomas2/api/request.php ----

    private synchronized String api(Map<String, String> q) {
        String section = q.getOrDefault("s", ""), fc = q.getOrDefault("fc", "");
        if (fc.equals("preguntas") && SECTIONS.contains(section)) {
            return datos(posts.values().stream()
                    .filter(p -> p.section().equals(section))
                    .sorted(Comparator.comparing(Post::date).thenComparing(p -> Integer.parseInt(p.id())).reversed())
                    .map(p -> object("id", p.id(), "nombreUsuario", p.user(), "fotoUsuario", p.userPhoto(),
                            "fechaPost", p.date(), "textoPost", p.text(), "fotoPost", p.photo(),
                            "latitud", p.lat(), "longitud", p.lng()))
                    .collect(Collectors.toList()));
        }
        if (fc.equals("respuestas")) {
            return datos(replies.getOrDefault(q.getOrDefault("idPost", ""), List.of()).stream()
                    .map(r -> object("nombreUsuario", r.user(), "fotoUsuario", r.userPhoto(), "textoPost", r.text()))
                    .collect(Collectors.toList()));
        }
        if (fc.equals("denunciar")) {
            // The app sends s=sugerencias_vdgomas for questions too; ids are unique across sections.
            String id = q.getOrDefault("id", ""), msg = q.getOrDefault("msg", "");
            if (!posts.containsKey(id)) return error("Unknown post " + id);
            if (msg.isBlank()) return error("A report needs a reason");
            reports.add(id + "|" + msg);
            return ok("Report received");
        }
        return error("Unknown request");
    }

    // ---- /gomas2/api/sendPost.php ----

    private String sendPost(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            String boundary = param(type, "boundary");
            if (boundary == null) return error("No multipart boundary");
            parseMultipart(new String(body, ISO_8859_1), boundary, fields, files);
        } else {
            fields = parseForm(new String(body, ISO_8859_1), charset(type));
        }
        return insert(fields, files.get("image1"));
    }

    private synchronized String insert(Map<String, String> f, byte[] image) {
        String section = f.getOrDefault("s", ""), text = f.getOrDefault("textoPost", "");
        String parent = f.getOrDefault("idPost", "");
        if (!"insertar".equals(f.get("fc"))) return error("Unknown request");
        if (!SECTIONS.contains(section)) return error("Unknown section");
        if (text.isBlank()) return error("The text is empty");
        if (!parent.isEmpty() && !posts.containsKey(parent)) return error("Unknown post " + parent);
        String photo = "";
        if (image != null) {
            String name = f.getOrDefault("randomNameFile", "");
            if (!SAFE_NAME.matcher(name).matches()) return error("Bad file name");
            if (!token(image, name).equals(f.get("token"))) return error("Bad token");
            uploads.put(name, image);
            photo = UPLOADS_URL + name + ".png";
        }
        String user = f.getOrDefault("nombreUsuario", ""), userPhoto = f.getOrDefault("fotoUsuario", "");
        if (!parent.isEmpty()) {
            replies.computeIfAbsent(parent, k -> new ArrayList<>()).add(new Reply(user, userPhoto, text));
            return ok("Reply saved");
        }
        String id = String.valueOf(nextId++);
        posts.put(id, new Post(id, section, user, userPhoto, LocalDateTime.now().format(DATE),
                coordinate(f.get("latitud")), coordinate(f.get("longuitud")), photo, text));
        return ok("Post saved");
    }

    private static String coordinate(String value) {
        return value == null || value.isBlank() ? "0.0" : value.trim();
    }

    /** The token of the app's security/MD5CheckFile.generateCustomToken for these file bytes and name. */
    static String token(byte[] file, String randomNameFile) {
        try {
            String a = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(file));
            String b = HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                    .digest(("./" + randomNameFile + ".txt").getBytes(UTF_8)));
            StringBuilder token = new StringBuilder();
            for (int c = 0; c < 32; c += 8) token.append(a, c, c + 4).append(b, c + 4, c + 8);
            return token.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart body (as ISO-8859-1 text, one char a byte) into text fields and files. */
    private static void parseMultipart(String body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue; // the preamble and the closing "--"
            String disposition = "", type = "";
            for (String header : part.substring(0, end).split("\r\n")) {
                String lower = header.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) disposition = header;
                if (lower.startsWith("content-type:")) type = header;
            }
            String name = param(disposition, "name"), content = part.substring(end + 4);
            if (name == null) continue;
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(ISO_8859_1);
            if (param(disposition, "filename") != null) files.put(name, bytes);
            else fields.put(name, new String(bytes, charset(type)));
        }
    }

    /** A parameter of a header value such as {@code form-data; name="x"} or {@code text/plain;charset=UTF-8}. */
    private static String param(String header, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=(\"([^\"]*)\"|[^;\\s]*)", Pattern.CASE_INSENSITIVE).matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private static Charset charset(String contentType) {
        String name = param(contentType, "charset");
        try {
            return name == null ? UTF_8 : Charset.forName(name);
        } catch (IllegalArgumentException e) {
            return UTF_8;
        }
    }

    /** Decodes "a=1&b=2" (a query string or a url-encoded body); a repeated name keeps its first value. */
    private static Map<String, String> parseForm(String text, Charset charset) {
        Map<String, String> result = new HashMap<>();
        if (text == null || text.isEmpty()) return result;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            result.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1), charset));
        }
        return result;
    }

    private static String decode(String text, Charset charset) {
        try {
            return URLDecoder.decode(text, charset);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    // ---- /youtube/v3/search ----

    private String search(Map<String, String> q) {
        // Only q and maxResults are read; part, key and the rest are ignored, while the real API
        // fails without part or an API key.
        List<String> words = words(q.getOrDefault("q", ""));
        int max;
        try {
            // Any count from 0 up is taken, with 50 when it is absent; the real API accepts 0 to
            // 50 and defaults to 5.
            max = Math.max(0, Integer.parseInt(q.getOrDefault("maxResults", "50")));
        } catch (NumberFormatException e) {
            max = 50;
        }
        String items = videos.stream()
                .filter(v -> words(v.title() + " " + v.description()).containsAll(words))
                .limit(max)
                .map(v -> "{\"id\":" + object("videoId", v.id())
                        + ",\"snippet\":{\"title\":" + quote(v.title()) + ",\"description\":" + quote(v.description())
                        + ",\"thumbnails\":{\"high\":" + object("url", IMG_URL + v.thumb() + ".png") + "}}}")
                .collect(Collectors.joining(","));
        // Only items is sent; the real reply also has kind, etag, pageInfo and, when more results
        // exist, nextPageToken.
        return "{\"items\":[" + items + "]}";
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    // ---- JSON ----

    private static String datos(List<String> objects) {
        return "{\"datos\":[" + String.join(",", objects) + "]}";
    }

    private static String ok(String msg) {
        return "{\"error\":false,\"ok\":true,\"msg\":" + quote(msg) + "}";
    }

    private static String error(String msg) {
        return "{\"error\":true,\"ok\":false,\"msg\":" + quote(msg) + "}";
    }

    /** A JSON object of string fields, from name/value pairs. */
    private static String object(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"', '\\' -> sb.append('\\').append(c);
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }
}
