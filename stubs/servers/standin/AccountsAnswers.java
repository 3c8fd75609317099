/*
 * Stand-in answers for the accounts area: the passport accounts bound to the user's phone
 * (state "accounts": sndaId, displayAccount, pt, score, and here nickName, dianquan, loginLock,
 * staticPwdLock, dianquanLock: 0/1), their scores and locks (apipool
 * txz_mix.*), one account's info (fk/yaoshi/query), the bind flow (fk/yaoshi/multiaccount/*,
 * which takes the session of a passport login on the login SDK's stand-in: state woa.sessions),
 * the unbind, the third-party accounts (state "thirdAccounts"), the high-security check
 * (fk/highSecurity/getIsAllow: user.highSecurityAllow) and the passport registration
 * (register.service.example: adds to woa.accounts, so that the new account can log in; asks a
 * picture code while "registerValidateCode" is true).
 * State of the bind sessions: "accountBinds" (verifysessionid -> sndaId, steps done, SMS code).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import standin.HttpsStandIn.Reply;
import standin.HttpsStandIn.Req;

class AccountsAnswers {

    static final int BIND_LIMIT = 20;
    static final int ERR_SESSION = -10256201;
    static final int ERR_BOUND = -10256202;
    static final int ERR_STEP = -10256203;
    static final int ERR_SMS_CODE = -10256204;
    static final int ERR_LIMIT = -10256205;
    static final int ERR_NOT_BOUND = -10256206;
    static final int ERR_PWD = -10256207;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Answers a;

    private AccountsAnswers(Answers a) {
        this.a = a;
    }

    static void register(Answers a) {
        AccountsAnswers x = new AccountsAnswers(a);
        a.on("api.example/apipool#txz_mix.getAccountSwitch", req -> a.authed(req, x::accountSwitch));
        a.on("api.example/apipool#txz_mix.gradeAccount", req -> a.authed(req, x::grade));
        a.on("api.example/apipool#txz_mix.setAccountSwitch", req -> a.authed(req, x::setSwitch));
        a.on("api.example/apipool#txz_bs_mixed.account.thirdAccountList", req -> a.authed(req, x::thirdList));
        a.on("service.example/apipool#txz_profile.phoneChange", req -> a.authed(req, x::phoneChange));
        a.on("api.example/fk/yaoshi/query", req -> a.authed(req, x::query));
        a.on("api.example/fk/yaoshi/multiaccount/bindbegin", req -> a.authed(req, x::bindBegin));
        a.on("api.example/fk/yaoshi/multiaccount/changepwd", req -> a.authed(req, x::changePwd));
        a.on("api.example/fk/yaoshi/multiaccount/sendsms", req -> a.authed(req, x::sendSms));
        a.on("api.example/fk/yaoshi/multiaccount/verifysmscode", req -> a.authed(req, x::verifySms));
        a.on("api.example/fk/yaoshi/multiaccount/bindcommit", req -> a.authed(req, x::bindCommit));
        a.on("api.example/fk/yaoshi/multiaccount/unbindacnt", req -> a.authed(req, x::unbind));
        // the host app's own calls to its server (HostStandIn): its bind and unbind pages, its
        // third-party bind and its third-party account page
        a.on("standin.example/host/bindAccount", x::hostBind);
        a.on("standin.example/host/unbindAccount", x::hostUnbind);
        a.on("standin.example/host/bindThird", x::hostBindThird);
        a.on("standin.example/host/operateThird", x::hostOperateThird);
        a.on("register.service.example/user/validate-code.json", x::validateCode);
        a.on("register.service.example/user/validate-code.png", x::validateCodeImage);
        a.on("register.service.example/user/existence/username.json", x::existence);
        a.on("register.service.example/user/register/username.json", x::registerName);
    }

    // ---- accounts, scores, locks ----

    private JsonObject account(String sndaId) {
        for (JsonElement e : a.list("accounts")) {
            if (e.getAsJsonObject().get("sndaId").getAsString().equals(sndaId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The accounts an accountList names ("" for all, else sndaIds split by commas). */
    private JsonArray selected(Req req) {
        String list = req.get("accountList", "");
        Set<String> ids = new HashSet<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : a.list("accounts")) {
            if (ids.isEmpty() || ids.contains(e.getAsJsonObject().get("sndaId").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    /** The state's name of a lock type: 1 login, 2 static password, 3 dianquan. */
    private static String lockField(String type) {
        return "1".equals(type) ? "loginLock" : "2".equals(type) ? "staticPwdLock" : "dianquanLock";
    }

    private static int lock(JsonObject acc, String type) {
        return acc.has(lockField(type)) ? acc.get(lockField(type)).getAsInt() : 0;
    }

    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    private Reply accountSwitch(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : selected(req)) {
            JsonObject acc = e.getAsJsonObject();
            JsonArray lock = new JsonArray();
            for (String type : new String[] {"1", "2", "3"}) {
                lock.add(Answers.obj("lockType", Integer.parseInt(type), "flag", lock(acc, type)));
            }
            list.add(Answers.obj("sndaId", str(acc, "sndaId", ""), "displayName", str(acc, "displayAccount", ""),
                    "nickName", str(acc, "nickName", ""), "lock", lock));
        }
        int days = a.user().has("protectedDay") ? a.user().get("protectedDay").getAsInt() : 0;
        return Answers.ok(Answers.obj("protectedDay", days, "accountLock", list));
    }

    private Reply grade(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : selected(req)) {
            JsonObject acc = e.getAsJsonObject();
            list.add(Answers.obj("sndaId", str(acc, "sndaId", ""), "displayName", str(acc, "displayAccount", ""),
                    "score", acc.has("score") ? acc.get("score").getAsInt() : 0,
                    "balance", acc.has("dianquan") ? acc.get("dianquan").getAsInt() : 0,
                    "nickName", str(acc, "nickName", "")));
        }
        return Answers.ok(Answers.obj("score", list));
    }

    /** flag 0/1; lockList [{sndaId, lockType:[..]}] with lockFilter 0, or "" with 5 (login, dianquan) or 0 (all). */
    private Reply setSwitch(Req req) {
        String flag = req.get("flag", "");
        if (!flag.equals("0") && !flag.equals("1")) {
            return Answers.fail(-1, "参数错误");
        }
        int to = Integer.parseInt(flag);
        String lockList = req.get("lockList", "");
        if (lockList.isEmpty()) {
            String[] types = "5".equals(req.get("lockFilter", "0")) ? new String[] {"1", "3"} : new String[] {"1", "2", "3"};
            for (JsonElement e : a.list("accounts")) {
                for (String t : types) {
                    e.getAsJsonObject().addProperty(lockField(t), to);
                }
            }
            return Reply.json(Answers.envelope(0, "success", new JsonArray()));
        }
        JsonArray asked;
        try {
            asked = JsonParser.parseString(lockList).getAsJsonArray();
        } catch (RuntimeException e) {
            return Answers.fail(-1, "参数错误");
        }
        for (JsonElement e : asked) {
            JsonObject item = e.getAsJsonObject();
            if (account(str(item, "sndaId", "")) == null) {
                return Answers.fail(ERR_NOT_BOUND, "账号未绑定本手机");
            }
        }
        for (JsonElement e : asked) {
            JsonObject item = e.getAsJsonObject();
            JsonObject acc = account(str(item, "sndaId", ""));
            for (JsonElement t : item.getAsJsonArray("lockType")) {
                acc.addProperty(lockField(t.getAsString()), to);
            }
        }
        return Reply.json(Answers.envelope(0, "success", new JsonArray()));
    }

    private Reply thirdList(Req req) {
        JsonObject third = a.state.has("thirdAccounts") ? a.state.getAsJsonObject("thirdAccounts") : new JsonObject();
        JsonArray list = new JsonArray();
        if (third.size() > 0) {
            list.add(third);
        }
        return Answers.ok(Answers.obj("thirdList", list));
    }

    /** The prompt before a bind (accountType -2) or an unbind: how many accounts the phone keeps. */
    private Reply phoneChange(Req req) {
        int n = a.list("accounts").size();
        String change = req.get("changeType", "");
        String msg = "2".equals(change) ? "绑定后本手机将有" + (n + 1) + "个账号" : "解绑后本手机还有" + Math.max(0, n - 1) + "个账号";
        return Answers.ok(Answers.obj("promptMsg", msg));
    }

    /** QueryType 10001: one account's name and kind; 10002: the user's balance and account count. */
    private Reply query(Req req) {
        String type = req.get("QueryType", "");
        if ("10002".equals(type)) {
            int balance = 0;
            for (JsonElement e : a.list("accounts")) {
                JsonObject acc = e.getAsJsonObject();
                balance += acc.has("dianquan") ? acc.get("dianquan").getAsInt() : 0;
            }
            return Answers.ok(Answers.obj("Balance", balance, "AccountCount", a.list("accounts").size()));
        }
        JsonObject acc = account(req.get("sndaId", ""));
        if (acc == null) {
            return Answers.fail(ERR_NOT_BOUND, "账号未绑定本手机");
        }
        boolean phone = "1".equals(str(acc, "pt", "0"));
        return Answers.ok(Answers.obj("accountname", str(acc, "displayAccount", ""), "isphone", phone ? 1 : 0,
                "isNeedModifyName", phone ? 1 : 0, "ppuid", str(acc, "sndaId", "")));
    }

    // ---- the bind flow ----

    private JsonObject binds() {
        if (!a.state.has("accountBinds")) {
            a.state.add("accountBinds", new JsonObject());
        }
        return a.state.getAsJsonObject("accountBinds");
    }

    private JsonObject woaAccount(String sndaId) {
        for (JsonElement e : a.state.getAsJsonObject("woa").getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), "sndaId", "").equals(sndaId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** A password of one kind of character only (all digits or all letters) must be changed first. */
    private static boolean weak(String pwd) {
        return pwd == null || pwd.matches("[0-9]+") || pwd.matches("[A-Za-z]+");
    }

    private Reply bindBegin(Req req) {
        JsonObject sessions = a.state.getAsJsonObject("woa").getAsJsonObject("sessions");
        String woaSession = req.get("woasession", "");
        JsonObject s = sessions.has(woaSession) ? sessions.getAsJsonObject(woaSession) : null;
        String sndaId = s == null ? null : str(s, "sndaId", null);
        JsonObject pass = sndaId == null ? null : woaAccount(sndaId);
        if (pass == null) {
            return Answers.fail(ERR_SESSION, "通行证登录已失效，请重新登录");
        }
        if (account(sndaId) != null) {
            return Answers.fail(ERR_BOUND, "该账号已绑定本手机");
        }
        if (a.list("accounts").size() >= BIND_LIMIT) {
            return Answers.fail(ERR_LIMIT, "您的手机已达到绑定上限");
        }
        String oldPhone = str(pass, "phone", "");
        boolean needSms = !oldPhone.isEmpty() && !oldPhone.equals(a.user().get("phone").getAsString());
        boolean needPwd = weak(str(pass, "password", null));
        String id = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        binds().add(id, Answers.obj("sndaId", sndaId, "needSms", needSms, "needPwd", needPwd));
        return Answers.ok(Answers.obj("verifysessionid", id, "needchagepwd", needPwd ? 1 : 0,
                "needsendsms", needSms ? 1 : 0, "oldphone", needSms ? mask(oldPhone) : ""));
    }

    private JsonObject bind(Req req) {
        String id = req.get("verifysessionid", "");
        return binds().has(id) ? binds().getAsJsonObject(id) : null;
    }

    private Reply changePwd(Req req) {
        JsonObject b = bind(req);
        if (b == null) {
            return Answers.fail(ERR_SESSION, "绑定会话无效");
        }
        String pwd = decrypt(req.get("newpwd", ""));
        if (pwd == null || !pwd.matches("[A-Za-z0-9]{6,30}") || weak(pwd)) {
            return Answers.fail(ERR_PWD, "密码必须是6-30位字母和数字的组合");
        }
        woaAccount(str(b, "sndaId", "")).addProperty("password", pwd);
        b.addProperty("needPwd", false);
        return Answers.ok(null);
    }

    private Reply sendSms(Req req) {
        JsonObject b = bind(req);
        if (b == null) {
            return Answers.fail(ERR_SESSION, "绑定会话无效");
        }
        if (!b.get("needSms").getAsBoolean()) {
            return Answers.fail(ERR_STEP, "无需短信验证");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        b.addProperty("smsCode", code);
        b.addProperty("smsTries", 0);
        return Answers.ok(null);
    }

    private Reply verifySms(Req req) {
        JsonObject b = bind(req);
        if (b == null) {
            return Answers.fail(ERR_SESSION, "绑定会话无效");
        }
        if (!b.has("smsCode")) {
            return Answers.fail(ERR_STEP, "请先获取验证码");
        }
        int tries = b.get("smsTries").getAsInt() + 1;
        b.addProperty("smsTries", tries);
        if (tries > 5) {
            b.remove("smsCode");
            return Answers.fail(ERR_SMS_CODE, "验证码已失效，请重新获取");
        }
        if (!b.get("smsCode").getAsString().equals(req.get("smscode", "").trim())) {
            return Answers.fail(ERR_SMS_CODE, "验证码错误，请重新输入");
        }
        b.remove("smsCode");
        b.addProperty("needSms", false);
        return Answers.ok(null);
    }

    private Reply bindCommit(Req req) {
        JsonObject b = bind(req);
        if (b == null) {
            return Answers.fail(ERR_SESSION, "绑定会话无效");
        }
        if (b.get("needSms").getAsBoolean() || b.get("needPwd").getAsBoolean()) {
            return Answers.fail(ERR_STEP, "请先完成验证");
        }
        String sndaId = str(b, "sndaId", "");
        if (account(sndaId) != null) {
            return Answers.fail(ERR_BOUND, "该账号已绑定本手机");
        }
        JsonObject pass = woaAccount(sndaId);
        binds().remove(req.get("verifysessionid", ""));
        String phone = a.user().get("phone").getAsString();
        pass.addProperty("phone", phone);
        JsonObject acc = Answers.obj("sndaId", sndaId, "displayAccount", str(pass, "name", sndaId), "pt", "0",
                "score", 60, "nickName", "", "dianquan", 0, "loginLock", 0, "staticPwdLock", 0, "dianquanLock", 0);
        a.list("accounts").add(acc);
        return Answers.ok(Answers.obj("SubSndaId", sndaId, "SubDisplayAccount", str(acc, "displayAccount", ""), "SubPt", "0"));
    }

    private Reply unbind(Req req) {
        String sndaId = req.get("sndaid", "");
        JsonObject acc = account(sndaId);
        if (acc == null) {
            return Answers.fail(ERR_NOT_BOUND, "账号未绑定本手机");
        }
        String pwd = decrypt(req.get("newpwd", ""));
        if (pwd == null || !pwd.matches("[A-Za-z0-9]{6,30}")) {
            return Answers.fail(ERR_PWD, "密码必须是6-30位字母或数字");
        }
        JsonObject pass = woaAccount(sndaId);
        if (pass != null) {
            String name = req.get("newname");
            if (name != null) {
                pass.addProperty("name", name);
            }
            pass.addProperty("password", pwd);
            pass.remove("phone");
        }
        a.list("accounts").remove(acc);
        return Answers.ok(null);
    }

    /** A password the app sent 3DES-encrypted (Base64) with the user's login key. */
    private String decrypt(String b64) {
        try {
            byte[] keyText = a.user().get("key").getAsString().getBytes("UTF-8");
            byte[] key = new byte[24];
            for (int i = 0; i < key.length; i++) {
                key[i] = keyText[i % keyText.length];
            }
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // ---- the host's bind pages ----

    /** The host's bind page: the user signs in to a passport account there and binds it. */
    private Reply hostBind(Req req) {
        JsonObject pass = null;
        for (JsonElement e : a.state.getAsJsonObject("woa").getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), "name", "").equals(req.get("name", ""))) {
                pass = e.getAsJsonObject();
            }
        }
        if (pass == null || !str(pass, "password", "").equals(req.get("password", ""))) {
            return Answers.fail(-10256101, "账号或密码错误");
        }
        String sndaId = str(pass, "sndaId", "");
        if (account(sndaId) != null) {
            return Answers.fail(ERR_BOUND, "该账号已绑定本手机");
        }
        if (a.list("accounts").size() >= BIND_LIMIT) {
            return Answers.fail(ERR_LIMIT, "您的手机已达到绑定上限");
        }
        pass.addProperty("phone", a.user().get("phone").getAsString());
        a.list("accounts").add(Answers.obj("sndaId", sndaId, "displayAccount", str(pass, "name", sndaId), "pt", "0",
                "score", 60, "nickName", "", "dianquan", 0, "loginLock", 0, "staticPwdLock", 0, "dianquanLock", 0));
        return Answers.ok(Answers.obj("sndaId", sndaId));
    }

    /** The host's unbind page (type 2): the account leaves this phone. */
    private Reply hostUnbind(Req req) {
        JsonObject acc = account(req.get("sndaId", ""));
        if (acc == null) {
            return Answers.fail(ERR_NOT_BOUND, "账号未绑定本手机");
        }
        a.list("accounts").remove(acc);
        JsonObject pass = woaAccount(req.get("sndaId", ""));
        if (pass != null) {
            pass.remove("phone");
        }
        return Answers.ok(null);
    }

    private JsonArray thirdAccounts() {
        if (!a.state.has("thirdAccounts")) {
            a.state.add("thirdAccounts", Answers.obj("thirdName", "", "thirdSmallUrl", "", "thirdAccountList", new JsonArray()));
        }
        return a.state.getAsJsonObject("thirdAccounts").getAsJsonArray("thirdAccountList");
    }

    private Reply hostBindThird(Req req) {
        if (thirdAccounts().size() >= 10) {
            return Answers.fail(ERR_LIMIT, "第三方账号已达到绑定上限");
        }
        JsonObject woa = a.state.getAsJsonObject("woa");
        long id = woa.get("nextSndaId").getAsLong();
        woa.addProperty("nextSndaId", id + 1);
        thirdAccounts().add(Answers.obj("sndaId", String.valueOf(id), "accountAlias", req.get("alias", ""),
                "gameName", req.get("game", "")));
        return Answers.ok(Answers.obj("sndaId", String.valueOf(id)));
    }

    /** action 100 unbinds the third-party account, 101 renames it. */
    private Reply hostOperateThird(Req req) {
        JsonObject found = null;
        for (JsonElement e : thirdAccounts()) {
            if (str(e.getAsJsonObject(), "sndaId", "").equals(req.get("sndaId", ""))) {
                found = e.getAsJsonObject();
            }
        }
        if (found == null) {
            return Answers.fail(ERR_NOT_BOUND, "账号未绑定本手机");
        }
        if ("100".equals(req.get("action"))) {
            thirdAccounts().remove(found);
        } else if ("101".equals(req.get("action"))) {
            found.addProperty("accountAlias", req.get("name", ""));
        } else {
            return Answers.fail(-1, "参数错误");
        }
        return Answers.ok(null);
    }

    // ---- passport registration (register.service.example: status, message, ... no envelope) ----

    private static Reply plain(JsonObject o) {
        return Reply.json(o.toString());
    }

    private JsonObject regSessions() {
        if (!a.state.has("registerSessions")) {
            a.state.add("registerSessions", new JsonObject());
        }
        return a.state.getAsJsonObject("registerSessions");
    }

    /** A picture code is asked while the state's registerValidateCode is true (a test's own /set). */
    private Reply validateCode(Req req) {
        String key = Long.toHexString(RANDOM.nextLong());
        boolean need = a.state.has("registerValidateCode") && a.state.get("registerValidateCode").getAsBoolean();
        regSessions().add(key, need ? Answers.obj("code", String.format("%04d", RANDOM.nextInt(10000))) : new JsonObject());
        return plain(Answers.obj("status", 0, "message", "成功", "requestId", Long.toHexString(RANDOM.nextLong()),
                "isNeedValidateCode", need, "sessionKey", key,
                "imgSrc", need ? "https://register.service.example/user/validate-code.png?sessionKey=" + key : ""));
    }

    private Reply validateCodeImage(Req req) {
        JsonObject session = regSessions().getAsJsonObject(req.get("sessionKey", ""));
        return session == null || !session.has("code") ? plain(Answers.obj("status", -1, "message", "无验证码"))
                : WoaAnswers.codeImage(session.get("code").getAsString());
    }

    private boolean nameTaken(String name) {
        for (JsonElement e : a.state.getAsJsonObject("woa").getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), "name", "").equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private Reply existence(Req req) {
        String name = req.get("username", "");
        if (name.isEmpty()) {
            return plain(Answers.obj("status", -1, "message", "请输入账号"));
        }
        return plain(Answers.obj("status", 0, "message", "成功", "isAccountExist", nameTaken(name), "sessionKey", ""));
    }

    private Reply registerName(Req req) {
        String key = req.get("sessionKey", "");
        if (!regSessions().has(key)) {
            return plain(Answers.obj("status", -2, "message", "会话已过期，请重试"));
        }
        String name = req.get("username", "");
        String pwd = req.get("password", "");
        if (!name.matches("[a-zA-Z][a-zA-Z0-9]{3,15}") || !pwd.matches("[a-zA-Z0-9]{6,30}")) {
            return plain(Answers.obj("status", -3, "message", "账号或密码格式不正确"));
        }
        if (nameTaken(name)) {
            return plain(Answers.obj("status", -4, "message", "您输入的账号已被注册！"));
        }
        JsonObject session = regSessions().getAsJsonObject(key);
        if (session.has("code") && !session.get("code").getAsString().equals(req.get("validateCode", "").trim())) {
            return plain(Answers.obj("status", -5, "message", "验证码错误"));
        }
        regSessions().remove(key);
        JsonObject woa = a.state.getAsJsonObject("woa");
        long id = woa.get("nextSndaId").getAsLong();
        woa.addProperty("nextSndaId", id + 1);
        woa.getAsJsonArray("accounts").add(Answers.obj("name", name, "password", pwd, "sndaId", String.valueOf(id)));
        String ticket = Long.toHexString(RANDOM.nextLong());
        return plain(Answers.obj("status", 0, "message", "注册成功", "userId", String.valueOf(id), "sessionKey", key,
                "ticket", ticket));
    }
}
