// Stand-in for the app's REST server, which is not reachable here; the tests and the start run it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's REST server (ApiEndpoints), over HTTPS on 127.0.0.1. Accounts, scooters,
 * error codes, ads, products, stations, stores, maintenance records and images come from one JSON
 * data file; tokens, pair tokens, device tokens and mileage are kept in memory. The server key and
 * certificate (signed by the CA in assets/PGO_CA.cer) are read from server.p12 beside the data file.
 */
public class ApiServer {
    private static final char[] P12_PASSWORD = "standin".toCharArray();
    private static final String API = "/api/v1";
    private static final Pattern BOUNDS = Pattern.compile("/(go_stations|retail_stores)/([^~/]+)~([^/]+)/([^~/]+)~([^/]+)");

    private final HttpsServer server;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    // access token -> {account, expiry millis}
    private final Map<String, Object[]> sessions = new HashMap<>();
    private final Map<String, String> pairTokens = new HashMap<>();
    private final Map<String, Set<String>> deviceTokens = new HashMap<>();

    public ApiServer(String dataPath, int port) throws Exception {
        Path file = Paths.get(dataPath);
        data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();

        KeyStore p12 = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file.resolveSibling("server.p12"))) {
            p12.load(in, P12_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(p12, P12_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
    }

    /** Starts a server on the given port (0 = any free port); see getPort(). */
    public static ApiServer start(String dataPath, int port) throws Exception {
        ApiServer apiServer = new ApiServer(dataPath, port);
        apiServer.server.start();
        return apiServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!path.startsWith(API + "/")) {
                image(ex, path);
                return;
            }
            String route = path.substring(API.length());
            if (method.equals("POST") && route.equals("/auth/login")) {
                login(ex, JsonParser.parseString(body).getAsJsonObject());
                return;
            }
            if (method.equals("GET") && route.equals("/version")) {
                JsonObject version = new JsonObject();
                version.add("version", data.get("version"));
                send(ex, 200, version);
                return;
            }
            String token = bearerToken(ex);
            JsonObject account = token == null ? null : (JsonObject) sessions.get(token)[0];
            if (account == null) {
                send(ex, 401, message("Unauthenticated."));
                return;
            }
            JsonObject profile = account.getAsJsonObject("profile");
            JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            Matcher bounds = BOUNDS.matcher(route);

            if (method.equals("POST") && route.equals("/auth/logout")) {
                sessions.remove(token);
                send(ex, 200, message("Successfully logged out"));
            } else if (method.equals("GET") && route.equals("/profile")) {
                send(ex, 200, profile);
            } else if (method.equals("GET") && route.startsWith("/profile/maintain_records/")) {
                JsonObject scooter = scooter(profile, "scooter_id", route.substring("/profile/maintain_records/".length()));
                if (scooter == null) {
                    send(ex, 404, message("Scooter not found"));
                    return;
                }
                String plate = scooter.get("license_plate_number").getAsString();
                JsonArray records = new JsonArray();
                for (JsonElement r : data.getAsJsonArray("maintain_records")) {
                    if (plate.equals(r.getAsJsonObject().get("license_plate_number").getAsString())) records.add(r);
                }
                send(ex, 200, records);
            } else if (method.equals("GET") && route.startsWith("/profile/exchange_code/")) {
                String device = route.substring("/profile/exchange_code/".length());
                if (!devices(profile).contains(device)) {
                    send(ex, 404, message("Device token not registered"));
                    return;
                }
                String code = String.format("EX%04d%08d", profile.get("id").getAsInt(), random.nextInt(100000000));
                send(ex, 200, "text/plain; charset=utf-8", code.getBytes(StandardCharsets.US_ASCII));
            } else if (method.equals("GET") && route.equals("/scooter/error_codes")) {
                send(ex, 200, data.get("error_codes"));
            } else if (method.equals("GET") && route.equals("/ads")) {
                ads(ex, query(ex));
            } else if (method.equals("GET") && route.equals("/products")) {
                send(ex, 200, sorted(active(data.getAsJsonArray("products")), false));
            } else if (method.equals("GET") && bounds.matches()) {
                double latMin = Double.parseDouble(bounds.group(2)), latMax = Double.parseDouble(bounds.group(3));
                double lonMin = Double.parseDouble(bounds.group(4)), lonMax = Double.parseDouble(bounds.group(5));
                JsonArray inside = new JsonArray();
                for (JsonElement e : data.getAsJsonArray(bounds.group(1))) {
                    double lat = e.getAsJsonObject().get("latitude").getAsDouble();
                    double lon = e.getAsJsonObject().get("longitude").getAsDouble();
                    if (lat >= latMin && lat <= latMax && lon >= lonMin && lon <= lonMax) inside.add(e);
                }
                send(ex, 200, inside);
            } else if (method.equals("POST") && route.equals("/services/set_pair_token")) {
                JsonObject scooter = scooter(profile, "scooter_id", string(in, "ScooterId"));
                if (scooter != null) pairTokens.put(scooter.get("scooter_id").getAsString(), string(in, "PairToken"));
                send(ex, 200, status(scooter != null));
            } else if (method.equals("POST") && route.equals("/services/check_pair_token")) {
                JsonObject scooter = scooter(profile, "scooter_id", string(in, "ScooterId"));
                String stored = scooter == null ? null : pairTokens.get(scooter.get("scooter_id").getAsString());
                send(ex, 200, status(stored != null && stored.equals(string(in, "PairToken"))));
            } else if (method.equals("POST") && route.equals("/services/set_device_token")) {
                send(ex, 200, status(devices(profile).add(string(in, "DeviceToken"))));
            } else if (method.equals("DELETE") && route.equals("/services/destroy_device_token")) {
                send(ex, 200, status(devices(profile).remove(string(in, "DeviceToken"))));
            } else if (method.equals("POST") && route.equals("/services/generateToken")) {
                if (scooter(profile, "scooter_id", string(in, "scooterId")) == null) {
                    send(ex, 404, message("Scooter not found"));
                    return;
                }
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) hex.append(String.format("%02x", b));
                JsonObject result = new JsonObject();
                result.addProperty("token", hex.toString());
                send(ex, 200, result);
            } else if (method.equals("PUT") && route.startsWith("/scooters/update_total_milage/")) {
                JsonObject scooter = scooter(profile, "license_plate_number", route.substring("/scooters/update_total_milage/".length()));
                if (scooter == null) {
                    send(ex, 404, message("Scooter not found"));
                    return;
                }
                scooter.addProperty("mileage", string(in, "milage"));
                scooter.addProperty("updated_at", dateTime(new Date()));
                send(ex, 200, status(true));
            } else {
                send(ex, 404, message("Not Found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, message(e.toString()));
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex, JsonObject in) throws IOException {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            String email = account.getAsJsonObject("profile").get("email").getAsString();
            if (email.equalsIgnoreCase(string(in, "email")) && account.get("password").getAsString().equals(string(in, "password"))) {
                byte[] bytes = new byte[24];
                random.nextBytes(bytes);
                String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
                long expiry = System.currentTimeMillis() + data.get("token_minutes").getAsLong() * 60000L;
                sessions.put(token, new Object[]{account, expiry});

                JsonObject result = new JsonObject();
                result.addProperty("email", email);
                result.addProperty("access_token", token);
                result.add("token_type", data.get("token_type"));
                result.addProperty("expires_at", dateTime(new Date(expiry)));
                send(ex, 200, result);
                return;
            }
        }
        send(ex, 401, message("Unauthorized"));
    }

    /** The access token of a well-formed, known and unexpired authorization header, else null. */
    private String bearerToken(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("authorization");
        String prefix = data.get("token_type").getAsString() + " ";
        if (header == null || !header.startsWith(prefix)) return null;
        String token = header.substring(prefix.length());
        Object[] session = sessions.get(token);
        if (session == null) return null;
        if ((Long) session[1] < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return token;
    }

    private void ads(HttpExchange ex, Map<String, String> query) throws IOException {
        List<JsonElement> ads = new ArrayList<>();
        for (JsonElement e : active(data.getAsJsonArray("ads"))) {
            if (!"1".equals(query.get("marquee")) || e.getAsJsonObject().get("marquee").getAsInt() == 1) ads.add(e);
        }
        JsonArray sorted = sorted(ads, "true".equals(query.get("descending")));
        int rows = query.containsKey("rowsPerPage") ? Integer.parseInt(query.get("rowsPerPage")) : 0;
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        if (rows <= 0) {
            send(ex, 200, sorted);
            return;
        }
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(page * rows, sorted.size()); i++) slice.add(sorted.get(i));
        send(ex, 200, slice);
    }

    /** A PNG of the colour that the data file gives for this path. */
    private void image(HttpExchange ex, String path) throws IOException {
        JsonElement colour = data.getAsJsonObject("images").get(path);
        if (!ex.getRequestMethod().equals("GET") || colour == null) {
            send(ex, 404, message("Not Found"));
            return;
        }
        BufferedImage img = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour.getAsString()).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private Set<String> devices(JsonObject profile) {
        return deviceTokens.computeIfAbsent(profile.get("email").getAsString(), k -> new HashSet<>());
    }

    private static JsonObject scooter(JsonObject profile, String field, String value) {
        for (JsonElement e : profile.getAsJsonArray("scooter")) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonElement> active(JsonArray items) {
        List<JsonElement> result = new ArrayList<>();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("active").getAsInt() == 1) result.add(e);
        }
        return result;
    }

    private static JsonArray sorted(List<JsonElement> items, boolean descending) {
        Comparator<JsonElement> bySorting = Comparator.comparingInt(e -> e.getAsJsonObject().get("sorting").getAsInt());
        items.sort(descending ? bySorting.reversed() : bySorting);
        JsonArray result = new JsonArray();
        items.forEach(result::add);
        return result;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return query;
    }

    private static String string(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    private static String dateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static JsonObject message(String text) {
        JsonObject result = new JsonObject();
        result.addProperty("message", text);
        return result;
    }

    private static JsonObject status(boolean value) {
        JsonObject result = new JsonObject();
        result.addProperty("status", value);
        return result;
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
