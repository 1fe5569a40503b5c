/*
 * Runs an in-memory HTTP server. Requests to index.php go to an Action handler that the four
 * modules register at construction, looked up by the lower-cased m and a parameters. Images saved
 * by saveImage are served from a temp dir under /Uploads/. Each request's body (URL-encoded or
 * multipart) is parsed into one Form, then its query string, so a query parameter overwrites a
 * body field of the same name. Handlers run one at a time, holding the store's lock, and the test
 * hooks take that lock too. A handler's result or Fail message is wrapped in a status/msg/data
 * JSON envelope and sent with HTTP 200; an unknown route gets 404.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend (the PHP-style server behind index.php?m=<Module>&a=<action>).
 * It keeps its state in memory, stores uploaded images in a temp dir and serves them under
 * /Uploads/..., reads operator content from content.json beside this file, and answers payments
 * as a payment service that has not been paid. SMS codes are written to System.out.
 * Run: java -cp <classes>:<gson.jar> backend.Backend [port]   (default port 8765)
 */
public class Backend {

    /** A handler of one m+a pair. Returns the payload, or a Reply for lists and messages. */
    interface Action {
        Object run(Form f) throws Fail;
    }

    /** A failure the app shows: {"status":0,"msg":message,"data":null}. */
    static class Fail extends Exception {
        Fail(String msg) {
            super(msg);
        }
    }

    /** Payload with a count beside it. */
    static class Reply {
        final Object data;
        final Integer count;

        Reply(Object data, Integer count) {
            this.data = data;
            this.count = count;
        }
    }

    /** The posted form: absent, empty and "null" all read as not given. */
    static class Form {
        final Map<String, String> map = new LinkedHashMap<>();

        String get(String key) {
            String v = map.get(key);
            if (v == null) {
                return null;
            }
            v = v.trim();
            return v.isEmpty() || v.equals("null") ? null : v;
        }

        String str(String key) {
            String v = get(key);
            return v == null ? "" : v;
        }

