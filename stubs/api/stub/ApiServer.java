// Stand-in for the event app's API server, which is not reachable here.
// It serves the tables, users and brochures in data.json (system property
// "stub.data", default stubs/api/data.json) and the files in files/ beside it.
// Protocol: POST any path, form-urlencoded, field "method" picks the action;
// GET /files/<name> returns a file. "{base}" in data becomes this server's URL.
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public class ApiServer {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path filesDir;
    private final JsonObject data;
    /** gcm_id + "|" + table -> acknowledged unique codes. */
    private final Map<String, Set<String>> acks = new ConcurrentHashMap<>();

    private ApiServer(int port) throws IOException {
        Path dataFile = Paths.get(System.getProperty("stub.data", "stubs/api/data.json"));
        filesDir = dataFile.toAbsolutePath().getParent().resolve("files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String raw = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        data = new JsonParser().parse(raw.replace("{base}", baseUrl())).getAsJsonObject();
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        return s;
    }

    public int getPort() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://localhost:" + getPort() + "/"; }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in running at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                JsonObject answer = dispatch(parseForm(new String(body, StandardCharsets.UTF_8)));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = filesDir.resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    private JsonObject dispatch(Map<String, String> f) {
        String method = f.getOrDefault("method", "");
        switch (method) {
            case "getTableData": return tableData(f.get("table_name"), f.get("request_type"), f.get("gcm_id"));
            case "acknowledge": {
                Set<String> set = acks.computeIfAbsent(ackKey(f.get("gcm_id"), f.get("table_name")),
                        k -> ConcurrentHashMap.newKeySet());
                for (String code : f.getOrDefault("unique_code", "").split(",")) {
                    if (!code.trim().isEmpty()) set.add(code.trim());
                }
                return answer("success", "Acknowledged");
            }
            case "login": {
                JsonObject user = findUser(f.get("email"));
                if (user == null || !str(user, "password").equals(f.get("password"))) {
                    return answer("error", "Invalid email or password");
                }
                JsonObject row = new JsonObject();
                for (String k : new String[]{"email", "name", "phone", "dd_id", "company", "type"}) {
                    row.addProperty(k, str(user, k));
                }
                JsonArray pkg = new JsonArray();
                pkg.add(row);
                JsonObject a = answer("success", "Login successful");
                a.add("package", pkg);
                return a;
            }
            case "forgotPassword":
                return findUser(f.get("email")) != null
                        ? answer("success", "Password sent to " + f.get("email"))
                        : answer("error", "Email id is not registered");
            case "downloadBrochure": {
                JsonObject brochures = data.getAsJsonObject("brochures");
                String id = f.get("dd_id");
                if (id == null || brochures == null || !brochures.has(id)) return answer("no record", "No brochure found");
                String file = brochures.get(id).getAsString();
                JsonObject a = answer("success", "Brochure found");
                a.addProperty("url", baseUrl() + "files/" + file);
                a.addProperty("file_name", file);
                return a;
            }
            default:
                return answer("error", "Unknown method");
        }
    }

    private JsonObject tableData(String table, String requestType, String gcmId) {
        JsonObject tables = data.getAsJsonObject("tables");
        if (table == null || !tables.has(table)) return answer("error", "Unknown table: " + table);
        Set<String> seen = "U".equals(requestType)
                ? acks.getOrDefault(ackKey(gcmId, table), Collections.<String>emptySet())
                : Collections.<String>emptySet();
        JsonArray rows = new JsonArray();
        for (JsonElement row : tables.getAsJsonArray(table)) {
            if (!seen.contains(str(row.getAsJsonObject(), "unique_code"))) rows.add(row);
        }
        if (rows.size() == 0) return answer("no record", "No record found");
        JsonObject a = answer("success", rows.size() + " record(s)");
        a.add("package", rows);
        return a;
    }

    private JsonObject findUser(String email) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (email != null && str(u.getAsJsonObject(), "email").equalsIgnoreCase(email.trim())) return u.getAsJsonObject();
        }
        return null;
    }

    private static String ackKey(String gcmId, String table) { return gcmId + "|" + table; }
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject answer(String status, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        a.addProperty("message", message);
        return a;
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
