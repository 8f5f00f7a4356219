/*
 * Stand-in for the app's own backend server, which is not available: a small HTTP server on
 * 127.0.0.1 serving the endpoints the app calls, from stubs/stubserver/data.json (path relative to
 * the working directory). State lives in memory; a fresh start reloads the data file.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Serves the app's JSON endpoints over HTTP from in-memory lists that are loaded once from the
 * data file and never written back, so new users, likes, bookmarks and view and share counts are
 * lost when the process stops. Each exchange goes through the synchronized handle, which splits
 * and decodes the path and answers GET img/<name> with a generated solid-colour PNG cached per
 * name. Any other request goes to route, which tries each method and pattern in turn with is,
 * whose '*' segments fill req.args for the chosen handler; when nothing matches, it answers 404.
 * Handlers report errors by throwing Fail, which handle turns into that status with a message
 * object, while any other runtime exception becomes a 500. Most routes first call user, which maps
 * the token header to the id that session stored at register or login, and full posts and videos
 * leave through forUser, which adds absolute image URLs and that user's liked, bookmarked and
 * watched flags.
 */
public class StubServer {

    /** Must equal the app's Common.STR_SECRET; the forgotten-password update checks it. */
    static final String SECRET = "lg-reset-7c41";
    static final String DATA_FILE = "stubs/stubserver/data.json";
    /** Size of the similar, random and other lists of a post view. */
    private static final int VIEW_LIST_SIZE = 6;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> videos = new ArrayList<>();
    private final List<JsonObject> bookmarks = new ArrayList<>();
    private final Map<String, Set<String>> liked = new HashMap<>();
    private final Map<String, Set<String>> watched = new HashMap<>();
    /** token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int bookmarkSeq;
    private int userSeq;

    /** One request: method, decoded path segments, token header and raw body. */
    private static class Req {
        String method;
        List<String> path;
        String token;
        String body;
        String[] args;
    }

