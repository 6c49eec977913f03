/*
 * Stand-in for the app's back-end, which cannot be had: the REST API (ApiService, paths "api/<method>"), the
 * socket.io push server (port + 1), the upload host, the log host, the third-party pay page and the translation
 * endpoint, all on 127.0.0.1 under one base URL. In-memory state seeded from stubs/stubserver/seed.json.
 * Orders are never marked paid by this server on its own: only a test's own call to POST /admin/pay does that.
 */
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer {

    public static final int SESSION_EXPIRED = 10010003;
    public static final int NOT_FOUND = 10020001;
    public static final int BAD_REQUEST = 10020002;
    public static final int NOT_PAID = 20020003;
    public static final int COINS_NOT_ENOUGH = 20010002;
    public static final int TARGET_BUSY = 20010024;
    public static final int NO_HOST = 20010030;
    public static final int NO_MATCH = 90001;
    public static final int UNKNOWN_API = 404;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String[] PUBLIC_APIS = {"guestLogin", "fetchConfigByVersion"};

    interface Handler {
        JsonElement handle(Req r) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API request: query parameters, JSON body, the caller (null on public paths). */
    static class Req {
        Map<String, String> query = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        User user;
        String deviceId;

        String q(String name) {
            return query.get(name);
        }

        String b(String name) {
            JsonObject o = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            JsonElement e = o.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    static class User {
        String id;
        boolean host;
        JsonObject info;            // UserInfo2 fields as stored (media as paths)
        String status = "Offline";
        String region = "";
        List<String> tags = new ArrayList<>();
        List<String> wallTags = new ArrayList<>();
        List<JsonObject> media = new ArrayList<>();
        int price;
        int coins;
        int rechargedCoins;
        int spentCoins;
        int incomeCoins;
        long vipExpiry;
        long createdAt = System.currentTimeMillis();
        int freeCallTimes;
        int freeChats;
        boolean rearCamera;
        boolean promotionBought;
        int mode;
        LinkedHashSet<String> follows = new LinkedHashSet<>();
        LinkedHashSet<String> blocks = new LinkedHashSet<>();
        LinkedHashSet<Long> unlockedChats = new LinkedHashSet<>();
        Map<String, Integer> giftsGiven = new LinkedHashMap<>();   // for hosts: userId -> coins received
        List<JsonObject> received = new ArrayList<>();             // for hosts: each spend on them (userId, coins, at)
        List<String> giftCodes = new ArrayList<>();                // for hosts: gift codes received
    }

    static class Order {
        String orderNo, userId, goodsCode, goodsName, payChannel, tradeNo = "", price;
        int coins;
        boolean subscription;
        int validityDays;
        int status = 1;             // 1 unpaid, 2 paid
        boolean credited;
        long createdAt = System.currentTimeMillis();
    }

    static class CallSession {
        String channelName, userId, hostId, rtcToken;
        boolean outgoing, match;
        String state = "ringing";   // ringing, connected, ended
        long createdAt = System.currentTimeMillis(), connectedAt, endedAt;
        int unitPrice, reason = -1, billedMinutes;
        Number score;
        JsonArray tags;
        ScheduledFuture<?> pickUp, billing;
    }

    final int port;
    final String base;
    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> devices = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, CallSession> calls = new LinkedHashMap<>();
    final List<JsonObject> logs = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    final Map<String, Set<SocketIOClient>> sockets = new ConcurrentHashMap<>();
    final Map<String, Handler> api = new HashMap<>();
    final String ossSecret = UUID.randomUUID().toString();
    long nextUserId = 20001;
    long seq = 1;
    String lastLoginUserId;
    long pickUpDelayMs;
    HttpServer http;
    SocketIOServer io;
    ScheduledExecutorService timer;

    StubServer(int port, JsonObject seed) {
        this.port = port;
        this.base = "http://127.0.0.1:" + port + "/";
        this.seed = seed;
        this.pickUpDelayMs = seed.has("pickUpDelayMs") ? seed.get("pickUpDelayMs").getAsLong() : 3000;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            addSeedUser(e.getAsJsonObject(), false);
        }
        for (JsonElement e : seed.getAsJsonArray("hosts")) {
            addSeedUser(e.getAsJsonObject(), true);
        }
        registerApis();
    }

    // ------------------------------------------------------------------ start / stop

    public static StubServer start(int httpPort) {
        JsonObject seed;
        try {
            seed = loadSeed();
        } catch (IOException e) {
            throw new IllegalStateException("stub server seed file not found (set -Dstubserver.seed=...)", e);
        }
        try {
            StubServer s = new StubServer(httpPort, seed);
            s.timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "stubserver-timer");
                t.setDaemon(true);
                return t;
            });
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            s.http.createContext("/", s::serve);
            s.http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver-http");
                t.setDaemon(true);
                return t;
            }));
            s.http.start();
            try {
                s.startSocketIo();
            } catch (Exception e) {
                s.stop();
                throw e;
            }
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start on ports " + httpPort + "/" + (httpPort + 1), e);
        }
    }

    public void stop() {
        if (io != null) {
            io.stop();
        }
        if (http != null) {
            http.stop(0);
        }
        if (timer != null) {
            timer.shutdownNow();
        }
    }

    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer s = start(port);
        System.out.println("stub server on " + s.baseUrl() + " (socket.io on port " + (port + 1) + ")");
        Thread.currentThread().join();
    }

    static JsonObject loadSeed() throws IOException {
        String path = System.getProperty("stubserver.seed");
        if (path != null) {
            return parseFile(new File(path));
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in != null) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        File f = new File("stubs/stubserver/seed.json");
        if (!f.exists()) {
            try {
                // From target/classes (or target/test-classes) back to the project folder.
                File classes = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                f = new File(classes.getParentFile().getParentFile(), "stubs/stubserver/seed.json");
            } catch (Exception ignored) {
            }
        }
        return parseFile(f);
    }

    static JsonObject parseFile(File f) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    void addSeedUser(JsonObject o, boolean host) {
        User u = new User();
        u.host = host;
        u.info = o.deepCopy();
        u.id = str(o, "userId");
        u.status = o.has("status") ? str(o, "status") : host ? "Online" : "Offline";
        u.region = o.has("region") ? str(o, "region") : "";
        u.price = o.has("unitPrice") ? o.get("unitPrice").getAsInt() : 0;
        u.coins = o.has("availableCoins") ? o.get("availableCoins").getAsInt() : 0;
        u.spentCoins = o.has("spentCoins") ? o.get("spentCoins").getAsInt() : 0;
        u.incomeCoins = o.has("incomeCoins") ? o.get("incomeCoins").getAsInt() : 0;
        u.tags = strings(o.get("tags"));
        u.wallTags = strings(o.get("wallTags"));
        int sort = 0;
        for (String p : strings(o.get("photos"))) {
            u.media.add(media(u, "photo", p, sort++));
        }
        for (String p : strings(o.get("videos"))) {
            u.media.add(media(u, "video", p, sort++));
        }
        if (o.has("guardians")) {
            for (JsonElement e : o.getAsJsonArray("guardians")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.addProperty("at", System.currentTimeMillis() - g.remove("daysAgo").getAsLong() * 86400000L);
                u.received.add(g);
            }
        }
        for (String k : new String[]{"status", "region", "tags", "wallTags", "photos", "videos", "availableCoins",
                "spentCoins", "incomeCoins", "token", "guardians"}) {
            u.info.remove(k);
        }
        users.put(u.id, u);
        if (o.has("token")) {
            tokens.put(str(o, "token"), u.id);
        }
    }

    JsonObject media(User u, String type, String path, int sort) {
        JsonObject m = new JsonObject();
        m.addProperty("mediaId", String.valueOf(seq++));
        m.addProperty("mediaType", type);
        m.addProperty("mediaPath", path);
        m.addProperty("coins", 0);
        m.addProperty("sort", sort);
        m.addProperty("userId", u.id);
        return m;
    }

    // ------------------------------------------------------------------ HTTP

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/")) {
                reply(ex, 200, "application/json; charset=utf-8", callApi(path.substring(5), query, body, ex).toString());
            } else if (path.equals("/log/live-chat")) {
                reply(ex, 200, "application/json; charset=utf-8", recordLog("live-chat", body, ex).toString());
            } else if (path.equals("/translate")) {
                reply(ex, 200, "application/json; charset=utf-8", translate(query.get("to"), body).toString());
            } else if (path.equals("/language/translate/v2")) {
                reply(ex, 200, "application/json; charset=utf-8", translateV2(body).toString());
            } else if (path.equals("/") && method.equals("POST")) {
                reply(ex, 200, "application/json; charset=utf-8", upload(ex, body).toString());
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
            } else if (path.startsWith("/pages/")) {
                JsonElement pg = seed.getAsJsonObject("pages").get(path.substring(7));
                reply(ex, pg == null ? 404 : 200, "text/html; charset=utf-8", pg == null ? "no such page" : pg.getAsString());
            } else if (path.startsWith("/pay/")) {
                reply(ex, 200, "text/html; charset=utf-8", payPage(path.substring(5)));
            } else if (path.startsWith("/admin/")) {
                reply(ex, 200, "application/json; charset=utf-8", admin(path.substring(7), query).toString());
            } else {
                System.err.println("stubserver: unknown path: " + path);
                reply(ex, 404, "application/json; charset=utf-8",
                        envelope(UNKNOWN_API, "unknown path: " + path, null).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "application/json; charset=utf-8", envelope(500, String.valueOf(e), null).toString());
        }
    }

    static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("key", code == 0 ? "" : "error." + code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    User caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return null;
        }
        String token = auth.startsWith("Bearer ") ? auth.substring(7) : auth.trim();
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    synchronized JsonObject callApi(String name, Map<String, String> query, byte[] body, HttpExchange ex) {
        Handler h = api.get(name);
        if (h == null) {
            System.err.println("stubserver: unknown api: " + name);
            return envelope(UNKNOWN_API, "unknown api: " + name, null);
        }
        Req r = new Req();
        r.query = query;
        r.deviceId = ex.getRequestHeaders().getFirst("device-id");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            try {
                r.body = new JsonParser().parse(text);
            } catch (Exception e) {
                return envelope(BAD_REQUEST, "body is not JSON", null);
            }
        }
        r.user = caller(ex);
        boolean isPublic = false;
        for (String p : PUBLIC_APIS) {
            isPublic |= p.equals(name);
        }
        if (r.user == null && !isPublic) {
            return envelope(SESSION_EXPIRED, "token expired, please log in again", null);
        }
        try {
            JsonElement data = h.handle(r);
            return envelope(0, "success", data == null ? JsonNull.INSTANCE : data);
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    // ------------------------------------------------------------------ API

    void registerApis() {
        // ---- user ----
        api.put("guestLogin", r -> {
            if (r.b("deviceId") != null && !r.b("deviceId").isEmpty()) {
                r.deviceId = r.b("deviceId");
            }
            User u = r.deviceId != null && !r.deviceId.isEmpty() && devices.containsKey(r.deviceId)
                    ? users.get(devices.get(r.deviceId)) : null;
            boolean first = u == null;
            if (first) {
                u = new User();
                u.id = String.valueOf(nextUserId++);
                JsonObject d = seed.getAsJsonObject("guestDefaults");
                u.info = d.deepCopy();
                u.info.addProperty("userId", u.id);
                u.info.addProperty("nickname", str(d, "nickname") + u.id.substring(u.id.length() - 4));
                u.coins = d.get("availableCoins").getAsInt();
                u.info.remove("availableCoins");
                u.freeCallTimes = seed.getAsJsonObject("strategy").getAsJsonObject("flashChatConfig")
                        .get("residueFreeCallTimes").getAsInt();
                u.freeChats = seed.getAsJsonObject("strategy").get("imSessionBalance").getAsInt();
                users.put(u.id, u);
                if (r.deviceId != null && !r.deviceId.isEmpty()) {
                    devices.put(r.deviceId, u.id);
                }
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.id);
            lastLoginUserId = u.id;
            JsonObject o = new JsonObject();
            o.addProperty("isFirstRegister", first);
            o.addProperty("token", token);
            o.add("userInfo", userInfo(u, u));
            return o;
        });
        api.put("getUserInfo", r -> userInfo(find(r.q("userId") == null || r.q("userId").isEmpty()
                ? r.user.id : r.q("userId")), r.user));
        api.put("fetchRandomBroadcaster", r -> userInfo(pickOnlineHost(r.user, null), r.user));
        api.put("fetchStringByUserId", r -> new JsonPrimitive(find(r.q("userId")).status));
        api.put("fetchUserMapByIds", r -> {
            JsonObject o = new JsonObject();
            JsonArray ids = r.body.isJsonArray() ? r.body.getAsJsonArray()
                    : r.body.isJsonObject() && r.body.getAsJsonObject().has("userIds")
                    ? r.body.getAsJsonObject().getAsJsonArray("userIds") : new JsonArray();
            for (JsonElement e : ids) {
                User u = users.get(e.getAsString());
                if (u != null) {
                    o.addProperty(u.id, u.status);
                }
            }
            return o;
        });
        api.put("fetchUserExtraInfo", r -> {
            User u = find(r.q("userId"));
            JsonObject o = new JsonObject();
            // The anchor page reads "key:count" entries (gift code / impression tag and how many).
            List<String> gifts = new ArrayList<>();
            for (String code : new LinkedHashSet<>(u.giftCodes)) {
                gifts.add(code + ":" + Collections.frequency(u.giftCodes, code));
            }
            Collections.reverse(gifts);
            o.add("giftList", GSON.toJsonTree(gifts));
            List<String> labels = new ArrayList<>();
            for (String t : u.tags) {
                int n = 1;
                for (CallSession c : calls.values()) {
                    n += u.id.equals(c.hostId) && c.tags != null && c.tags.contains(new JsonPrimitive(t)) ? 1 : 0;
                }
                labels.add(t + ":" + n);
            }
            o.add("labelsList", GSON.toJsonTree(labels));
            return o;
        });
        api.put("fetchUserBriefList", r -> {
            List<String> ids = new ArrayList<>(r.user.follows);
            Collections.reverse(ids);
            JsonArray a = new JsonArray();
            for (String id : page(ids, intOr(r.b("page"), 1), intOr(r.b("limit"), 20))) {
                if (users.containsKey(id)) {
                    a.add(userBrief(users.get(id)));
                }
            }
            return a;
        });
        api.put("postFollowRequest", r -> {
            User t = find(r.b("followUserId"));
            if (t == r.user) {
                throw new ApiError(BAD_REQUEST, "cannot follow yourself");
            }
            r.user.follows.remove(t.id);
            r.user.follows.add(t.id);
            return new JsonPrimitive(true);
        });
        api.put("postUnfollowRequest", r -> new JsonPrimitive(r.user.follows.remove(find(r.b("followUserId")).id)));
        // The app sends BlockUserRequest to lift a block.
        api.put("postBlockUserRequest", r -> new JsonPrimitive(r.user.blocks.remove(find(r.b("blockUserId")).id)));
        api.put("postComplaint", r -> {
            User t = find(r.b("broadcasterId"));
            if ("Block".equalsIgnoreCase(r.b("complainCategory"))) {
                r.user.blocks.remove(t.id);
                r.user.blocks.add(t.id);
            } else {
                JsonObject rep = r.body.getAsJsonObject().deepCopy();
                rep.addProperty("fromUserId", r.user.id);
                rep.addProperty("time", System.currentTimeMillis());
                reports.add(rep);
            }
            return new JsonPrimitive(true);
        });
        api.put("postAvatarInfo", r -> {
            String path = r.b("avatarPath");
            checkFile(path);
            r.user.info.addProperty("avatar", path);
            JsonObject m = mediaJson(media(r.user, "photo", path, 0));
            return m;
        });
        api.put("updateMedia", r -> {
            int action = intOr(r.b("actionType"), 1);
            if (action == 3) {
                r.user.media.removeIf(m -> str(m, "mediaId").equals(r.b("deleteMediaId")));
            } else {
                checkFile(r.b("mediaPath"));
                JsonObject m = media(r.user, r.b("mediaType") == null ? "photo" : r.b("mediaType"), r.b("mediaPath"),
                        r.user.media.size());
                String replace = r.b("replaceMediaId");
                int at = -1;
                for (int i = 0; replace != null && i < r.user.media.size(); i++) {
                    if (str(r.user.media.get(i), "mediaId").equals(replace)) {
                        at = i;
                    }
                }
                if (at >= 0) {
                    r.user.media.set(at, m);
                } else {
                    r.user.media.add(m);
                }
            }
            JsonArray a = new JsonArray();
            for (JsonObject m : r.user.media) {
                a.add(mediaJson(m));
            }
            return a;
        });
        api.put("updateProfile", r -> {
            for (String k : new String[]{"nickname", "about", "birthday", "country"}) {
                if (r.b(k) != null) {
                    r.user.info.addProperty(k, r.b(k));
                }
            }
            if (r.b("birthday") != null && r.b("birthday").matches("\\d{4}-.*")) {
                int year = Integer.parseInt(r.b("birthday").substring(0, 4));
                r.user.info.addProperty("age", Calendar.getInstance().get(Calendar.YEAR) - year);
            }
            return new JsonPrimitive(true);
        });
        api.put("postBooleanAd", r -> recordLog("attribution", r));
        api.put("submitInstallReferrer", r -> recordLog("install-referrer", r));
        api.put("uploadPurchaseLog", r -> recordLog("purchase", r));
        api.put("postBooleanFlag", r -> {
            users.remove(r.user.id);
            tokens.values().removeIf(id -> id.equals(r.user.id));
            devices.values().removeIf(id -> id.equals(r.user.id));
            return new JsonPrimitive(true);
        });
        api.put("updateSwitch", r -> {
            r.user.mode = intOr(r.b("mode"), 0);
            return new JsonPrimitive(true);
        });
        api.put("updateNotDisturb", r -> {
            for (String k : new String[]{"isSwitchNotDisturbCall", "isSwitchNotDisturbIm"}) {
                if (r.b(k) != null) {
                    r.user.info.addProperty(k, Boolean.parseBoolean(r.b(k)));
                }
            }
            return new JsonPrimitive(true);
        });
        api.put("fetchBooleanByInvitation", r -> new JsonPrimitive(
                strings(seed.get("invitationCodes")).contains(r.q("invitationCode"))));
        api.put("heartbeat", r -> new JsonPrimitive(true));

        // ---- config ----
        api.put("fetchConfigByVersion", r -> seed.get("config").deepCopy());
        api.put("fetchStrategy", r -> {
            JsonObject s = seed.getAsJsonObject("strategy").deepCopy();
            JsonObject flash = s.getAsJsonObject("flashChatConfig");
            flash.addProperty("residueFreeCallTimes", r.user.freeCallTimes);
            flash.addProperty("isFreeCall", r.user.freeCallTimes > 0);
            s.addProperty("imSessionBalance", r.user.freeChats);
            s.add("imSessionBroadcasterIds", GSON.toJsonTree(r.user.unlockedChats));
            s.add("broadcasterWallTagList", seed.get("wallTags").deepCopy());
            s.add("broadcasterWallRegions", seed.get("regions").deepCopy());
            return s;
        });
        api.put("fetchRechargeDialogInfo", r -> seed.get("rechargeDialog").deepCopy());
        // the strong guide (another app to move to); whether it shows is the strategy's isSwitchStrongGuide
        api.put("fetchStrongGuide", r -> {
            JsonObject g = seed.getAsJsonObject("strongGuide").deepCopy();
            g.addProperty("inIcon", url(str(g, "inIcon")));
            g.addProperty("url", page(str(g, "url")));
            return g;
        });
        api.put("fetchLotteryActivityList", r -> {
            JsonArray a = seed.getAsJsonArray("banners").deepCopy();
            for (JsonElement e : a) {
                JsonObject b = e.getAsJsonObject();
                b.addProperty("pic", url(str(b, "pic")));
                b.addProperty("jumpUrl", page(str(b, "jumpUrl")));
            }
            return a;
        });
        api.put("fetchOssPolicy", r -> {
            JsonObject p = new JsonObject();
            long expire = System.currentTimeMillis() / 1000 + 3600;
            String policy = Base64.getEncoder().encodeToString(("{\"expiration\":" + expire + ",\"dir\":\"upload/\"}")
                    .getBytes(StandardCharsets.UTF_8));
            p.addProperty("accessKeyId", "stub-" + r.user.id);
            p.addProperty("policy", policy);
            p.addProperty("signature", sign(policy));
            p.addProperty("dir", "upload/");
            p.addProperty("expire", String.valueOf(expire));
            p.addProperty("host", base);
            p.addProperty("callback", "");
            return p;
        });
        api.put("fetchStringList", r -> {
            JsonElement list = seed.getAsJsonObject("stringLists").get(String.valueOf(intOr(r.b("type"), 1)));
            return list == null ? new JsonArray() : list.deepCopy();
        });
        api.put("getFaq", r -> {
            JsonObject faq = seed.getAsJsonObject("faq").deepCopy();
            for (JsonElement e : faq.getAsJsonArray("faqInfoList")) {
                e.getAsJsonObject().addProperty("toUrl", page(str(e.getAsJsonObject(), "toUrl")));
            }
            return faq;
        });
        api.put("getRearCameraConfig", r -> {
            JsonObject o = seed.getAsJsonObject("rearCamera").deepCopy();
            o.addProperty("isOpenCamera", r.user.rearCamera);
            return o;
        });
        // call screen's paid rear camera (AgoraVideoActivity.checkLoginStatus): charges openCoins once, then it is open
        api.put("openRearCamera", r -> {
            if (!r.user.rearCamera) {
                spend(r.user, seed.getAsJsonObject("rearCamera").get("openCoins").getAsInt(), null);
                r.user.rearCamera = true;
            }
            return new JsonPrimitive(true);
        });
        api.put("getUserLevel", r -> {
            JsonObject o = new JsonObject();
            JsonArray levels = seed.getAsJsonArray("levels");
            int level = level(r.user);
            o.addProperty("level", String.valueOf(level));
            o.addProperty("rechargedCoins", String.valueOf(r.user.rechargedCoins));
            int next = level < levels.size() ? levels.get(level).getAsJsonObject().get("rechargedCoins").getAsInt() : 0;
            o.addProperty("needRechargeCoins", String.valueOf(Math.max(0, next - r.user.rechargedCoins)));
            o.add("userLevelList", levels.deepCopy());
            return o;
        });

        // ---- anchor wall ----
        api.put("fetchWallPage", r -> wall(r, null));
        api.put("fetchRegionWallPage", r -> wall(r, r.q("region")));

        // ---- goods and orders ----
        api.put("fetchCoinProducts", r -> seed.get("gifts").deepCopy());
        api.put("fetchRechargeProduct", r -> {
            JsonObject p = seed.getAsJsonObject("promotion").deepCopy();
            long left = r.user.createdAt + p.get("windowMillis").getAsLong() - System.currentTimeMillis();
            if (r.user.promotionBought || left <= 0) {
                return JsonNull.INSTANCE;
            }
            p.remove("windowMillis");
            p.addProperty("surplusMillisecond", left);
            p.addProperty("remainMilliseconds", left);
            return product(p);
        });
        api.put("fetchRechargeProductList", r -> {
            JsonArray a = seed.getAsJsonArray("rechargeProducts").deepCopy();
            if ("true".equals(r.b("isIncludeSubscription"))) {
                a.addAll(seed.getAsJsonArray("subscriptionProducts").deepCopy());
            }
            return products(a);
        });
        api.put("fetchSubscriptionProducts", r -> products(seed.getAsJsonArray("subscriptionProducts").deepCopy()));
        Handler offers = r -> {
            JsonArray a = new JsonArray();
            String id = r.b("invitationId");
            for (JsonElement e : seed.getAsJsonArray("specialOffers")) {
                if (id == null || id.isEmpty() || id.equals(str(e.getAsJsonObject(), "invitationId"))) {
                    a.add(product(e.getAsJsonObject().deepCopy()));
                }
            }
            return a;
        };
        api.put("fetchRechargeProducts", offers);
        api.put("fetchRechargeProductsByInvitation", offers);
        api.put("getPayChannels", r -> seed.get("payChannels").deepCopy());
        api.put("createOrder", r -> {
            String channel = r.b("payChannel") == null ? "GP" : r.b("payChannel");
            Order o = newOrder(r.user, r.b("goodsCode"), channel);
            JsonObject d = new JsonObject();
            d.addProperty("orderNo", o.orderNo);
            d.addProperty("goodsCode", o.goodsCode);
            d.addProperty("goodsName", o.goodsName);
            d.addProperty("payAmount", o.price);
            d.addProperty("paidAmount", o.price);
            d.addProperty("paidCurrency", "USD");
            d.addProperty("requestUrl", "GP".equals(channel) ? "" : base + "pay/" + o.orderNo);
            d.addProperty("tradeNo", o.tradeNo);
            return d;
        });
        api.put("createTppOrder", r -> {
            Order o = newOrder(r.user, r.b("goodsCode"), "PP");
            JsonObject d = new JsonObject();
            d.addProperty("orderNo", o.orderNo);
            d.addProperty("url", base + "pay/" + o.orderNo);
            return d;
        });
        api.put("getOrderStatus", r -> {
            Order o = orders.get(r.q("orderNo"));
            if (o == null || !o.userId.equals(r.user.id)) {
                throw new ApiError(NOT_FOUND, "order not found");
            }
            JsonObject d = new JsonObject();
            d.addProperty("orderNo", o.orderNo);
            d.addProperty("status", o.status);
            return d;
        });
        api.put("verifyPurchase", r -> {
            String orderNo = r.b("orderNo");
            if (orderNo == null && r.b("purchaseData") != null) {
                orderNo = str(new JsonParser().parse(r.b("purchaseData")).getAsJsonObject(), "obfuscatedAccountId");
            }
            Order o = orderNo == null ? null : orders.get(orderNo);
            if (o == null || !o.userId.equals(r.user.id)) {
                throw new ApiError(NOT_FOUND, "order not found");
            }
            if (o.status != 2) {
                throw new ApiError(NOT_PAID, "purchase not paid");
            }
            credit(o);
            return new JsonPrimitive(true);
        });
        api.put("getCoinBalance", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("availableCoins", r.user.coins);
            return o;
        });
        api.put("fetchBalance", r -> {
            long hostId = Long.parseLong(find(r.b("broadcasterId")).id);
            boolean free = r.user.vipExpiry > System.currentTimeMillis() || r.user.rechargedCoins > 0;
            if (!free && !r.user.unlockedChats.contains(hostId) && r.user.freeChats > 0) {
                r.user.freeChats--;
                r.user.unlockedChats.add(hostId);
            }
            JsonObject o = new JsonObject();
            o.addProperty("balance", r.user.freeChats);
            o.add("broadcasterIds", GSON.toJsonTree(r.user.unlockedChats));
            return o;
        });

        // ---- gifts, calls ----
        api.put("sendGift", r -> {
            User to = find(r.q("toUserId"));
            JsonObject gift = null;
            for (JsonElement e : seed.getAsJsonArray("gifts")) {
                if (str(e.getAsJsonObject(), "code").equals(r.q("giftCode"))) {
                    gift = e.getAsJsonObject();
                }
            }
            if (gift == null) {
                throw new ApiError(NOT_FOUND, "gift not found");
            }
            int cost = gift.get("coinPrice").getAsInt() * Math.max(1, intOr(r.q("num"), 1));
            spend(r.user, cost, to);
            to.giftCodes.add(str(gift, "code"));
            JsonObject o = new JsonObject();
            o.addProperty("coins", r.user.coins);
            return o;
        });
        api.put("createChannel", r -> {
            String to = r.b("toUserId") != null ? r.b("toUserId") : r.b("broadcasterId");
            User host = find(to);
            if (!"Online".equals(host.status) && !"Available".equals(host.status) && !"Live".equals(host.status)) {
                throw new ApiError(TARGET_BUSY, "the user is busy");
            }
            if (r.user.coins < host.price) {
                throw new ApiError(COINS_NOT_ENOUGH, "coins not enough");
            }
            CallSession c = newCall(r.user, host, true, false);
            schedulePickUp(c);
            return onCallData(c, host, r.user);
        });
        api.put("quickMatch", r -> {
            User host;
            try {
                host = pickOnlineHost(r.user, null);
            } catch (ApiError e) {
                // the app takes "nobody to match" as code 90001 / msg "not match user"
                throw new ApiError(NO_MATCH, "not match user");
            }
            int price = seed.getAsJsonObject("strategy").getAsJsonObject("genderMatchCoin").get("femaleCoins").getAsInt();
            boolean free = r.user.freeCallTimes > 0;
            if (!free && r.user.coins < price) {
                throw new ApiError(COINS_NOT_ENOUGH, "coins not enough");
            }
            if (free) {
                r.user.freeCallTimes--;
                JsonObject d = new JsonObject();
                d.addProperty("freeTimes", r.user.freeCallTimes);
                d.addProperty("command", "flashChatFreeTimes");
                push(r.user.id, "flashChatFreeTimes", d);
            } else {
                spend(r.user, price, host);
            }
            CallSession c = newCall(r.user, host, true, true);
            schedulePickUp(c);
            JsonObject v = new JsonObject();
            v.addProperty("channelName", c.channelName);
            v.addProperty("rtcToken", c.rtcToken);
            v.addProperty("fromUserId", r.user.id);
            v.addProperty("toUserId", host.id);
            v.addProperty("broadcasterUserName", str(host.info, "nickname"));
            v.addProperty("unitPrice", host.price);
            v.addProperty("discountedPrice", host.price);
            v.addProperty("callFreeSeconds", free ? seed.get("freeCallSeconds").getAsInt() : 0);
            v.addProperty("chooseVideoSdk", 1);
            v.addProperty("isGreenMode", false);
            v.addProperty("duration", 0);
            return v;
        });
        api.put("hangUp", r -> {
            CallSession c = calls.get(r.q("channelName"));
            if (c == null || !(c.userId.equals(r.user.id))) {
                throw new ApiError(NOT_FOUND, "channel not found");
            }
            endCall(c, intOr(r.q("handUpReason"), 0), false);
            return new JsonPrimitive(true);
        });
        api.put("checkChannel", r -> {
            CallSession c = calls.get(r.q("channelName"));
            boolean live = c != null && c.userId.equals(r.user.id) && !"ended".equals(c.state);
            if (live && !c.outgoing && "ringing".equals(c.state)) {
                connect(c);
            }
            return new JsonPrimitive(live);
        });
        api.put("checkAgoraUid", r -> new JsonPrimitive(users.containsKey(r.q("userId"))));
        api.put("fetchCallDetail", r -> callDetail(r, false));
        api.put("getCallDetail", r -> callDetail(r, true));
        api.put("submitCallEvaluation", r -> {
            CallSession c = calls.get(r.b("channelName"));
            if (c == null || !c.userId.equals(r.user.id)) {
                throw new ApiError(NOT_FOUND, "channel not found");
            }
            JsonObject b = r.body.getAsJsonObject();
            c.score = b.has("score") ? b.get("score").getAsNumber() : null;
            c.tags = b.has("tags") ? b.getAsJsonArray("tags") : new JsonArray();
            return new JsonPrimitive(true);
        });

        // ---- blocks, guardians, ranks ----
        api.put("observeBlockList", r -> {
            List<String> ids = new ArrayList<>(r.user.blocks);
            Collections.reverse(ids);
            JsonArray a = new JsonArray();
            for (String id : ids) {
                User u = users.get(id);
                if (u == null) {
                    continue;
                }
                JsonObject p = new JsonObject();
                p.addProperty("broadcasterId", u.id);
                p.addProperty("nickName", str(u.info, "nickname"));
                p.addProperty("avatar", url(str(u.info, "avatar")));
                p.add("age", u.info.get("age"));
                p.add("gender", u.info.get("gender"));
                p.addProperty("registerCountry", str(u.info, "country"));
                a.add(p);
            }
            return a;
        });
        api.put("searchGuardian", r -> {
            User host = find(r.b("broadcasterId"));
            // guardianCycle 1 = the last 7 days, 2 = the last 30 days, else all time
            int cycle = intOr(r.b("guardianCycle"), 3);
            long since = cycle == 1 ? System.currentTimeMillis() - 7 * 86400000L
                    : cycle == 2 ? System.currentTimeMillis() - 30 * 86400000L : 0;
            Map<String, Integer> given = new LinkedHashMap<>();
            for (JsonObject g : host.received) {
                if (g.get("at").getAsLong() >= since) {
                    given.merge(str(g, "userId"), g.get("coins").getAsInt(), Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> list = new ArrayList<>(given.entrySet());
            list.sort((x, y) -> y.getValue() - x.getValue());
            JsonObject o = new JsonObject();
            o.addProperty("contribution", given.getOrDefault(r.user.id, 0));
            JsonArray a = new JsonArray();
            int sort = 1;
            for (Map.Entry<String, Integer> e : list) {
                User u = users.get(e.getKey());
                if (u == null) {
                    continue;
                }
                JsonObject g = new JsonObject();
                g.addProperty("userId", u.id);
                g.addProperty("nickname", str(u.info, "nickname"));
                g.addProperty("avatar", url(str(u.info, "avatar")));
                g.addProperty("avatarMapPath", url(str(u.info, "avatar")));
                g.addProperty("sort", String.valueOf(sort++));
                a.add(g);
            }
            o.add("guardianData", a);
            return o;
        });
        api.put("getRichRank", r -> rank(r.user, false, intOr(r.b("limit"), intOr(r.b("integer"), 50))));
        api.put("getBroadcasterRank", r -> rank(r.user, true, intOr(r.b("limit"), intOr(r.b("integer"), 50))));
        api.put("getCoupleRank", r -> coupleRank(r.user, intOr(r.b("limit"), intOr(r.b("integer"), 50))));
    }

    // ------------------------------------------------------------------ state helpers

    User find(String id) throws ApiError {
        User u = id == null ? null : users.get(id.trim());
        if (u == null) {
            throw new ApiError(NOT_FOUND, "user not found: " + id);
        }
        return u;
    }

    User pickOnlineHost(User viewer, String exclude) throws ApiError {
        List<User> online = new ArrayList<>();
        for (User u : users.values()) {
            if (u.host && "Online".equals(u.status) && !viewer.blocks.contains(u.id) && !u.id.equals(exclude)) {
                online.add(u);
            }
        }
        if (online.isEmpty()) {
            throw new ApiError(NO_HOST, "no host is online");
        }
        return online.get((int) (Math.random() * online.size()));
    }

    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return base + "files/" + path;
    }

    /** A web page of this server ("pages/<name>?...") as a full URL. */
    String page(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    int level(User u) {
        int level = 0;
        for (JsonElement e : seed.getAsJsonArray("levels")) {
            if (u.rechargedCoins >= e.getAsJsonObject().get("rechargedCoins").getAsInt()) {
                level = e.getAsJsonObject().get("level").getAsInt();
            }
        }
        return level;
    }

    JsonObject userInfo(User u, User viewer) {
        JsonObject o = u.info.deepCopy();
        String avatar = url(str(u.info, "avatar"));
        for (String k : new String[]{"avatar", "avatarUrl", "avatarThumbUrl", "avatarMiddleThumbUrl"}) {
            o.addProperty(k, avatar);
        }
        o.addProperty("userType", u.host ? 2 : 1);
        o.addProperty("registerCountry", str(u.info, "country"));
        o.addProperty("unitPrice", u.price);
        if (!u.info.has("vipUnitPrice")) {
            o.addProperty("vipUnitPrice", u.price * 4 / 5);
        }
        if (!u.info.has("isClub")) {
            o.addProperty("isClub", false);
        }
        for (String k : new String[]{"isSwitchNotDisturbCall", "isSwitchNotDisturbIm"}) {
            if (!u.info.has(k)) {
                o.addProperty(k, false);
            }
        }
        o.addProperty("isBlock", viewer != null && viewer.blocks.contains(u.id));
        int followers = 0;
        for (User x : users.values()) {
            followers += x.follows.contains(u.id) ? 1 : 0;
        }
        o.addProperty("followNum", followers);
        o.add("tagsList", GSON.toJsonTree(u.tags));
        JsonArray tagDetails = new JsonArray();
        for (String t : u.tags) {
            JsonObject td = new JsonObject();
            td.addProperty("tag", t);
            td.addProperty("tagColor", "#FF4F9A");
            td.addProperty("tagTip", t);
            tagDetails.add(td);
        }
        o.add("tagDetails", tagDetails);
        JsonArray media = new JsonArray();
        for (JsonObject m : u.media) {
            media.add(mediaJson(m));
        }
        o.add("mediaList", media);
        o.addProperty("isVip", u.vipExpiry > System.currentTimeMillis());
        o.addProperty("vipExpiryTime", String.valueOf(u.vipExpiry));
        o.addProperty("level", level(u));
        o.addProperty("isRecharge", u.rechargedCoins > 0);
        if (u == viewer) {
            o.addProperty("availableCoins", u.coins);
            o.addProperty("rongcloudToken", "rc-" + u.id);
        }
        return o;
    }

    JsonObject mediaJson(JsonObject m) {
        JsonObject o = m.deepCopy();
        String u = url(str(m, "mediaPath"));
        o.addProperty("mediaUrl", u);
        o.addProperty("thumbUrl", "video".equals(str(m, "mediaType")) ? url(str(m, "mediaPath") + ".png") : u);
        o.addProperty("middleThumbUrl", o.get("thumbUrl").getAsString());
        return o;
    }

    JsonObject userBrief(User u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"userId", "nickname", "age", "birthday", "gender", "language", "country", "about"}) {
            if (u.info.has(k)) {
                o.add(k, u.info.get(k));
            }
        }
        String avatar = url(str(u.info, "avatar"));
        o.addProperty("avatar", avatar);
        o.addProperty("avatarUrl", avatar);
        o.addProperty("avatarThumbUrl", avatar);
        o.addProperty("avatarMiddleThumbUrl", avatar);
        o.addProperty("userType", u.host ? 2 : 1);
        o.addProperty("unitPrice", u.price);
        o.addProperty("onlineStatus", u.status);
        o.addProperty("level", level(u));
        o.addProperty("isVip", u.vipExpiry > System.currentTimeMillis());
        return o;
    }

    JsonArray wall(Req r, String region) {
        String tag = r.q("tag"), sub = r.q("subTag");
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.host || r.user.blocks.contains(u.id)) {
                continue;
            }
            boolean tagOk = tag == null || tag.isEmpty() || u.wallTags.contains(tag);
            boolean subOk = sub == null || sub.isEmpty() || "All".equalsIgnoreCase(sub) || u.tags.contains(sub)
                    || u.wallTags.contains(sub);
            boolean regionOk = region == null || region.isEmpty() || "All".equalsIgnoreCase(region)
                    || region.equalsIgnoreCase(u.region) || region.equalsIgnoreCase(str(u.info, "country"));
            if (tagOk && subOk && regionOk) {
                list.add(u);
            }
        }
        // Online first, as a wall shows them.
        list.sort((a, b) -> rankStatus(a.status) - rankStatus(b.status));
        JsonArray a = new JsonArray();
        for (User u : page(list, intOr(r.q("page"), 1), seed.get("wallPageSize").getAsInt())) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", u.id);
            p.addProperty("nickname", str(u.info, "nickname"));
            p.addProperty("avatar", url(str(u.info, "avatar")));
            String cover = u.media.isEmpty() ? str(u.info, "avatar") : str(u.media.get(0), "mediaPath");
            p.addProperty("avatarMapPath", url(cover));
            p.add("gender", u.info.get("gender"));
            p.add("age", u.info.get("age"));
            p.addProperty("country", str(u.info, "country"));
            p.addProperty("status", u.status);
            p.addProperty("callCoins", u.price);
            p.addProperty("unit", "min");
            JsonArray videos = new JsonArray();
            for (JsonObject m : u.media) {
                if ("video".equals(str(m, "mediaType"))) {
                    videos.add(url(str(m, "mediaPath")));
                }
            }
            p.add("videoMapPaths", videos);
            int followers = 0;
            for (User x : users.values()) {
                followers += x.follows.contains(u.id) ? 1 : 0;
            }
            p.addProperty("followNum", followers);
            p.addProperty("isFriend", r.user.follows.contains(u.id));
            p.addProperty("isMultiple", false);
            p.add("applicableTags", GSON.toJsonTree(u.tags));
            a.add(p);
        }
        return a;
    }

    static int rankStatus(String s) {
        return "Online".equals(s) ? 0 : "InCall".equals(s) ? 1 : "Busy".equals(s) ? 2 : 3;
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    void spend(User u, int cost, User to) throws ApiError {
        if (u.coins < cost) {
            throw new ApiError(COINS_NOT_ENOUGH, "coins not enough");
        }
        u.coins -= cost;
        u.spentCoins += cost;
        if (to != null) {
            to.incomeCoins += cost;
            to.giftsGiven.merge(u.id, cost, Integer::sum);
            JsonObject g = new JsonObject();
            g.addProperty("userId", u.id);
            g.addProperty("coins", cost);
            g.addProperty("at", System.currentTimeMillis());
            to.received.add(g);
        }
        pushCoins(u);
    }

    void pushCoins(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("coins", u.coins);
        push(u.id, "availableCoins", d);
    }

    /** A goods item as the app gets it: its pictures as full URLs. */
    JsonObject product(JsonObject p) {
        for (String k : new String[]{"icon", "activityPic", "activitySmallPic"}) {
            if (p.has(k)) {
                p.addProperty(k, url(str(p, k)));
            }
        }
        return p;
    }

    JsonArray products(JsonArray a) {
        for (JsonElement e : a) {
            product(e.getAsJsonObject());
        }
        return a;
    }

    JsonObject findProduct(String code) {
        for (String list : new String[]{"rechargeProducts", "subscriptionProducts", "specialOffers"}) {
            for (JsonElement e : seed.getAsJsonArray(list)) {
                if (str(e.getAsJsonObject(), "code").equals(code)) {
                    return e.getAsJsonObject();
                }
            }
        }
        JsonObject promo = seed.getAsJsonObject("promotion");
        return str(promo, "code").equals(code) ? promo : null;
    }

    Order newOrder(User u, String goodsCode, String channel) throws ApiError {
        JsonObject p = goodsCode == null ? null : findProduct(goodsCode);
        if (p == null) {
            throw new ApiError(NOT_FOUND, "goods not found: " + goodsCode);
        }
        Order o = new Order();
        o.orderNo = "SO" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + String.format(Locale.US, "%06d", seq++);
        o.userId = u.id;
        o.goodsCode = goodsCode;
        o.goodsName = str(p, "activityName").isEmpty() ? p.get("exchangeCoin").getAsInt() + " coins" : str(p, "activityName");
        o.payChannel = channel;
        o.price = p.get("price").getAsString();
        o.coins = p.has("exchangeCoin") ? p.get("exchangeCoin").getAsInt() + (p.has("extraCoin") ? p.get("extraCoin").getAsInt() : 0) : 0;
        o.subscription = "subscription".equals(str(p, "type"));
        o.validityDays = p.has("validity") ? p.get("validity").getAsInt() : 0;
        orders.put(o.orderNo, o);
        return o;
    }

    /** Gives the buyer what the paid order bought, once. */
    void credit(Order o) {
        if (o.credited) {
            return;
        }
        o.credited = true;
        User u = users.get(o.userId);
        if (u == null) {
            return;
        }
        u.coins += o.coins;
        u.rechargedCoins += o.coins;
        if (o.subscription) {
            u.vipExpiry = Math.max(u.vipExpiry, System.currentTimeMillis()) + o.validityDays * 86400000L;
        }
        if (o.goodsCode.equals(str(seed.getAsJsonObject("promotion"), "code"))) {
            u.promotionBought = true;
        }
        pushCoins(u);
    }

    synchronized JsonObject markPaid(String orderNo) throws ApiError {
        Order o = orders.get(orderNo);
        if (o == null) {
            throw new ApiError(NOT_FOUND, "order not found");
        }
        if (o.status != 2) {
            o.status = 2;
            o.tradeNo = "T" + o.orderNo.substring(2);
            // Third-party orders are settled by the pay provider; Play orders wait for verifyPurchase.
            if (!"GP".equals(o.payChannel)) {
                credit(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("orderNo", o.orderNo);
            d.addProperty("userId", o.userId);
            d.addProperty("code", o.goodsCode);
            d.addProperty("status", o.status);
            push(o.userId, "rechargeOrderStatus", d);
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("status", o.status);
        d.addProperty("credited", o.credited);
        return d;
    }

    CallSession newCall(User user, User host, boolean outgoing, boolean match) {
        CallSession c = new CallSession();
        c.channelName = "ch" + System.currentTimeMillis() + "_" + (seq++);
        c.rtcToken = sign(c.channelName + ":" + user.id);
        c.userId = user.id;
        c.hostId = host.id;
        c.outgoing = outgoing;
        c.match = match;
        c.unitPrice = host.price;
        host.status = "Busy";
        calls.put(c.channelName, c);
        return c;
    }

    JsonObject onCallData(CallSession c, User host, User user) {
        JsonObject d = new JsonObject();
        d.addProperty("channelName", c.channelName);
        d.addProperty("rtcToken", c.rtcToken);
        d.addProperty("fromUserId", c.outgoing ? user.id : host.id);
        d.addProperty("toUserId", c.outgoing ? host.id : user.id);
        d.addProperty("nickname", str(host.info, "nickname"));
        d.add("age", host.info.get("age"));
        d.addProperty("avatar", url(str(host.info, "avatar")));
        d.addProperty("avatarThumbUrl", url(str(host.info, "avatar")));
        d.addProperty("country", str(host.info, "country"));
        d.add("gender", host.info.get("gender"));
        d.addProperty("unitPrice", host.price);
        d.addProperty("broadcasterUnitPrice", host.price);
        d.addProperty("discountedPrice", host.price);
        d.addProperty("broadcasterUserName", str(host.info, "nickname"));
        d.addProperty("callFreeSeconds", 0);
        d.addProperty("isFree", false);
        d.addProperty("isFriend", user.follows.contains(host.id));
        d.addProperty("isGreenMode", false);
        d.addProperty("callCategory", 1);
        d.addProperty("chooseVideoSdk", 1);
        return d;
    }

    void schedulePickUp(CallSession c) {
        c.pickUp = timer.schedule(() -> {
            synchronized (StubServer.this) {
                if (!"ringing".equals(c.state)) {
                    return;
                }
                connect(c);
                JsonObject d = new JsonObject();
                d.addProperty("channelName", c.channelName);
                d.addProperty("fromUserId", c.hostId);
                d.addProperty("toUserId", c.userId);
                d.addProperty("rtcToken", c.rtcToken);
                d.addProperty("callFreeSeconds", 0);
                d.addProperty("isFree", false);
                d.addProperty("chooseVideoSdk", 1);
                d.addProperty("clientSessionId", c.channelName);
                push(c.userId, "onPickUp", d);
            }
        }, pickUpDelayMs, TimeUnit.MILLISECONDS);
    }

    /** The call is up: the host is in a call and the caller pays each started minute. */
    void connect(CallSession c) {
        c.state = "connected";
        c.connectedAt = System.currentTimeMillis();
        User host = users.get(c.hostId);
        if (host != null) {
            host.status = "InCall";
        }
        if (c.match) {
            return;
        }
        c.billing = timer.scheduleAtFixedRate(() -> {
            synchronized (StubServer.this) {
                User u = users.get(c.userId);
                if (!"connected".equals(c.state) || u == null) {
                    return;
                }
                try {
                    spend(u, c.unitPrice, host);
                    c.billedMinutes++;
                } catch (ApiError e) {
                    endCall(c, 3, true);
                }
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    void endCall(CallSession c, int reason, boolean byServer) {
        if ("ended".equals(c.state)) {
            return;
        }
        c.state = "ended";
        c.reason = reason;
        c.endedAt = System.currentTimeMillis();
        if (c.pickUp != null) {
            c.pickUp.cancel(false);
        }
        if (c.billing != null) {
            c.billing.cancel(false);
        }
        User host = users.get(c.hostId);
        if (host != null) {
            host.status = "Online";
        }
        if (byServer) {
            JsonObject d = new JsonObject();
            d.addProperty("channelName", c.channelName);
            d.addProperty("fromUserId", c.hostId);
            d.addProperty("toUserId", c.userId);
            d.addProperty("reason", reason);
            push(c.userId, "onHangUp", d);
        }
    }

    JsonObject callDetail(Req r, boolean response) throws ApiError {
        CallSession c = calls.get(r.b("channelName"));
        if (c == null || !c.userId.equals(r.user.id)) {
            throw new ApiError(NOT_FOUND, "channel not found");
        }
        User host = users.get(c.hostId);
        JsonObject o = new JsonObject();
        o.addProperty("broadcasterId", c.hostId);
        o.addProperty("broadcasterName", host == null ? "" : str(host.info, "nickname"));
        o.addProperty("channelName", c.channelName);
        long end = c.endedAt > 0 ? c.endedAt : System.currentTimeMillis();
        o.addProperty("duration", c.connectedAt > 0 ? (int) ((end - c.connectedAt) / 1000) : 0);
        o.addProperty("isClubService", false);
        o.add("tagList", seed.getAsJsonObject("evaluationTags").get("good").deepCopy());
        o.add("badTagList", seed.getAsJsonObject("evaluationTags").get("bad").deepCopy());
        JsonArray rec = new JsonArray();
        for (User u : users.values()) {
            if (u.host && "Online".equals(u.status) && !u.id.equals(c.hostId) && !r.user.blocks.contains(u.id)
                    && rec.size() < 3) {
                JsonObject b = new JsonObject();
                b.addProperty("broadcasterId", u.id);
                b.addProperty("broadcasterName", str(u.info, "nickname"));
                b.addProperty("avatarMapPath", url(str(u.info, "avatar")));
                b.addProperty("avatarThumbUrl", url(str(u.info, "avatar")));
                b.add("gender", u.info.get("gender"));
                b.addProperty("unitPrice", u.price);
                if (!response) {
                    JsonArray videos = new JsonArray();
                    for (JsonObject m : u.media) {
                        if ("video".equals(str(m, "mediaType"))) {
                            videos.add(url(str(m, "mediaPath")));
                        }
                    }
                    b.add("videoMapPaths", videos);
                    b.addProperty("countdown", 10);
                }
                rec.add(b);
            }
        }
        o.add("recommendList", rec);
        return o;
    }

    JsonObject rank(User viewer, boolean hosts, int limit) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.host == hosts && (hosts ? u.incomeCoins : u.spentCoins) > 0) {
                list.add(u);
            }
        }
        list.sort((a, b) -> hosts ? b.incomeCoins - a.incomeCoins : b.spentCoins - a.spentCoins);
        JsonObject o = new JsonObject();
        o.addProperty("monthName", new SimpleDateFormat("MMMM", Locale.US).format(new Date()));
        JsonArray a = new JsonArray();
        int own = 0;
        for (int i = 0; i < list.size(); i++) {
            User u = list.get(i);
            if (u == viewer) {
                own = i + 1;
            }
            if (i >= limit) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("userId", u.id);
            d.addProperty("nickname", str(u.info, "nickname"));
            d.addProperty("avatar", url(str(u.info, "avatar")));
            d.addProperty("avatarMapPath", url(str(u.info, "avatar")));
            d.addProperty("sort", i + 1);
            d.addProperty("totalIncomeCoins", hosts ? u.incomeCoins : u.spentCoins);
            d.addProperty("isShowLeaderboard", true);
            a.add(d);
        }
        o.add("rankData", a);
        o.addProperty("sortNo", own == 0 ? "" : String.valueOf(own));
        return o;
    }

    JsonObject coupleRank(User viewer, int limit) {
        List<String[]> pairs = new ArrayList<>();
        Map<String, Integer> sums = new HashMap<>();
        for (User h : users.values()) {
            for (Map.Entry<String, Integer> e : h.giftsGiven.entrySet()) {
                pairs.add(new String[]{e.getKey(), h.id});
                sums.put(e.getKey() + "/" + h.id, e.getValue());
            }
        }
        pairs.sort((a, b) -> sums.get(b[0] + "/" + b[1]) - sums.get(a[0] + "/" + a[1]));
        JsonObject o = new JsonObject();
        o.addProperty("monthName", new SimpleDateFormat("MMMM", Locale.US).format(new Date()));
        JsonArray a = new JsonArray();
        int own = 0;  // the viewer's best couple (1-based, within the list), "" when none
        for (int i = 0; i < pairs.size() && i < limit; i++) {
            if (own == 0 && viewer.id.equals(pairs.get(i)[0])) {
                own = i + 1;
            }
            JsonObject d = new JsonObject();
            d.add("userModel", rankModel(users.get(pairs.get(i)[0]), i + 1));
            d.add("broadcastetModel", rankModel(users.get(pairs.get(i)[1]), i + 1));
            d.addProperty("sort", i + 1);
            a.add(d);
        }
        o.add("rankData", a);
        o.addProperty("sortNo", own == 0 ? "" : String.valueOf(own));
        return o;
    }

    JsonObject rankModel(User u, int sort) {
        JsonObject m = new JsonObject();
        if (u != null) {
            m.addProperty("userId", u.id);
            m.addProperty("nickname", str(u.info, "nickname"));
            m.addProperty("avatar", url(str(u.info, "avatar")));
            m.addProperty("avatarMapPath", url(str(u.info, "avatar")));
        }
        m.addProperty("sort", sort);
        return m;
    }

    // ------------------------------------------------------------------ logs, translate, upload, files, pay page

    JsonElement recordLog(String kind, Req r) {
        JsonObject l = new JsonObject();
        l.addProperty("kind", kind);
        l.addProperty("userId", r.user == null ? "" : r.user.id);
        l.addProperty("time", System.currentTimeMillis());
        l.add("body", r.body);
        logs.add(l);
        return new JsonPrimitive(true);
    }

    synchronized JsonObject recordLog(String kind, byte[] body, HttpExchange ex) {
        Req r = new Req();
        r.user = caller(ex);
        try {
            r.body = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return envelope(BAD_REQUEST, "body is not JSON", null);
        }
        return envelope(0, "success", recordLog(kind, r));
    }

    /** Google Translate v2's shape (the app's Google path, added by im): {q, target} -> data.translations[0].translatedText. */
    JsonObject translateV2(byte[] body) {
        JsonObject req = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray one = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("Text", str(req, "q"));
        one.add(item);
        // Unlike Google's Translate v2, which returns a real translation, this stub only passes
        // the text through translate(), so the result is the seed phrase book's entry or the input
        // text marked with the target code.
        String text = translate(str(req, "target"), one.toString().getBytes(StandardCharsets.UTF_8)).get(0).getAsJsonObject()
                .getAsJsonArray("translations").get(0).getAsJsonObject().get("text").getAsString();
        JsonObject tr = new JsonObject();
        tr.addProperty("translatedText", text);
        JsonArray trs = new JsonArray();
        trs.add(tr);
        JsonObject data = new JsonObject();
        data.add("translations", trs);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** Microsoft Translator's reply shape; the "translation" is the seed phrase book's, else the text marked with the target. */
    JsonArray translate(String to, byte[] body) {
        JsonArray out = new JsonArray();
        JsonObject book = seed.getAsJsonObject("phraseBook");
        for (JsonElement e : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
            String text = str(e.getAsJsonObject(), "Text");
            JsonObject lang = book.getAsJsonObject(to == null ? "" : to);
            String t = lang != null && lang.has(text) ? lang.get(text).getAsString() : "[" + to + "] " + text;
            JsonObject tr = new JsonObject();
            tr.addProperty("text", t);
            tr.addProperty("to", to);
            JsonArray trs = new JsonArray();
            trs.add(tr);
            JsonObject item = new JsonObject();
            item.add("translations", trs);
            out.add(item);
        }
        return out;
    }

    JsonObject upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return envelope(BAD_REQUEST, "multipart body expected", null);
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String fileName = null, fileType = "application/octet-stream";
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fn = attr(head, "filename");
            if (fn != null) {
                file = content;
                fileName = fn;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.US).startsWith("content-type:")) {
                        fileType = line.substring(13).trim();
                    }
                }
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        String policy = fields.get("policy");
        if (policy == null || !sign(policy).equals(fields.get("signature"))) {
            return envelope(BAD_REQUEST, "bad upload policy or signature", null);
        }
        if (file == null) {
            return envelope(BAD_REQUEST, "no file part", null);
        }
        String key = fields.get("key");
        if (key == null || key.isEmpty() || key.contains("..")) {
            key = "upload/" + System.currentTimeMillis() + "_" + fileName;
        }
        if (fileType.equals("application/octet-stream")) {
            String guessed = java.net.URLConnection.guessContentTypeFromName(fileName);
            fileType = guessed == null ? fileType : guessed;
        }
        files.put(key, file);
        fileTypes.put(key, fileType);
        JsonObject info = new JsonObject();
        info.addProperty("filename", key);
        info.addProperty("url", url(key));
        info.addProperty("mimeType", fileType);
        info.addProperty("size", String.valueOf(file.length));
        int w = 0, h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (Exception ignored) {
        }
        info.addProperty("width", String.valueOf(w));
        info.addProperty("height", String.valueOf(h));
        return envelope(0, "success", info);
    }

    void checkFile(String path) throws ApiError {
        if (path == null || !(path.startsWith("http") || files.containsKey(path) || path.startsWith("seed/"))) {
            throw new ApiError(NOT_FOUND, "file not uploaded: " + path);
        }
    }

    static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Uploaded files as stored; seed media ("seed/...") as a plain solid square of a colour taken from the name. */
    void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] f = files.get(key);
        if (f != null) {
            reply(ex, 200, fileTypes.getOrDefault(key, "application/octet-stream"), f);
        } else if (key.startsWith("seed/") && key.endsWith(".png")) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            reply(ex, 200, "image/png", out.toByteArray());
        } else {
            reply(ex, 404, "text/plain", "no such file: " + key);
        }
    }

    synchronized String payPage(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) {
            return "<html><body><h1>Order not found</h1></body></html>";
        }
        return "<html><head><title>Pay " + o.orderNo + "</title></head><body>"
                + "<h1>Order " + o.orderNo + "</h1><p>" + o.goodsName + " - $" + o.price + " via " + o.payChannel + "</p>"
                + "<p id=\"status\">" + (o.status == 2 ? "Paid" : "Waiting for payment") + "</p></body></html>";
    }

    // ------------------------------------------------------------------ admin paths (tests)

    synchronized JsonObject admin(String what, Map<String, String> q) {
        try {
            switch (what) {
                case "pay":
                    return envelope(0, "success", markPaid(q.get("orderNo")));
                case "call": {
                    User host = find(q.get("hostId"));
                    User user = find(q.get("userId") != null ? q.get("userId") : lastLoginUserId);
                    if (user.info.has("isSwitchNotDisturbCall") && user.info.get("isSwitchNotDisturbCall").getAsBoolean()) {
                        throw new ApiError(TARGET_BUSY, "the user does not take calls (do not disturb)");
                    }
                    CallSession c = newCall(user, host, false, false);
                    JsonObject d = onCallData(c, host, user);
                    push(user.id, "onCall", d);
                    return envelope(0, "success", d);
                }
                case "hangup": {
                    CallSession c = calls.get(q.get("channelName"));
                    if (c == null) {
                        throw new ApiError(NOT_FOUND, "channel not found");
                    }
                    endCall(c, intOr(q.get("reason"), 1), true);
                    return envelope(0, "success", new JsonPrimitive(true));
                }
                case "giftAsk": {
                    // The host of a live call asks the user for a gift: the gift as JSON text in "content".
                    CallSession c = calls.get(q.get("channelName"));
                    if (c == null || !"connected".equals(c.state)) {
                        throw new ApiError(NOT_FOUND, "no live call on this channel");
                    }
                    JsonObject gift = null;
                    for (JsonElement e : seed.getAsJsonArray("gifts")) {
                        if (str(e.getAsJsonObject(), "code").equals(q.getOrDefault("giftCode", "rose"))) {
                            gift = e.getAsJsonObject().deepCopy();
                        }
                    }
                    if (gift == null) {
                        throw new ApiError(NOT_FOUND, "gift not found");
                    }
                    gift.addProperty("count", 1);
                    gift.addProperty("uuid", UUID.randomUUID().toString());
                    JsonObject d = new JsonObject();
                    d.addProperty("channelName", c.channelName);
                    d.addProperty("fromUserId", c.hostId);
                    d.addProperty("toUserId", c.userId);
                    d.addProperty("content", gift.toString());
                    push(c.userId, "onGiftAsk", d);
                    return envelope(0, "success", d);
                }
                case "expire": {
                    String id = q.get("userId") != null ? q.get("userId") : lastLoginUserId;
                    tokens.values().removeIf(x -> x.equals(id));
                    return envelope(0, "success", new JsonPrimitive(true));
                }
                case "strongGuide":
                    seed.getAsJsonObject("strategy").addProperty("isSwitchStrongGuide", Boolean.parseBoolean(q.get("on")));
                    return envelope(0, "success", new JsonPrimitive(true));
                case "status": {
                    User host = find(q.get("hostId"));
                    host.status = q.getOrDefault("status", "Online");
                    return envelope(0, "success", new JsonPrimitive(host.status));
                }
                case "state": {
                    JsonObject o = new JsonObject();
                    JsonObject us = new JsonObject();
                    for (User u : users.values()) {
                        JsonObject x = userInfo(u, u);
                        x.addProperty("status", u.status);
                        x.add("follows", GSON.toJsonTree(u.follows));
                        x.add("blocks", GSON.toJsonTree(u.blocks));
                        us.add(u.id, x);
                    }
                    o.add("users", us);
                    o.add("orders", GSON.toJsonTree(orders.values().stream().map(x -> Map.of("orderNo", x.orderNo,
                            "userId", x.userId, "goodsCode", x.goodsCode, "payChannel", x.payChannel, "status", x.status,
                            "credited", x.credited)).toArray()));
                    JsonArray cs = new JsonArray();
                    for (CallSession c : calls.values()) {
                        JsonObject x = new JsonObject();
                        x.addProperty("channelName", c.channelName);
                        x.addProperty("userId", c.userId);
                        x.addProperty("hostId", c.hostId);
                        x.addProperty("state", c.state);
                        x.addProperty("reason", c.reason);
                        x.addProperty("billedMinutes", c.billedMinutes);
                        if (c.score != null) {
                            x.addProperty("score", c.score);
                            x.add("tags", c.tags);
                        }
                        cs.add(x);
                    }
                    o.add("calls", cs);
                    o.add("logs", GSON.toJsonTree(logs));
                    o.add("reports", GSON.toJsonTree(reports));
                    return envelope(0, "success", o);
                }
                default:
                    return envelope(UNKNOWN_API, "unknown admin path: " + what, null);
            }
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    // ------------------------------------------------------------------ socket.io

    void startSocketIo() {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port + 1);
        SocketConfig sc = new SocketConfig();
        sc.setReuseAddress(true);
        config.setSocketConfig(sc);
        config.setAuthorizationListener(data -> tokens.containsKey(String.valueOf(data.getSingleUrlParam("token"))));
        io = new SocketIOServer(config);
        io.addConnectListener(client -> {
            String id = tokens.get(client.getHandshakeData().getSingleUrlParam("token"));
            if (id == null) {
                client.disconnect();
                return;
            }
            sockets.computeIfAbsent(id, k -> new CopyOnWriteArraySet<>()).add(client);
            synchronized (StubServer.this) {
                User u = users.get(id);
                if (u != null) {
                    u.status = "Online";
                }
            }
        });
        io.addDisconnectListener(client -> {
            for (Map.Entry<String, Set<SocketIOClient>> e : sockets.entrySet()) {
                if (e.getValue().remove(client) && e.getValue().isEmpty()) {
                    synchronized (StubServer.this) {
                        User u = users.get(e.getKey());
                        if (u != null && !u.host) {
                            u.status = "Offline";
                        }
                    }
                }
            }
        });
        // In-call chat: the text goes to the other party when that party is connected.
        io.addEventListener("messageEvent", Map.class, (SocketIOClient client, Map data, AckRequest ack) -> {
            String from = tokens.get(client.getHandshakeData().getSingleUrlParam("token"));
            JsonObject msg = GSON.toJsonTree(data).getAsJsonObject();
            msg.addProperty("fromUserId", from);
            msg.addProperty("command", "onChat");
            synchronized (StubServer.this) {
                JsonObject l = new JsonObject();
                l.addProperty("kind", "chat");
                l.addProperty("userId", from);
                l.add("body", msg);
                logs.add(l);
            }
            if (msg.has("toUserId")) {
                push(msg.get("toUserId").getAsString(), "messageEvent", "onChat", msg);
            }
        });
        io.start();
    }

    void push(String userId, String command, JsonObject data) {
        push(userId, "responseEvent", command, data);
    }

    void push(String userId, String event, String command, JsonObject data) {
        Set<SocketIOClient> set = sockets.get(userId);
        if (set == null || set.isEmpty()) {
            return;
        }
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", "200");
        env.put("command", command);
        env.put("commandId", UUID.randomUUID().toString());
        env.put("data", toJava(data));
        for (SocketIOClient c : set) {
            c.sendEvent(event, env);
        }
    }

    /** Gson tree to plain maps and lists, with whole numbers kept whole, for netty-socketio's Jackson. */
    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                m.put(x.getKey(), toJava(x.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(toJava(x));
            }
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }

    // ------------------------------------------------------------------ small utils

    String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(ossSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<String> strings(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(x.getAsString());
            }
        }
        return l;
    }

    static int intOr(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
