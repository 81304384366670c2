/*
 * Replacement for the app's backend server, written for local runs and tests (not the real backend).
 * A plain JVM program on the JDK's com.sun.net.httpserver.HttpServer that answers every endpoint of
 * com.project.http.ApiService (POST <anything>/<module>/<action>, routed on the last two path segments)
 * with the envelope {code, message, data}: 200 success, 401 bad token, 400 other errors. Data lives in
 * memory; the fixed data (schools, stores, rooms, banners, ...) comes from a seed file. SMS codes are
 * printed to the log instead of being sent. Uploads are kept in memory and served by GET /upload/<name>;
 * GET /agreement.html gives the user agreement page.
 *
 * Start: java -cp <compiled classes>:gson-2.8.9.jar campus.server.Server [port]
 * Settings (system properties): server.port (default 8686, args[0] wins), server.seed (default
 * stubs/server/seed.json). Tests call Server.start(0), read getPort(), lastCode(phone), user(phone) and
 * table(name), and stop() it.
 */
package campus.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class Server {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** "http://host:port" of the request being handled, used to make stored "/upload/.." paths absolute. */
    static final ThreadLocal<String> BASE = new ThreadLocal<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Db db;

    private Server(HttpServer http, ExecutorService pool, Db db) {
        this.http = http;
        this.pool = pool;
        this.db = db;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8686);
        Server s = start(port);
        log("listening on http://127.0.0.1:" + s.getPort() + "/ (seed " + seedPath() + ")");
    }

    static String seedPath() {
        return System.getProperty("server.seed", "stubs/server/seed.json");
    }

    /** Starts a server with fresh data from the seed file; port 0 picks a free port (see getPort()). */
    public static Server start(int port) {
        HttpServer http;
        Db db;
        try {
            db = Db.load(seedPath());
            http = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("server start failed: " + e, e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "campus-server");
            t.setDaemon(true);
            return t;
        });
        Server s = new Server(http, pool, db);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (pool.isShutdown()) return;
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to a phone (what the log prints), or null. */
    public String lastCode(String phone) {
        synchronized (db) {
            String[] c = db.sms.get(phone);
            return c == null ? null : c[0];
        }
    }

    /** The user record with this phone (live map: id, phone, nickname, money, isShiming, pwd, paypwd, ...), or null. */
    public Map<String, Object> user(String phone) {
        synchronized (db) {
            return db.userByPhone(phone);
        }
    }

    /**
     * A snapshot of one table's records (live maps), in the order they were added. Tables: users, schools,
     * rooms, bookings, signs, courses, leaves (with "steps"), storeTypes, stores (with "foods"), addresses, orders
     * (with "items"), recharges, withdrawals, trades, messages, suggests, dynamics (with "likes", "cols"),
     * comments, broadcastTiers, hanhua, lost, love, idle, tasks, quotes. Records carry "userid" for their owner
     * and "paid" where a payment applies.
     */
    public List<Map<String, Object>> table(String name) {
        synchronized (db) {
            return new ArrayList<>(db.table(name));
        }
    }

    static void log(String s) {
        System.out.println("[campus-server] " + s);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.replaceAll("^/+|/+$", "").split("/+");
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + http.getAddress().getPort();
            BASE.set("http://" + host);
            String key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, seg);
                return;
            }
            Map<String, Object> env;
            synchronized (db) {
                env = Api.call(db, key, ex.getRequestHeaders().getFirst("accessToken"),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            int code = ((Number) env.get("code")).intValue();
            if (code != 200) log(key + " -> " + code + " " + env.get("message"));
            send(ex, code == 404 ? 404 : 200, "application/json; charset=utf-8",
                    GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(envelope(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            BASE.remove();
        }
    }

    static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    /** GET /upload/<name> gives back a stored file (seed pictures are drawn on demand); GET /page/<id> a banner page. */
    private void serveGet(HttpExchange ex, String[] seg) throws IOException {
        String dir = seg.length >= 2 ? seg[seg.length - 2] : "";
        String name = seg.length >= 1 ? URLDecoder.decode(seg[seg.length - 1], "UTF-8") : "";
        if ("upload".equals(dir)) {
            byte[] b;
            synchronized (db) {
                b = db.files.get(name);
            }
            if (b == null && name.startsWith("seed-")) b = picture(name);
            if (b != null) {
                send(ex, 200, contentType(name), b);
                return;
            }
        } else if ("page".equals(dir)) {
            Map<String, Object> a;
            synchronized (db) {
                a = db.banner(name);
            }
            if (a != null) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(Db.s(a, "title")) + "</title></head><body><h3>"
                        + esc(Db.s(a, "title")) + "</h3><p>" + esc(Db.s(a, "content")) + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (seg.length == 1 && "agreement.html".equals(name)) {
            String html = "<html><head><meta charset=\"utf-8\"><title>用户服务协议</title></head><body><h3>用户服务协议</h3>"
                    + "<p>使用本应用即表示您同意遵守校园服务的使用规则，并妥善保管自己的账号与密码。</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".aac") || n.endsWith(".amr")) return "audio/" + n.substring(n.lastIndexOf('.') + 1);
        return "application/octet-stream";
    }

    /** A plain coloured placeholder picture for a seed image name (the colour follows the name). */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 160, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The first part of a multipart body that carries a filename: {filename, bytes}, or null. */
    static Object[] firstFile(String type, byte[] body) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return null;
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
            next = indexOf(body, delim, pos + delim.length);
            if (next < 0) break;
            int head = indexOf(body, gap, pos);
            if (head < 0 || head > next) continue;
            String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fm.find()) return new Object[]{fm.group(1), Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2))};
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int n = Math.max(0, from); n + b.length <= a.length; n++) {
            for (int k = 0; k < b.length; k++) if (a[n + k] != b[k]) continue outer;
            return n;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
