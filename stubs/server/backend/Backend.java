package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1
 * that answers every path the app calls. Each answer is computed from the request and the data
 * file data.json beside this class; what the app stores (sessions, progress, results, profile
 * edits, orders) is kept in memory and read back by the paths that read it. Replies use the
 * app's one envelope {code, msg, data}: code 0 is success.
 * Routes are registered by the *Routes classes of this package, one per group of paths; a raw
 * route whose path ends in '/' answers every path under it (img/NAME, video/ID).
 * Test controls: setPaid (the only way a user becomes paid), smsCode (the last code sent to a
 * phone) and user (the user's record in db, e.g. to change its rule_list).
 */
public final class Backend {

    /** A failure answered as {code, msg, data:null}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its path (without the leading '/'), method, form and query fields. */
    public static class Request {
        public final String path;
        public final String method;
        public final Map<String, String> form;

        Request(String path, String method, Map<String, String> form) {
            this.path = path;
            this.method = method;
            this.form = form;
        }

        public String get(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        public String need(String key) {
            String v = form.get(key);
            if (v == null || v.isEmpty()) {
                throw new Fail(1, "缺少参数 " + key);
            }
            return v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A route answering the envelope: the returned object becomes data. */
    public interface Route {
        Object handle(Request request);
    }

    /** A route answering raw bytes (downloads, pictures). */
    public interface RawRoute {
        byte[] handle(Request request);
    }

    private static Backend instance;
    public static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, RawRoute> rawRoutes = new ConcurrentHashMap<>();
    /** The data file, loaded anew by reset(); routes read and change it. */
    public JsonObject db;
    /** In-memory state the routes keep between calls, cleared by reset(). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        reset();
        CoreRoutes.register(this);
        UserRoutes.register(this);
        StudyRoutes.register(this);
        ExamRoutes.register(this);
        ActivityRoutes.register(this);
        QuestionBankRoutes.register(this);
        server.start();
    }

    /** Starts the stand-in once per process (port 0 takes a free port) and returns it. */
    public static synchronized Backend start(int port) {
        if (instance == null) {
            try {
                instance = new Backend(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static Backend get() {
        return start(0);
    }

    /** The base URL the app's server setting takes, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Reloads the data file and forgets all kept state. */
    public synchronized void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        state.clear();
    }

    public void post(String path, Route route) {
        routes.put(path, route);
    }

    public void raw(String path, RawRoute route) {
        rawRoutes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("application/json")) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                json.getAsJsonObject().entrySet().stream().filter(e -> e.getValue().isJsonPrimitive())
                        .forEach(e -> form.put(e.getKey(), e.getValue().getAsString()));
            }
        }
        Request request = new Request(path, ex.getRequestMethod(), form);
        byte[] out;
        int status = 200;
        synchronized (this) {
            RawRoute rawRoute = rawRoutes.get(path);
            if (rawRoute == null && path.indexOf('/') > 0) {
                rawRoute = rawRoutes.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (rawRoute != null) {
                out = rawRoute.handle(request);
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
                ex.getResponseHeaders().set("Content-Type", out.length > 0 && out[0] == '{' ? "application/json; charset=utf-8"
                        : out.length > 1 && out[1] == 'P' ? "image/png" : "application/octet-stream");
            } else {
                Route route = routes.get(path);
                JsonObject reply = new JsonObject();
                if (route == null) {
                    status = 404;
                    reply.addProperty("code", 404);
                    reply.addProperty("msg", "no such path " + path);
                } else {
                    try {
                        Object data = route.handle(request);
                        reply.addProperty("code", 0);
                        reply.addProperty("msg", "ok");
                        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
                    } catch (Fail f) {
                        reply.addProperty("code", f.code);
                        reply.addProperty("msg", f.getMessage());
                    } catch (RuntimeException e) {
                        reply.addProperty("code", 500);
                        reply.addProperty("msg", "服务器错误 " + e);
                    }
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }

    /** Test control: makes a user paid for a year from now (is_pay 2 with its expire_time), or unpaid. */
    public synchronized void setPaid(String userId, boolean paid) {
        if (paid) {
            state.put("paid:" + userId, System.currentTimeMillis() / 1000 + 365L * 24 * 3600);
        } else {
            state.remove("paid:" + userId);
        }
    }

    /** Test control: the last SMS code sent to a phone, or null. */
    public String smsCode(String phone) {
        return (String) state.get("sms:" + phone);
    }

    /** The user's record in db (null if none); tests may change it, e.g. its rule_list. */
    public JsonObject user(String userId) {
        return find("users", "user_id", userId);
    }

    JsonObject needUser(String userId) {
        JsonObject user = user(userId);
        if (user == null) {
            throw new Fail(1, "用户不存在");
        }
        return user;
    }

    /** The element of the db array whose field has the value, or null. */
    JsonObject find(String array, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(array)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A list kept in state under the key, made empty on first use. */
    @SuppressWarnings("unchecked")
    public <T> List<T> list(String key) {
        return (List<T>) state.computeIfAbsent(key, k -> new ArrayList<T>());
    }

    /** The next number of a sequence kept in state, from 1. */
    int next(String name) {
        int n = (Integer) state.getOrDefault("seq:" + name, 0) + 1;
        state.put("seq:" + name, n);
        return n;
    }

    /** The address of a file served here (img/NAME, video/ID). */
    String url(String path) {
        return url() + path;
    }

    /** The bytes of a base64 picture (line breaks allowed), or null when it is empty or not base64. */
    static byte[] picture(String base64) {
        try {
            byte[] bytes = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Builds a JSON object from keys and values. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }
}
