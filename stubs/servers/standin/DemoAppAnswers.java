/*
 * Part of the https stand-in (see Answers): the app server that woa24's HttpUtil asks whether a
 * login's session id is good (appDemoServlet under the "appserverpath" preference, e.g.
 * http://test.demoserver.example/appdemo/). woa24's HttpClientTools reaches it through its WAP
 * proxy, which the system property woa24.wap_proxy points at this machine
 * (https://test.demoserver.example).
 *
 * It reads the sessions that the sign-in stand-in (WoaAnswers, state key "woa") handed out, and
 * records each check in "woa"."appChecks" (sessionId, appId, sndaId, secureLevel, resultCode).
 * Answer: {"resultCode":0,"resultMsg":..,"sndaId":..,"type":..} or a refusal.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.HttpsStandIn.Reply;

final class DemoAppAnswers {

    static final int NO_SESSION = -1;
    static final int NO_APP = -2;
    static final int OTHER_USER = -3;

    private DemoAppAnswers() {
    }

    static void register(Answers a) {
        a.on("test.demoserver.example/appdemo/appDemoServlet", req -> {
            JsonObject woa = a.state.getAsJsonObject("woa");
            String sessionId = req.get("sessionId", "");
            String sndaId = req.get("sndaId");
            JsonObject session = woa.getAsJsonObject("sessions").getAsJsonObject(sessionId);
            JsonObject o = new JsonObject();
            if (req.get("appId", "").isEmpty()) {
                o.addProperty("resultCode", NO_APP);
                o.addProperty("resultMsg", "appId 为空");
            } else if (session == null) {
                o.addProperty("resultCode", NO_SESSION);
                o.addProperty("resultMsg", "会话无效");
            } else if (sndaId != null && !sndaId.equals(str(session, "sndaId"))) {
                o.addProperty("resultCode", OTHER_USER);
                o.addProperty("resultMsg", "会话不属于该用户");
            } else {
                o.addProperty("resultCode", 0);
                o.addProperty("resultMsg", "success");
                o.addProperty("sndaId", str(session, "sndaId"));
                o.addProperty("type", str(session, "type"));
            }
            woa.getAsJsonArray("appChecks").add(Answers.obj("sessionId", sessionId, "appId", req.get("appId"),
                    "sndaId", sndaId, "secureLevel", req.get("secureLevel"), "resultCode", o.get("resultCode").getAsInt()));
            return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }
}
