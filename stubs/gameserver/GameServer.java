// Stand-in for the game's own server (plain HTTP on localhost): runs on this machine for the start command and the tests.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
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
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The /showcn/* endpoints the SDK calls (init, real name, heartbeat, materials), the files they
 * point at (pictures, videos, update APK) and the feedback page. Device state is kept in memory,
 * keyed by the idfa param, else androidid. Replies are computed from the request.
 */
public class GameServer {
    /** Fixed key under which the client encrypts Plan_1 GET params. */
    private static final String CLIENT_GET_KEY = "YOUR_AES_KEY_16B";
    private static final Map<Integer, GameServer> STARTED = new HashMap<>();

    // Settings, changed by the tests.
    /** Offered as an update to any app whose appVersion is below it (default: the app's own version). */
    public volatile String latestVersion = "1.0.4";
    /** Sent as data.rnlevel by init (the client keeps it as the real-name screen style). */
    public volatile String rnlevel = "0";
    /** is_open of the real-name status. */
    public volatile boolean realNameOpen = true;
    /** Number of key1..keyN promotion entries from geturl (0: none). */
    public volatile int materials = 2;

    private final HttpServer server;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private int users = 0;

    private static final class Device {
        final String userId;
        LocalDate birth; // set once the identity is verified

        Device(String userId) {
            this.userId = userId;
        }
    }

    /** Starts the server on localhost:port once (0: a free port); later calls return the running one. */
    public static synchronized GameServer start(int port) {
        GameServer gs = STARTED.get(port);
        if (gs == null) {
            try {
                gs = new GameServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            STARTED.put(port, gs);
        }
        return gs;
    }

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[game-server] listening on localhost:" + port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Back to the default settings, with every device forgotten. */
    public void reset() {
        latestVersion = "1.0.4";
        rnlevel = "0";
        realNameOpen = true;
        materials = 2;
        devices.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        System.out.println("[game-server] " + ex.getRequestMethod() + " " + path);
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/showcn/pic/")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith("/showcn/video/")) {
                send(ex, 200, "video/mp4", ("placeholder video " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/showcn/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(path));
            } else if (path.equals("/showcn/feedback")) {
                send(ex, 200, "text/html; charset=utf-8", feedbackPage(!body.isEmpty()));
            } else {
                boolean plan1 = body.contains("sign=") || (body.isEmpty() && ex.getRequestURI().getRawQuery() != null
                        && !ex.getRequestURI().getRawQuery().contains("="));
                JSONObject reply = api(path, plan1 ? plan1Params(ex, body) : params(ex, body), host);
                if (reply == null) {
                    send(ex, 404, "application/json", error("not found").toString().getBytes(StandardCharsets.UTF_8));
                } else if (plan1) {
                    // Plan_1: the reply AES-encrypted under a fresh 16-character key, the key appended
                    String key = String.format("%016x", new SecureRandom().nextLong());
                    String data = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, reply.toString().getBytes(StandardCharsets.UTF_8), key));
                    send(ex, 200, "text/plain", (data + key).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            send(ex, 400, "application/json", error("bad request: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Normal plan: a JSON body, "params=<JSON>", or the params as a query string. */
    private static JSONObject params(HttpExchange ex, String body) throws JSONException {
        if (body.startsWith("{")) return new JSONObject(body);
        if (body.startsWith("params=")) return new JSONObject(URLDecoder.decode(body.substring(7), StandardCharsets.UTF_8));
        JSONObject params = new JSONObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * Plan_1. A POST's AES key comes RSA-encrypted for a private key this server does not have, so
     * only its form is checked and the params stay unread; a GET's query is AES(JSON) under the
     * client's fixed key.
     */
    private static JSONObject plan1Params(HttpExchange ex, String body) throws JSONException {
        if (body.isEmpty()) {
            byte[] data = Base64.getDecoder().decode(URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
            return new JSONObject(new String(aes(Cipher.DECRYPT_MODE, data, CLIENT_GET_KEY), StandardCharsets.UTF_8));
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        byte[] sign = Base64.getDecoder().decode(form.get("sign"));
        byte[] data = Base64.getDecoder().decode(form.get("params"));
        if (sign.length != 128 || data.length == 0 || data.length % 16 != 0) throw new IllegalArgumentException("bad Plan_1 form");
        return new JSONObject();
    }

    private JSONObject api(String path, JSONObject p, String host) throws JSONException {
        switch (path) {
            case "/showcn/version": {
                Device d = device(p);
                JSONObject data = new JSONObject().put("userinfo", new JSONObject().put("userId", d.userId))
                        .put("rnlevel", rnlevel).put("nwld", 0);
                String latest = latestVersion;
                if (compareVersions(p.optString("appVersion", latest), latest) < 0) {
                    data.put("nwld", 1).put("pg", new JSONObject().put("url", "http://" + host + "/showcn/apk/game-" + latest + ".apk")
                            .put("name", "game-" + latest + ".apk").put("md5", md5(apk("/showcn/apk/game-" + latest + ".apk"))));
                }
                return ok(data);
            }
            case "/showcn/getrealunt":
                return ok(flags(device(p)).put("is_open", realNameOpen ? "t" : "f"));
            case "/showcn/authentication": {
                LocalDate birth = birthDate(p.optString("idcard").trim());
                if (p.optString("realname").trim().isEmpty() || birth == null) return error("身份信息不正确");
                Device d = device(p);
                d.birth = birth;
                return ok(flags(d));
            }
            case "/showcn/userheartbeat":
                return ok(flags(device(p)));
            case "/showcn/geturl": {
                if (materials <= 0) return error("no materials");
                JSONObject data = new JSONObject();
                for (int i = 1; i <= materials; i++) {
                    data.put("key" + i, new JSONObject().put("picurl", "http://" + host + "/showcn/pic/" + i + ".png")
                            .put("videourl", "http://" + host + "/showcn/video/" + i + ".mp4"));
                }
                return ok(data);
            }
            default:
                return null;
        }
    }

    private synchronized Device device(JSONObject p) {
        String key = p.optString("idfa");
        if (key.isEmpty()) key = p.optString("androidid");
        Device d = devices.get(key);
        if (d == null) {
            d = new Device("u" + (++users));
            devices.put(key, d);
        }
        return d;
    }

    /** The stand-in opens no play hours to minors, so a verified minor is always is_fcm 1. */
    private static JSONObject flags(Device d) throws JSONException {
        boolean real = d.birth != null;
        boolean adult = real && !d.birth.plusYears(18).isAfter(LocalDate.now());
        return new JSONObject().put("is_real", real ? 1 : 0).put("is_adult", adult ? 1 : 0).put("is_fcm", real && !adult ? 1 : 0);
    }

    /** Birth date of an 18-character ID (17 digits then a digit or X), or null if it is not well formed. */
    private static LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return null;
        try {
            LocalDate d = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", 1).put("data", data);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("status", 0).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small solid-colour picture, its colour taken from the path. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Random(seed).nextInt(0xFFFFFF);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Placeholder APK bytes, 48 KB fixed per path, so a download shows progress. */
    private static byte[] apk(String path) {
        byte[] b = new byte[48 * 1024];
        new Random(path.hashCode()).nextBytes(b);
        return b;
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] feedbackPage(boolean posted) {
        String body = posted ? "<h3>谢谢您的反馈！</h3>"
                : "<h3>意见反馈</h3><form method=\"post\"><textarea name=\"content\" rows=\"6\"></textarea>"
                + "<p><button type=\"submit\">提交</button></p></form>";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>意见反馈</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] aes(int mode, byte[] in, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return c.doFinal(in);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
