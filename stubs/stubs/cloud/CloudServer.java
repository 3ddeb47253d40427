// Stand-in for the app's cloud (api), model-node, notice and panorama servers: one local HTTP server on 127.0.0.1 with their routes and state.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app reads its server base addresses from the system property rainbow.cloud.url; start() sets
 * it to this server. State lives in memory for the life of the process: quotas per user and kind
 * (kmz, cloud, watermark, import; a new user starts with rainbow.cloud.quota, default 3), the
 * missions each user uploaded, model tasks (the api's list and the node's tasks), uploaded flight
 * records and panorama images, VIP-token claims, logs and reports, notices and the version reply.
 */
public final class CloudServer {
    public static final String URL_PROPERTY = "rainbow.cloud.url";
    private static final String API = "/drone/V2";
    /** Seed of the version reply's AES key, as the app's decryptResponse derives it. */
    private static final String VERSION_KEY_SEED = "YOUR_AES_KEY_SEED";

    private static String baseUrl;
    private static final Map<String, Map<String, Integer>> quotas = new HashMap<>();
    private static final Map<String, Map<String, JsonObject>> missions = new HashMap<>();
    private static final Map<String, Map<String, JsonObject>> modelTasks = new HashMap<>();
    private static final Map<String, JsonObject> nodeTasks = new LinkedHashMap<>();
    private static final Map<String, Map<String, byte[]>> flightRecords = new HashMap<>();
    private static final Map<String, Panorama> panoramas = new HashMap<>();
    private static final Set<String> vipTokens = new HashSet<>();
    private static final List<String> logs = new ArrayList<>();
    private static final List<String> reports = new ArrayList<>();
    private static final List<JsonObject> notices = new ArrayList<>();
    private static final JsonObject version = new JsonObject();
    private static final JsonArray flyZones = new JsonArray();
    private static String latestVersion = "";

    private CloudServer() {
    }

    /** Starts the server once (port 0, or rainbow.cloud.port), points the app at it and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("rainbow.cloud.port", 0)), 0);
            server.createContext("/", CloudServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "cloud-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Sets a user's remaining count of one kind: kmz, cloud, watermark or import. */
    public static synchronized void setQuota(String kind, String user, int count) {
        quotas.computeIfAbsent(kind, k -> new HashMap<>()).put(user, count);
    }

    /** Adds a notice; the notice route answers them highest priority first. */
    public static synchronized void addNotice(String title, String content, int priority, String popup) {
        JsonObject notice = new JsonObject();
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        notice.addProperty("createTime", now());
        notice.addProperty("priority", priority);
        notice.addProperty("popup", popup);
        notices.add(notice);
    }

    /**
     * Sets the version reply: versions older than latest need an upgrade; the reminder texts are
     * JSON objects {title, content, buttonText} given as text (null leaves the field out).
     */
    public static synchronized void setVersion(String latest, double limitDistance, boolean limitFlyEnabled,
                                               String updateReminderText, String safetyReminderText) {
        latestVersion = latest == null ? "" : latest;
        version.addProperty("limitDistance", limitDistance);
        version.addProperty("limitFlyEnabled", limitFlyEnabled);
        version.addProperty("updateReminderText", updateReminderText);
        version.addProperty("safetyReminderText", safetyReminderText);
    }

    /** Adds a circular no-fly zone to the fly-zone route's answer (FlyZoneChecker's areas). */
    public static synchronized void addFlyZone(double lat, double lng, int radiusMeters) {
        JsonObject area = new JsonObject();
        area.addProperty("shape", 0);
        area.addProperty("height", 0);
        area.addProperty("lat", lat);
        area.addProperty("lng", lng);
        area.addProperty("radius", radiusMeters);
        flyZones.add(area);
    }

