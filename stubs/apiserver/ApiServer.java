package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's content and user API server (api.streamhost.example, which can't be had):
 * a small HTTP server on 127.0.0.1 serving every endpoint of http/AppApiService, the unwrapped
 * /app/config/appconfig.json, the live plugin's stream and EPG calls, and the files the replies
 * point at (HLS playlists under /stream/, placeholder PNGs under /img/, the upgrade file under
 * /upgrade/). Replies are {"code":0,"msg":"","data":...}, code 0 meaning success. Everything is
 * computed from api-data.json; user state (tokens, play records, favourites) lives in memory.
 *
 * Seeded data, for tests:
 * - account viewer@example.com / tv123456 (name "Demo Viewer"), unpaid until setVipExpiry;
 * - channels: News 101 City News (time shift), 102 World Report (first stream dead, second live),
 *   103 Finance Today (first stream stalls: its playlist is served, its segments are not); Sports 201 Sports One (time shift), 202 Football Live, 203 Tennis Channel
 *   (all streams dead); Entertainment 301 Movie Classics, 302 Drama Plus (time shift, VIP), 303 Kids Cartoon;
 * - tabs, read by both home screens (MainActivity shows every card type, HomeActivity only 101,102,
 *   104,201): t_main/p_main (card types 1,3,2,4,101,201, first tab), t_home/p_home (types 101,102,
 *   104,201, the selected tab), t_vod/p_vod (types 2,3,104); card details card_vod and card_live;
 * - VOD cid 5001 "The Long Voyage" (series, 14 episodes, vids 500101..500114), 5002 "Silent Harbor"
 *   (film, vid 500201), 5003 "Golden Age" (film, VIP: ext vip_info 1, vid 500301, its streams dead);
 *   a collection's recommendations are the other collections and the first channel.
 * - ads: a splash ad (position 1) and an exit ad (position 2), each linking to an APK under /upgrade/;
 *   no upgrade offered unless the data file has an "upgrade" entry (or a test calls offerUpgrade).
 * User calls without a valid "token" header answer code 401. Activation always refuses;
 * /v2/api/sys/upgrade answers code 1 while no upgrade is offered. Every file under /upgrade/ is an APK.
 */
public final class ApiServer {
    private static final Gson GSON = new Gson();
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");
    private static final int NOT_LOGGED_IN = 401;
    private static final int NOT_FOUND = 404;
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String base;
    private static JsonObject data;
    private static final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private static final Map<String, JsonObject> vods = new LinkedHashMap<>();
    /** Stream file name to its length in seconds: 0 live, -1 dead (answers 404), -2 stalled (playlist without segments). */
    private static final Map<String, Integer> streamFiles = new HashMap<>();

    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static JsonArray ads;
    private static JsonObject upgrade;
    private static byte[] upgradeFile;

    private static final class Account {
        String email;
        String phone;
        String password;
        String name;
        String expireTime = "";
        final List<JsonObject> records = new ArrayList<>();
        final List<JsonObject> favourites = new ArrayList<>();
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private ApiServer() {
    }

    /** Starts the server once per class loader and returns its base URL, e.g. "http://127.0.0.1:41234". */
    public static synchronized String start() {
        if (base == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "api-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", ApiServer::handle);
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            reset();
        }
        return base;
    }

