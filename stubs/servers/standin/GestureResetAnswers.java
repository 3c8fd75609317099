/*
 * Stand-in answers for the reset of a forgotten one-key gesture (apipool txz_bs_gesture.sendSMS,
 * verifySMS, verifySPasd, resetGesture on https://api.example/apipool). The steps must come in
 * this order; each one checks what the step before it left in the state:
 *
 *   sendSMS      a new 6-digit code "goes" to the user's phone (gestureReset.smsCode, .smsTo,
 *                and the message's text in .sms, which a test hands to the phone)
 *   verifySMS    smsCode must be that code; the client's stateToken is then the verified one
 *   verifySPasd  stateToken must be the verified one; sndaId and spasd must be an account of the
 *                user with that static password (woa.accounts); nextStateToken is kept
 *   resetGesture stateToken must be that nextStateToken; the gesture becomes user.gesture
 *
 * The client wraps stateToken, nextStateToken, sndaId, spasd, gesture and deviceId in Des3
 * (DESede/ECB/PKCS5Padding, Base64) with its dynamic key, which is the user's key here.
 * State: "gestureReset" {smsCode, smsTo, sms, sent, verifiedToken, nextToken}; user.gesture.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;


import standin.HttpsStandIn.Req;

public class GestureResetAnswers {

    static final int WRONG_SMS_CODE = -10242;
    static final int WRONG_STEP = -10243;
    static final int WRONG_STATIC_PWD = -10244;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Answers a) {
        String api = "api.example/apipool#txz_bs_gesture.";
        a.on(api + "sendSMS", req -> a.authed(req, r -> {
            JsonObject g = reset(a);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            g.addProperty("smsCode", code);
            g.addProperty("smsTo", a.user().get("phone").getAsString());
            g.addProperty("sent", System.currentTimeMillis());
            g.addProperty("sms", "您正在重设一键验证手势密码，验证码" + code + "，请勿告诉他人。");
            g.remove("verifiedToken");
            g.remove("nextToken");
            return Answers.ok(null);
        }));
        a.on(api + "verifySMS", req -> a.authed(req, r -> {
            JsonObject g = reset(a);
            if (!g.has("smsCode") || !g.get("smsCode").getAsString().equals(r.get("smsCode", ""))) {
                return Answers.fail(WRONG_SMS_CODE, "验证码错误");
            }
            String token = decrypt(a, r.get("stateToken"));
            if (token == null || token.isEmpty()) {
                return Answers.fail(WRONG_STEP, "请求无效");
            }
            g.remove("smsCode");
            g.addProperty("verifiedToken", token);
            return Answers.ok(null);
        }));
        a.on(api + "verifySPasd", req -> a.authed(req, r -> {
            JsonObject g = reset(a);
            String token = decrypt(a, r.get("stateToken"));
            String next = decrypt(a, r.get("nextStateToken"));
            if (token == null || !g.has("verifiedToken") || !token.equals(g.get("verifiedToken").getAsString())
                    || next == null || next.isEmpty()) {
                return Answers.fail(WRONG_STEP, "请先验证短信验证码");
            }
            String sndaId = decrypt(a, r.get("sndaId"));
            String spasd = decrypt(a, r.get("spasd"));
            if (!staticPasswordOk(a, sndaId, spasd)) {
                return Answers.fail(WRONG_STATIC_PWD, "静态密码错误");
            }
            g.remove("verifiedToken");
            g.addProperty("nextToken", next);
            return Answers.ok(null);
        }));
        a.on(api + "resetGesture", req -> a.authed(req, r -> {
            JsonObject g = reset(a);
            String token = decrypt(a, r.get("stateToken"));
            String gesture = decrypt(a, r.get("gesture"));
            if (token == null || !g.has("nextToken") || !token.equals(g.get("nextToken").getAsString())) {
                return Answers.fail(WRONG_STEP, "请先验证静态密码");
            }
            if (gesture == null || !gesture.matches("[1-9]{4,9}")) {
                return Answers.fail(WRONG_STEP, "手势密码无效");
            }
            g.remove("nextToken");
            a.user().addProperty("gesture", gesture);
            return Answers.ok(null);
        }));
    }

    private static JsonObject reset(Answers a) {
        if (!a.state.has("gestureReset")) {
            a.state.add("gestureReset", new JsonObject());
        }
        return a.state.getAsJsonObject("gestureReset");
    }

    /** The account must be one of the user's accounts, and the password its static password. */
    private static boolean staticPasswordOk(Answers a, String sndaId, String spasd) {
        if (sndaId == null || spasd == null) {
            return false;
        }
        boolean mine = false;
        for (JsonElement e : a.list("accounts")) {
            mine |= sndaId.equals(e.getAsJsonObject().get("sndaId").getAsString());
        }
        if (!mine) {
            return false;
        }
        for (JsonElement e : a.state.getAsJsonObject("woa").getAsJsonArray("accounts")) {
            JsonObject acc = e.getAsJsonObject();
            if (sndaId.equals(acc.get("sndaId").getAsString())) {
                return spasd.equals(acc.get("password").getAsString());
            }
        }
        return false;
    }

    /** Undoes the client's Des3 with the user's key; null when the text is missing or not so made. */
    static String decrypt(Answers a, String text) {
        return a.decryptByUserKey(text);
    }
}
