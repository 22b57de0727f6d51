/*
 * Stand-in for the app's own backend server, which can't be had here. A small in-memory HTTP server
 * (the JDK's HttpServer and Gson) that answers the paths under fmall/api/ that the app's requests send,
 * doing the work from what the app sends. Catalogue data that no screen creates comes from seed.json
 * beside this file. Started by the tests and by the README's start command, on the address that
 * /assets/config.properties (app_url) names.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Backend {

    /** Result codes the app reads (APPResponse). */
    public static final int OK = 100;
    public static final int FAIL = 101;
    public static final int TOKEN_CLEAR = 401;

    public interface Handler {
        JsonObject handle(Request request) throws Exception;
    }

    /** Thrown by {@link Request#user()} when the token is unknown; answered with result 401. */
    public static final class Unauthorized extends Exception {
    }

    public final class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The user whose token the request carries. */
        public JsonObject user() throws Unauthorized {
            JsonObject user = userByToken(param("token"));
            if (user == null) {
                throw new Unauthorized();
            }
            return user;
        }
    }

    private static Backend instance;

    public final Gson gson = new Gson();
    public final JsonObject seed;
    /** Users, each with id, mobile, password (MD5), userType, token, yxId, yxToken and the profile fields. */
    public final List<JsonObject> users = Collections.synchronizedList(new ArrayList<>());
    /** Posts of the trade circle, newest last, in the JSON form the app reads. */
    public final List<JsonObject> posts = Collections.synchronizedList(new ArrayList<>());
    /** user id -> ids of the posts the user collected. */
    public final Map<String, Set<String>> collects = Collections.synchronizedMap(new HashMap<>());
    /** user id -> ids of the users (or forwarders) the user focuses on. */
    public final Map<String, Set<String>> focuses = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, byte[]> storedFiles = Collections.synchronizedMap(new HashMap<>());
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final String host;
    private final int port;
    private HttpServer server;

    private Backend(String host, int port) throws IOException {
        this.host = host;
        this.port = port;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            seed = in == null ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        route("fmall/api/img/upload", this::upload);
        LoginPaths.register(this);
        CirclePaths.register(this);
        FindPaths.register(this);
        MallPaths.register(this);
        MyselfPaths.register(this);
    }

    /** Starts the server on the address config.properties names, once per process. */
    public static synchronized Backend start() {
        if (instance != null) {
            return instance;
        }
        try {
            Properties config = new Properties();
            try (InputStream in = Backend.class.getResourceAsStream("/assets/config.properties")) {
                config.load(in);
            }
            String address = config.getProperty("app_url").replace("/", "");
            String[] parts = address.split(":");
            Backend backend = new Backend(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 80);
            backend.server = HttpServer.create(new InetSocketAddress(backend.host, backend.port), 0);
            backend.server.createContext("/", backend::serve);
            backend.server.setExecutor(Executors.newFixedThreadPool(4));
            backend.server.start();
            instance = backend;
        } catch (BindException e) {
            throw new IllegalStateException("the backend's port is taken by another process", e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }

    public static void main(String[] args) {
        Backend backend = start();
        System.out.println("backend listening on http://" + backend.host + ":" + backend.port + "/");
    }

    public void route(String path, Handler handler) {
        routes.put(trim(path), handler);
    }

    /** Serves a plain HTML page at the path (for the app's web view screens). */
    public void page(String path, String title, String body) {
        pages.put(trim(path), "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>");
    }

    /** http://host:port/ */
    public String baseUrl() {
        return "http://" + host + ":" + port + "/";
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public JsonObject userById(String id) {
        synchronized (users) {
            for (JsonObject user : users) {
                if (user.get("id").getAsString().equals(id)) {
                    return user;
                }
            }
        }
        return null;
    }

    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        synchronized (users) {
            for (JsonObject user : users) {
                if (user.has("token") && token.equals(user.get("token").getAsString())) {
                    return user;
                }
            }
        }
        return null;
    }

    /** Keeps the bytes and answers the URL that serves them back. */
    public String saveFile(byte[] data, String fileName) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        storedFiles.put(name, data);
        return baseUrl() + "files/" + name;
    }

    public static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", OK);
        reply.addProperty("resultDesc", "成功");
        return reply;
    }

    public static JsonObject fail(String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", FAIL);
        reply.addProperty("resultDesc", desc);
        return reply;
    }

    /** The items of page {@code page} (from 1) of {@code size} items. */
    public static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray array = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < items.size() && i < from + size; i++) {
            array.add(items.get(i));
        }
        return array;
    }

    public JsonArray seedArray(String name) {
        JsonElement element = seed.get(name);
        return element == null ? new JsonArray() : element.getAsJsonArray();
    }

    private JsonObject upload(Request request) {
        byte[] data = request.files.get("imageFile");
        if (data == null || data.length == 0) {
            return fail("没有上传图片");
        }
        JsonObject reply = ok();
        reply.addProperty("imgUrl", saveFile(data, request.fileNames.get("imageFile")));
        return reply;
    }

    private static String trim(String path) {
        String p = path.replaceAll("/+", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = trim(exchange.getRequestURI().getPath());
            // a thumbnail asks for "<file>@<n>h_<n>w_1e": the stored file before the '@' answers it
            String file = path.startsWith("files/") ? path.substring(6).split("@")[0] : "";
            if (storedFiles.containsKey(file)) {
                send(exchange, 200, "application/octet-stream", storedFiles.get(file));
                return;
            }
            if (pages.containsKey(path)) {
                send(exchange, 200, "text/html; charset=utf-8", pages.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(path);
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
            }
            JsonObject reply;
            try {
                reply = handler.handle(request);
            } catch (Unauthorized e) {
                reply = new JsonObject();
                reply.addProperty("result", TOKEN_CLEAR);
                reply.addProperty("resultDesc", "登录已失效，请重新登录");
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null && fileName != null) {
                request.files.put(name, content);
                request.fileNames.put(name, fileName);
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
