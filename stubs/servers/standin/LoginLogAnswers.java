/*
 * Stand-in for the login-record service (https://api.example/apipool, methods
 * txz_bs_login_record.*), the ip-city correction (txz_bs_loginCityProtect.saveIpCity), and the
 * calls the login log's screens make besides: a city list, which the login-city protection's
 * screens ask for too, and adding an allowed city (txz_bs_loginCityProtect.getAccountCityList /
 * addAccountLoginCity).
 *
 * State: "loginLog" in state.json: records (one a login attempt: id, sndaId, displayAccount,
 * appName, ip, city, cityCode, remoteLogin, loginType, loginResultCode, readStatus,
 * processStatus, timestamp, kickoff, appId, areaId; attackType 1-4 on an attempt the server
 * stopped or saw fail, see getSndaIdFailedStat), cities (cityCode, cityName, provinceName,
 * countryCode, countryName) and ipCities (the corrections saveIpCity keeps). On "accounts": the
 * fields loginLock, staticPwdLock, dianquanLock (0/1, absent is 0) and permitLoginCities (city
 * codes).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.HttpsStandIn.Reply;
import standin.HttpsStandIn.Req;

public class LoginLogAnswers {

    private static final String API = "api.example/apipool#";

    private final Answers a;

    private LoginLogAnswers(Answers a) {
        this.a = a;
    }

    static void register(Answers a) {
        LoginLogAnswers l = new LoginLogAnswers(a);
        a.on(API + "txz_bs_login_record.getRecordList", req -> a.authed(req, l::recordList));
        a.on(API + "txz_bs_login_record.getUnreadRecordCount", req -> a.authed(req, l::unreadCount));
        a.on(API + "txz_bs_login_record.setRecordReaded", req -> a.authed(req, l::setReaded));
        a.on(API + "txz_bs_login_record.setRecordProcessed", req -> a.authed(req, l::setProcessed));
        a.on(API + "txz_bs_login_record.getSndaIdFailedStat", req -> a.authed(req, l::failedStat));
        a.on(API + "txz_bs_loginCityProtect.saveIpCity", req -> a.authed(req, l::saveIpCity));
        a.on(API + "txz_bs_loginCityProtect.getAccountCityList", req -> a.authed(req, l::cityList));
        a.on(API + "txz_bs_loginCityProtect.addAccountLoginCity", req -> a.authed(req, l::addCity));
    }

    private JsonObject log() {
        return a.state.getAsJsonObject("loginLog");
    }

    private List<JsonObject> records() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : log().getAsJsonArray("records")) {
            list.add(e.getAsJsonObject());
        }
        // newest first
        list.sort((x, y) -> Long.compare(y.get("timestamp").getAsLong(), x.get("timestamp").getAsLong()));
        return list;
    }

    private JsonObject account(String sndaId) {
        for (JsonElement e : a.list("accounts")) {
            if (e.getAsJsonObject().get("sndaId").getAsString().equals(sndaId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject city(String cityCode) {
        for (JsonElement e : log().getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("cityCode").getAsString().equals(cityCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int num(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsInt() : 0;
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- txz_bs_login_record ----

    /** Records before timestampMs (-1: from the newest), at most maxCount, of loginType (106 only, -106 all but 106). */
    private Reply recordList(Req req) {
        long before = parseLong(req.get("timestampMs", "-1"), -1);
        int max = (int) parseLong(req.get("maxCount", "0"), 0);
        int loginType = (int) parseLong(req.get("loginType", "0"), 0);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonArray page = new JsonArray();
        for (JsonObject r : records()) {
            long ts = r.get("timestamp").getAsLong();
            if (before >= 0 && ts >= before) {
                continue;
            }
            int type = num(r, "loginType");
            if ((loginType > 0 && type != loginType) || (loginType < 0 && type == -loginType)) {
                continue;
            }
            if (max > 0 && page.size() >= max) {
                break;
            }
            JsonObject o = r.deepCopy();
            o.remove("attackType");
            o.addProperty("status", num(r, "readStatus"));
            o.addProperty("loginTime", time.format(new Date(ts)));
            page.add(o);
        }
        return Answers.ok(page);
    }

    private Reply unreadCount(Req req) {
        int unread = 0;
        int intercepted = 0;
        long lastIntercept = 0;
        for (JsonObject r : records()) {
            if (num(r, "readStatus") == 0) {
                unread++;
            }
            int attack = num(r, "attackType");
            if (attack >= 1 && attack <= 3) {
                intercepted++;
                lastIntercept = Math.max(lastIntercept, r.get("timestamp").getAsLong());
            }
        }
        return Answers.ok(Answers.obj("count", unread, "interceptCount", intercepted,
                "interceptLastTimestampMs", lastIntercept));
    }

    private Reply setReaded(Req req) {
        for (JsonObject r : records()) {
            r.addProperty("readStatus", 1);
        }
        return Answers.ok(null);
    }

    private Reply setProcessed(Req req) {
        int status = (int) parseLong(req.get("processStatus", ""), -1);
        if (status < 0 || status > 2) {
            return Answers.fail(-10400002, "处理状态无效");
        }
        for (JsonObject r : records()) {
            if (r.get("id").getAsString().equals(req.get("id", ""))) {
                r.addProperty("processStatus", status);
                return Answers.ok(null);
            }
        }
        return Answers.fail(-10400001, "登录记录不存在");
    }

    /** Per account and attack type, how many attempts failed. */
    private Reply failedStat(Req req) {
        Map<String, JsonObject> stats = new LinkedHashMap<>();
        for (JsonObject r : records()) {
            int type = num(r, "attackType");
            if (type == 0) {
                continue;
            }
            String sndaId = r.get("sndaId").getAsString();
            JsonObject s = stats.get(sndaId + "/" + type);
            if (s == null) {
                s = Answers.obj("sndaid", sndaId, "type", type,
                        "displayAccount", r.get("displayAccount").getAsString(), "count", 0);
                stats.put(sndaId + "/" + type, s);
            }
            s.addProperty("count", s.get("count").getAsInt() + 1);
        }
        JsonArray data = new JsonArray();
        stats.values().forEach(data::add);
        return Answers.ok(data);
    }

    // ---- txz_bs_loginCityProtect ----

    /** The city of an ip is corrected: kept, and the account's records from that ip show it. */
    private Reply saveIpCity(Req req) {
        String sndaId = req.get("sndaId", "");
        String ip = req.get("ipAddress", "");
        JsonObject city = city(req.get("cityCode", ""));
        if (account(sndaId) == null) {
            return Answers.fail(-10400003, "账号不存在");
        }
        if (city == null) {
            return Answers.fail(-10400004, "城市编码无效");
        }
        JsonArray saved = log().getAsJsonArray("ipCities");
        for (int i = saved.size() - 1; i >= 0; i--) {
            JsonObject s = saved.get(i).getAsJsonObject();
            if (s.get("sndaId").getAsString().equals(sndaId) && s.get("ip").getAsString().equals(ip)) {
                saved.remove(i);
            }
        }
        saved.add(Answers.obj("sndaId", sndaId, "ip", ip, "cityCode", city.get("cityCode").getAsString()));
        for (JsonObject r : records()) {
            if (r.get("sndaId").getAsString().equals(sndaId) && r.get("ip").getAsString().equals(ip)) {
                r.add("cityCode", city.get("cityCode"));
                r.add("city", city.get("cityName"));
            }
        }
        return Answers.ok(null);
    }

    private Reply cityList(Req req) {
        JsonObject account = account(req.get("sndaId", ""));
        if (account == null) {
            return Answers.fail(-10400003, "账号不存在");
        }
        JsonArray permitted = account.has("permitLoginCities") ? account.getAsJsonArray("permitLoginCities") : new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement e : log().getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("loginCityProtectStatus", permitted.contains(c.get("cityCode")) ? 1 : 0);
            c.addProperty("allowUnknownIp", 0);
            all.add(c);
        }
        JsonArray recent = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject r : records()) {
            String code = r.get("cityCode").getAsString();
            if (r.get("sndaId").equals(account.get("sndaId")) && !seen.contains(code)) {
                seen.add(code);
                for (JsonElement c : all) {
                    if (c.getAsJsonObject().get("cityCode").getAsString().equals(code)) {
                        recent.add(c);
                    }
                }
            }
        }
        return Answers.ok(Answers.obj("recentLoginedCityList", recent, "allCityList", all));
    }

    private Reply addCity(Req req) {
        JsonObject account = account(req.get("sndaId", ""));
        if (account == null) {
            return Answers.fail(-10400003, "账号不存在");
        }
        JsonObject city = city(req.get("cityCode", ""));
        if (city == null) {
            return Answers.fail(-10400004, "城市编码无效");
        }
        if (!account.has("permitLoginCities")) {
            account.add("permitLoginCities", new JsonArray());
        }
        JsonArray permitted = account.getAsJsonArray("permitLoginCities");
        if (permitted.contains(city.get("cityCode"))) {
            return Answers.fail(-10400005, "该城市已是允许登录地");
        }
        permitted.add(city.get("cityCode"));
        return Answers.ok(null);
    }
}
