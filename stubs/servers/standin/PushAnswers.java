/*
 * Stand-in answers for one-key verification: the user's server-side login gesture (apipool
 * txz_bs_gesture.setGesture / updateGesture / cancelGesture / verifyGesture; getGestureStatus is
 * on the start path in Answers) and the answers to the login attempts that the push server
 * announces: login_confirm (an account's login, push appid 10001), txz_bs_login_confirm.
 * confirmPhoneLogin (a phone's login, 10003), txz_bs_open_confirm.getDisplayContent / confirm (an
 * authorisation, 10004) and onekeylogin/getMsg (the web confirmation, 10002).
 *
 * Gestures and device ids come encrypted with the user's login key (state user.key): DESede/ECB/
 * PKCS5Padding, the key text's UTF-8 bytes repeated or cut to 24 bytes, Base64. The gesture is
 * kept in user.gesture (digits 1-9, one per cell); wrong gestures are counted in
 * user.gestureWrong, and after GESTURE_TRIES of them the gesture is locked until it is reset.
 *
 * State "pushLogin": requests (sessionKey -> {kind: account|phone|open, status: pending|
 * confirmed|refused, loginId for an account, displayTitle/agreeHint/rejectHint/displayContent for
 * an authorisation; an answer adds deviceId}) and modal (the pending web confirmation: Title,
 * Content, UIType).
 *
 * The tests' own call standin.example/pushRaw?type=&sequence=&total=&body=&split= sends one frame
 * as given through PushStandIn (total, if given, is written as its length field; split, if given,
 * sends its first split bytes apart from the rest).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Function;


import standin.HttpsStandIn.Reply;
import standin.HttpsStandIn.Req;

public class PushAnswers {

    /** The client's code for a gesture that must be reset (ErrorCodeConstants.AK_SERVER_ERR_GESTURE). */
    static final int GESTURE_LOCKED = -14000013;
    static final int GESTURE_WRONG = -14000012;
    static final int GESTURE_NONE = -14000011;
    static final int SESSION_INVALID = -14000021;
    static final int PARAM_ERROR = -14000001;
    static final int GESTURE_TRIES = 5;

    private final Answers a;

    private PushAnswers(Answers a) {
        this.a = a;
    }

    static void register(Answers a) {
        PushAnswers p = new PushAnswers(a);
        p.gesture("setGesture", p::setGesture);
        p.gesture("updateGesture", p::updateGesture);
        p.gesture("cancelGesture", p::cancelGesture);
        p.gesture("verifyGesture", p::verifyGesture);
        a.on("service.example/fk/pushlogin/login_confirm", req -> a.authed(req, r -> p.confirm(r, "account", "confirmstate")));
        a.on("service.example/apipool#txz_bs_login_confirm.confirmPhoneLogin", req -> a.authed(req, r -> p.confirm(r, "phone", "confirmstate")));
        a.on("api.example/apipool#txz_bs_open_confirm.confirm", req -> a.authed(req, r -> p.confirm(r, "open", "confirmState")));
        a.on("api.example/apipool#txz_bs_open_confirm.getDisplayContent", req -> a.authed(req, p::displayContent));
        a.on("service.example/fk/yaoshi/onekeylogin/getMsg", req -> a.authed(req, p::modal));
        // the tests' own call: a frame as given, e.g. one whose length field lies
        a.on("standin.example/pushRaw", req -> Answers.ok(Answers.obj("sent", a.push.raw(
                Integer.parseInt(req.get("type")), Integer.parseInt(req.get("sequence")),
                Integer.parseInt(req.get("total", "-1")), req.get("body", ""), Integer.parseInt(req.get("split", "0"))))));
    }

    private void gesture(String method, Function<Req, Reply> route) {
        a.on("api.example/apipool#txz_bs_gesture." + method, req -> a.authed(req, route));
    }

    // ---- the login gesture ----

    private Reply setGesture(Req req) {
        String g = decrypt(req.get("gesture"));
        if (!isPattern(g) || decrypt(req.get("deviceId")) == null) {
            return Answers.fail(PARAM_ERROR, "参数错误");
        }
        a.user().addProperty("gesture", g);
        a.user().addProperty("gestureWrong", 0);
        return Answers.ok(null);
    }

    private Reply updateGesture(Req req) {
        String g = decrypt(req.get("newGesture"));
        if (!isPattern(g) || decrypt(req.get("deviceId")) == null) {
            return Answers.fail(PARAM_ERROR, "参数错误");
        }
        Reply refused = check(decrypt(req.get("oldGesture")));
        if (refused != null) {
            return refused;
        }
        a.user().addProperty("gesture", g);
        return Answers.ok(null);
    }

    private Reply cancelGesture(Req req) {
        Reply refused = check(decrypt(req.get("gesture")));
        if (refused != null) {
            return refused;
        }
        a.user().remove("gesture");
        a.user().remove("gestureWrong");
        return Answers.ok(null);
    }

    private Reply verifyGesture(Req req) {
        Reply refused = check(decrypt(req.get("gesture")));
        return refused != null ? refused : Answers.ok(null);
    }

    /** Null if the gesture is the user's; else the refusal, counting the wrong try. */
    private Reply check(String gesture) {
        JsonObject user = a.user();
        if (!user.has("gesture")) {
            return Answers.fail(GESTURE_NONE, "未设置手势密码");
        }
        int wrong = user.has("gestureWrong") ? user.get("gestureWrong").getAsInt() : 0;
        if (wrong >= GESTURE_TRIES) {
            return Answers.fail(GESTURE_LOCKED, "手势密码错误次数过多，请重置手势密码");
        }
        if (user.get("gesture").getAsString().equals(gesture)) {
            user.addProperty("gestureWrong", 0);
            return null;
        }
        user.addProperty("gestureWrong", ++wrong);
        if (wrong >= GESTURE_TRIES) {
            return Answers.fail(GESTURE_LOCKED, "手势密码错误次数过多，请重置手势密码");
        }
        return Answers.fail(GESTURE_WRONG, "手势密码错误，还可以输入" + (GESTURE_TRIES - wrong) + "次");
    }

    private static boolean isPattern(String g) {
        return g != null && g.matches("[1-9]{4,9}");
    }

    // ---- login attempts announced by push ----

    private JsonObject request(String sessionKey, String kind) {
        JsonObject requests = a.state.getAsJsonObject("pushLogin").getAsJsonObject("requests");
        JsonElement r = sessionKey == null ? null : requests.get(sessionKey);
        if (r == null || !kind.equals(r.getAsJsonObject().get("kind").getAsString())) {
            return null;
        }
        return r.getAsJsonObject();
    }

    /** A confirmation (1) or a refusal (2) of a pending login; a confirmation needs the gesture if the user has one. */
    private Reply confirm(Req req, String kind, String stateParam) {
        JsonObject r = request(req.get("sessionKey"), kind);
        if (r == null || !"pending".equals(r.get("status").getAsString())) {
            return Answers.fail(SESSION_INVALID, "本次登录已失效");
        }
        if ("account".equals(kind) && !r.get("loginId").getAsString().equals(req.get("loginId"))) {
            return Answers.fail(SESSION_INVALID, "本次登录已失效");
        }
        String state = req.get(stateParam, "");
        String device = decrypt(req.get("deviceId"));
        if (!("1".equals(state) || "2".equals(state)) || device == null) {
            return Answers.fail(PARAM_ERROR, "参数错误");
        }
        if ("1".equals(state) && a.user().has("gesture")) {
            Reply refused = check(decrypt(req.get("gesturePwd")));
            if (refused != null) {
                return refused;
            }
        }
        r.addProperty("status", "1".equals(state) ? "confirmed" : "refused");
        r.addProperty("deviceId", device);
        return Answers.ok(null);
    }

    private Reply displayContent(Req req) {
        JsonObject r = request(req.get("sessionKey"), "open");
        if (r == null || !"pending".equals(r.get("status").getAsString())) {
            return Answers.fail(SESSION_INVALID, "本次登录已失效");
        }
        return Answers.ok(Answers.obj("displayTitle", r.get("displayTitle"), "agreeHint", r.get("agreeHint"),
                "rejectHint", r.get("rejectHint"), "displayContent", r.get("displayContent")));
    }

    /** The pending web confirmation, as URL-encoded JSON text in data.msg. */
    private Reply modal(Req req) {
        if (!"cmodal".equals(req.get("method"))) {
            return Answers.fail(PARAM_ERROR, "参数错误");
        }
        JsonElement modal = a.state.getAsJsonObject("pushLogin").get("modal");
        if (modal == null || modal.isJsonNull()) {
            return Answers.fail(SESSION_INVALID, "没有待确认的消息");
        }
        return Answers.ok(Answers.obj("msg", URLEncoder.encode(modal.toString(), StandardCharsets.UTF_8)));
    }

    /** The text the client encrypted with the user's login key, or null. */
    String decrypt(String base64) {
        return a.decryptByUserKey(base64);
    }
}
