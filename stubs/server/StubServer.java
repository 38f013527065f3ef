package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back end, which is not here: a small HTTP server on this machine that
 * answers the calls of LupiApi (OTP, login, home menu, timbrature) for the users and menus of
 * data.json beside it. One-time codes are "mailed" by printing them; lastOtp reads the last one.
 * Run alone: java -cp gson.jar stubs/server/StubServer.java [port]
 */
public class StubServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer http;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otpEmails = new ConcurrentHashMap<>();
    private final Map<String, String> lastOtps = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final List<String> timbrature = new ArrayList<>();

    public StubServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of("stubs/server/data.json"));
        server.start();
        System.out.println("Stand-in server at " + server.url());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** The last code mailed to this address, or null. */
    public String lastOtp(String email) {
        return lastOtps.get(email);
    }

    /** What has been recorded, one line a timbratura. */
    public synchronized List<String> timbrature() {
        return new ArrayList<>(timbrature);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/otp")) {
                createOtp(exchange, new Gson().fromJson(body, JsonObject.class));
            } else if (path.equals("/login")) {
                login(exchange, form(body));
            } else if (path.equals("/home")) {
                home(exchange, query);
            } else if (path.equals("/timbrature")) {
                timbratura(exchange, form(body));
            } else if (path.startsWith("/pages/")) {
                page(exchange, path.substring("/pages/".length()), query);
            } else {
                error(exchange, 404, "Not found");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "Bad request: " + e.getMessage());
        }
    }

    private void createOtp(HttpExchange exchange, JsonObject post) throws IOException {
        String email = post == null || !post.has("email") ? "" : post.get("email").getAsString();
        if (!EMAIL.matcher(email).matches()) {
            error(exchange, 400, "Invalid email address");
            return;
        }
        if (userByEmail(email) == null) {
            error(exchange, 404, "No user is registered with " + email);
            return;
        }
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otpEmails.put(otp, email);
        lastOtps.put(email, otp);
        System.out.println("Mail to " + email + ": your OTP is " + otp);
        JsonObject response = status(200, "OTP sent to " + email);
        response.addProperty("code", "200");
        send(exchange, 200, response);
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        String email = otpEmails.remove(form.getOrDefault("otp", ""));
        if (email == null) {
            error(exchange, 401, "Invalid or expired OTP");
            return;
        }
        JsonObject user = userByEmail(email);
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.get("id").getAsLong());
        JsonObject document = new JsonObject();
        document.add("id", user.get("id"));
        document.addProperty("session", session);
        JsonObject response = status(200, "Welcome " + user.get("firstname").getAsString());
        response.add("document", document);
        send(exchange, 200, response);
    }

    private void home(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject user = sessionUser(query);
        if (user == null) {
            error(exchange, 403, "Session expired");
            return;
        }
        JsonArray menu = new JsonArray();
        for (JsonElement slug : user.getAsJsonArray("menu")) {
            JsonObject item = menuEntry(slug.getAsString()).deepCopy();
            item.addProperty("url", url() + item.get("url").getAsString());
            menu.add(item);
        }
        JsonObject profile = new JsonObject();
        for (String key : new String[] {"id", "company", "firstname", "lastname", "qrcode_active"}) {
            profile.add(key, user.get(key));
        }
        JsonObject response = status(200, "Menu of " + user.get("firstname").getAsString());
        response.add("menu", menu);
        if (user.has("flash_messages")) response.add("flash_messages", user.get("flash_messages"));
        response.add("user", profile);
        send(exchange, 200, response);
    }

    private void timbratura(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject user = sessionUser(form);
        if (user == null) {
            error(exchange, 403, "Session expired");
            return;
        }
        String type = form.getOrDefault("type", "");
        String what;
        if (type.equals("checkin") || type.equals("checkout")) {
            what = type + " at " + Double.parseDouble(form.get("latitude")) + "," + Double.parseDouble(form.get("longitude"));
        } else if (type.equals("qrcode") && form.containsKey("code")) {
            what = "qrcode " + form.get("code");
        } else {
            error(exchange, 400, "Unknown timbratura " + type);
            return;
        }
        String record = "user " + user.get("id").getAsLong() + ": " + what;
        int number;
        synchronized (this) {
            timbrature.add(record);
            number = timbrature.size();
        }
        JsonObject response = status(200, "Timbratura recorded: " + what);
        response.addProperty("document", String.valueOf(number));
        send(exchange, 200, response);
    }

    private void page(HttpExchange exchange, String slug, Map<String, String> query) throws IOException {
        JsonObject entry = menuEntry(slug);
        String name = entry != null ? entry.get("name").getAsString() : slug;
        String html = "<html><body><h1>" + name + "</h1><p>User " + query.get("userid") + ", session "
                + (sessionUser(query) != null ? "open" : "not open") + "</p></body></html>";
        send(exchange, 200, "text/html", html);
    }

    /** The user of an open session, when the request names that user's id too. */
    private JsonObject sessionUser(Map<String, String> params) {
        Long id = sessions.get(params.getOrDefault("session", ""));
        if (id == null || !String.valueOf(id).equals(params.get("userid"))) return null;
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsLong() == id) return user.getAsJsonObject();
        }
        return null;
    }

    private JsonObject menuEntry(String slug) {
        for (JsonElement entry : data.getAsJsonArray("menu")) {
            if (entry.getAsJsonObject().get("slug").getAsString().equals(slug)) return entry.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userByEmail(String email) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return user.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject status(int code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("status", code == 200 ? "success" : "error");
        response.addProperty("code", code);
        response.addProperty("message", message);
        return response;
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject response = status(code, message);
        response.add("document", null);
        send(exchange, code, response);
    }

    private static void send(HttpExchange exchange, int code, JsonObject response) throws IOException {
        send(exchange, code, "application/json", response.toString());
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Parses a query string or a form-encoded body. */
    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }
}
