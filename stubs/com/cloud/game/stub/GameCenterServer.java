// Stand-in for the game-centre server (not available): a small HTTP server on 127.0.0.1 that holds a game catalogue and answers the app's requests from it.
package com.cloud.game.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.iqiyi.payment.stub.PayServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths (under "/api/"): market/switch, home, category, rank, topic/list, search/page, search,
 * game/detail, game/collect, booking/add, user/center, user/info, sign/config, sign/sign, vip/auth,
 * vip/cards, vip/order, vip/records, app/upgrade and the cloud-game endpoints v1/api/games/{info,
 * play_waiting, exit_waiting, kick_off, feedback, extra_info, bubble, report_config}. Parameters come as a form
 * body or a query. Anything else (the pingback collector's
 * paths) is recorded and answered with an empty success. A signed-in user is one whose
 * "authCookie" parameter is not empty.
 */
public class GameCenterServer {

    /** One game of the catalogue. status: 1 playable, 2 maintenance, 5 coming (can be booked). */
    public static class Game {
        final String cloudGameId;
        final String name;
        final String intro;
        final String tag;
        final int status;

        public Game(String cloudGameId, String name, String intro, String tag, int status) {
            this.cloudGameId = cloudGameId;
            this.name = name;
            this.intro = intro;
            this.tag = tag;
            this.status = status;
        }
    }

    private final HttpServer server;
    private final List<Game> catalogue = new ArrayList<>();
    private final List<String> played = new ArrayList<>();
    private final Set<String> booked = new LinkedHashSet<>();
    private final Set<String> collected = new LinkedHashSet<>();
    private final List<String> orders = new ArrayList<>();
    private int continueDays;
    private boolean signedToday;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    private String latestVersion = "12.6.0";
    private String latestFileUrl;
    private String latestFileMd5;
    private boolean onlyCloudPhone;
    private PayServer billing;

