/*
 * Stand-in for the sign-in server of the maker's login SDK (com.quararex.woa: https://woa.example
 * and its backup https://woa-backup.example, paths under /woa) and for the SDK's analytics
 * collector (https://woa.example/analyze/collect, the manifest meta-data AnalyzeAgent_Url). It is
 * no identity service: it lets the SDK's code run against answers worked out from the state's
 * "woa" key and the request.
 *
 * Crypto as the SDK does it: the stand-in makes an RSA key pair at start and hands the public key
 * out in config/obtain.shtm (Base64 X.509); the SDK sends RSA/ECB/PKCS1Padding "signature"s in
 * lowercase hex, which carry a DES key (8 ASCII bytes) and sometimes a guid; account, password,
 * id card ... come DES/ECB/PKCS5Padding encrypted, in hex. Form bodies come in GB2312 and the
 * answers go out in GB2312 (the SDK reads them so). login.shtm answers
 * {"resultCode":0,"resultMsg":"Key=value^$^Key=value^$^..."}, the other paths
 * {"resultCode":..,"resultMsg":..,...}.
 *
 * State ("woa" in state.json): config (the values config/obtain.shtm hands out), accounts
 * (name, password, sndaId, phone; optional ekey {serial, password (up to 9 digits), challenge true
 * for a challenge card}, ecard {cell: value}, checkCode true), nextSndaId, guids (a login's step,
 * with the e-key's places, the card's cells or the check code), smsCodes (each code that
 * sendcode.shtm "sends"), upSms
 * (uuid -> phone of an up-going SMS that "arrived"), validated, imsiPhones, mobileTokens,
 * sessionKeys, passportSessions, sessions, expUsers, dataCollection, selfChecks, analytics.
 *
 * The tests' own calls on standin.example: /woa/smsCode?mobile= (the last code sent to that
 * number) and /woa/upSms?content=&phone= (an up-going SMS with that text arrives from phone).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import standin.HttpsStandIn.Reply;
import standin.HttpsStandIn.Req;

public class WoaAnswers {

    static final String[] HOSTS = { "woa.example", "woa-backup.example" };
    static final String ANALYZE = "woa.example/analyze/collect";

    static final Charset GB2312 = Charset.forName("GB2312");

    /** The version of the key pair made at this start, handed out with the public key. */
    static final String PUB_KEY_VERSION = String.valueOf(System.currentTimeMillis() / 1000);

    // Codes the SDK knows (CfgConstant.MAP_ERROR_CODE).
    static final int OK = 0;
    static final int GUID_INVALID = -10256103;
    static final int WAIT_SMS = -10801001;
    static final int PARAM_ERROR = -10801023;
    static final int UNKNOWN_LOGIN_TYPE = -10801027;
    static final int TOKEN_INVALID = -10801050;
    static final int TOKEN_EXPIRED = -10801051;
    static final int PWD_SHORT = -10801201;
    static final int PWD_LONG = -10801202;
    static final int PWD_CHARS = -10801203;
    static final int NAME_DIGITS = -10801206;
    static final int SMS_CODE_WRONG = -10801940;

    // The stand-in's own refusals; the SDK shows their resultMsg / DescMsg. A wrong account or
    // password is a login.shtm RetValue other than 0 with no AuthenState: PtLoginService takes it
    // as a failed login (clears the saved login, gives RetValue and DescMsg to the callback) and
    // PwdLoginUI asks for the account and password again.
    static final int WRONG_PASSWORD = -10256101;
    static final int NAME_TAKEN = -10256104;
    static final int SESSION_INVALID = -10256105;
    static final int ID_CARD_INVALID = -10256106;
    static final int STEP_REFUSED = -10256108;
    static final int STEP_WRONG = -10256109;

    static final long GUID_LIFE = 30 * 60 * 1000L;
    static final long SMS_CODE_LIFE = 10 * 60 * 1000L;
    static final int SMS_CODE_TRIES = 5;
    static final long EXP_LIFE = 7 * 24 * 3600 * 1000L;
    static final int LIST_CAP = 500;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Answers a;
    private final KeyPair keys;

    private WoaAnswers(Answers a) throws Exception {
        this.a = a;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024, RANDOM);
        keys = gen.generateKeyPair();
    }

    static void register(Answers a) {
        WoaAnswers w;
        try {
            w = new WoaAnswers(a);
        } catch (Exception e) {
            throw new IllegalStateException("no RSA key pair", e);
        }
        w.routes();
    }

    private void routes() {
        woa("/woa/accquirguid/guid.shtm", this::guid);
        woa("/woa/config/obtain.shtm", this::config);
        woa("/woa/passport/login.shtm", this::login);
        woa("/woa/session/generate.shtm", this::generate);
        woa("/woa/mobile/sendcode.shtm", this::sendCode);
        woa("/woa/mobile/validate.shtm", this::validate);
        woa("/woa/password/changePassword.shtm", this::changePassword);
        woa("/woa/fcm/setfcm.shtm", this::setFcm);
        woa("/woa/username/existence.shtm", this::existence);
        woa("/woa/username/register.shtm", this::registerName);
        woa("/woa/selfchk/send.shtm", StandardCharsets.UTF_8, this::selfCheck);
        woa("/woa/datacollection/submit.shtm", this::dataCollection);
        woa("/woa/checkcode/image", this::checkCodeImage);
        a.on(ANALYZE, this::analyze);
        a.on("standin.example/woa/smsCode", this::lastSmsCode);
        a.on("standin.example/woa/upSms", this::upSmsArrives);
    }

    /** Serves path on both SDK hosts; the handler gets the form decoded as GB2312. */
    private void woa(String path, Function<Map<String, String>, Reply> handler) {
        woa(path, GB2312, handler);
    }

    private void woa(String path, Charset cs, Function<Map<String, String>, Reply> handler) {
        for (String host : HOSTS) {
            a.on(host + path, req -> handler.apply(form(req, cs)));
        }
    }

    // ---- /woa/accquirguid/guid.shtm: the SDK's probe of each host before a call ----

    private Reply guid(Map<String, String> f) {
        String guid = newGuid(null);
        return answer(OK, "success", "guid", guid, "guidtime", System.currentTimeMillis());
    }

    // ---- /woa/config/obtain.shtm ----

    private Reply config(Map<String, String> f) {
        JsonObject conf = woa().getAsJsonObject("config");
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", OK);
        o.addProperty("resultMsg", "success");
        for (String k : conf.keySet()) {
            if (!k.startsWith("smsIntercept")) {
                o.add(k, conf.get(k));
            }
        }
        // smsIntercept lists go out only when the client's version is not the current one
        String siVersion = str(conf, "smsInterceptVersion", "0");
        o.addProperty("smsInterceptVersion", siVersion);
        if (!siVersion.equals(f.getOrDefault("smsInterceptVersion", "0"))) {
            o.addProperty("smsInterceptDevice", conf.has("smsInterceptDevice")
                    ? conf.get("smsInterceptDevice").toString() : "[]");
            o.addProperty("smsInterceptApp", conf.has("smsInterceptApp")
                    ? conf.get("smsInterceptApp").toString() : "[]");
        }
        // the guid key comes RSA-encrypted as the signature; no key (first start), no guid
        String guidKey = rsaDecrypt(f.get("signature"));
        if (guidKey != null && guidKey.length() >= 8) {
            o.addProperty("guid", newGuid(guidKey.substring(0, 8)));
        }
        o.addProperty("guidtime", System.currentTimeMillis());
        String imsi = f.get("imsi");
        JsonObject imsiPhones = obj("imsiPhones");
        if (imsi != null && imsiPhones.has(imsi)) {
            o.addProperty("phone", imsiPhones.get(imsi).getAsString());
            o.addProperty("isRegistered", "1");
        } else {
            o.addProperty("isRegistered", "0");
        }
        o.addProperty("pubKeyVersion", PUB_KEY_VERSION);
        o.addProperty("pubKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        return gb(o);
    }

    // ---- /woa/passport/login.shtm ----

    private Reply login(Map<String, String> f) {
        String code = f.getOrDefault("RequestCode", "");
        switch (code) {
            case "204":
                return passport("GUID", newGuid(null), "KeyWord", randomText(8));
            case "201":
                return loginPassword(f);
            case "205":
                return loginSessionKey(f);
            case "202":
            case "203":
            case "207":
                return loginStep(f, code);
            default:
                return passportFail(PARAM_ERROR, "参数错误");
        }
    }

    /** Account and password, DES-encrypted with the key in the signature. */
    private Reply loginPassword(Map<String, String> f) {
        String[] keyAndGuid = signedGuid(f);
        if (keyAndGuid == null) {
            return passportExpired();
        }
        String name = desDecrypt(f.get("Account"), keyAndGuid[0]);
        String pwd = desDecrypt(f.get("Pwd"), keyAndGuid[0]);
        if (name == null || pwd == null) {
            return passportFail(PARAM_ERROR, "参数错误");
        }
        JsonObject account = accountByName(name);
        if (account == null || !pwd.equals(str(account, "password", null))) {
            return passportFail(WRONG_PASSWORD, "账号或密码错误");
        }
        JsonObject g = obj("guids").getAsJsonObject(keyAndGuid[1]);
        g.addProperty("sndaId", str(account, "sndaId", ""));
        g.addProperty("autoLogin", "1".equals(f.get("AutoLogin")));
        if (account.has("ekey")) {
            // four places (1-based) in the e-key's password: its digits there are the answer
            JsonObject ekey = account.getAsJsonObject("ekey");
            StringBuilder places = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                places.append(1 + RANDOM.nextInt(str(ekey, "password", "").length()));
            }
            boolean challenge = ekey.has("challenge") && ekey.get("challenge").getAsBoolean();
            g.addProperty("step", "ekey");
            g.addProperty("places", places.toString());
            return passport("RetValue", "0", "AuthenState", challenge ? "2" : "1", challenge ? "Challenge" : "RandomNum",
                    places.toString(), "SerialNum", str(ekey, "serial", ""));
        }
        if (account.has("ecard")) {
            List<String> cells = new ArrayList<>(account.getAsJsonObject("ecard").keySet());
            StringBuilder pos = new StringBuilder();
            JsonArray asked = new JsonArray();
            for (int i = 0; i < 3 && !cells.isEmpty(); i++) {
                String cell = cells.remove(RANDOM.nextInt(cells.size()));
                asked.add(cell);
                pos.append(i == 0 ? "" : "|").append(cell);
            }
            g.addProperty("step", "ecard");
            g.add("cells", asked);
            return passport("RetValue", "0", "AuthenState", "3", "ECardPos", pos.toString());
        }
        if (account.has("checkCode") && account.get("checkCode").getAsBoolean()) {
            g.addProperty("step", "checkcode");
            g.addProperty("checkCode", randomDigits(4));
            return passport("RetValue", "0", "AuthenState", "6",
                    "CheckCodeUrl", "https://woa.example/woa/checkcode/image?guid=" + keyAndGuid[1]);
        }
        return loggedIn(account, "1".equals(f.get("AutoLogin")), null);
    }

    /** The e-key (202), e-card (203) and check-code (207) steps after a 201 that asked for them. */
    private Reply loginStep(Map<String, String> f, String code) {
        String[] keyAndGuid = signedGuid(f);
        String guid = keyAndGuid != null ? keyAndGuid[1] : f.get("GUID");
        JsonObject g = guid == null ? null : obj("guids").getAsJsonObject(guid);
        if (g == null || !g.has("step")) {
            return passportFail(STEP_REFUSED, "请先用账号和密码登录");
        }
        String step = g.get("step").getAsString();
        JsonObject account = accountBySndaId(str(g, "sndaId", ""));
        if (account == null) {
            return passportFail(STEP_REFUSED, "请先用账号和密码登录");
        }
        boolean right;
        String wrongMsg;
        if (code.equals("202") && step.equals("ekey") && keyAndGuid != null) {
            String given = desDecrypt(f.get("EKeyPwd"), keyAndGuid[0]);
            JsonObject ekey = account.getAsJsonObject("ekey");
            StringBuilder want = new StringBuilder();
            for (char place : str(g, "places", "").toCharArray()) {
                want.append(str(ekey, "password", "").charAt(place - '1'));
            }
            right = want.toString().equals(given) && str(ekey, "serial", "").equals(f.getOrDefault("EKeySN", ""));
            wrongMsg = "动态密码错误";
        } else if (code.equals("203") && step.equals("ecard") && keyAndGuid != null) {
            String given = desDecrypt(f.get("ECardPwd"), keyAndGuid[0]);
            JsonObject card = account.getAsJsonObject("ecard");
            StringBuilder want = new StringBuilder();
            for (JsonElement cell : g.getAsJsonArray("cells")) {
                want.append(want.length() == 0 ? "" : "|").append(str(card, cell.getAsString(), ""));
            }
            right = want.toString().equals(given);
            wrongMsg = "安全卡密码错误";
        } else if (code.equals("207") && step.equals("checkcode")) {
            right = str(g, "checkCode", "").equalsIgnoreCase(f.getOrDefault("CheckCode", "").trim());
            wrongMsg = "验证码错误";
        } else {
            return passportFail(STEP_REFUSED, "登录步骤不符");
        }
        // a wrong picture code may be typed again; for the others the SDK logs in anew and is asked anew
        if (right || !step.equals("checkcode")) {
            g.remove("step");
        }
        if (!right) {
            return passportFail(STEP_WRONG, wrongMsg);
        }
        return loggedIn(account, g.has("autoLogin") && g.get("autoLogin").getAsBoolean(), null);
    }

    /** Auto login with the session key that an earlier login handed out. */
    private Reply loginSessionKey(Map<String, String> f) {
        String key = f.getOrDefault("SessionKey", "");
        JsonObject keys = obj("sessionKeys");
        if (key.isEmpty() || !keys.has(key)) {
            return passportFail(TOKEN_INVALID, "自动登录凭据已失效");
        }
        JsonObject account = accountBySndaId(keys.get(key).getAsString());
        if (account == null) {
            keys.remove(key);
            return passportFail(TOKEN_INVALID, "自动登录凭据已失效");
        }
        return loggedIn(account, true, key);
    }

    /**
     * A passport session (and, with autoLogin, a session key) for the account. An auto login (the
     * session key given) also gets a new guid, which the SDK keeps for its next request.
     */
    private Reply loggedIn(JsonObject account, boolean autoLogin, String sessionKey) {
        boolean sessionKeyLogin = sessionKey != null;
        String sndaId = str(account, "sndaId", "");
        String ptSession = randomHex(16);
        obj("passportSessions").add(ptSession, Answers.obj("sndaId", sndaId, "time", System.currentTimeMillis()));
        List<String> kv = new ArrayList<>(List.of("RetValue", "0", "AuthenState", "0", "SndaID", sndaId,
                "SessionID", ptSession));
        if (autoLogin) {
            if (sessionKey == null) {
                sessionKey = randomHex(16);
                obj("sessionKeys").addProperty(sessionKey, sndaId);
            }
            kv.add("SESSIONKEY");
            kv.add(sessionKey);
        }
        if (sessionKeyLogin) {
            kv.add("GUID");
            kv.add(newGuid(null));
        }
        return passport(kv.toArray(new String[0]));
    }

    /** The DES key and guid that the signature carries, if the guid is one handed out and alive. */
    private String[] signedGuid(Map<String, String> f) {
        String plain = rsaDecrypt(f.get("signature"));
        if (plain == null || plain.length() <= 8) {
            return null;
        }
        String key = plain.substring(0, 8);
        String guid = plain.substring(8);
        if (liveGuid(guid) == null) {
            return null;
        }
        return new String[] { key, guid };
    }

    private Reply passport(String... kv) {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            msg.append(kv[i]).append('=').append(kv[i + 1]).append("^$^");
        }
        return answer(OK, msg.toString());
    }

    private Reply passportFail(int code, String desc) {
        return passport("RetValue", String.valueOf(code), "DescMsg", desc);
    }

    /** "errsession": the SDK fetches a new guid (204) and sends the request once more. */
    private Reply passportExpired() {
        return answer(OK, "errsession^$^RetValue=" + GUID_INVALID + "^$^DescMsg=会话已过期，请重试^$^");
    }

    // ---- /woa/session/generate.shtm ----

    private Reply generate(Map<String, String> f) {
        String type = f.getOrDefault("type", "");
        switch (type) {
            case "pt": {
                JsonObject pt = obj("passportSessions");
                String id = f.getOrDefault("ptSessionId", "");
                if (!pt.has(id)) {
                    return answer(SESSION_INVALID, "登录会话无效");
                }
                String sndaId = str(pt.getAsJsonObject(id), "sndaId", "");
                pt.remove(id);
                return session(type, sndaId, null);
            }
            case "mobile": {
                String uuid = f.getOrDefault("uuid", "");
                String attributes = null;
                int bar = uuid.indexOf('|');
                if (bar >= 0) {
                    attributes = uuid.substring(bar + 1);
                    uuid = uuid.substring(0, bar);
                }
                JsonObject validated = obj("validated");
                String phone = null;
                if (validated.has(uuid)) {
                    phone = validated.get(uuid).getAsString();
                    validated.remove(uuid);
                } else {
                    phone = phoneOfToken(f.get("token"), f.get("mobile"));
                }
                if (phone == null) {
                    return answer(PARAM_ERROR, "短信验证未通过");
                }
                JsonObject o = sessionObject(type, sndaIdOfPhone(phone), phone);
                // the app's pass-through attributes, which come after the uuid's "|"
                obj("sessions").getAsJsonObject(o.get("sessionId").getAsString()).addProperty("attributes", attributes);
                return gb(o);
            }
            case "imsi": {
                JsonObject imsiPhones = obj("imsiPhones");
                String imsi = f.getOrDefault("imsi", "");
                if (!imsiPhones.has(imsi)) {
                    return answer(TOKEN_INVALID, "本机尚未登记");
                }
                String phone = imsiPhones.get(imsi).getAsString();
                return session(type, sndaIdOfPhone(phone), phone);
            }
            case "auto": {
                String phone = phoneOfToken(f.get("token"), f.get("mobile"));
                if (phone == null) {
                    return answer(TOKEN_INVALID, "自动登录凭据已失效");
                }
                return session(type, sndaIdOfPhone(phone), phone);
            }
            case "expauto": {
                JsonObject exp = obj("expUsers");
                String user = f.getOrDefault("user", "");
                if (!exp.has(user) || !str(exp.getAsJsonObject(user), "token", "").equals(f.get("token"))) {
                    return answer(TOKEN_INVALID, "自动登录凭据已失效");
                }
                if (exp.getAsJsonObject(user).get("expire").getAsLong() < System.currentTimeMillis()) {
                    return answer(TOKEN_EXPIRED, "自动登录凭据已过期");
                }
                return session(type, null, user);
            }
            case "exp": {
                String user = "exp" + randomDigits(10);
                String token = randomHex(16);
                long expire = System.currentTimeMillis() + EXP_LIFE;
                obj("expUsers").add(user, Answers.obj("token", token, "expire", expire,
                        "uuid", f.getOrDefault("uuid", ""), "phone", f.getOrDefault("phone", ""),
                        "imei", f.getOrDefault("imei", "")));
                JsonObject o = sessionObject(type, null, user);
                o.addProperty("user", user);
                o.addProperty("token", token);
                o.addProperty("expire", expire);
                return gb(o);
            }
            default:
                return answer(UNKNOWN_LOGIN_TYPE, "未知的登录方式");
        }
    }

    private Reply session(String type, String sndaId, String user) {
        return gb(sessionObject(type, sndaId, user));
    }

    private JsonObject sessionObject(String type, String sndaId, String user) {
        String id = randomHex(16);
        obj("sessions").add(id, Answers.obj("type", type, "sndaId", sndaId, "user", user,
                "time", System.currentTimeMillis()));
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", OK);
        o.addProperty("resultMsg", "成功");
        o.addProperty("sessionId", id);
        if (sndaId != null) {
            o.addProperty("sndaId", sndaId);
        }
        return o;
    }

    // ---- /woa/mobile/sendcode.shtm and /woa/mobile/validate.shtm ----

    private Reply sendCode(Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "").trim();
        String phone = phone(mobile);
        if (phone == null) {
            return answer(PARAM_ERROR, "手机号码格式错误");
        }
        String code = randomDigits(6);
        String uuid = randomHex(16);
        JsonArray codes = list("smsCodes");
        codes.add(Answers.obj("mobile", mobile, "phone", phone, "code", code, "uuid", uuid,
                "bind", "1".equals(f.get("bind")), "time", System.currentTimeMillis(), "tries", 0));
        cap(codes);
        System.out.println("stand-in: SMS code " + code + " to " + mobile);
        return answer(OK, "验证码已发送", "uuid", uuid);
    }

    private Reply validate(Map<String, String> f) {
        String uuid = f.getOrDefault("uuid", "");
        String code = f.getOrDefault("validateCode", "").trim();
        String phone;
        if (code.isEmpty()) {
            // up-going SMS: has the text "uuid#appId" arrived?
            JsonObject up = obj("upSms");
            if (!up.has(uuid)) {
                return answer(WAIT_SMS, "正在等待短信验证结果");
            }
            phone = up.get(uuid).getAsString();
            up.remove(uuid);
            String imsi = f.getOrDefault("imsi", "");
            if (!imsi.isEmpty()) {
                obj("imsiPhones").addProperty(imsi, phone);
            }
        } else {
            JsonObject sent = null;
            for (JsonElement e : list("smsCodes")) {
                if (uuid.equals(str(e.getAsJsonObject(), "uuid", null))) {
                    sent = e.getAsJsonObject();
                }
            }
            if (sent == null) {
                return answer(PARAM_ERROR, "请先获取验证码");
            }
            boolean stale = sent.has("used")
                    || System.currentTimeMillis() - sent.get("time").getAsLong() > SMS_CODE_LIFE
                    || sent.get("tries").getAsInt() >= SMS_CODE_TRIES;
            if (stale) {
                return answer(SMS_CODE_WRONG, "验证码已失效，请重新获取");
            }
            if (!code.equals(str(sent, "code", null))) {
                sent.addProperty("tries", sent.get("tries").getAsInt() + 1);
                return answer(SMS_CODE_WRONG, "验证码错误");
            }
            sent.addProperty("used", true);
            phone = sent.get("phone").getAsString();
        }
        obj("validated").addProperty(uuid, phone);
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", OK);
        o.addProperty("resultMsg", "成功");
        if (!"1".equals(f.get("noLogin"))) {
            String token = randomHex(16);
            long now = System.currentTimeMillis();
            obj("mobileTokens").add(token, Answers.obj("phone", phone, "time", now));
            o.addProperty("mobile", phone);
            o.addProperty("token", token);
            o.addProperty("tokenTimestamp", now);
        }
        return gb(o);
    }

    // ---- /woa/password/changePassword.shtm and /woa/fcm/setfcm.shtm ----

    private Reply changePassword(Map<String, String> f) {
        JsonObject account = accountOfSession(f.get("sessionId"));
        if (account == null) {
            return answer(SESSION_INVALID, "登录会话无效，请重新登录");
        }
        String pwd = rsaDecrypt(f.get("password"));
        if (pwd == null) {
            return answer(PARAM_ERROR, "参数错误");
        }
        if (pwd.length() < 6) {
            return answer(PWD_SHORT, "密码不能少于6位");
        }
        if (pwd.length() > 30) {
            return answer(PWD_LONG, "密码不能超过30位");
        }
        if (!pwd.matches("[A-Za-z0-9]+")) {
            return answer(PWD_CHARS, "密码只能包含字母和数字");
        }
        account.addProperty("password", pwd);
        // the auto-login keys of the old password end
        String sndaId = str(account, "sndaId", "");
        JsonObject keys = obj("sessionKeys");
        for (String k : new ArrayList<>(keys.keySet())) {
            if (keys.get(k).getAsString().equals(sndaId)) {
                keys.remove(k);
            }
        }
        return answer(OK, "密码修改成功");
    }

    private Reply setFcm(Map<String, String> f) {
        JsonObject account = accountOfSession(f.get("sessionId"));
        if (account == null) {
            return answer(SESSION_INVALID, "登录会话无效，请重新登录");
        }
        String key = rsaDecrypt(f.get("signature"));
        String idCard = key == null ? null : desDecrypt(f.get("idCard"), key);
        String realName = key == null ? null : desDecrypt(f.get("realName"), key);
        if (idCard == null || realName == null) {
            return answer(PARAM_ERROR, "参数错误");
        }
        idCard = idCard.trim().toUpperCase();
        realName = realName.trim();
        if (!idCardValid(idCard)) {
            return answer(ID_CARD_INVALID, "身份证号码不正确");
        }
        if (realName.length() < 2 || realName.length() > 30) {
            return answer(ID_CARD_INVALID, "真实姓名不正确");
        }
        account.add("fcm", Answers.obj("idCard", idCard, "realName", realName,
                "adult", adult(idCard), "time", System.currentTimeMillis()));
        return answer(OK, "身份证号和真实姓名设置成功");
    }

    /** 18 characters, a date of birth, and the check character of GB 11643. */
    static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static boolean adult(String id) {
        java.time.LocalDate born = java.time.LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                Integer.parseInt(id.substring(10, 12)), 1);
        return !born.plusYears(18).isAfter(java.time.LocalDate.now());
    }

    // ---- /woa/username/existence.shtm and /woa/username/register.shtm ----

    private Reply existence(Map<String, String> f) {
        String name = f.getOrDefault("username", "").trim();
        if (name.isEmpty()) {
            return answer(PARAM_ERROR, "参数错误");
        }
        return answer(OK, "success", "existing", accountByName(name) != null ? 1 : 0);
    }

    private Reply registerName(Map<String, String> f) {
        JsonObject g = liveGuid(f.getOrDefault("guid", ""));
        if (g == null || !g.has("key")) {
            return answer(GUID_INVALID, "GUID已失效，请重试");
        }
        String key = g.get("key").getAsString();
        String name = desDecrypt(f.get("username"), key);
        String pwd = desDecrypt(f.get("password"), key);
        if (name == null || pwd == null) {
            return answer(PARAM_ERROR, "参数错误");
        }
        name = name.trim();
        if (name.matches("[0-9]*")) {
            return answer(NAME_DIGITS, "账号不能为纯数字");
        }
        if (name.length() < 4 || name.length() > 30 || !name.matches("[\\w.@\\-\\u4e00-\\u9fa5]+")) {
            return answer(PARAM_ERROR, "账号只能由4-30位字母、数字、汉字及_.@-组成");
        }
        if (pwd.length() < 6) {
            return answer(PWD_SHORT, "密码不能少于6位");
        }
        if (pwd.length() > 30) {
            return answer(PWD_LONG, "密码不能超过30位");
        }
        if (!pwd.matches("[A-Za-z0-9]+")) {
            return answer(PWD_CHARS, "密码只能包含字母和数字");
        }
        if (accountByName(name) != null) {
            return answer(NAME_TAKEN, "该账号已被注册");
        }
        String sndaId = newSndaId();
        list("accounts").add(Answers.obj("name", name, "password", pwd, "sndaId", sndaId,
                "registered", System.currentTimeMillis()));
        return answer(OK, "注册成功", "sndaId", sndaId);
    }

    // ---- records: self-check, data collection, analytics ----

    private Reply selfCheck(Map<String, String> f) {
        // AutoTestSender encodes with URLEncoder.encode(String), UTF-8 on Android
        JsonObject rec = new JsonObject();
        for (String k : List.of("appId", "imei", "reqId", "needUI", "clientVersion", "endpointOS", "sendTime",
                "contextId", "name", "opName")) {
            rec.addProperty(k, f.get(k));
        }
        rec.addProperty("body", f.get("body"));
        JsonArray checks = list("selfChecks");
        checks.add(rec);
        cap(checks);
        return answer(OK, "success");
    }

    private Reply dataCollection(Map<String, String> f) {
        String records = f.get("records");
        if (records == null) {
            return answer(PARAM_ERROR, "参数错误");
        }
        JsonArray dc = list("dataCollection");
        for (String one : records.split("\n")) {
            if (!one.isEmpty()) {
                dc.add(one);
            }
        }
        cap(dc);
        return answer(OK, "success", "count", f.getOrDefault("count", "0"));
    }

    private Reply analyze(Req req) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return new Reply(400, "text/plain; charset=utf-8", "bad report".getBytes(StandardCharsets.UTF_8));
        }
        JsonArray got = list("analytics");
        got.add(msg);
        cap(got);
        return Reply.json(Answers.obj("resultCode", OK, "count",
                msg.has("body") && msg.get("body").isJsonArray() ? msg.getAsJsonArray("body").size() : 0).toString());
    }

    /** The picture behind a CheckCodeUrl: the pending check code drawn as a PNG. */
    private Reply checkCodeImage(Map<String, String> f) {
        JsonObject g = liveGuid(f.getOrDefault("guid", ""));
        if (g == null || !g.has("checkCode")) {
            return new Reply(404, "text/plain", "no check code".getBytes(StandardCharsets.UTF_8));
        }
        return codeImage(g.get("checkCode").getAsString());
    }

    /** Digits drawn as a PNG, from a 3x5 digit bitmap scaled 4 times: no fonts needed on a headless machine. */
    static Reply codeImage(String text) {
        int scale = 4;
        BufferedImage img = new BufferedImage((text.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xffffff);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            String rows = DIGITS[text.charAt(i) - '0'];
            for (int r = 0; r < 5; r++) {
                for (int c = 0; c < 3; c++) {
                    if (rows.charAt(r * 3 + c) == '#') {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                img.setRGB((1 + i * 4 + c) * scale + dx, (1 + r) * scale + dy, 0);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (Throwable e) {
            return new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** Digits 0-9, 3 wide and 5 high, row by row. */
    private static final String[] DIGITS = { "####.##.##.####", "..#..#..#..#..#", "###..#####..###",
            "###..####..####", "#.##.####..#..#", "####..###..####", "####..####.####", "###..#..#..#..#",
            "####.#####.####", "####.####..####" };

    // ---- the tests' calls ----

    /** The last code that sendcode.shtm "sent", to ?mobile= (number with or without "86-"), or to anyone. */
    private Reply lastSmsCode(Req req) {
        String want = req.get("mobile") == null ? null : phone(req.get("mobile"));
        JsonObject last = null;
        for (JsonElement e : list("smsCodes")) {
            if (want == null || want.equals(str(e.getAsJsonObject(), "phone", null))) {
                last = e.getAsJsonObject();
            }
        }
        return last == null ? Answers.fail(-1, "no code sent") : Answers.ok(last);
    }

    /** An up-going SMS arrives: ?content= the text the SDK sends ("uuid#appId"), &phone= its sender. */
    private Reply upSmsArrives(Req req) {
        String content = req.get("content", "");
        String phone = phone(req.get("phone", ""));
        int hash = content.indexOf('#');
        String uuid = (hash < 0 ? content : content.substring(0, hash)).trim();
        if (uuid.isEmpty() || phone == null) {
            return Answers.fail(-1, "content and phone needed");
        }
        obj("upSms").addProperty(uuid, phone);
        return Answers.ok(Answers.obj("uuid", uuid, "phone", phone));
    }

    // ---- state helpers ----

    private JsonObject woa() {
        if (!a.state.has("woa")) {
            a.state.add("woa", new JsonObject());
        }
        JsonObject w = a.state.getAsJsonObject("woa");
        if (!w.has("config")) {
            w.add("config", new JsonObject());
        }
        return w;
    }

    private JsonObject obj(String name) {
        JsonObject w = woa();
        if (!w.has(name)) {
            w.add(name, new JsonObject());
        }
        return w.getAsJsonObject(name);
    }

    private JsonArray list(String name) {
        JsonObject w = woa();
        if (!w.has(name)) {
            w.add(name, new JsonArray());
        }
        return w.getAsJsonArray(name);
    }

    private static void cap(JsonArray list) {
        while (list.size() > LIST_CAP) {
            list.remove(0);
        }
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    /** A new guid, with its DES key when known; guids older than GUID_LIFE go. */
    private String newGuid(String key) {
        JsonObject guids = obj("guids");
        long now = System.currentTimeMillis();
        for (String g : new ArrayList<>(guids.keySet())) {
            if (now - guids.getAsJsonObject(g).get("time").getAsLong() > GUID_LIFE) {
                guids.remove(g);
            }
        }
        String guid = randomHex(16);
        JsonObject g = Answers.obj("time", now);
        if (key != null) {
            g.addProperty("key", key);
        }
        guids.add(guid, g);
        return guid;
    }

    private JsonObject liveGuid(String guid) {
        JsonObject guids = obj("guids");
        if (guid == null || !guids.has(guid)) {
            return null;
        }
        JsonObject g = guids.getAsJsonObject(guid);
        if (System.currentTimeMillis() - g.get("time").getAsLong() > GUID_LIFE) {
            guids.remove(guid);
            return null;
        }
        return g;
    }

    private JsonObject accountByName(String name) {
        String p = phone(name);
        for (JsonElement e : list("accounts")) {
            JsonObject acc = e.getAsJsonObject();
            if (name.equalsIgnoreCase(str(acc, "name", "")) || (p != null && p.equals(str(acc, "phone", null)))) {
                return acc;
            }
        }
        return null;
    }

    private JsonObject accountBySndaId(String sndaId) {
        for (JsonElement e : list("accounts")) {
            if (sndaId.equals(str(e.getAsJsonObject(), "sndaId", null))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account of a phone that signed in by SMS; the first sign-in makes one. */
    private String sndaIdOfPhone(String phone) {
        for (JsonElement e : list("accounts")) {
            if (phone.equals(str(e.getAsJsonObject(), "phone", null))) {
                return str(e.getAsJsonObject(), "sndaId", "");
            }
        }
        String sndaId = newSndaId();
        list("accounts").add(Answers.obj("name", phone, "phone", phone, "sndaId", sndaId,
                "registered", System.currentTimeMillis()));
        return sndaId;
    }

    private String newSndaId() {
        JsonObject w = woa();
        long next = w.has("nextSndaId") ? w.get("nextSndaId").getAsLong() : 1000100L;
        w.addProperty("nextSndaId", next + 1);
        return String.valueOf(next);
    }

    private JsonObject accountOfSession(String sessionId) {
        JsonObject sessions = obj("sessions");
        if (sessionId == null || !sessions.has(sessionId)) {
            return null;
        }
        String sndaId = str(sessions.getAsJsonObject(sessionId), "sndaId", null);
        return sndaId == null ? null : accountBySndaId(sndaId);
    }

    /** The phone a mobile token stands for, if it is one handed out (and for that mobile, if given). */
    private String phoneOfToken(String token, String mobile) {
        JsonObject tokens = obj("mobileTokens");
        if (token == null || !tokens.has(token)) {
            return null;
        }
        String phone = tokens.getAsJsonObject(token).get("phone").getAsString();
        if (mobile != null && !mobile.isEmpty() && !phone.equals(phone(mobile))) {
            return null;
        }
        return phone;
    }

    /** "86-13800000000", "+8613800000000" or "13800000000" -> "13800000000"; other countries keep "cc-". */
    static String phone(String mobile) {
        String m = mobile.trim().replace(" ", "");
        String cc = "86";
        int dash = m.indexOf('-');
        if (dash > 0) {
            cc = m.substring(0, dash).replace("+", "");
            m = m.substring(dash + 1);
        } else if (m.startsWith("+86")) {
            m = m.substring(3);
        }
        if (!cc.matches("\\d{1,4}") || !m.matches("\\d{5,15}")) {
            return null;
        }
        if (cc.equals("86")) {
            return m.matches("1\\d{10}") ? m : null;
        }
        return cc + "-" + m;
    }

    // ---- requests and answers ----

    /** The query and the form body, decoded with the given charset; names case-insensitive. */
    static Map<String, String> form(Req req, Charset cs) {
        Map<String, String> f = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        f.putAll(req.params);
        if (req.body != null && req.body.length > 0) {
            String body = new String(req.body, StandardCharsets.ISO_8859_1);
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    f.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
                } catch (IllegalArgumentException e) {
                    f.put(k, v);
                }
            }
        }
        return f;
    }

    private static Reply answer(int code, String msg, Object... kv) {
        JsonObject o = Answers.obj(kv);
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        return gb(o);
    }

    private static Reply gb(JsonObject o) {
        return new Reply(200, "application/json; charset=GB2312", GSON.toJson(o).getBytes(GB2312));
    }

    // ---- crypto as the SDK does it ----

    /** RSA/ECB/PKCS1Padding with the stand-in's private key; lowercase hex in, UTF-8 text out; null if not ours. */
    private String rsaDecrypt(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(c.doFinal(fromHex(hex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DES/ECB/PKCS5Padding with the first 8 bytes of key (zero-padded); hex in, UTF-8 text out; null if bad. */
    static String desDecrypt(String hex, String key) {
        if (hex == null || hex.isEmpty() || key == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, desKey(key));
            return new String(c.doFinal(fromHex(hex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static javax.crypto.SecretKey desKey(String key) throws Exception {
        byte[] raw = new byte[8];
        byte[] src = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, raw, 0, Math.min(src.length, raw.length));
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw));
    }

    static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String randomDigits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    private static String randomText(int n) {
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return s.toString();
    }
}