    /** Puts every state back to the data file: accounts, tokens, records, favourites, ads, upgrade, request log. */
    public static synchronized void reset() {
        data = GSON.fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream("api-data.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        channels.clear();
        vods.clear();
        streamFiles.clear();
        for (JsonElement group : data.getAsJsonArray("groups")) {
            for (JsonElement e : group.getAsJsonObject().getAsJsonArray("channels")) {
                JsonObject channel = e.getAsJsonObject();
                channel.addProperty("group", str(group, "name"));
                channels.put(str(channel, "channelId"), channel);
                for (JsonElement s : channel.getAsJsonArray("streams")) {
                    int length = s.getAsJsonObject().has("dead") ? -1 : s.getAsJsonObject().has("stall") ? -2 : 0;
                    streamFiles.put(str(s, "name"), length);
                    if (channel.get("isTimeShift").getAsInt() == 1) {
                        streamFiles.put(str(s, "name") + "-shift", length);
                    }
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("vods")) {
            vods.put(str(e, "cid"), e.getAsJsonObject());
            for (int i = 1; i <= e.getAsJsonObject().get("episodes").getAsInt(); i++) {
                for (JsonElement hd : data.getAsJsonArray("vodStreams")) {
                    streamFiles.put(vodStreamName(vid(e, i), hd.getAsString()),
                            e.getAsJsonObject().has("dead") ? -1 : e.getAsJsonObject().get("duration").getAsInt());
                }
            }
        }
        accounts.clear();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            Account account = new Account();
            account.email = str(e, "email");
            account.password = str(e, "password");
            account.name = str(e, "name");
            accounts.add(account);
        }
        tokens.clear();
        sentCodes.clear();
        ads = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            addAd(e.getAsJsonObject().get("position").getAsInt(), img(str(e, "img")), base + "/upgrade/" + str(e, "jump"));
        }
        upgrade = null;
        upgradeFile = null;
        if (data.has("upgrade")) {
            JsonObject offer = data.getAsJsonObject("upgrade");
            offerUpgrade(str(offer, "version"), offer.get("versionCode").getAsInt(), offer.get("type").getAsInt(), str(offer, "description"));
        }
        REQUESTS.clear();
    }

    /** Paths with query (decoded) of the requests received since the last reset, in order. */
    public static List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    /**
     * Makes /v2/api/sys/upgrade offer this version (type 1 optional, 3 forced) with a file to download:
     * the package of {@link #apk(String)} named after the version, so that each offer has its own MD5.
     */
    public static synchronized void offerUpgrade(String version, int versionCode, int type, String description) {
        String file = "app-" + versionCode + ".apk";
        upgradeFile = apk("upgrade package " + version + " (" + versionCode + ")");
        upgrade = new JsonObject();
        upgrade.addProperty("version", version);
        upgrade.addProperty("description", description);
        upgrade.addProperty("type", type);
        upgrade.addProperty("appPath", base + "/upgrade/" + file);
        upgrade.addProperty("MD5", md5(upgradeFile));
        upgrade.addProperty("versionCode", versionCode);
    }

    /** Puts an advertisement (position 1 splash, 2 exit) in /v2/api/ad/get, in place of the one at that position. */
    public static synchronized void addAd(int position, String img, String jump) {
        JsonObject ad = new JsonObject();
        ad.addProperty("position", position);
        ad.addProperty("img", img);
        ad.addProperty("jump", jump);
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).getAsJsonObject().get("position").getAsInt() == position) {
                ads.set(i, ad);
                return;
            }
        }
        ads.add(ad);
    }

    /** Test only: gives the account a paid period ending at epochSeconds. */
    public static synchronized void setVipExpiry(String email, long epochSeconds) {
        account(email).expireTime = String.valueOf(epochSeconds);
    }

    /** Test only: the verification code last "sent" to an e-mail address or phone number, or null. */
    public static synchronized String sentCode(String medium) {
        return sentCodes.get(medium);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        REQUESTS.add(uri.getQuery() == null ? uri.getPath() : uri.getPath() + "?" + uri.getQuery());
        Map<String, String> q = new HashMap<>();
        // Parameters come in the query, and those of a POST form in its body as well.
        String form = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "";
        for (String raw : new String[] {uri.getRawQuery(), form}) {
            for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Reply reply;
        try {
            synchronized (ApiServer.class) {
                reply = route(uri.getPath(), q, exchange.getRequestHeaders().getFirst("token"));
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply route(String path, Map<String, String> q, String token) {
        String[] p = path.split("/");
        String last = p[p.length - 1];
        if (path.equals("/app/config/appconfig.json")) {
            return json(data.get("appConfig"));
        } else if (path.startsWith("/stream/")) {
            return stream(path.substring("/stream/".length()));
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            return new Reply(200, "image/png", png(last));
        } else if (path.startsWith("/upgrade/") && upgrade != null && str(upgrade, "appPath").endsWith(path)) {
            return new Reply(200, "application/vnd.android.package-archive", upgradeFile);
        } else if (path.startsWith("/upgrade/") && path.endsWith(".apk")) {
            return new Reply(200, "application/vnd.android.package-archive", apk(last));
        } else if (!path.startsWith("/v2/api/")) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        String key = path.substring("/v2/api/".length()).replaceFirst("^(home/pages|home/card|zhibo/streams|dianbo/collection"
                + "|dianbo/streams|user/getCodeByEmail|user/getCodeByPhone)/[^/]+$", "$1/*");
        switch (key) {
            case "sys/upgrade":
                return upgrade == null ? fail(1, "already the latest version") : ok(upgrade);
            case "code/activate":
                return fail(4001, "invalid activation code");
            case "ad/get":
                return ok(obj("ad", ads));
            case "config/img":
                return ok(obj("logo_vip", img("logo_vip"), "qrcode_kefu", img("qrcode_kefu"), "public_img", img("public_img")));
            case "home/tabs":
                return ok(data.get("tabs"));
            case "home/pages/*":
                return data.getAsJsonObject("pages").has(last) ? ok(obj("cards", cards(data.getAsJsonObject("pages").getAsJsonArray(last))))
                        : fail(NOT_FOUND, "no such page");
            case "home/card/*":
                if (!data.getAsJsonObject("cards").has(last)) {
                    return fail(NOT_FOUND, "no such card");
                }
                JsonArray details = new JsonArray();
                for (JsonElement card : data.getAsJsonObject("cards").getAsJsonArray(last)) {
                    details.add(obj("name", str(card, "name"), "data", items(card.getAsJsonObject().getAsJsonArray("items"))));
                }
                return ok(obj("data", details));
            case "search/recommend":
                return ok(obj("dataItems", items(data.getAsJsonArray("searchRecommend"))));
            case "home/search":
                return ok(obj("data", search(q.getOrDefault("word", "").toLowerCase(Locale.ROOT))));
            case "zhibo/channels":
                return channelList(q.get("ids"));
            case "zhibo/streams/*":
                return liveStreams(channels.get(last));
            case "programme/get":
                return programmes(q.get("channelId"), q.get("date"));
            case "dianbo/recommend": {
                JsonArray others = new JsonArray();
                for (String cid : vods.keySet()) {
                    if (!cid.equals(q.get("id"))) {
                        others.add("vod:" + cid);
                    }
                }
                others.add("live:" + channels.keySet().iterator().next());
                JsonObject card = obj("type", 102, "name", "You may also like", "items", others);
                JsonArray list = new JsonArray();
                list.add(card);
                return ok(obj("cards", cards(list)));
            }
            case "dianbo/collection/*": {
                // By its cid, or by one of its episodes' vids (VideoPlayActivity asks so after switching episode).
                JsonObject episode = episode(last);
                return episode != null ? ok(vodInfo(vods.get(str(episode, "cid")))) : fail(NOT_FOUND, "no such collection");
            }
            case "dianbo/streams/*":
                return vodStreams(last);
            case "user/getCodeByEmail/*":
            case "user/getCodeByPhone/*":
                sentCodes.put(last, String.format("%06d", RANDOM.nextInt(1000000)));
                return ok(null);
            case "user/validateCode":
                return codeMatches(q.get("medium"), q.get("code")) ? ok(null) : fail(1004, "wrong verification code");
            case "user/CheckUsed":
                return account(q.get("medium")) == null ? ok(null) : fail(1002, "already registered");
            case "user/register": {
                String medium = isEmpty(q.get("email")) ? q.get("phone") : q.get("email");
                if (isEmpty(medium) || isEmpty(q.get("password"))) {
                    return fail(1001, "account and password are required");
                } else if (account(medium) != null) {
                    return fail(1002, "already registered");
                } else if (!codeMatches(medium, q.get("code"))) {
                    return fail(1004, "wrong verification code");
                }
                Account account = new Account();
                account.email = q.get("email");
                account.phone = q.get("phone");
                account.password = q.get("password");
                account.name = medium.replaceFirst("@.*", "");
                accounts.add(account);
                return login(account);
            }
            case "user/login": {
                Account account = account(q.get("medium"));
                return account != null && account.password.equals(q.get("password")) ? login(account)
                        : fail(1001, "wrong account or password");
            }
            case "user/google/login":
                return fail(1005, "google sign-in is not available");
            case "user/resetPasswd": {
                Account account = account(q.get("medium"));
                if (account == null) {
                    return fail(1003, "no such account");
                } else if (!codeMatches(q.get("medium"), q.get("code"))) {
                    return fail(1004, "wrong verification code");
                }
                account.password = q.get("password");
                return ok(null);
            }
            case "user/loginOut":
            case "user/getUserInfo":
            case "user/uploadPlayRecord":
            case "user/downloadPlayRecord":
            case "user/signFavoriteRecord":
            case "user/cancelFavoriteRecord":
            case "user/getFavoriteRecord":
                return tokens.containsKey(token) ? userCall(last, q, token) : fail(NOT_LOGGED_IN, "please log in");
            default:
                return new Reply(404, "text/plain", new byte[0]);
        }
    }

    /** Calls that need the token of a logged-in user. */
    private static Reply userCall(String call, Map<String, String> q, String token) {
        Account user = tokens.get(token);
        int label = q.containsKey("label") ? Integer.parseInt(q.get("label")) : 2;
        switch (call) {
            case "loginOut":
                tokens.remove(token);
                return ok(null);
            case "getUserInfo":
                return ok(obj("name", user.name, "email", user.email, "avatar", img("avatar"),
                        "expireTime", user.expireTime, "loginType", 11));
            case "uploadPlayRecord": {
                JsonObject item = label == 0 ? channels.get(q.get("id")) : episode(q.get("id"));
                if (item == null) {
                    return fail(NOT_FOUND, "no such content");
                }
                int progress = Integer.parseInt(q.get("playProgress"));
                int duration = label == 0 ? 0 : item.get("duration").getAsInt();
                JsonObject record = label == 0
                        ? obj("id", item.get("channelId").getAsInt(), "vid", item.get("channelId").getAsInt(),
                        "cid", str(item, "channelId"), "name", str(item, "name"), "title", str(item, "name"),
                        "cover", img("live-" + str(item, "channelId")), "picUrl", img("live-" + str(item, "channelId")))
                        : obj("id", item.get("vid").getAsInt(), "vid", item.get("vid").getAsInt(), "cid", str(item, "cid"),
                        "name", str(item, "name"), "title", str(item, "cidname"), "cover", str(item, "picurl"),
                        "picUrl", img("vod-" + str(item, "cid") + "-v"));
                record.addProperty("label", label);
                record.addProperty("duration", duration);
                record.addProperty("playProgress", progress);
                record.addProperty("playTime", System.currentTimeMillis() / 1000);
                record.addProperty("percent", duration == 0 ? 0 : Math.min(100, progress * 100 / duration));
                user.records.removeIf(r -> r.get("label").getAsInt() == label && r.get("id").equals(record.get("id")));
                user.records.add(0, record);
                return ok(null);
            }
            case "downloadPlayRecord": {
                List<JsonObject> list = filter(user.records, label);
                int size = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : list.size();
                int from = Math.max(0, (q.containsKey("pageNo") ? Integer.parseInt(q.get("pageNo")) - 1 : 0) * size);
                return ok(obj("data", GSON.toJsonTree(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())))));
            }
            case "signFavoriteRecord": {
                String id = q.get("id");
                JsonArray found = items(single((label == 0 ? "live:" : "vod:") + id));
                if (found.size() == 0) {
                    return fail(NOT_FOUND, "no such content");
                }
                JsonObject item = found.get(0).getAsJsonObject();
                user.favourites.removeIf(f -> f.get("label").getAsInt() == label && str(f, "cid").equals(id));
                user.favourites.add(0, obj("id", Integer.parseInt(id), "label", label, "name", str(item, "name"),
                        "picURL", str(item, "horizontalImg"), "cid", id, "goType", label == 0 ? 1 : 2, "title", str(item, "name")));
                return ok(null);
            }
            case "cancelFavoriteRecord":
                user.favourites.removeIf(f -> f.get("label").getAsInt() == label && str(f, "cid").equals(q.get("id")));
                return ok(null);
            case "getFavoriteRecord":
                return ok(obj("data", GSON.toJsonTree(filter(user.favourites, label))));
            default:
                return new Reply(404, "text/plain", new byte[0]);
        }
    }

    private static Reply login(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return ok(obj("token", token, "name", account.name, "avatar", img("avatar")));
    }

    private static Reply channelList(String ids) {
        JsonArray groups = new JsonArray();
        JsonArray picked = new JsonArray();
        for (JsonElement group : data.getAsJsonArray("groups")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : group.getAsJsonObject().getAsJsonArray("channels")) {
                String id = str(e, "channelId");
                JsonObject channel = obj("channelId", id, "name", str(e, "name"), "pic", img("live-" + id),
                        "isTimeShift", e.getAsJsonObject().get("isTimeShift").getAsInt());
                list.add(channel);
                if (ids != null && List.of(ids.split(",")).contains(id)) {
                    picked.add(channel);
                }
            }
            groups.add(obj("name", str(group, "name"), "channels", list));
        }
        // With ids the caller asks for a LiveChannel object holding just those channels.
        return ok(ids == null ? groups : obj("channels", picked));
    }

    /** One reply for both readers: the app's LiveStreamData (name, list[].url) and the plugin's StreamData (list, timeShift). */
    private static Reply liveStreams(JsonObject channel) {
        if (channel == null) {
            return fail(NOT_FOUND, "no such channel");
        }
        JsonArray list = new JsonArray();
        JsonArray shift = new JsonArray();
        for (JsonElement s : channel.getAsJsonArray("streams")) {
            list.add(obj("url", base + "/stream/" + str(s, "name") + ".m3u8", "hd", str(s, "hd")));
            shift.add(obj("url", base + "/stream/" + str(s, "name") + "-shift.m3u8", "hd", str(s, "hd")));
        }
        JsonObject reply = obj("name", str(channel, "name"), "list", list);
        if (channel.get("isTimeShift").getAsInt() == 1) {
            reply.add("timeShift", shift);
        }
        return ok(reply);
    }

    /** The day's programmes of the channel's daily schedule, times in seconds, the day taken in GMT+8. */
    private static Reply programmes(String channelId, String date) {
        JsonObject channel = channelId == null ? null : channels.get(channelId);
        if (channel == null) {
            return fail(NOT_FOUND, "no such channel");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setTimeZone(ZONE);
        format.setLenient(false);
        long day;
        try {
            day = format.parse(String.valueOf(date)).getTime() / 1000;
        } catch (ParseException e) {
            return fail(400, "bad date");
        }
        JsonArray schedule = data.getAsJsonObject("schedules").getAsJsonArray(str(channel, "schedule"));
        JsonArray programs = new JsonArray();
        for (int i = 0; i < schedule.size(); i++) {
            long end = i + 1 < schedule.size() ? day + minutes(schedule.get(i + 1)) * 60 : day + 24 * 3600;
            programs.add(obj("name", schedule.get(i).getAsJsonArray().get(1).getAsString(),
                    "startTime", day + minutes(schedule.get(i)) * 60, "endTime", end));
        }
        return ok(obj(channelId, obj("programs", programs)));
    }

    private static int minutes(JsonElement entry) {
        String[] hm = entry.getAsJsonArray().get(0).getAsString().split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private static JsonObject vodInfo(JsonObject vod) {
        String cid = str(vod, "cid");
        int episodes = vod.get("episodes").getAsInt();
        boolean series = "电视剧".equals(str(vod, "chType"));
        JsonArray videos = new JsonArray();
        for (int i = 1; i <= episodes; i++) {
            String name = series ? str(vod, "name") + " 第" + i + "集" : str(vod, "name");
            videos.add(obj("vid", vid(vod, i), "name", name, "epfocus", series ? "Episode " + i : str(vod, "label"),
                    "cid", cid, "cidname", str(vod, "name"), "chnid", series ? "2" : "1", "eptype", 1, "eporder", i,
                    "picurl", img("vod-" + cid + "-h"), "duration", vod.get("duration").getAsInt()));
        }
        return obj("id", cid, "name", str(vod, "name"), "focus_name", str(vod, "label"), "time", str(vod, "time"),
                "posterUrl", img("vod-" + cid + "-v"), "score", str(vod, "score"), "pg", str(vod, "pg"),
                "country", str(vod, "country"), "desc", str(vod, "desc"), "chname", str(vod, "chType"),
                "chnid", series ? "2" : "1", "director", str(vod, "director"), "actor", str(vod, "actor"),
                "eptotal", episodes, "current_ep", episodes, "picurl", img("vod-" + cid + "-h"),
                "vip_info", String.valueOf(vod.get("vip").getAsInt()), "language", str(vod, "language"),
                "chType", str(vod, "chType"), "label", str(vod, "label"), "countStr", countStr(vod), "videos", videos);
    }

    /** Streams of an episode, by vid; a collection id gives its first episode's. */
    private static Reply vodStreams(String id) {
        JsonObject episode = episode(id);
        if (episode == null) {
            return fail(NOT_FOUND, "no such video");
        }
        JsonArray list = new JsonArray();
        for (JsonElement hd : data.getAsJsonArray("vodStreams")) {
            boolean first = list.size() == 0;
            list.add(obj("name", hd.getAsString(), "hd", hd.getAsString(),
                    "purl", base + "/stream/" + vodStreamName(episode.get("vid").getAsInt(), hd.getAsString()) + ".m3u8",
                    "isDefault", first, "check", first));
        }
        return ok(obj("list", list));
    }

    /** The episode whose vid is id, or the first episode of the collection whose cid is id, or null. */
    private static JsonObject episode(String id) {
        for (JsonObject vod : vods.values()) {
            for (JsonElement video : vodInfo(vod).getAsJsonArray("videos")) {
                if (str(video, "vid").equals(id) || str(video, "cid").equals(id)) {
                    return video.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static int vid(JsonElement vod, int episode) {
        return Integer.parseInt(str(vod, "cid")) * 100 + episode;
    }

    private static String vodStreamName(int vid, String hd) {
        return "vod-" + vid + "-" + hd.toLowerCase(Locale.ROOT);
    }

    /**
     * A playlist: live ones a moving window of 10-second segments, VOD ones the whole length in ten
     * segments; segments are one MPEG-TS null packet each. Dead and unknown names answer 404, and so
     * do the segments of a stalled stream.
     */
    private static Reply stream(String file) {
        String name = file.replaceFirst("(\\.m3u8|/\\d+\\.ts)$", "");
        Integer length = streamFiles.get(name);
        if (length == null || length == -1 || name.equals(file) || (length == -2 && file.endsWith(".ts"))) {
            return new Reply(404, "text/plain", new byte[0]);
        } else if (file.endsWith(".ts")) {
            byte[] packet = new byte[188];
            Arrays.fill(packet, (byte) 0xFF);
            packet[0] = 0x47;
            packet[1] = 0x1F;
            packet[3] = 0x10;
            return new Reply(200, "video/mp2t", packet);
        }
        length = Math.max(length, 0);
        long first = length == 0 ? System.currentTimeMillis() / 10000 : 0;
        double segment = length == 0 ? 10 : length / 10.0;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append((long) Math.ceil(segment)).append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long i = first; i < first + (length == 0 ? 3 : 10); i++) {
            m3u8.append("#EXTINF:").append(segment).append(",\n").append(name).append('/').append(i).append(".ts\n");
        }
        if (length > 0) {
            m3u8.append("#EXT-X-ENDLIST\n");
        }
        return new Reply(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray cards(JsonArray pageCards) {
        JsonArray cards = new JsonArray();
        for (JsonElement card : pageCards) {
            cards.add(obj("type", card.getAsJsonObject().get("type").getAsInt(), "name", str(card, "name"),
                    "dataSource", obj("dataItems", items(card.getAsJsonObject().getAsJsonArray("items")))));
        }
        return cards;
    }

    /**
     * Content references ("live:101", "vod:5001") as the card, search and card-detail items the app
     * reads: id, contentId, type (1 live, 2 VOD), name, desc, ext, images, countStr, postUrl.
     */
    private static JsonArray items(JsonArray refs) {
        JsonArray items = new JsonArray();
        for (JsonElement ref : refs) {
            String[] kind = ref.getAsString().split(":");
            JsonObject source = kind[0].equals("live") ? channels.get(kind[1]) : vods.get(kind[1]);
            if (source == null) {
                continue;
            }
            boolean live = kind[0].equals("live");
            String image = (live ? "live-" : "vod-") + kind[1];
            items.add(obj("id", kind[1], "contentId", kind[1], "type", live ? 1 : 2, "name", str(source, "name"),
                    "desc", live ? str(source, "group") : str(source, "desc"),
                    "ext", "{\"vip_info\":" + (source.has("vip") ? source.get("vip").getAsInt() : 0) + "}",
                    "img", img(image), "horizontalImg", img(image + "-h"), "verticalImg", img(image + "-v"),
                    "operationImg", img(image + "-op"), "countStr", live ? "" : countStr(source),
                    "postUrl", img(image + "-v")));
        }
        return items;
    }

    private static JsonArray search(String word) {
        JsonArray refs = new JsonArray();
        for (JsonObject channel : channels.values()) {
            if (str(channel, "name").toLowerCase(Locale.ROOT).contains(word)) {
                refs.add("live:" + str(channel, "channelId"));
            }
        }
        for (JsonObject vod : vods.values()) {
            if (str(vod, "name").toLowerCase(Locale.ROOT).contains(word)) {
                refs.add("vod:" + str(vod, "cid"));
            }
        }
        return items(refs);
    }

    private static String countStr(JsonObject vod) {
        return "电视剧".equals(str(vod, "chType")) ? "全" + vod.get("episodes").getAsInt() + "集" : "";
    }

    private static boolean codeMatches(String medium, String code) {
        return medium != null && code != null && code.equals(sentCodes.get(medium));
    }

    private static Account account(String medium) {
        for (Account account : accounts) {
            if (medium != null && (medium.equalsIgnoreCase(account.email) || medium.equals(account.phone))) {
                return account;
            }
        }
        return null;
    }

    /** Label 0 live, 1 VOD; any other label (the app asks 2) means all. */
    private static List<JsonObject> filter(List<JsonObject> list, int label) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject item : list) {
            if (label != 0 && label != 1 || item.get("label").getAsInt() == label) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static JsonArray single(String ref) {
        JsonArray array = new JsonArray();
        array.add(ref);
        return array;
    }

    private static String img(String name) {
        return base + "/img/" + name + ".png";
    }

    /** A 160x90 placeholder in a colour taken from the file name. */
    private static byte[] png(String file) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (file.hashCode() & 0x7F7F7F);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * A package the package manager reads: the build's own resource package (the APK that
     * Robolectric loads, named in test_config.properties) with the name as its zip comment.
     */
    private static byte[] apk(String name) {
        try (InputStream config = ApiServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            Properties properties = new Properties();
            properties.load(config);
            byte[] apk = Files.readAllBytes(Paths.get(properties.getProperty("android_resource_apk")));
            byte[] comment = name.getBytes(StandardCharsets.UTF_8);
            // The end-of-central-directory record (22 bytes, no comment yet) ends with the comment's length.
            apk[apk.length - 2] = (byte) comment.length;
            apk[apk.length - 1] = (byte) (comment.length >> 8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(apk);
            out.write(comment);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply ok(JsonElement data) {
        JsonObject reply = obj("code", 0, "msg", "");
        reply.add("data", data);
        return json(reply);
    }

    private static Reply fail(int code, String msg) {
        return json(obj("code", code, "msg", msg));
    }

    private static Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from name, value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1]
                    : GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static String str(JsonElement object, String name) {
        JsonElement value = object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