    public GameCenterServer() throws IOException {
        catalogue.add(new Game("g1001", "星际远征", "太空策略，即点即玩", "策略", 1));
        catalogue.add(new Game("g1002", "王城守卫", "塔防经典，云端畅玩", "策略", 1));
        catalogue.add(new Game("g1003", "极速飞车", "竞速对决，零等待", "竞速", 2));
        catalogue.add(new Game("g1004", "幻境物语", "新作即将上线", "角色扮演", 5));
        played.add("g1001");
        played.add("g1003");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** The pay server where each VIP order is placed with its card's price, as a partner places it. */
    public void billWith(PayServer billing) {
        this.billing = billing;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** scheme://host:port, for the pingback collector setting. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** Where the latest version's package lies and its md5, as the upgrade answer gives them. */
    public void setLatestPackage(String fileUrl, String fileMd5) {
        latestFileUrl = fileUrl;
        latestFileMd5 = fileMd5;
    }

    public void setOnlyCloudPhone(boolean only) {
        onlyCloudPhone = only;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseParams(exchange.getRequestURI().getRawQuery(), params);
        parseParams(readBody(exchange.getRequestBody()), params);
        requests.add(path);
        JsonObject answer;
        synchronized (this) {
            answer = answer(path.startsWith("/api/") ? path.substring(5) : path, params);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> params) {
        boolean signedIn = params.get("authCookie") != null && !params.get("authCookie").isEmpty();
        switch (path) {
            case "market/switch": {
                JsonObject data = new JsonObject();
                data.addProperty("onlyCloudPhone", onlyCloudPhone);
                return ok(data);
            }
            case "home": {
                JsonObject data = new JsonObject();
                JsonArray cards = new JsonArray();
                cards.add(card(1, "热门推荐", gamesWhere(-1, null)));
                cards.add(card(2, "新游预约", gamesWhere(5, null)));
                // a topic: its item opens the topic's game list (click type 3, the tag as biz id)
                JsonObject topic = card(3, "精选专题", gamesWhere(-1, "竞速"));
                JsonObject topicEvent = topic.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonObject("clickEvent");
                topicEvent.addProperty("clickType", 3);
                topicEvent.addProperty("bizId", "竞速");
                topicEvent.addProperty("title", "竞速专题");
                cards.add(topic);
                // an event: its item opens the event's web page (click type 2)
                JsonObject event = card(4, "精彩活动", gamesWhere(-1, "角色扮演"));
                JsonObject pageEvent = event.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonObject("clickEvent");
                pageEvent.addProperty("clickType", 2);
                pageEvent.addProperty("url", "http://127.0.0.1/events/g1004");
                pageEvent.addProperty("title", "新游活动");
                cards.add(event);
                data.add("cards", cards);
                JsonObject hotWords = new JsonObject();
                JsonArray words = new JsonArray();
                for (Game game : catalogue) {
                    JsonObject item = new JsonObject();
                    JsonObject extra = new JsonObject();
                    extra.addProperty("text", game.name);
                    item.add("extraInfo", extra);
                    words.add(item);
                }
                hotWords.add("items", words);
                data.add("topSearchText", hotWords);
                return ok(data);
            }
            case "category": {
                JsonObject data = new JsonObject();
                JsonArray cards = new JsonArray();
                Set<String> tags = new LinkedHashSet<>();
                for (Game game : catalogue) {
                    tags.add(game.tag);
                }
                int position = 0;
                for (String tag : tags) {
                    cards.add(card(++position, tag, gamesWhere(-1, tag)));
                }
                data.add("cards", cards);
                return ok(data);
            }
            case "rank":
            case "topic/list": {
                JsonObject data = new JsonObject();
                JsonArray cards = new JsonArray();
                if ("1".equals(params.getOrDefault("pageNo", "1"))) {
                    String tag = params.get("gameTag");
                    cards.add(card(1, path.equals("rank") ? "热玩榜" : (tag == null || tag.isEmpty() ? "专题" : tag),
                            gamesWhere(-1, tag == null || tag.isEmpty() ? null : tag)));
                }
                data.add("cards", cards);
                return ok(data);
            }
            case "search/page": {
                JsonArray cards = new JsonArray();
                cards.add(card(1, "热门游戏", gamesWhere(1, null)));
                JsonObject json = ok(null);
                json.add("data", cards);
                return json;
            }
            case "search": {
                String keyword = params.getOrDefault("keyword", "");
                List<Game> found = new ArrayList<>();
                for (Game game : catalogue) {
                    if (!keyword.isEmpty() && (game.name.contains(keyword) || game.tag.contains(keyword))) {
                        found.add(game);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("result", card(1, "搜索结果", found));
                return ok(data);
            }
            case "game/collect":
                if (!signedIn) {
                    return error(401, "not signed in");
                }
                if ("1".equals(params.get("collect"))) {
                    collected.add(params.get("relationGameId"));
                } else {
                    collected.remove(params.get("relationGameId"));
                }
                // the answer is the detail with the new state
            case "game/detail": {
                Game game = find(params.getOrDefault("cloudGameId", params.get("relationGameId")));
                if (game == null) {
                    return error(404, "no such game");
                }
                JsonObject data = new JsonObject();
                JsonObject gameJson = gameJson(game);
                gameJson.addProperty("desc", game.intro + "。云端运行，无需下载，点开即玩。");
                JsonArray shots = new JsonArray();
                shots.add("http://127.0.0.1/shots/" + game.cloudGameId + "_1.png");
                shots.add("http://127.0.0.1/shots/" + game.cloudGameId + "_2.png");
                gameJson.add("relatedImages", shots);
                gameJson.addProperty("screenshotRatio", 2);
                gameJson.addProperty("titlePicture", "http://127.0.0.1/covers/" + game.cloudGameId + ".png");
                data.add("game", gameJson);
                JsonArray videos = new JsonArray();
                JsonObject video = new JsonObject();
                video.addProperty("title", game.name);
                video.addProperty("qipuId", 9000L + catalogue.indexOf(game));
                videos.add(video);
                data.add("gameVideos", videos);
                JsonObject collection = new JsonObject();
                collection.addProperty("isCollected", signedIn && collected.contains(game.cloudGameId));
                data.add("collectionInfo", collection);
                JsonObject share = new JsonObject();
                share.addProperty("title", game.name);
                share.addProperty("desc", game.intro);
                share.addProperty("h5Url", "http://127.0.0.1/game/" + game.cloudGameId);
                data.add("shareInfo", share);
                return ok(data);
            }
            case "sign/config": {
                JsonObject data = new JsonObject();
                JsonArray rules = new JsonArray();
                for (int day = 1; day <= 7; day++) {
                    JsonObject rule = new JsonObject();
                    rule.addProperty("continueDays", day);
                    rule.addProperty("rewardTimeSeconds", day * 600);
                    rule.addProperty("rewardText", (day * 10) + "分钟");
                    rules.add(rule);
                }
                data.add("rewardRuleConfig", rules);
                JsonArray texts = new JsonArray();
                JsonObject text = new JsonObject();
                text.addProperty("title", "签到规则");
                text.addProperty("content", "每天签到一次，连续签到奖励更多云玩时长。");
                texts.add(text);
                data.add("rewardTextConfig", texts);
                return ok(data);
            }
            case "sign/sign": {
                if (!signedIn) {
                    return error(401, "请先登录");
                }
                if (signedToday) {
                    return error(409, "今天已经签到过了");
                }
                signedToday = true;
                continueDays++;
                JsonObject data = new JsonObject();
                data.addProperty("isReward", true);
                data.addProperty("continueDays", continueDays);
                data.addProperty("rewardText", "获得" + (continueDays * 10) + "分钟云玩时长");
                data.addProperty("nextRewardText", "明天签到可得" + ((continueDays + 1) * 10) + "分钟");
                return ok(data);
            }
            case "vip/auth": {
                JsonObject data = new JsonObject();
                data.addProperty("vipServiceAgreementUrl", "http://127.0.0.1/vip/agreement");
                data.addProperty("privacyPolicyUrl", "http://127.0.0.1/vip/privacy");
                data.addProperty("questionUrl", "http://127.0.0.1/vip/faq");
                JsonArray auths = new JsonArray();
                for (String benefit : new String[]{"免排队", "高清画质", "专属客服"}) {
                    JsonObject auth = new JsonObject();
                    auth.addProperty("text", benefit);
                    auths.add(auth);
                }
                data.add("vipAuthList", auths);
                return ok(data);
            }
            case "vip/cards": {
                JsonObject json = ok(null);
                json.add("data", vipCards());
                return json;
            }
            case "vip/order": {
                if (!signedIn) {
                    return error(401, "not signed in");
                }
                JsonObject card = null;
                for (JsonElement each : vipCards()) {
                    if (each.getAsJsonObject().get("id").getAsString().equals(params.get("cardId"))) {
                        card = each.getAsJsonObject();
                    }
                }
                if (card == null) {
                    return error(404, "no such card");
                }
                String orderId = "order" + (orders.size() + 1);
                orders.add(card.get("name").getAsString());
                if (billing != null) {
                    billing.placeOrder(orderId, Math.round(card.get("originalPrice").getAsFloat() * 100));
                }
                JsonObject data = new JsonObject();
                data.addProperty("platform", "android");
                data.addProperty("partner", "cloudgame");
                data.addProperty("orderId", orderId);
                data.addProperty("noNeedPay", 0);
                return ok(data);
            }
            case "vip/records": {
                // the signed-in user's orders, all on the first page; none is paid (billing answers unpaid)
                JsonArray records = new JsonArray();
                for (int i = 0; signedIn && "1".equals(params.getOrDefault("pageNo", "1")) && i < orders.size(); i++) {
                    JsonObject record = new JsonObject();
                    record.addProperty("orderId", i + 1);
                    record.addProperty("subject", orders.get(i));
                    record.addProperty("payment", "未支付");
                    records.add(record);
                }
                JsonObject data = new JsonObject();
                data.add("orders", records);
                data.addProperty("hasMore", false);
                return ok(data);
            }
            case "v1/api/games/info": {
                Game game = find(params.get("game_id"));
                if (game == null) {
                    return error(404, "no such game");
                }
                JsonObject data = new JsonObject();
                data.addProperty("game_id", game.cloudGameId);
                data.addProperty("game_name", game.name);
                data.addProperty("app_cover", "");
                data.addProperty("manufacturer_type", 0);
                data.addProperty("auth_code", "200");
                data.addProperty("is_phone", 0);
                data.addProperty("remain_time", 3600);
                data.addProperty("vertical", 0);
                data.addProperty("is_user_vip", false);
                JsonArray menu = new JsonArray();
                for (String type : new String[]{"share", "report", "exit"}) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", type);
                    item.addProperty("name", type);
                    menu.add(item);
                }
                data.add("second_menu", menu);
                return okA(data);
            }
            case "v1/api/games/play_waiting": {
                JsonObject data = new JsonObject();
                data.addProperty("phone_id", "p1");
                data.addProperty("token", "t1");
                data.addProperty("inst_no", 1);
                return okA(data);
            }
            case "v1/api/games/exit_waiting":
            case "v1/api/games/kick_off":
            case "v1/api/games/feedback":
                return okA(null);
            case "v1/api/games/extra_info":
                return okA(new JsonObject());
            case "v1/api/games/bubble": {
                JsonObject data = new JsonObject();
                data.addProperty("title", "排队小贴士");
                data.addProperty("desc", "开通会员可免排队");
                data.addProperty("icon", "");
                data.addProperty("url", "");
                return okA(data);
            }
            case "v1/api/games/report_config": {
                JsonObject problem = new JsonObject();
                problem.addProperty("id", 1);
                problem.addProperty("text", "卡顿");
                JsonArray problems = new JsonArray();
                problems.add(problem);
                JsonObject category = new JsonObject();
                category.addProperty("title", "画面");
                category.add("problems", problems);
                JsonArray categories = new JsonArray();
                categories.add(category);
                JsonObject data = new JsonObject();
                data.add("categories", categories);
                return okA(data);
            }
            case "user/center": {
                JsonObject data = new JsonObject();
                JsonArray games = new JsonArray();
                if (signedIn) {
                    for (String id : played) {
                        JsonObject playedGame = new JsonObject();
                        playedGame.add("game", gameJson(find(id)));
                        playedGame.addProperty("lastTimeDesc", "最近玩过");
                        games.add(playedGame);
                    }
                }
                data.add("playedGames", games);
                return ok(data);
            }
            case "user/info": {
                if (!signedIn) {
                    return error(401, "not signed in");
                }
                JsonObject data = new JsonObject();
                data.addProperty("isTodaySign", signedToday);
                data.addProperty("continueDays", continueDays);
                data.addProperty("isVip", false);
                return ok(data);
            }
            case "app/upgrade": {
                JsonObject data = new JsonObject();
                boolean newer = compareVersions(latestVersion, params.get("version")) > 0;
                data.addProperty("needUpgrade", newer);
                data.addProperty("upgradeVersion", latestVersion);
                data.addProperty("upgradeTitle", "发现新版本 " + latestVersion);
                data.addProperty("upgradeDesc", "体验更流畅的云游戏");
                data.addProperty("fileUrl", latestFileUrl);
                data.addProperty("fileMd5", latestFileMd5);
                data.addProperty("tipDuration", 3);
                return ok(data);
            }
            case "booking/add": {
                Game game = find(params.get("relationGameId"));
                if (game == null || game.status != 5) {
                    return error(404, "no such game to book");
                }
                booked.add(game.cloudGameId);
                JsonObject data = new JsonObject();
                data.addProperty("status", 1);
                return ok(data);
            }
            default:
                return error(404, "unknown path: " + path);
        }
    }

    private List<Game> gamesWhere(int status, String tag) {
        List<Game> games = new ArrayList<>();
        for (Game game : catalogue) {
            if ((status < 0 || game.status == status) && (tag == null || tag.equals(game.tag))) {
                games.add(game);
            }
        }
        return games;
    }

    private Game find(String id) {
        for (Game game : catalogue) {
            if (game.cloudGameId.equals(id)) {
                return game;
            }
        }
        return null;
    }

    private JsonObject card(int position, String title, List<Game> games) {
        JsonObject card = new JsonObject();
        card.addProperty("templateType", 1);
        card.addProperty("position", position);
        card.addProperty("moduleId", "module_" + position);
        card.addProperty("title", title);
        JsonArray items = new JsonArray();
        for (Game game : games) {
            JsonObject item = new JsonObject();
            item.addProperty("cloudGameId", game.cloudGameId);
            item.add("game", gameJson(game));
            JsonObject event = new JsonObject();
            event.addProperty("clickType", 1);
            event.addProperty("cloudGameId", game.cloudGameId);
            item.add("clickEvent", event);
            items.add(item);
        }
        card.add("items", items);
        return card;
    }

    private static JsonArray vipCards() {
        JsonArray cards = new JsonArray();
        cards.add(vipCard(1, "月卡", 30, 30f, true));
        cards.add(vipCard(2, "季卡", 90, 78f, false));
        return cards;
    }

    private static JsonObject vipCard(long id, String name, int days, float price, boolean defaultSelection) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("name", name);
        card.addProperty("validDays", days);
        card.addProperty("originalPrice", price);
        card.addProperty("dailyPrice", Math.round(price / days * 100) / 100f);
        card.addProperty("isDiscount", false);
        card.addProperty("defaultSelection", defaultSelection);
        return card;
    }

    private JsonObject gameJson(Game game) {
        JsonObject json = new JsonObject();
        json.addProperty("cloudGameId", game.cloudGameId);
        json.addProperty("relationGameId", game.cloudGameId);
        json.addProperty("name", game.name);
        json.addProperty("intro", game.intro);
        json.addProperty("status", game.status);
        json.addProperty("flag", booked.contains(game.cloudGameId) ? 1 : 0);
        JsonArray tags = new JsonArray();
        tags.add(game.tag);
        json.add("appTags", tags);
        return json;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("msg", "ok");
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    /** The answer form of the cloud-game endpoints: code "A00000". */
    private static JsonObject okA(JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", "A00000");
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }

    /** Compares dotted versions number by number; a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty()) {
            return 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? Integer.parseInt(x[i]) : 0;
            int yi = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (xi != yi) {
                return Integer.compare(xi, yi);
            }
        }
        return 0;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parseParams(String raw, Map<String, String> params) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }
}