        String need(String key, String msg) throws Fail {
            String v = get(key);
            if (v == null) {
                throw new Fail(msg);
            }
            return v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Values of key[1], key[2]..., key[], else of key itself (split at commas when csv). */
        List<String> list(String key, boolean csv) {
            TreeMap<Integer, String> indexed = new TreeMap<>();
            List<String> out = new ArrayList<>();
            Pattern p = Pattern.compile(Pattern.quote(key) + "\\[(\\d*)\\]");
            for (Map.Entry<String, String> e : map.entrySet()) {
                Matcher m = p.matcher(e.getKey());
                if (m.matches() && e.getValue() != null && !e.getValue().trim().isEmpty()) {
                    int i = m.group(1).isEmpty() ? 100000 + indexed.size() : Integer.parseInt(m.group(1));
                    indexed.put(i, e.getValue().trim());
                }
            }
            out.addAll(indexed.values());
            if (out.isEmpty() && get(key) != null) {
                for (String s : csv ? get(key).split(",") : new String[]{get(key)}) {
                    if (!s.trim().isEmpty()) {
                        out.add(s.trim());
                    }
                }
            }
            return out;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Store store = new Store();
    final JsonObject content;
    final Path uploads;
    private final HttpServer server;
    private final Map<String, Action> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> inbox = new HashMap<>();   // last SMS per mobile

    private Backend(int port) throws IOException {
        content = loadContent();
        uploads = Files.createTempDirectory("backend-uploads");
        Accounts.register(this);
        Shops.register(this);
        Orders.register(this);
        Community.register(this);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    /** Stops the server and removes its upload dir. */
    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        try (java.util.stream.Stream<Path> files = Files.walk(uploads)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            System.out.println("[backend] could not remove " + uploads);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("[backend] listening on http://127.0.0.1:" + port);
    }

    /** For tests only: the operator approves a shop application (business_status 2 -> 1). */
    public boolean approveShop(String userid) {
        synchronized (store) {
            return Shops.approve(this, userid);
        }
    }

    /** For tests only: the operator approves a courier application (status -> "1"). */
    public boolean approveCourier(String userid) {
        synchronized (store) {
            Store.Rec c = store.couriers.get(userid);
            if (c == null) {
                return false;
            }
            c.put("status", "1");
            return true;
        }
    }

    /** The last SMS code sent to a mobile (what its owner would read on the phone), or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return inbox.get(mobile);
        }
    }

    void route(String module, String action, Action a) {
        routes.put(module.toLowerCase() + "/" + action.toLowerCase(), a);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/Uploads/") && ex.getRequestMethod().equals("GET")) {
                serveFile(ex, path);
                return;
            }
            Form f = new Form();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, f.map);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), f.map);
            }
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), f.map);   // m and a come from the URL
            Action a = path.endsWith("index.php")
                    ? routes.get(f.str("m").toLowerCase() + "/" + f.str("a").toLowerCase()) : null;
            if (a == null) {
                send(ex, 404, envelope(0, "接口不存在！", null, null));
                return;
            }
            String json;
            try {
                Object out;
                synchronized (store) {
                    out = a.run(f);
                }
                json = out instanceof Reply
                        ? envelope(1, "操作成功", ((Reply) out).data, ((Reply) out).count)
                        : envelope(1, "操作成功", out, null);
            } catch (Fail fail) {
                json = envelope(0, fail.getMessage(), null, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                json = envelope(0, "服务器错误，请稍后再试！", null, null);
            }
            send(ex, 200, json);
        } finally {
            ex.close();
        }
    }

    private static String envelope(int status, String msg, Object data, Integer count) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        if (count != null) {
            m.put("count", count);
        }
        return GSON.toJson(m);
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = uploads.resolve(path.substring("/Uploads/".length())).normalize();
        if (!file.startsWith(uploads) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String name = file.getFileName().toString();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".gif") ? "image/gif" : "image/jpeg");
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !m.find() || m.start() > head) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- shared helpers for the modules ----

    /** A JSON object from key, value pairs, in order. */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The given fields of a record, "" for missing ones. */
    static Map<String, Object> pick(Store.Rec r, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, r.str(k));
        }
        return m;
    }

    /** One page (pageno from 1, pagesize default 10) of all, with count = all.size(). */
    static <T> Reply page(List<T> all, Form f, Function<T, Object> toJson) {
        int size = Math.max(1, f.num("pagesize", 10));
        int from = (Math.max(1, f.num("pageno", 1)) - 1) * size;
        List<Object> rows = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            rows.add(toJson.apply(all.get(i)));
        }
        return new Reply(rows, all.size());
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Parses an amount; null when the text is no number. */
    static BigDecimal amount(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** The logged-in user named by the userid parameter. */
    Store.Rec user(Form f) throws Fail {
        String id = f.get("userid");
        if (id == null) {
            throw new Fail("未登录，请先登录！");
        }
        Store.Rec u = store.users.get(id);
        if (u == null) {
            throw new Fail("用户不存在！");
        }
        return u;
    }

    static String mobile(Form f) throws Fail {
        String m = f.need("mobile", "请输入手机号！");
        if (!m.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号！");
        }
        return m;
    }

    /** Sends a code for purpose to mobile: kept here and written to the log (no SMS gateway). */
    void sendCode(String purpose, String mobile) {
        Store.Code c = new Store.Code();
        c.code = randomDigits(6);
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        store.codes.put(purpose + ":" + mobile, c);
        inbox.put(mobile, c.code);
        System.out.println("[sms] to " + mobile + ": 您的验证码是" + c.code + "，10分钟内有效。");
    }

    /** Checks and uses up the code sent for purpose to mobile. */
    void checkCode(String purpose, String mobile, String code) throws Fail {
        Store.Code c = store.codes.get(purpose + ":" + mobile);
        if (code == null) {
            throw new Fail("请输入验证码！");
        }
        if (c == null || !c.code.equals(code)) {
            throw new Fail("验证码错误！");
        }
        store.codes.remove(purpose + ":" + mobile);
        if (c.expires < System.currentTimeMillis()) {
            throw new Fail("验证码已过期，请重新获取！");
        }
    }

    /**
     * Stores an image sent as Base64 text (optionally with a data: prefix) and returns its path
     * under /Uploads/; a value that already is such a path is kept as it is.
     */
    String saveImage(String encoded) throws Fail {
        if (encoded.startsWith("/Uploads/")) {
            return encoded;
        }
        String b64 = encoded.substring(encoded.indexOf(',') + 1).replace(' ', '+');
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new Fail("图片格式不正确！");
        }
        if (bytes.length == 0) {
            throw new Fail("图片格式不正确！");
        }
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "png"
                : bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' ? "gif" : "jpg";
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String name = day + "/" + store.nextId("upload") + "_" + randomDigits(6) + "." + ext;
        try {
            Path file = uploads.resolve(name);
            Files.createDirectories(file.getParent());
            Files.write(file, bytes);
        } catch (IOException e) {
            throw new Fail("图片保存失败！");
        }
        return "/Uploads/" + name;
    }

    /** Operator content: stubs/java/backend/content.json from the working dir, else from the class path. */
    private static JsonObject loadContent() throws IOException {
        Path file = Paths.get("stubs/java/backend/content.json");
        if (Files.isRegularFile(file)) {
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        }
        try (InputStream in = Backend.class.getResourceAsStream("content.json")) {
            if (in == null) {
                throw new IOException("content.json not found (stubs/java/backend/content.json)");
            }
            return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
