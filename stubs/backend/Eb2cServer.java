// Replacement of the app's eb2c backend for local runs and tests: the HTTP server, the JSON envelope and the image host.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Eb2cServer {
    private static final Gson GSON = new Gson();
    private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Catalog catalog;
    public final Accounts accounts;
    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> states = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private int uploads;

    private Eb2cServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "eb2c-" + this.port);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        catalog = new Catalog();
        accounts = new Accounts(this, catalog.seed().getAsJsonArray("members"));
        AccountApi.register(this);
        ContentApi.register(this);
        CatalogueApi.register(this);
        ShoppingApi.register(this);
        MineApi.register(this);
    }

    public static Eb2cServer start(int port) throws IOException {
        Eb2cServer s = new Eb2cServer(port);
        s.http.start();
        return s;
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port + "/eb2c/api/";
    }

    public String imageUrl(String name) {
        String file = name.contains(".") ? name : name + ".png";
        return "http://127.0.0.1:" + port + "/eb2c/img/" + URLEncoder.encode(file, StandardCharsets.UTF_8);
    }

    public synchronized String saveUpload(byte[] data) {
        boolean png = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N';
        String file = "upload" + (++uploads) + (png ? ".png" : ".jpg");
        images.put(file, data);
        return imageUrl(file);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void on(String actionName, Action action) {
        actions.put(actionName, action);
    }

    @SuppressWarnings("unchecked")
    public <T> T state(Class<T> type, Supplier<T> make) {
        return (T) states.computeIfAbsent(type, k -> make.get());
    }

    public static void main(String[] args) throws Exception {
        Eb2cServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9081);
        System.out.println("eb2c api at " + s.apiUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/eb2c/img/")) {
                image(ex, path.substring("/eb2c/img/".length()));
            } else if (path.startsWith("/eb2c/api/")) {
                api(ex, path.substring("/eb2c/api/".length()));
            } else {
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        String name = path.endsWith(".action") ? path.substring(0, path.length() - ".action".length()) : path;
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, fields, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        JsonObject param = new JsonObject();
        String text = fields.get("param");
        if (text != null && !text.trim().isEmpty()) {
            try {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    param = parsed.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                param = new JsonObject();
            }
        }
        Call call = new Call(this, name, param, files);
        JsonObject out = new JsonObject();
        Action action = actions.get(name);
        if (action == null) {
            out.addProperty("code", 404);
            out.addProperty("message", "接口不存在: " + name);
            out.add("data", JsonNull.INSTANCE);
        } else {
            try {
                Object result;
                synchronized (this) {
                    result = action.run(call);
                }
                out.addProperty("code", 200);
                out.addProperty("message", "成功");
                out.add("data", result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
                for (Map.Entry<String, Object> e : call.extra.entrySet()) {
                    out.add(e.getKey(), e.getValue() == null ? JsonNull.INSTANCE : GSON.toJsonTree(e.getValue()));
                }
            } catch (Refused r) {
                out = new JsonObject();
                out.addProperty("code", r.code);
                out.addProperty("message", r.getMessage() == null ? "操作失败" : r.getMessage());
                out.add("data", JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = new JsonObject();
                out.addProperty("code", 500);
                out.addProperty("message", e.getMessage() == null ? e.toString() : e.getMessage());
                out.add("data", JsonNull.INSTANCE);
            }
        }
        System.out.println(name + " " + out.get("code").getAsInt());
        send(ex, 200, "application/json;charset=UTF-8", OUT.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange ex, String file) throws IOException {
        file = URLDecoder.decode(file, StandardCharsets.UTF_8);
        byte[] data = images.get(file);
        if (data == null) {
            String base = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
            data = images.computeIfAbsent(file, k -> png(base));
        }
        boolean png = data.length > 3 && (data[0] & 0xff) == 0x89;
        send(ex, 200, png ? "image/png" : "image/jpeg", data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2;
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerAttr(head, "name");
            String filename = headerAttr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(attr + "=")) {
                    return part.substring(attr.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] png(String name) {
        int w = 160, h = 160;
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int[] rgb = hsv(hue, 0.45f, 0.85f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) rgb[0];
                    row[2 + x * 3] = (byte) rgb[1];
                    row[3 + x * 3] = (byte) rgb[2];
                }
                for (int y = 0; y < h; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static int[] hsv(float h, float s, float v) {
        int i = (int) (h * 6) % 6;
        float f = h * 6 - (int) (h * 6), p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float[][] table = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        return new int[] {(int) (table[i][0] * 255), (int) (table[i][1] * 255), (int) (table[i][2] * 255)};
    }
}
