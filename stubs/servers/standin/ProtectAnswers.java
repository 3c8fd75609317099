/*
 * Stand-in for the protection services (the account locks' txz_mix calls are AccountsAnswers'):
 * consume protection (https://keys.example/apipool, txz_bs_consumeProtect.*),
 * login-city protection (txz_bs_loginCityProtect.*), device protection
 * (txz_bs_mixed.userStatus.* device calls), game lock (txz_bs_gameProtect.*) and the
 * high-security check (https://api.example/fk/highSecurity/getIsAllow).
 *
 * State: "protect" in state.json: isAllow (1: the user signed in by password, core operations go
 * on without the SMS check), games (gameId, gameName: the games of every account),
 * gameLockElements (key, value: the lock levels a game can be set to), consume (sndaId ->
 * gameIds allowed to spend dianquan; none: protection off), loginCity (sndaId -> {protectStatus,
 * allowUnknownIp}), gameLock (sndaId -> {protectStatus, games: {gameId: level}}),
 * protectDeviceStatus, devices (deviceId, trustStatus 1 trusted / 2 blacklisted, deviceModel,
 * deviceType, deviceName). On "accounts": loginLock, staticPwdLock, dianquanLock (0/1, absent is
 * 0), permitLoginCities (city codes). The cities are the login log's ("loginLog"), whose
 * LoginLogAnswers answers the city list (getAccountCityList).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.HttpsStandIn.Reply;
import standin.HttpsStandIn.Req;

public class ProtectAnswers {

    private static final String API = "api.example/apipool#";
    private static final String KEYS = "keys.example/apipool#";

    private final Answers a;

    private ProtectAnswers(Answers a) {
        this.a = a;
    }

    static void register(Answers a) {
        ProtectAnswers p = new ProtectAnswers(a);
        a.on("api.example/fk/highSecurity/getIsAllow", req -> a.authed(req, r ->
                Answers.ok(Answers.obj("isAllow", p.protect().get("isAllow").getAsInt()))));
        // consume protection
        a.on(KEYS + "txz_bs_consumeProtect.getAccountList", req -> a.authed(req, r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : a.list("accounts")) {
                list.add(p.consumeAccount(e.getAsJsonObject()));
            }
            return Answers.ok(list);
        }));
        a.on(KEYS + "txz_bs_consumeProtect.getAccountDetail", req -> a.authed(req, r -> p.withAccount(r, acc ->
                Answers.ok(p.consumeAccount(acc)))));
        a.on(KEYS + "txz_bs_consumeProtect.getGameList", req -> a.authed(req, r -> p.withAccount(r, acc -> {
            JsonArray allowed = p.consumeGames(acc);
            JsonArray list = new JsonArray();
            for (JsonElement g : p.protect().getAsJsonArray("games")) {
                JsonObject game = g.getAsJsonObject().deepCopy();
                game.addProperty("consumeProtectStatus", allowed.contains(game.get("gameId")) ? 1 : 0);
                list.add(game);
            }
            return Answers.ok(list);
        })));
        a.on(KEYS + "txz_bs_consumeProtect.clearAccountGameList", req -> a.authed(req, r -> p.withAccount(r, acc -> {
            p.protect().getAsJsonObject("consume").add(id(acc), new JsonArray());
            return Answers.ok(null);
        })));
        a.on(KEYS + "txz_bs_consumeProtect.addAccountGameId", req -> a.authed(req, r -> p.withAccount(r, acc -> {
            JsonObject game = p.game(r.get("gameId", ""));
            if (game == null) {
                return Answers.fail(-10400007, "游戏不存在");
            }
            JsonArray allowed = p.consumeGames(acc);
            if (!allowed.contains(game.get("gameId"))) {
                allowed.add(game.get("gameId"));
            }
            return Answers.ok(null);
        })));
        a.on(KEYS + "txz_bs_consumeProtect.delAccountGameId", req -> a.authed(req, r -> p.withAccount(r, acc -> {
            p.consumeGames(acc).remove(new com.google.gson.JsonPrimitive(r.get("gameId", "")));
            return Answers.ok(null);
        })));
        // login-city protection
        a.on(API + "txz_bs_loginCityProtect.getAccountList", req -> a.authed(req, r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : a.list("accounts")) {
                list.add(p.cityAccount(e.getAsJsonObject()));
            }
            return Answers.ok(list);
        }));
        a.on(API + "txz_bs_loginCityProtect.getAccountDetail", req -> a.authed(req, r -> p.withAccount(r, acc ->
                Answers.ok(p.cityAccount(acc)))));
        a.on(API + "txz_bs_loginCityProtect.setAccountProtectStatus", req -> a.authed(req, r -> p.withAccount(r, acc -> {
            int status = parse(r.get("protectStatus", ""));
            if (status != 0 && status != 1) {
                return Answers.fail(-10400006, "参数错误");
            }
            p.protect().getAsJsonObject("loginCity").add(id(acc), Answers.obj("protectStatus", status,
                    "allowUnknownIp", parse(r.get("allowUnknownIp", "0")) == 1 ? 1 : 0));
            return Answers.ok(null);
        })));
        a.on(API + "txz_bs_loginCityProtect.setAccountLoginCityList", req -> a.authed(req, r -> p.withAccount(r, acc -> {
            JsonArray codes = new JsonArray();
            for (String code : r.get("cityCodes", "").split(",")) {
                if (code.isEmpty()) {
                    continue;
                }
                if (p.city(code) == null) {
                    return Answers.fail(-10400004, "城市编码无效");
                }
                codes.add(code);
            }
            acc.add("permitLoginCities", codes);
            return Answers.ok(null);
        })));
        // device protection
        a.on(API + "txz_bs_mixed.userStatus.getDeviceList", req -> a.authed(req, r -> Answers.ok(Answers.obj(
                "protectDeviceStatus", p.protect().get("protectDeviceStatus").getAsInt(),
                "deviceList", p.protect().getAsJsonArray("devices")))));
        a.on(API + "txz_bs_mixed.userStatus.switchDeviceProtect", req -> a.authed(req, r -> {
            int status = parse(r.get("protectDeviceStatus", ""));
            if (status != 0 && status != 1) {
                return Answers.fail(-10400006, "参数错误");
            }
            p.protect().addProperty("protectDeviceStatus", status);
            return Answers.ok(null);
        }));
        a.on(API + "txz_bs_mixed.userStatus.updDeviceTrustStatus", req -> a.authed(req, r -> p.withDevice(r, d -> {
            int trust = parse(r.get("trustStatus", ""));
            if (trust != 1 && trust != 2) {
                return Answers.fail(-10400006, "参数错误");
            }
            d.addProperty("trustStatus", trust);
            return Answers.ok(null);
        })));
        a.on(API + "txz_bs_mixed.userStatus.delDeviceInfo", req -> a.authed(req, r -> p.withDevice(r, d -> {
            p.protect().getAsJsonArray("devices").remove(d);
            return Answers.ok(null);
        })));
        a.on(API + "txz_bs_mixed.userStatus.updDeviceInfo", req -> a.authed(req, r -> p.withDevice(r, d -> {
            String name = r.get("deviceName", "").trim();
            if (name.isEmpty()) {
                return Answers.fail(-10400006, "设备名不能为空");
            }
            d.addProperty("deviceName", name);
            return Answers.ok(null);
        })));
        // game lock
        a.on(API + "txz_bs_gameProtect.getAccountList", req -> a.authed(req, r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : a.list("accounts")) {
                list.add(p.gameLockAccount(e.getAsJsonObject()));
            }
            return Answers.ok(list);
        }));
        a.on(API + "txz_bs_gameProtect.getAccountDetail", req -> a.authed(req, r -> p.withAccount(r, acc ->
                Answers.ok(p.gameLockAccount(acc)))));
        a.on(API + "txz_bs_gameProtect.getAccountGameList", req -> a.authed(req, r -> p.withAccount(r, acc -> {
            JsonArray list = new JsonArray();
            for (JsonElement g : p.protect().getAsJsonArray("games")) {
                list.add(p.lockedGame(acc, g.getAsJsonObject()));
            }
            return Answers.ok(list);
        })));
        a.on(API + "txz_bs_gameProtect.setAccountProtectStatus", req -> a.authed(req, r -> p.withAccount(r, acc -> {
            int status = parse(r.get("protectStatus", ""));
            if (status != 0 && status != 1) {
                return Answers.fail(-10400006, "参数错误");
            }
            JsonObject lock = p.gameLock(acc);
            lock.addProperty("protectStatus", status);
            if (status == 0) {
                lock.add("games", new JsonObject());
            }
            return Answers.ok(null);
        })));
        a.on(API + "txz_bs_gameProtect.setAccountGame", req -> a.authed(req, r -> p.withAccount(r, acc -> {
            JsonObject game = p.game(r.get("gameId", ""));
            if (game == null) {
                return Answers.fail(-10400007, "游戏不存在");
            }
            int level = parse(r.get("protectStatus", ""));
            boolean known = false;
            for (JsonElement e : p.protect().getAsJsonArray("gameLockElements")) {
                known |= e.getAsJsonObject().get("key").getAsInt() == level;
            }
            if (!known) {
                return Answers.fail(-10400006, "参数错误");
            }
            JsonObject lock = p.gameLock(acc);
            lock.getAsJsonObject("games").addProperty(game.get("gameId").getAsString(), level);
            if (level != 0) {
                lock.addProperty("protectStatus", 1);
            }
            return Answers.ok(null);
        })));
    }

    // ---- consume protection ----

    private JsonArray consumeGames(JsonObject acc) {
        JsonObject consume = protect().getAsJsonObject("consume");
        if (!consume.has(id(acc))) {
            consume.add(id(acc), new JsonArray());
        }
        return consume.getAsJsonArray(id(acc));
    }

    private JsonObject consumeAccount(JsonObject acc) {
        JsonArray games = new JsonArray();
        for (JsonElement g : consumeGames(acc)) {
            games.add(game(g.getAsString()));
        }
        return Answers.obj("sndaId", id(acc), "displayName", name(acc),
                "consumeProtectStatus", games.size() > 0 ? 1 : 0, "consumeGameList", games);
    }

    // ---- login-city protection ----

    private JsonArray permitted(JsonObject acc) {
        if (!acc.has("permitLoginCities")) {
            acc.add("permitLoginCities", new JsonArray());
        }
        return acc.getAsJsonArray("permitLoginCities");
    }

    private JsonObject cityAccount(JsonObject acc) {
        JsonObject set = protect().getAsJsonObject("loginCity").getAsJsonObject(id(acc));
        JsonArray cities = new JsonArray();
        for (JsonElement code : permitted(acc)) {
            JsonObject c = city(code.getAsString());
            if (c != null) {
                cities.add(Answers.obj("cityCode", c.get("cityCode"), "cityName", c.get("cityName")));
            }
        }
        return Answers.obj("sndaId", id(acc), "displayName", name(acc),
                "loginCityProtectStatus", set == null ? 0 : set.get("protectStatus").getAsInt(),
                "allowUnknownIp", set == null ? 0 : set.get("allowUnknownIp").getAsInt(),
                "permitLoginCityList", cities);
    }

    private JsonObject city(String code) {
        for (JsonElement e : a.state.getAsJsonObject("loginLog").getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("cityCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- game lock ----

    private JsonObject gameLock(JsonObject acc) {
        JsonObject all = protect().getAsJsonObject("gameLock");
        if (!all.has(id(acc))) {
            all.add(id(acc), Answers.obj("protectStatus", 0, "games", new JsonObject()));
        }
        return all.getAsJsonObject(id(acc));
    }

    private JsonObject lockedGame(JsonObject acc, JsonObject game) {
        JsonObject levels = gameLock(acc).getAsJsonObject("games");
        String gameId = game.get("gameId").getAsString();
        return Answers.obj("gameId", gameId, "gameName", game.get("gameName"),
                "protectElement", protect().getAsJsonArray("gameLockElements"),
                "protectStatus", levels.has(gameId) ? levels.get(gameId).getAsInt() : 0);
    }

    private JsonObject gameLockAccount(JsonObject acc) {
        JsonObject lock = gameLock(acc);
        JsonArray locked = new JsonArray();
        for (JsonElement g : protect().getAsJsonArray("games")) {
            JsonObject game = lockedGame(acc, g.getAsJsonObject());
            if (game.get("protectStatus").getAsInt() != 0) {
                locked.add(game);
            }
        }
        return Answers.obj("sndaId", id(acc), "displayName", name(acc),
                "accountProtectStatus", lock.get("protectStatus").getAsInt(),
                "protectGameCount", locked.size(), "protectGameList", locked);
    }

    // ---- helpers ----

    private JsonObject protect() {
        return a.state.getAsJsonObject("protect");
    }

    private JsonObject game(String gameId) {
        for (JsonElement e : protect().getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("gameId").getAsString().equals(gameId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject account(String sndaId) {
        for (JsonElement e : a.list("accounts")) {
            if (id(e.getAsJsonObject()).equals(sndaId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply withAccount(Req req, java.util.function.Function<JsonObject, Reply> then) {
        JsonObject acc = account(req.get("sndaId", ""));
        return acc == null ? Answers.fail(-10400003, "账号不存在") : then.apply(acc);
    }

    private Reply withDevice(Req req, java.util.function.Function<JsonObject, Reply> then) {
        String deviceId = req.get("changeDeviceId", "");
        for (JsonElement e : protect().getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) {
                return then.apply(e.getAsJsonObject());
            }
        }
        return Answers.fail(-10400008, "设备不存在");
    }

    private static String id(JsonObject acc) {
        return acc.get("sndaId").getAsString();
    }

    private static String name(JsonObject acc) {
        return acc.get("displayAccount").getAsString();
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
