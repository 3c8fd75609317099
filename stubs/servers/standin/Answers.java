/*
 * Stand-in for the answers of the https://*.example servers (see StandIns). Each answer is worked
 * out from the state (read from state.json, kept in memory) and the request, in the envelope the
 * client reads: return_code, return_message, ErrHint, data. Every request is recorded in the
 * state's "requests" list. The host standin.example serves the tests and the start: /state,
 * /push (a push frame through PushStandIn) and /set (a test's own change to the state, e.g. an
 * order paid, or the calls listed in "failing" that then answer a server error).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import standin.HttpsStandIn.Reply;
import standin.HttpsStandIn.Req;

public class Answers {

    final JsonObject state;
    final PushStandIn push;
    private final Map<String, Function<Req, Reply>> routes = new HashMap<>();
    /** The servers' answer to a call that cannot be served now. */
    static final int SERVER_BUSY = -10000;

    public Answers(JsonObject state, PushStandIn push) {
        this.state = state;
        this.push = push;
        admin();
        startPath();
        WoaAnswers.register(this);
        DynamicQrAnswers.register(this);
        LoginLogAnswers.register(this);
        PushAnswers.register(this);
        GestureResetAnswers.register(this);
        RecommendAnswers.register(this);
        MsgAnswers.register(this);
        AccountsAnswers.register(this);
        ProtectAnswers.register(this);
        MineAnswers.register(this);
        DemoAppAnswers.register(this);
        LogAnswers.register(this);
        WebAnswers.register(this);
    }

    /** Routes by host and path, and for /apipool by its "method" too. */
    Reply answer(Req req) {
        synchronized (state) {
            JsonObject seen = new JsonObject();
            seen.addProperty("host", req.host);
            seen.addProperty("path", req.path);
            JsonObject params = new JsonObject();
            req.params.forEach(params::addProperty);
            seen.add("params", params);
            if (!req.host.equals("standin.example")) {
                list("requests").add(seen);
            }
            // a test's outage: the calls named in "failing" (host+path#method) answer a server error
            if (state.has("failing") && state.getAsJsonArray("failing").contains(new JsonPrimitive(key(req)))) {
                return fail(SERVER_BUSY, "系统繁忙，请稍后再试");
            }
            Function<Req, Reply> route = routes.get(key(req));
            if (route == null) {
                route = routes.get(req.host + req.path);
            }
            if (route == null) {
                System.err.println("stand-in: no answer for " + req.host + req.path + " " + req.params);
                return Reply.json(envelope(-1, "unknown request", null));
            }
            return route.apply(req);
        }
    }

    private static String key(Req req) {
        String method = req.get("method");
        return req.host + req.path + (method == null ? "" : "#" + method);
    }

    /** Adds an answer for host+path, or host+path+"#"+method for /apipool-style calls. */
    void on(String hostPath, Function<Req, Reply> route) {
        routes.put(hostPath, route);
    }

    // ---- envelope and state helpers ----

    static String envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("return_code", code);
        o.addProperty("return_message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }

    static Reply ok(JsonElement data) {
        return Reply.json(envelope(0, "success", data == null ? new JsonObject() : data));
    }

    static Reply fail(int code, String hint) {
        JsonObject o = new JsonObject();
        o.addProperty("return_code", code);
        o.addProperty("return_message", hint);
        o.addProperty("ErrHint", hint);
        return Reply.json(o.toString());
    }

    JsonObject user() {
        return state.getAsJsonObject("user");
    }

    JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The client's static key (AkTokenGenerater): its tickets are made with it. */
    static final String STATIC_KEY = "STATIC_ENCRYPT_KEY_PLACEHOLDER";

    /**
     * The phone that a ticket stands for, or null. The test environment sends the plain phone;
     * otherwise the ticket is Des3(static key, phone + "^_^" + device part).
     */
    static String phoneOfTicket(JsonObject state, String ticket) {
        synchronized (state) {
            String phone = state.getAsJsonObject("user").get("phone").getAsString();
            if (phone.equals(ticket)) {
                return phone;
            }
            String plain = des3Decrypt(ticket, STATIC_KEY);
            return plain != null && plain.startsWith(phone + "^_^") ? phone : null;
        }
    }

    /**
     * Undoes the client's Des3: DESede/ECB/PKCS5 with the key text's bytes repeated to 24 bytes,
     * Base64. Null when the text is missing or not so made.
     */
    static String des3Decrypt(String base64, String keyText) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] text = keyText.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] key = new byte[24];
            for (int i = 0; i < key.length; i++) {
                key[i] = text[i % text.length];
            }
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new javax.crypto.spec.DESedeKeySpec(key)));
            return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(base64)),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Undoes the client's Des3 with the user's login key (encryptByDynamicKey). */
    String decryptByUserKey(String base64) {
        return des3Decrypt(base64, user().get("key").getAsString());
    }

    /** A request that carries a ticket must carry the user's; else the ticket-invalid code. */
    Reply authed(Req req, Function<Req, Reply> route) {
        if (phoneOfTicket(state, req.get("ticket", "")) == null) {
            return fail(PushStandIn.TICKET_INVALID, "ticket invalid");
        }
        return route.apply(req);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }

    // ---- the tests' and the start's own calls ----

    private void admin() {
        on("standin.example/state", req -> Reply.json(state.toString()));
        // back to the data file's state, for the next test
        on("standin.example/reset", req -> {
            try (java.io.FileReader r = new java.io.FileReader(StandIns.stateFile)) {
                JsonObject fresh = JsonParser.parseReader(r).getAsJsonObject();
                for (String k : new java.util.ArrayList<>(state.keySet())) {
                    state.remove(k);
                }
                fresh.entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
            } catch (java.io.IOException e) {
                return fail(-1, String.valueOf(e));
            }
            return ok(null);
        });
        on("standin.example/push", req -> {
            JsonObject msg = JsonParser.parseString(req.get("frame")).getAsJsonObject();
            return ok(obj("sent", push.push(msg)));
        });
        on("standin.example/pushClients", req -> ok(obj("count", push.loggedIn())));
        on("standin.example/set", req -> {
            // path like "orders.0.status" and a JSON value
            String[] path = req.get("path").split("\\.");
            JsonElement at = state;
            for (int i = 0; i < path.length - 1; i++) {
                at = at.isJsonArray() ? at.getAsJsonArray().get(Integer.parseInt(path[i]))
                        : at.getAsJsonObject().get(path[i]);
            }
            at.getAsJsonObject().add(path[path.length - 1], JsonParser.parseString(req.get("value")));
            return ok(null);
        });
    }

    // ---- the start path ----

    private void startPath() {
        on("log.service.example/toc/txz_bs_mixed/reqlog/receive", req -> ok(null));
        on("service.example/apipool#txz_bs_mixed.getConfs", req -> {
            JsonArray data = new JsonArray();
            JsonObject confs = state.getAsJsonObject("confs");
            for (String k : req.get("keys", "").split(",")) {
                if (confs.has(k)) {
                    data.add(obj("key", k, "val", confs.get(k).getAsString()));
                }
            }
            return Reply.json(envelope(0, "success", data));
        });
        on("api.example/sndaApp/activity/welcome", req -> ok(state.getAsJsonObject("welcome")));
        on("service.example/fk/app/check_update", req -> authed(req, r -> {
            JsonObject v = state.getAsJsonObject("version").deepCopy();
            String from = r.get("from", "");
            boolean newer = !v.get("NewVersion").getAsString().equals(r.get("version", ""));
            v.addProperty("UpdateFlag", newer ? v.get("UpdateFlag").getAsInt() : 0);
            v.addProperty("CurTime", String.valueOf(DynamicQrAnswers.serverTimeMillis(state) / 1000));
            v.addProperty("from", from);
            return ok(v);
        }));
        on("api.example/fk/update", req -> authed(req, r -> ok(null)));
        on("api.example/fk/queryJMstatus", req -> authed(req, r -> ok(obj("GlobalJMStatus", user().get("jmStatus").getAsString()))));
        on("api.example/fk/yaoshi/msgcentersetting/client_get", req -> authed(req, r ->
                ok(obj("ResponseBody", obj("TypeWhite", user().get("pushTypes").getAsString()).toString()))));
        on("api.example/apipool#txz_bs_gesture.getGestureStatus", req -> authed(req, r ->
                ok(obj("gestureStatus", user().has("gesture") ? 1 : 0))));
        on("api.example/fk/yaoshi/queryaccountlist", req -> authed(req, r -> {
            StringBuilder list = new StringBuilder();
            for (JsonElement e : list("accounts")) {
                JsonObject a = e.getAsJsonObject();
                list.append(list.length() == 0 ? "" : ",").append(a.get("sndaId").getAsString()).append(':')
                        .append(a.get("displayAccount").getAsString()).append(':').append(a.get("pt").getAsString());
            }
            return ok(obj("SndaIdList", list.length() == 0 ? "NULL" : list.toString()));
        }));
    }
}
