// Stand-in for the game's own server (plain HTTP on localhost): runs on this machine for the start command and the tests.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The /showcn/* endpoints the SDK calls (init, real name, heartbeat, materials), the files they point at
 * (pictures, videos, update APK) and the feedback page. Device state is kept in memory, keyed by the
 * {@code idfa} param, else {@code androidid}, else "anonymous". Started with {@link #start(int)}.
 */
public class GameServer {
    /** Fixed key under which the client encrypts Plan_1 GET params. */
    public static final String CLIENT_GET_KEY = "YOUR_AES_KEY_16B";
    private static final String DEFAULT_VERSION = "1.0.4";
    private static final Map<Integer, GameServer> STARTED = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PIC = Pattern.compile("/showcn/pic/(\\d{1,4})\\.png");
    private static final Pattern VIDEO = Pattern.compile("/showcn/video/(\\d{1,4})\\.mp4");
    private static final Pattern APK = Pattern.compile("/showcn/apk/game-(\\d[\\d.]*?)(\\.apk)?");
    private static final java.util.Set<String> API = java.util.Set.of(
            "/showcn/version", "/showcn/getrealunt", "/showcn/authentication", "/showcn/userheartbeat", "/showcn/geturl");
    private static final int[] PALETTE = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0x00ACC1, 0xFB8C00, 0x6D4C41};

    // Settings, changed by the tests and the start command.
    /** Offered as an update to any app whose appVersion is below it (default: the app's own version). */
    public volatile String latestVersion = DEFAULT_VERSION;
    /** Sent as data.rnlevel by init (the client keeps it as the real-name screen style). */
    public volatile String rnlevel = "0";
    /** is_open "t" or "f" in the real-name status. */
    public volatile boolean realNameOpen = true;
    /** Number of key1..keyN entries from geturl (0: "no materials"). */
    public volatile int materials = 2;

    private final int port;
    private final HttpServer server;
    private final ThreadPoolExecutor pool;
    private volatile boolean stopped;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final AtomicInteger users = new AtomicInteger();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private static final class Device {
        final String userId;
        volatile LocalDate birth; // set once the identity is verified
        Device(String userId) { this.userId = userId; }
        boolean real() { return birth != null; }
        boolean adult() { return birth != null && !birth.plusYears(18).isAfter(LocalDate.now()); }
    }

    /** Starts the server on localhost:port once; later calls with the same port return the running one. */
    public static synchronized GameServer start(int port) {
        GameServer gs = STARTED.get(port);
        if (gs != null && gs.isRunning()) return gs;
        try {
            gs = new GameServer(bind(port));
        } catch (IOException e) {
            throw new UncheckedIOException("game server cannot listen on localhost:" + port, e);
        }
        STARTED.put(port, gs);
        return gs;
    }

    private GameServer(HttpServer server) {
        this.server = server;
        this.port = server.getAddress().getPort();
        AtomicInteger n = new AtomicInteger();
        pool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "game-server-" + port + "-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        pool.allowCoreThreadTimeOut(true);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        System.getProperties().put(key(port), server);
        System.out.println("[game-server] listening on " + baseUrl());
    }

    /** Binds localhost:port; if an earlier class loader's server holds the port, stops that one first. */
    private static HttpServer bind(int port) throws IOException {
        boolean stoppedEarlier = false;
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("localhost", port), 0);
            } catch (BindException e) {
                Object earlier = port == 0 ? null : System.getProperties().remove(key(port));
                if (earlier != null) {
                    stopAny(earlier);
                    stoppedEarlier = true;
                } else if (!stoppedEarlier || attempt > 30) {
                    throw e;
                } else {
                    try { Thread.sleep(100); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); throw e; }
                }
            }
        }
    }

    private static void stopAny(Object s) {
        if (s instanceof HttpServer) { ((HttpServer) s).stop(0); return; }
        for (Class<?> c = s.getClass(); c != null; c = c.getSuperclass()) { // HttpServer seen through another loader
            if (c.getName().equals(HttpServer.class.getName())) {
                try { c.getMethod("stop", int.class).invoke(s, 0); } catch (ReflectiveOperationException ignored) { }
                return;
            }
        }
    }

    private static String key(int port) { return "gameserver.httpserver." + port; }

    public void stop() {
        synchronized (GameServer.class) {
            stopped = true;
            System.getProperties().remove(key(port), server);
            server.stop(0);
            pool.shutdownNow();
            STARTED.values().remove(this);
        }
    }

    public boolean isRunning() { return !stopped && System.getProperties().get(key(port)) == server; }

    public int port() { return port; }

    public String baseUrl() { return "http://localhost:" + port; }

    /** Back to the default settings, with every device forgotten. */
    public void reset() {
        latestVersion = DEFAULT_VERSION;
        rnlevel = "0";
        realNameOpen = true;
        materials = 2;
        devices.clear();
    }

    /** Start command: {@code java gameserver.GameServer [port] [latestVersion=.. rnlevel=.. realNameOpen=.. materials=..]}. */
    public static void main(String[] args) {
        int port = args.length > 0 && args[0].matches("\\d+") ? Integer.parseInt(args[0]) : 8080;
        GameServer gs = start(port);
        for (String a : args) {
            String[] kv = a.split("=", 2);
            if (kv.length < 2) continue;
            switch (kv[0]) {
                case "latestVersion": gs.latestVersion = kv[1]; break;
                case "rnlevel": gs.rnlevel = kv[1]; break;
                case "realNameOpen": gs.realNameOpen = Boolean.parseBoolean(kv[1]); break;
                case "materials": gs.materials = Integer.parseInt(kv[1]); break;
                default: System.out.println("[game-server] unknown setting " + kv[0]);
            }
        }
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            System.out.println("[game-server] " + method + " " + path);
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "localhost:" + port;
            Matcher m;
            if ((m = PIC.matcher(path)).matches()) {
                send(ex, 200, "image/png", png(Integer.parseInt(m.group(1))));
            } else if ((m = VIDEO.matcher(path)).matches()) {
                send(ex, 200, "video/mp4", video(Integer.parseInt(m.group(1))));
            } else if ((m = APK.matcher(path)).matches()) {
                send(ex, 200, "application/vnd.android.package-archive", apk(m.group(1)));
            } else if (path.equals("/showcn/feedback")) {
                send(ex, 200, "text/html; charset=utf-8", feedbackPage(method.equals("POST")));
            } else if (!API.contains(path)) {
                sendJson(ex, 404, obj("status", 0, "message", "not found"), false);
            } else {
                boolean[] plan1 = {false};
                Map<String, String> p;
                try {
                    p = params(ex, body, plan1);
                } catch (RuntimeException e) {
                    sendJson(ex, 400, obj("status", 0, "message", "bad params"), false);
                    return;
                }
                sendJson(ex, 200, api(path, p, host), plan1[0]);
            }
        } catch (Exception e) {
            sendJson(ex, 500, obj("status", 0, "message", "server error: " + e), false);
        } finally {
            ex.close();
        }
    }

    /** The request's params: the body if there is one (JSON, params=JSON, Plan_1 form or plain form), else the query. */
    private static Map<String, String> params(HttpExchange ex, byte[] body, boolean[] plan1) {
        String b = new String(body, StandardCharsets.UTF_8).trim();
        if (b.startsWith("{")) return new Flat(b).object();
        if (!b.isEmpty()) {
            Map<String, String> form = form(b);
            if (form.containsKey("sign") && form.containsKey("params")) {
                // Plan_1 POST: the AES key is RSA-encrypted for a private key this server does not have.
                byte[] sign = b64(form.get("sign")), data = b64(form.get("params"));
                if (sign.length != 128 || data.length == 0 || data.length % 16 != 0) throw new IllegalArgumentException("bad Plan_1 form");
                plan1[0] = true;
                return new HashMap<>();
            }
            if (form.containsKey("params")) return new Flat(dec(form.get("params"))).object();
            form.replaceAll((k, v) -> dec(v));
            return form;
        }
        String q = ex.getRequestURI().getRawQuery();
        if (q == null || q.isEmpty()) return new HashMap<>();
        if (!q.contains("=")) { // Plan_1 GET: base64 AES(JSON) under the client's fixed key
            plan1[0] = true;
            return new Flat(new String(aes(Cipher.DECRYPT_MODE, b64(q), CLIENT_GET_KEY), StandardCharsets.UTF_8)).object();
        }
        Map<String, String> form = form(q);
        form.replaceAll((k, v) -> dec(v));
        return form;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) throw new IllegalArgumentException("bad form");
            m.put(dec(pair.substring(0, i)), pair.substring(i + 1));
        }
        return m;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** Base64 that may arrive URL-encoded or not (a raw '+' must survive). */
    private static byte[] b64(String s) {
        if (s.contains("%")) s = dec(s).replace(' ', '+');
        return Base64.getDecoder().decode(s);
    }

    private Map<String, Object> api(String path, Map<String, String> p, String host) {
        switch (path) {
            case "/showcn/version": {
                Device d = device(p);
                Map<String, Object> data = obj("userinfo", obj("userId", d.userId), "rnlevel", rnlevel, "nwld", 0);
                String have = p.get("appVersion"), latest = latestVersion;
                if (have != null && !have.isEmpty() && compareVersions(have, latest) < 0) {
                    data.put("nwld", 1);
                    data.put("pg", obj("url", "http://" + host + "/showcn/apk/game-" + latest,
                            "name", "game-" + latest + ".apk", "md5", md5(apk(latest))));
                }
                return obj("status", 1, "data", data);
            }
            case "/showcn/getrealunt": {
                Map<String, Object> data = obj("is_open", realNameOpen ? "t" : "f");
                data.putAll(flags(device(p)));
                return obj("status", 1, "data", data);
            }
            case "/showcn/authentication": {
                String name = p.getOrDefault("realname", "").trim();
                LocalDate birth = birthDate(p.getOrDefault("idcard", "").trim());
                if (name.isEmpty() || birth == null) return obj("status", 0, "message", "身份信息不正确");
                Device d = device(p);
                d.birth = birth;
                return obj("status", 1, "data", flags(d));
            }
            case "/showcn/userheartbeat":
                return obj("status", 1, "data", flags(device(p)));
            default: { // /showcn/geturl
                int n = Math.min(materials, 99);
                if (n <= 0) return obj("status", 0, "message", "no materials");
                Map<String, Object> data = new LinkedHashMap<>();
                for (int i = 1; i <= n; i++) {
                    data.put("key" + i, obj("picurl", "http://" + host + "/showcn/pic/" + i + ".png",
                            "videourl", "http://" + host + "/showcn/video/" + i + ".mp4"));
                }
                return obj("status", 1, "data", data);
            }
        }
    }

    private Device device(Map<String, String> p) {
        String key = p.getOrDefault("idfa", "");
        if (key.isEmpty()) key = p.getOrDefault("androidid", "");
        if (key.isEmpty()) key = "anonymous";
        return devices.computeIfAbsent(key, k -> new Device("u" + users.incrementAndGet()));
    }

    /** The stand-in opens no play hours to minors, so a verified minor is always is_fcm 1. */
    private static Map<String, Object> flags(Device d) {
        boolean real = d.real(), adult = d.adult();
        return obj("is_real", real ? 1 : 0, "is_adult", adult ? 1 : 0, "is_fcm", real && !adult ? 1 : 0);
    }

    /** Birth date of an 18-character ID (17 digits then a digit or X), or null if it is not well formed. */
    static LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return null;
        try {
            LocalDate d = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = new BigInteger("0" + digits(i < x.length ? x[i] : "")).compareTo(new BigInteger("0" + digits(i < y.length ? y[i] : "")));
            if (c != 0) return c;
        }
        return 0;
    }

    private static String digits(String s) { // leading digits of one part ("4-beta" -> "4")
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
        return s.substring(0, i);
    }

    // ---- files ----

    private byte[] png(int n) {
        return files.computeIfAbsent("pic" + n, k -> {
            int rgb = PALETTE[Math.floorMod(n - 1, PALETTE.length)] ^ (Math.floorDiv(n - 1, PALETTE.length) * 0x2F1F0F & 0xFFFFFF);
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
            return out.toByteArray();
        });
    }

    private static byte[] video(int n) { // an MP4 "ftyp" box and a note: nothing here plays it
        byte[] note = ("placeholder video " + n).getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[24 + note.length];
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
        System.arraycopy(ftyp, 0, b, 0, 24);
        System.arraycopy(note, 0, b, 24, note.length);
        return b;
    }

    /** 48 KB fixed per version; the md5 is kept free of a leading zero digit because the client drops it. */
    private byte[] apk(String version) {
        return files.computeIfAbsent("apk" + version, k -> {
            byte[] b = new byte[48 * 1024];
            new Random(version.hashCode()).nextBytes(b);
            byte[] head = ("placeholder APK of the game, version " + version + "\n").getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(head, 0, b, 0, head.length);
            while (md5(b).charAt(0) == '0') b[b.length - 1]++;
            return b;
        });
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] feedbackPage(boolean posted) {
        String body = posted
                ? "<h3>谢谢您的反馈！</h3><p>Thank you, your feedback was received.</p>"
                : "<h3>意见反馈</h3><form method=\"post\" action=\"/showcn/feedback\">"
                + "<textarea name=\"content\" rows=\"6\" style=\"width:100%\" placeholder=\"请输入您的问题或建议\"></textarea>"
                + "<p><button type=\"submit\">提交</button></p></form>";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Feedback</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- replies ----

    private static void sendJson(HttpExchange ex, int code, Map<String, Object> reply, boolean plan1) throws IOException {
        String json = json(reply);
        if (!plan1) {
            send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = String.format("%016x", RANDOM.nextLong()); // fresh 16-character key, sent after the ciphertext
        String enc = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8), key));
        send(ex, code, "text/plain; charset=utf-8", (enc + key).getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    /** AES/ECB/PKCS5Padding with the key's 16 UTF-8 bytes, as the client's JAESUtil. */
    private static byte[] aes(int mode, byte[] in, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return c.doFinal(in);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES failed", e);
        }
    }

    // ---- JSON: replies built from maps; params parsed as one flat object ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        if (!(o instanceof Map)) return quote(String.valueOf(o));
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
        }
        return sb.append('}').toString();
    }

    /** Non-ASCII goes out as \\uXXXX, so the reply reads the same whatever charset the client decodes with. */
    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** Parser for a flat JSON object; non-string scalars are kept as their text (null as ""). */
    private static final class Flat {
        private final String s;
        private int i;

        Flat(String s) { this.s = s; }

        Map<String, String> object() {
            Map<String, String> m = new LinkedHashMap<>();
            expect('{');
            if (peek() == '}') i++;
            else for (;;) {
                String k = string();
                expect(':');
                m.put(k, peek() == '"' ? string() : literal());
                char c = next();
                if (c == '}') break;
                if (c != ',') throw new IllegalArgumentException("expected , or } at " + i);
            }
            if (peek() != 0) throw new IllegalArgumentException("trailing text at " + i);
            return m;
        }

        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : 0;
        }

        private char next() {
            char c = peek();
            if (c == 0) throw new IllegalArgumentException("unexpected end");
            i++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (;;) {
                if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c < 0x20) throw new IllegalArgumentException("control character in string");
                if (c != '\\') { sb.append(c); continue; }
                if (i >= s.length()) throw new IllegalArgumentException("unterminated escape");
                char e = s.charAt(i++);
                switch (e) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    case '"': case '\\': case '/': sb.append(e); break;
                    default: throw new IllegalArgumentException("bad escape \\" + e);
                }
            }
        }

        private String literal() {
            peek();
            int start = i;
            while (i < s.length() && ",} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            if (t.equals("null")) return "";
            if (t.equals("true") || t.equals("false") || t.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) return t;
            throw new IllegalArgumentException("bad value " + t);
        }
    }
}