    /** Thrown to answer with a status and {"message": ...}. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("Stub server running at " + s.baseUrl());
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void load() throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        addAll(users, data.getAsJsonArray("users"));
        addAll(categories, data.getAsJsonArray("categories"));
        addAll(posts, data.getAsJsonArray("posts"));
        addAll(videos, data.getAsJsonArray("videos"));
        addAll(bookmarks, data.getAsJsonArray("bookmarks"));
        readSets(data.getAsJsonObject("liked"), liked);
        readSets(data.getAsJsonObject("watched"), watched);
        bookmarkSeq = bookmarks.size();
        userSeq = 1000 + users.size();
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        for (JsonElement e : from) {
            to.add(e.getAsJsonObject());
        }
    }

    private static void readSets(JsonObject from, Map<String, Set<String>> to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            Set<String> set = new HashSet<>();
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                set.add(id.getAsString());
            }
            to.put(e.getKey(), set);
        }
    }

    // ---------------------------------------------------------------- transport

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = new ArrayList<>();
            for (String seg : ex.getRequestURI().getRawPath().split("/")) {
                if (!seg.isEmpty()) {
                    // Path segments are percent-encoded; a literal '+' stays a plus.
                    req.path.add(URLDecoder.decode(seg.replace("+", "%2B"), "UTF-8"));
                }
            }
            req.token = ex.getRequestHeaders().getFirst("token");
            req.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (req.path.size() == 2 && req.path.get(0).equals("img") && req.method.equals("GET")) {
                send(ex, 200, "image/png", image(req.path.get(1)));
                return;
            }
            JsonElement answer;
            try {
                answer = route(req);
            } catch (Fail f) {
                JsonObject m = new JsonObject();
                m.addProperty("message", f.getMessage());
                send(ex, f.code, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"message\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A solid 64x64 PNG whose colour follows the name. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    /** True when the request has this method and path; '*' segments land in req.args. */
    private static boolean is(Req req, String method, String pattern) {
        String[] parts = pattern.split("/");
        if (!req.method.equals(method) || parts.length != req.path.size()) {
            return false;
        }
        List<String> args = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("*")) {
                args.add(req.path.get(i));
            } else if (!parts[i].equals(req.path.get(i))) {
                return false;
            }
        }
        req.args = args.toArray(new String[0]);
        return true;
    }

    private JsonElement route(Req req) {
        if (is(req, "POST", "auth/create")) {
            return register(body(req));
        } else if (is(req, "POST", "auth/login")) {
            return login(body(req));
        } else if (is(req, "PATCH", "auth/forget/check")) {
            return checkNumber(body(req));
        } else if (is(req, "PATCH", "auth/forget/update/password")) {
            return forgotPassword(body(req));
        } else if (is(req, "POST", "lovetips/share/add/*/*")) {
            return share("lovetips", req.args[0], req.args[1]);
        } else if (is(req, "POST", "entertain/share/add/*/*")) {
            return share("entertain", req.args[0], req.args[1]);
        } else if (is(req, "GET", "*/*/filter/*/*/*/*") && isSection(req.args[0])
                && (req.args[1].equals("post") || req.args[1].equals("convpost"))
                && (req.args[2].equals("category") || req.args[2].equals("subcategory"))) {
            String type = req.args[0].equals("lovetips") ? req.args[1] : "entertain" + req.args[1];
            String field = req.args[2].equals("category") ? "category" : "subCategory";
            String key = req.args[3];
            return postList(user(req), p -> str(p, "type").equals(type) && str(p, field).equals(key),
                    num(req.args[4]), num(req.args[5]));
        } else if (is(req, "GET", "*/category/thumb/filter/*") && isSection(req.args[0])) {
            user(req);
            return categoryThumb(req.args[0], req.args[1]);
        } else if (is(req, "GET", "lovetips/mixed/get/posts/date/*")) {
            return postList(user(req), p -> section(str(p, "type")).equals("lovetips"), 0, num(req.args[0]));
        } else if (is(req, "GET", "entertain/mixed/get/posts/date/*")) {
            return postList(user(req), p -> section(str(p, "type")).equals("entertain"), 0, num(req.args[0]));
        } else if (is(req, "GET", "lovetips/post/find/*")) {
            return postView(user(req), "post", req.args[0]);
        } else if (is(req, "GET", "lovetips/convpost/view/*")) {
            return postView(user(req), "convpost", req.args[0]);
        } else if (is(req, "GET", "entertain/post/find/*")) {
            return postView(user(req), "entertainpost", req.args[0]);
        } else if (is(req, "GET", "entertain/convpost/view/*")) {
            return postView(user(req), "entertainconvpost", req.args[0]);
        } else if (is(req, "GET", "lovetips/youtube/get/*/*")) {
            List<JsonObject> list = new ArrayList<>(videos);
            list.sort(Comparator.comparing((JsonObject v) -> str(v, "date")).reversed());
            return videoList(user(req), list, num(req.args[0]), num(req.args[1]));
        } else if (is(req, "GET", "lovetips/youtube/filter/view/*")) {
            List<JsonObject> list = new ArrayList<>(videos);
            list.sort(Comparator.comparingInt((JsonObject v) -> v.get("views").getAsInt()).reversed());
            return videoList(user(req), list, 0, num(req.args[0]));
        } else if (is(req, "GET", "lovetips/mixed/get/videos/*")) {
            List<JsonObject> list = new ArrayList<>(videos);
            Collections.shuffle(list, random);
            return videoList(user(req), list, 0, num(req.args[0]));
        } else if (is(req, "GET", "lovetips/youtube/find/*")) {
            String user = user(req);
            JsonObject v = item("video", req.args[0]);
            v.addProperty("views", v.get("views").getAsInt() + 1);
            setOf(watched, user).add(str(v, "id"));
            return forUser(user, v);
        } else if (is(req, "POST", "lovetips/like/add/*")) {
            return like(user(req), "lovetips", req.args[0], body(req), true);
        } else if (is(req, "DELETE", "lovetips/like/remove/*")) {
            return like(user(req), "lovetips", req.args[0], body(req), false);
        } else if (is(req, "POST", "Entertain/like/add/*")) {
            return like(user(req), "entertain", req.args[0], body(req), true);
        } else if (is(req, "DELETE", "Entertain/like/remove/*")) {
            return like(user(req), "entertain", req.args[0], body(req), false);
        } else if (is(req, "POST", "bookmark/add/*")) {
            return bookmarkAdd(user(req), req.args[0], body(req));
        } else if (is(req, "DELETE", "bookmark/delete/*")) {
            return bookmarkDelete(user(req), req.args[0], body(req));
        } else if (is(req, "GET", "bookmark/get/*")) {
            return bookmarkList(user(req), num(req.args[0]));
        }
        throw new Fail(404, "Not found: " + req.method + " /" + String.join("/", req.path));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject body(Req req) {
        try {
            JsonElement e = JsonParser.parseString(req.body);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // falls through to the 400 below
        }
        throw new Fail(400, "JSON object body required");
    }

    /** The signed-in user's id, or 401. */
    private String user(Req req) {
        String id = req.token == null ? null : tokens.get(req.token);
        if (id == null) {
            throw new Fail(401, "Unauthorized: missing or invalid token");
        }
        return id;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s) {
        try {
            return Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not a number: " + s);
        }
    }

    private static boolean isSection(String s) {
        return s.equals("lovetips") || s.equals("entertain");
    }

    /** "lovetips" for post, convpost and video; "entertain" for the entertainment types. */
    private static String section(String type) {
        return type.startsWith("entertain") ? "entertain" : "lovetips";
    }

    private static JsonObject find(List<JsonObject> list, String idKey, String id) {
        for (JsonObject o : list) {
            if (str(o, idKey).equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** A post or video by id and type ("video" looks among the videos), or 404. */
    private JsonObject item(String type, String id) {
        JsonObject o = type.equals("video") ? find(videos, "id", id) : find(posts, "_id", id);
        if (o == null || !str(o, "type").equals(type)) {
            throw new Fail(404, "No " + type + " with id " + id);
        }
        return o;
    }

    private String idOf(JsonObject o) {
        return o.has("_id") ? str(o, "_id") : str(o, "id");
    }

    private JsonObject bookmarkOf(String user, String postId) {
        for (JsonObject b : bookmarks) {
            if (str(b, "userId").equals(user) && str(b, "postId").equals(postId)) {
                return b;
            }
        }
        return null;
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String user) {
        return map.computeIfAbsent(user, k -> new HashSet<>());
    }

    private String url(String relative) {
        return relative.isEmpty() ? relative : baseUrl() + relative;
    }

    /** A copy of a post or video with absolute image URL and the user's flags. */
    private JsonObject forUser(String user, JsonObject o) {
        JsonObject c = o.deepCopy();
        String id = idOf(o);
        c.addProperty("image", url(str(o, "image")));
        c.addProperty("isLiked", setOf(liked, user).contains(id));
        c.addProperty("isBookmarked", bookmarkOf(user, id) != null);
        c.addProperty("isWatched", setOf(watched, user).contains(id));
        return c;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static <T> List<T> page(List<T> list, int skip, int limit) {
        int from = Math.min(skip, list.size());
        // As in a Mongo query, limit 0 means no limit.
        int to = limit == 0 ? list.size() : Math.min(list.size(), from + limit);
        return list.subList(from, to);
    }

    // ---------------------------------------------------------------- auth

    private JsonObject session(JsonObject u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), str(u, "_id"));
        JsonObject r = new JsonObject();
        r.addProperty("_id", str(u, "_id"));
        r.addProperty("name", str(u, "name"));
        r.addProperty("phone", str(u, "phone"));
        r.addProperty("token", token.toString());
        return r;
    }

    private JsonObject register(JsonObject b) {
        String name = str(b, "name");
        String phone = str(b, "phone");
        String password = str(b, "password");
        if (name.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            throw new Fail(400, "name, phone and password are required");
        }
        if (find(users, "phone", phone) != null) {
            throw new Fail(409, "An account with this phone number already exists");
        }
        String id;
        do {
            id = "u" + (++userSeq);
        } while (find(users, "_id", id) != null);
        JsonObject u = new JsonObject();
        u.addProperty("_id", id);
        u.addProperty("name", name);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        users.add(u);
        return session(u);
    }

    private JsonObject login(JsonObject b) {
        JsonObject u = find(users, "phone", str(b, "phone"));
        if (u == null || !str(u, "password").equals(str(b, "password"))) {
            throw new Fail(401, "Wrong phone number or password");
        }
        return session(u);
    }

    private JsonObject checkNumber(JsonObject b) {
        JsonObject u = find(users, "phone", str(b, "phone"));
        JsonObject r = new JsonObject();
        r.addProperty("exist", u != null);
        r.addProperty("_id", u == null ? null : str(u, "_id"));
        return r;
    }

    private JsonObject forgotPassword(JsonObject b) {
        if (!SECRET.equals(str(b, "secret"))) {
            throw new Fail(403, "Invalid secret");
        }
        JsonObject u = find(users, "_id", str(b, "userId"));
        if (u == null) {
            throw new Fail(404, "User not found");
        }
        if (str(b, "newPassword").isEmpty()) {
            throw new Fail(400, "newPassword is required");
        }
        u.addProperty("password", str(b, "newPassword"));
        return message("Password changed");
    }

    private static JsonObject message(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        return m;
    }

    // ---------------------------------------------------------------- posts and videos

    /** Posts matching the filter, newest first, paged. */
    private JsonArray postList(String user, Predicate<JsonObject> filter, int skip, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            if (filter.test(p)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing((JsonObject p) -> str(p, "date")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : page(list, skip, limit)) {
            out.add(forUser(user, p));
        }
        return out;
    }

    private JsonArray videoList(String user, List<JsonObject> sorted, int skip, int limit) {
        JsonArray out = new JsonArray();
        for (JsonObject v : page(sorted, skip, limit)) {
            out.add(forUser(user, v));
        }
        return out;
    }

    private JsonObject categoryThumb(String section, String name) {
        for (JsonObject c : categories) {
            if (str(c, "section").equals(section) && str(c, "name").equals(name)) {
                JsonObject r = new JsonObject();
                r.addProperty("image", url(str(c, "image")));
                JsonArray subs = new JsonArray();
                for (JsonElement s : c.getAsJsonArray("subcategories")) {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("name", s.getAsString());
                    subs.add(sub);
                }
                r.add("subcategories", subs);
                return r;
            }
        }
        throw new Fail(404, "No category " + name);
    }

    /**
     * The post (counted as viewed and marked watched for the user) with lists of the same type and
     * subcategory ("similarContent"), of the same section ("randomContent") and of the other
     * section ("otherContent").
     */
    private JsonObject postView(String user, String type, String id) {
        JsonObject p = item(type, id);
        p.addProperty("views", p.get("views").getAsInt() + 1);
        setOf(watched, user).add(id);
        List<JsonObject> similar = new ArrayList<>();
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> other = new ArrayList<>();
        for (JsonObject q : posts) {
            if (q == p) {
                continue;
            }
            boolean sameSection = section(str(q, "type")).equals(section(type));
            if (str(q, "type").equals(type) && str(q, "subCategory").equals(str(p, "subCategory"))) {
                similar.add(q);
            }
            (sameSection ? same : other).add(q);
        }
        similar.sort(Comparator.comparing((JsonObject q) -> str(q, "date")).reversed());
        Collections.shuffle(same, random);
        Collections.shuffle(other, random);
        JsonObject r = new JsonObject();
        r.add("content", forUser(user, p));
        r.add("similarContent", refs(similar));
        r.add("randomContent", refs(same));
        r.add("otherContent", refs(other));
        return r;
    }

    private JsonArray refs(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject q : page(list, 0, VIEW_LIST_SIZE)) {
            JsonObject ref = new JsonObject();
            ref.addProperty("id", str(q, "_id"));
            ref.addProperty("image", url(str(q, "image")));
            ref.addProperty("type", str(q, "type"));
            out.add(ref);
        }
        return out;
    }

    // ---------------------------------------------------------------- likes, bookmarks, shares

    private JsonObject like(String user, String section, String type, JsonObject b, boolean add) {
        if (!section(type).equals(section)) {
            throw new Fail(400, "Type " + type + " does not belong here");
        }
        JsonObject o = item(type, str(b, "postId"));
        String id = idOf(o);
        Set<String> mine = setOf(liked, user);
        int likes = o.get("likes").getAsInt();
        if (add) {
            if (!mine.add(id)) {
                throw new Fail(409, "Already liked");
            }
            o.addProperty("likes", likes + 1);
            return message("Like added");
        }
        if (!mine.remove(id)) {
            throw new Fail(400, "Not liked");
        }
        o.addProperty("likes", Math.max(0, likes - 1));
        return message("Like removed");
    }

    private JsonObject bookmarkAdd(String user, String type, JsonObject b) {
        JsonObject o = item(type, str(b, "postId"));
        String id = idOf(o);
        if (bookmarkOf(user, id) != null) {
            throw new Fail(409, "Already bookmarked");
        }
        JsonObject bm = new JsonObject();
        bm.addProperty("_id", String.format("b%04d", ++bookmarkSeq));
        bm.addProperty("userId", user);
        bm.addProperty("postId", id);
        bm.addProperty("type", type);
        bm.addProperty("date", now());
        bookmarks.add(bm);
        o.addProperty("bookmarks", o.get("bookmarks").getAsInt() + 1);
        return bookmarkOut(bm);
    }

    private JsonObject bookmarkDelete(String user, String type, JsonObject b) {
        JsonObject o = item(type, str(b, "postId"));
        JsonObject bm = bookmarkOf(user, idOf(o));
        if (bm == null) {
            throw new Fail(404, "Not bookmarked");
        }
        bookmarks.remove(bm);
        o.addProperty("bookmarks", Math.max(0, o.get("bookmarks").getAsInt() - 1));
        return bookmarkOut(bm);
    }

    private JsonArray bookmarkList(String user, int limit) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject bm : bookmarks) {
            if (str(bm, "userId").equals(user)) {
                mine.add(bm);
            }
        }
        mine.sort(Comparator.comparing((JsonObject bm) -> str(bm, "date"))
                .thenComparing(bm -> str(bm, "_id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject bm : page(mine, 0, limit)) {
            out.add(bookmarkOut(bm));
        }
        return out;
    }

    /** The bookmark with title, image (and vid for videos) of the bookmarked item. */
    private JsonObject bookmarkOut(JsonObject bm) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"_id", "userId", "postId", "type"}) {
            r.addProperty(k, str(bm, k));
        }
        String type = str(bm, "type");
        JsonObject o = type.equals("video") ? find(videos, "id", str(bm, "postId")) : find(posts, "_id", str(bm, "postId"));
        if (o != null) {
            r.addProperty("title", str(o, "title"));
            r.addProperty("image", url(str(o, "image")));
            if (type.equals("video")) {
                r.addProperty("vid", str(o, "vid"));
            }
        }
        return r;
    }

    private JsonObject share(String section, String type, String id) {
        if (!section(type).equals(section)) {
            throw new Fail(400, "Type " + type + " does not belong here");
        }
        JsonObject o = item(type, id);
        o.addProperty("shares", o.get("shares").getAsInt() + 1);
        JsonObject r = new JsonObject();
        r.addProperty("description", type.equals("video")
                ? str(o, "title") + "\n" + str(o, "vid") : str(o, "description"));
        return r;
    }
}