    /** Messages posted to the log route, oldest first. */
    public static synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Form form = Form.read(exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
            synchronized (CloudServer.class) {
                route(exchange, path, form);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, envelope(400, String.valueOf(e.getMessage()), null));
        } finally {
            exchange.close();
        }
    }

    private static void route(HttpExchange ex, String path, Form form) throws IOException {
        String user = form.get("userId");
        if (path.startsWith(API)) {
            switch (path.substring(API.length())) {
                case "/flight/query": send(ex, 200, envelope(200, "", names(flightRecords.get(user)))); return;
                case "/flight/upload": uploadFlightRecord(ex, user, form); return;
                case "/mission/scanline/get":
                case "/mission/webwaypoint/get": storeMission(ex, user, form.get("mission")); return;
                case "/mission/query": queryMissions(ex, user); return;
                case "/mission/kmz/remainingcount/get": sendCount(ex, "kmz", user); return;
                case "/mission/cloud/remainingcount/get": sendCount(ex, "cloud", user); return;
                case "/watermark/remainingcount/get": sendCount(ex, "watermark", user); return;
                case "/app/mission/kmz/get": buildKmz(ex, user, form); return;
                case "/mission/cloud/check": useQuota(ex, "cloud", user, "No cloud mission count left"); return;
                case "/watermark/check": useQuota(ex, "watermark", user, "No watermark count left"); return;
                case "/model/task/add": addModelTask(ex, user, form.get("task")); return;
                case "/model/task/get": listModelTasks(ex, user); return;
                case "/model/task/delete": deleteModelTask(ex, user, form.get("uuid")); return;
                case "/rainbowcloud/pay/info": payInfo(ex); return;
                case "/appvip/token/get": claimVipToken(ex, user); return;
                case "/rainbow/app/import/query": importQuery(ex, form.get("androidId")); return;
                case "/rainbow/app/import/increment": useQuota(ex, "import", form.get("androidId"), "No import count left"); return;
                case "/log": logs.add(form.get("message")); send(ex, 200, envelope(200, "", null)); return;
                case "/app/version/check/v2": checkVersion(ex, form.get("info")); return;
                default: break;
            }
        } else if (path.equals("/v2/order/list")) {
            reports.add(ex.getRequestURI().getRawQuery());
            send(ex, 200, envelope(200, "", null));
            return;
        } else if (path.equals("/pano/get_exif")) {
            readExif(ex, form);
            return;
        } else if (path.startsWith("/pano/")) {
            panorama(ex, path.substring(6), form);
            return;
        } else if (path.startsWith("/task/")) {
            nodeTask(ex, path.substring(6), form);
            return;
        } else if (path.equals("/cn/api/geo/areas")) {
            JsonObject zones = new JsonObject();
            zones.add("areas", flyZones);
            send(ex, 200, zones);
            return;
        } else if (path.equals("/geocoding/v1/reverse") || path.equals("/v3/geocode/regeo")) {
            reverseGeocode(ex, path.startsWith("/v3"), form.get("location"));
            return;
        } else if (path.equals("/v1/getSortedJsonEnV2") || path.equals("/v1/getSortedJsonV2")) {
            sendNotices(ex);
            return;
        }
        send(ex, 404, envelope(404, "No route " + path, null));
    }

    // ---- quotas ----

    private static int remaining(String kind, String user) {
        return quotas.computeIfAbsent(kind, k -> new HashMap<>())
                .computeIfAbsent(user, u -> Integer.getInteger("rainbow.cloud.quota", 3));
    }

    private static boolean use(String kind, String user) {
        int left = remaining(kind, user);
        if (left <= 0) return false;
        quotas.get(kind).put(user, left - 1);
        return true;
    }

    private static void sendCount(HttpExchange ex, String kind, String user) throws IOException {
        if (user.isEmpty()) {
            send(ex, 200, envelope(401, "userId is empty", null));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("remainingCount", remaining(kind, user));
        send(ex, 200, envelope(200, "", data));
    }

    private static void useQuota(HttpExchange ex, String kind, String user, String refusal) throws IOException {
        if (user.isEmpty()) {
            send(ex, 200, envelope(401, "userId is empty", null));
        } else if (use(kind, user)) {
            JsonObject data = new JsonObject();
            data.addProperty("remainingCount", remaining(kind, user));
            send(ex, 200, envelope(200, "", data));
        } else {
            send(ex, 200, envelope(403, refusal, null));
        }
    }

    private static void importQuery(HttpExchange ex, String androidId) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("hasRemaining", !androidId.isEmpty() && remaining("import", androidId) > 0);
        send(ex, 200, reply);
    }

    private static void payInfo(HttpExchange ex) throws IOException {
        // No purchase reaches this server, so every user is answered as not paid.
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("vipType", "");
        send(ex, 200, reply);
    }

    private static void claimVipToken(HttpExchange ex, String androidId) throws IOException {
        if (androidId.isEmpty()) {
            send(ex, 200, envelope(401, "userId is empty", null));
        } else if (vipTokens.add(androidId)) {
            send(ex, 200, envelope(200, "", null));
        } else {
            send(ex, 200, envelope(409, "This device has already received its token", null));
        }
    }

    // ---- missions ----

    private static void storeMission(HttpExchange ex, String user, String text) throws IOException {
        if (user.isEmpty()) {
            send(ex, 200, envelope(401, "userId is empty", null));
            return;
        }
        JsonObject posted = JsonParser.parseString(text).getAsJsonObject();
        JsonObject data = posted.has("data") ? posted.getAsJsonObject("data") : posted;
        if (!data.has("name") || !data.has("route_type")) {
            send(ex, 200, envelope(400, "The mission needs data.name and data.route_type", null));
            return;
        }
        String missionId = posted.has("missionId") ? posted.get("missionId").getAsString() : UUID.randomUUID().toString();
        JsonObject mission = new JsonObject();
        mission.addProperty("missionId", missionId);
        mission.addProperty("userId", user);
        mission.addProperty("missionType", posted.has("missionType") ? posted.get("missionType").getAsInt() : data.get("route_type").getAsInt());
        // The app keeps mission times as yyyy-MM-dd HH-mm-ss.
        if (!data.has("time")) data.addProperty("time", now().replace(':', '-'));
        mission.add("data", data);
        missions.computeIfAbsent(user, u -> new LinkedHashMap<>()).put(missionId, mission);
        JsonObject reply = data.deepCopy();
        reply.addProperty("missionId", missionId);
        send(ex, 200, envelope(200, "", reply));
    }

    private static void queryMissions(HttpExchange ex, String user) throws IOException {
        JsonArray list = new JsonArray();
        Map<String, JsonObject> own = missions.get(user);
        if (own != null) own.values().forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("Missions", list);
        // With no cloud count left the list still comes, marked as limited.
        boolean limited = !user.isEmpty() && remaining("cloud", user) <= 0;
        send(ex, 200, envelope(limited ? -1 : 200, limited ? "No cloud mission count left" : "", data));
    }

    private static void buildKmz(HttpExchange ex, String user, Form form) throws IOException {
        List<double[]> points = new ArrayList<>();
        collectPoints(JsonParser.parseString(form.get("mission")), points);
        if (user.isEmpty()) {
            send(ex, 200, envelope(401, "userId is empty", null));
            return;
        }
        if (points.isEmpty()) {
            send(ex, 200, envelope(400, "The mission has no waypoints", null));
            return;
        }
        if (!use("kmz", user)) {
            send(ex, 200, envelope(403, "No KMZ export count left", null));
            return;
        }
        int perFile = points.size();
        try {
            perFile = Math.max(1, Integer.parseInt(form.get("count").trim()));
        } catch (NumberFormatException ignored) {
        }
        JsonArray groups = new JsonArray();
        for (int from = 0; from < points.size(); from += perFile) {
            List<double[]> group = points.subList(from, Math.min(points.size(), from + perFile));
            JsonObject files = new JsonObject();
            files.addProperty("kml", wpml(group, form.get("drone"), "height"));
            files.addProperty("wpml", wpml(group, form.get("drone"), "executeHeight"));
            groups.add(files.toString());
        }
        send(ex, 200, envelope(200, "", groups));
    }

    /** Every object with latitude and longitude, in document order, as {latitude, longitude, altitude}. */
    private static void collectPoints(JsonElement element, List<double[]> points) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(e -> collectPoints(e, points));
        } else if (element.isJsonObject()) {
            JsonObject o = element.getAsJsonObject();
            if (o.has("latitude") && o.has("longitude")) {
                points.add(new double[]{o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble(),
                        o.has("altitude") ? o.get("altitude").getAsDouble() : 0});
            }
            o.entrySet().forEach(e -> collectPoints(e.getValue(), points));
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String s = element.getAsString().trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    collectPoints(JsonParser.parseString(s), points);
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    private static String wpml(List<double[]> points, String drone, String heightTag) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:wpml=\"http://www.dji.com/wpmz/1.0.2\">\n<Document>\n")
                .append("<wpml:missionConfig><wpml:flyToWaylineMode>safely</wpml:flyToWaylineMode>")
                .append("<wpml:finishAction>goHome</wpml:finishAction><wpml:droneInfo><wpml:droneEnumValue>")
                .append(drone.replace("&", "&amp;").replace("<", "&lt;"))
                .append("</wpml:droneEnumValue></wpml:droneInfo></wpml:missionConfig>\n<Folder>\n");
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            sb.append("<Placemark><Point><coordinates>").append(p[1]).append(',').append(p[0])
                    .append("</coordinates></Point><wpml:index>").append(i).append("</wpml:index><wpml:")
                    .append(heightTag).append('>').append(p[2]).append("</wpml:").append(heightTag).append("></Placemark>\n");
        }
        return sb.append("</Folder>\n</Document>\n</kml>\n").toString();
    }

    // ---- model tasks: the api's list and the node ----

    private static void addModelTask(HttpExchange ex, String user, String task) throws IOException {
        JsonObject posted = JsonParser.parseString(task).getAsJsonObject();
        Map<String, JsonObject> own = modelTasks.computeIfAbsent(user, u -> new LinkedHashMap<>());
        String uuid = posted.get("uuid").getAsString();
        JsonObject stored = own.computeIfAbsent(uuid, u -> new JsonObject());
        posted.entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
        send(ex, 200, envelope(200, "", null));
    }

    private static void listModelTasks(HttpExchange ex, String user) throws IOException {
        JsonArray list = new JsonArray();
        Map<String, JsonObject> own = modelTasks.get(user);
        if (own != null) own.values().forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("Missions", list);
        send(ex, 200, envelope(200, "", data));
    }

    private static void deleteModelTask(HttpExchange ex, String user, String uuid) throws IOException {
        Map<String, JsonObject> own = modelTasks.get(user);
        boolean removed = own != null && own.remove(uuid) != null;
        send(ex, removed ? 200 : 404, envelope(removed ? 200 : 404, removed ? "" : "No such task", null));
    }

    /** The node's routes: task/new, task/{uuid}/info, task/remove. */
    private static void nodeTask(HttpExchange ex, String rest, Form form) throws IOException {
        if (rest.equals("new")) {
            JsonObject task = new JsonObject();
            String uuid = UUID.randomUUID().toString();
            task.addProperty("uuid", uuid);
            task.addProperty("name", form.get("name"));
            task.addProperty("dateCreated", System.currentTimeMillis());
            task.addProperty("imagesCount", form.fileCount);
            task.add("status", statusCode(10));
            task.addProperty("progress", 0);
            task.add("options", form.fields.containsKey("options")
                    ? JsonParser.parseString(form.get("options")) : new JsonArray());
            nodeTasks.put(uuid, task);
            JsonObject reply = new JsonObject();
            reply.addProperty("uuid", uuid);
            send(ex, 200, reply);
        } else if (rest.equals("remove")) {
            boolean removed = nodeTasks.remove(form.get("uuid")) != null;
            JsonObject reply = new JsonObject();
            reply.addProperty("success", removed);
            send(ex, removed ? 200 : 404, reply);
        } else if (rest.endsWith("/info") && nodeTasks.containsKey(rest.substring(0, rest.length() - 5))) {
            JsonObject task = nodeTasks.get(rest.substring(0, rest.length() - 5));
            // Each look moves a queued task to running, and a running one a quarter further.
            int status = task.getAsJsonObject("status").get("code").getAsInt();
            int progress = task.get("progress").getAsInt();
            if (status == 10) {
                status = 20;
            } else if (status == 20) {
                progress = Math.min(100, progress + 25);
                if (progress == 100) status = 40;
            }
            task.add("status", statusCode(status));
            task.addProperty("progress", progress);
            send(ex, 200, task);
        } else {
            JsonObject reply = new JsonObject();
            reply.addProperty("error", "Task not found");
            send(ex, 404, reply);
        }
    }

    private static JsonObject statusCode(int code) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        return status;
    }

    // ---- files ----

    private static void uploadFlightRecord(HttpExchange ex, String user, Form form) throws IOException {
        if (user.isEmpty() || !form.files.containsKey("file")) {
            send(ex, 400, envelope(400, "userId and file are needed", null));
            return;
        }
        flightRecords.computeIfAbsent(user, u -> new LinkedHashMap<>()).put(form.files.get("file"), form.data.get("file"));
        send(ex, 200, envelope(200, "", null));
    }

    private static JsonArray names(Map<String, ?> map) {
        JsonArray names = new JsonArray();
        if (map != null) map.keySet().forEach(names::add);
        return names;
    }

    /** Reads the drone's yaw and absolute altitude from the photo's XMP text. */
    private static void readExif(HttpExchange ex, Form form) throws IOException {
        if (!form.data.containsKey("file")) {
            send(ex, 400, envelope(400, "file is needed", null));
            return;
        }
        String text = new String(form.data.get("file"), StandardCharsets.ISO_8859_1);
        JsonObject exif = new JsonObject();
        for (String tag : new String[]{"FlightYawDegree", "AbsoluteAltitude"}) {
            Matcher m = Pattern.compile(tag + "(?:=\"|>)\\s*([-+]?[0-9.]+)").matcher(text);
            if (m.find()) exif.addProperty(tag, m.group(1));
        }
        JsonObject reply = new JsonObject();
        reply.add("exif_data", exif);
        send(ex, 200, reply);
    }

    private static final class Panorama {
        final Map<String, byte[]> images = new LinkedHashMap<>();
        final String created = now();
        String updated = created;
        boolean uploaded;
        int progress;
    }

    private static void panorama(HttpExchange ex, String route, Form form) throws IOException {
        String folder = form.get("folderName");
        Panorama pano = panoramas.get(folder);
        JsonObject reply = new JsonObject();
        if (route.equals("uploadpano") && !folder.isEmpty() && form.files.containsKey("files[]")) {
            pano = panoramas.computeIfAbsent(folder, f -> new Panorama());
            pano.images.put(form.files.get("files[]"), form.data.get("files[]"));
            pano.updated = now();
            reply.addProperty("success", true);
            send(ex, 200, reply);
            return;
        }
        if (route.equals("uploaded") && pano != null) {
            pano.uploaded = true;
            pano.updated = now();
            reply.addProperty("success", true);
            send(ex, 200, reply);
            return;
        }
        if (route.equals("task_status") && pano != null) {
            // Once the upload is reported done, each look stitches a quarter further.
            if (pano.uploaded && pano.progress < 100) {
                pano.progress += 25;
                pano.updated = now();
            }
            boolean done = pano.progress >= 100;
            JsonObject info = new JsonObject();
            info.addProperty("status", String.valueOf(done ? 20 : pano.uploaded ? 10 : 0));
            info.addProperty("progress", pano.progress);
            info.addProperty("has_preview", done && pano.images.size() > 1 ? 1 : 0);
            info.addProperty("is_synthesized", done);
            info.addProperty("image_count", pano.images.size());
            info.addProperty("create_time", pano.created);
            info.addProperty("last_update", pano.updated);
            reply.addProperty("success", true);
            reply.add("task_info", info);
            send(ex, 200, reply);
            return;
        }
        reply.addProperty("success", false);
        send(ex, 404, reply);
    }

    // ---- reverse geocoding ----

    /**
     * The nearest entry of places.csv (shipped beside this class) to location: MapQuest's reply
     * for "lat,lng", or with amap Amap's reply for "lng,lat".
     */
    private static void reverseGeocode(HttpExchange ex, boolean amap, String location) throws IOException {
        String[] ll = location.split(",");
        double lat = Double.parseDouble(ll[amap ? 1 : 0].trim());
        double lng = Double.parseDouble(ll[amap ? 0 : 1].trim());
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                CloudServer.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.isBlank()) continue;
                String[] place = line.split(",", -1);
                double dLat = Math.toRadians(Double.parseDouble(place[0]) - lat);
                double dLng = Math.toRadians(Double.parseDouble(place[1]) - lng) * Math.cos(Math.toRadians(lat));
                double d = dLat * dLat + dLng * dLng;
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
        }
        JsonObject reply = new JsonObject();
        if (amap) {
            JsonObject regeocode = new JsonObject();
            regeocode.addProperty("formatted_address", String.join(" ", nearest[7], nearest[6], nearest[4], nearest[5], nearest[3], nearest[2]));
            reply.addProperty("status", "1");
            reply.add("regeocode", regeocode);
        } else {
            JsonObject place = new JsonObject();
            String[] keys = {"street", "adminArea6", "adminArea5", "adminArea4", "adminArea3", "adminArea1"};
            for (int i = 0; i < keys.length; i++) place.addProperty(keys[i], nearest[2 + i]);
            JsonArray locations = new JsonArray();
            locations.add(place);
            JsonObject result = new JsonObject();
            result.add("locations", locations);
            JsonArray results = new JsonArray();
            results.add(result);
            reply.add("results", results);
        }
        send(ex, 200, reply);
    }

    // ---- notice and version ----

    private static void sendNotices(HttpExchange ex) throws IOException {
        List<JsonObject> sorted = new ArrayList<>(notices);
        sorted.sort((a, b) -> b.get("priority").getAsInt() - a.get("priority").getAsInt());
        JsonArray list = new JsonArray();
        sorted.forEach(list::add);
        // The notice protocol: the text reversed, Base64 of its UTF-8 bytes, each character moved up by 3.
        String base64 = Base64.getEncoder().encodeToString(
                new StringBuilder(list.toString()).reverse().toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder encoded = new StringBuilder();
        for (char c : base64.toCharArray()) encoded.append((char) (c + 3));
        send(ex, 200, encoded.toString());
    }

    private static void checkVersion(HttpExchange ex, String info) throws IOException {
        JsonObject data = version.deepCopy();
        data.addProperty("needUpgrade", !latestVersion.isEmpty() && compareVersions(info, latestVersion) < 0);
        send(ex, 200, envelope(200, "", new com.google.gson.JsonPrimitive(encrypt(data.toString()))));
    }

    /** info is the device token: the notice protocol's encoding of "androidId,free,version(build),account". */
    private static int compareVersions(String info, String latest) {
        StringBuilder shifted = new StringBuilder();
        for (char c : info.toCharArray()) shifted.append((char) (c - 3));
        String[] fields = new StringBuilder(new String(Base64.getMimeDecoder().decode(shifted.toString()),
                StandardCharsets.UTF_8)).reverse().toString().split(",", -1);
        Matcher m = Pattern.compile("^\\d+(\\.\\d+)*").matcher(fields.length > 2 ? fields[2] : "");
        if (!m.find()) return -1;
        String[] a = m.group().split("\\.");
        String[] b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    /** The version reply's protocol: Base64 of a random IV and the AES-256-CBC text, key MD5(seed) then MD5 of that. */
    private static String encrypt(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] part1 = md.digest(VERSION_KEY_SEED.getBytes(StandardCharsets.UTF_8));
            byte[] part2 = MessageDigest.getInstance("MD5").digest(part1);
            byte[] key = new byte[32];
            System.arraycopy(part1, 0, key, 0, 16);
            System.arraycopy(part2, 0, key, 16, 16);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] combined = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, combined, 0, 16);
            System.arraycopy(sealed, 0, combined, 16, sealed.length);
            return Base64.getEncoder().encodeToString(combined);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- replies ----

    private static JsonObject envelope(int code, String errorInfo, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", code);
        reply.addProperty("ErrorInfo", errorInfo);
        if (data != null) reply.add("Data", data);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof JsonElement ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
