/*
 * Part of the HTTPS stand-in (see Answers): the message center and the settings' servers. The
 * message list (QueryMessage: by status, newest first, a page at a time before TimestampMs, without
 * the types NoMsgTypes names), the unread count, marking read and deleting; the push settings
 * (client_msg_type_set turns the normal message types on or off, client_roll_set sets the white
 * and black lists; client_get, in Answers, reads user.pushTypes); logging out
 * (deleteLoginStatusWithTicket); feedback; the new version's package at the check_update
 * NewVersionURL; and the login check after a phone-number login (api.service.example
 * /fk/yaoshi/login: the login SDK's session of type mobile names the phone).
 *
 * State: "msgcenter" (pageSize, normalTypes: the white-list entries of the normal messages,
 * messages: oid, appid, msgtype, msgtitle, msgabstract, msgcontent, titleimageuri, status 0 unread
 * / 1 read, timestamp in ms), "feedback" (each feedback received), "settings" (apkFile: the new
 * version's package text), "phones" (phone -> key, pushAddress of a phone that logged in), and the
 * user's "loginStatus" (online / deleted).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.HttpsStandIn.Reply;
import standin.HttpsStandIn.Req;

public class MsgAnswers {

    private final Answers a;

    private MsgAnswers(Answers a) {
        this.a = a;
    }

    static void register(Answers a) {
        MsgAnswers m = new MsgAnswers(a);
        String mc = "api.example/fk/yaoshi/msgcenter/";
        a.on(mc + "QueryMessage", req -> a.authed(req, m::list));
        a.on(mc + "QueryMessageCount", req -> a.authed(req, m::count));
        a.on(mc + "ModifyMessageByOid", req -> a.authed(req, m::modify));
        a.on(mc + "DeleteMessageByOids", req -> a.authed(req, m::delete));
        String set = "api.example/fk/yaoshi/msgcentersetting/";
        a.on(set + "client_msg_type_set", req -> a.authed(req, m::typeSet));
        a.on(set + "client_roll_set", req -> a.authed(req, m::rollSet));
        a.on("auth.example/fk/yaoshi/loginstatus/deleteLoginStatusWithTicket", req -> a.authed(req, m::logout));
        a.on("feedback.example/fk/yaoshi/mobile/recommand", req -> a.authed(req, m::feedback));
        a.on("api.service.example/fk/yaoshi/login", m::login);
        String url = a.state.getAsJsonObject("version").get("NewVersionURL").getAsString();
        a.on(url.replaceFirst("^https://", ""), m::apk);
    }

    private JsonObject mc() {
        return a.state.getAsJsonObject("msgcenter");
    }

    /** The messages that a request with this status (-1 all) and these left-out types sees, newest first. */
    private List<JsonObject> seen(String status, String noTypes) {
        List<String> left = Arrays.asList(noTypes.split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mc().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (left.contains(m.get("msgtype").getAsString())) {
                continue;
            }
            if (!"-1".equals(status) && !status.equals(m.get("status").getAsString())) {
                continue;
            }
            out.add(m);
        }
        out.sort((x, y) -> Long.compare(y.get("timestamp").getAsLong(), x.get("timestamp").getAsLong()));
        return out;
    }

    private Reply list(Req req) {
        long before = Long.parseLong(req.get("TimestampMs", "-1"));
        int size = mc().get("pageSize").getAsInt();
        JsonArray page = new JsonArray();
        boolean more = false;
        for (JsonObject m : seen(req.get("Status", "-1"), req.get("NoMsgTypes", ""))) {
            if (before != -1 && m.get("timestamp").getAsLong() >= before) {
                continue;
            }
            if (page.size() == size) {
                more = true;
                break;
            }
            JsonObject o = m.deepCopy();
            o.addProperty("timestamp", m.get("timestamp").getAsString());
            page.add(o);
        }
        return Answers.ok(Answers.obj("haveData", more ? 1 : 0, "msglist_v2", page));
    }

    private Reply count(Req req) {
        return Answers.ok(Answers.obj("Count", seen(req.get("Status", "0"), req.get("NoMsgTypes", "")).size()));
    }

    private JsonObject message(String oid) {
        for (JsonElement e : mc().getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("oid").getAsString().equals(oid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply modify(Req req) {
        JsonObject m = message(req.get("Oid", ""));
        if (m == null) {
            return Answers.fail(-10601, "消息不存在");
        }
        m.addProperty("status", Integer.parseInt(req.get("Status", "1")));
        return Answers.ok(null);
    }

    private Reply delete(Req req) {
        List<String> oids = Arrays.asList(req.get("Oid", "").split(","));
        JsonArray messages = mc().getAsJsonArray("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (oids.contains(messages.get(i).getAsJsonObject().get("oid").getAsString())) {
                messages.remove(i);
            }
        }
        return Answers.ok(null);
    }

    /** The push settings as client_get answers them. */
    private Reply pushTypes() {
        String white = a.user().get("pushTypes").getAsString();
        return Answers.ok(Answers.obj("ResponseBody", Answers.obj("TypeWhite", white).toString()));
    }

    private static List<String> entries(String list) {
        List<String> out = new ArrayList<>();
        for (String t : list.split(",")) {
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    /** flag 0 turns the normal messages on (their entries join the white list), 1 turns them off. */
    private Reply typeSet(Req req) {
        List<String> white = entries(a.user().get("pushTypes").getAsString());
        List<String> normal = entries(mc().get("normalTypes").getAsString());
        white.removeAll(normal);
        if ("0".equals(req.get("flag"))) {
            white.addAll(0, normal);
        }
        a.user().addProperty("pushTypes", String.join(",", white));
        return pushTypes();
    }

    private Reply rollSet(Req req) {
        JsonObject kv = JsonParser.parseString(req.get("KeyValueList", "{}")).getAsJsonObject();
        a.user().addProperty("pushTypes", kv.get("TypeWhite").getAsString());
        return pushTypes();
    }

    private Reply logout(Req req) {
        a.user().addProperty("loginStatus", "deleted");
        return Answers.ok(null);
    }

    private Reply feedback(Req req) {
        String text = req.get("feedback", "");
        if (text.isEmpty() || text.length() > 140) {
            return Answers.fail(-10701, "反馈内容不正确");
        }
        a.list("feedback").add(Answers.obj("m", req.get("m"), "v", req.get("v"), "feedback", text));
        return Answers.ok(null);
    }

    private Reply apk(Req req) {
        byte[] bytes = a.state.getAsJsonObject("settings").get("apkFile").getAsString().getBytes(StandardCharsets.UTF_8);
        return new Reply(200, "application/vnd.android.package-archive", bytes);
    }

    /** The login check: the SDK session names the phone; that phone is now the user's. */
    private Reply login(Req req) {
        JsonObject sessions = a.state.getAsJsonObject("woa").getAsJsonObject("sessions");
        JsonObject s = sessions.has(req.get("sessionid", "")) ? sessions.getAsJsonObject(req.get("sessionid")) : null;
        if (s == null || !"mobile".equals(s.get("type").getAsString())) {
            return Answers.fail(-10801, "登录会话无效，请重新登录");
        }
        String phone = s.get("user").getAsString();
        sessions.remove(req.get("sessionid"));
        JsonObject user = a.user();
        JsonObject phones = a.state.getAsJsonObject("phones");
        String key;
        if (phone.equals(user.get("phone").getAsString())) {
            key = user.get("key").getAsString();
        } else if (phones.has(phone)) {
            key = phones.getAsJsonObject(phone).get("key").getAsString();
        } else {
            key = String.format("%024x", new java.math.BigInteger(96, new java.security.SecureRandom()));
            phones.add(phone, Answers.obj("key", key));
        }
        boolean known = phone.equals(user.get("phone").getAsString());
        user.addProperty("phone", phone);
        user.addProperty("key", key);
        user.addProperty("loginStatus", "online");
        return Answers.ok(Answers.obj("Phone", phone, "Key", key, "Attachment", "",
                "RegisterFlag", known ? "0" : "1", "SndaIdList", "NULL", "Prompt", known ? "0" : "1"));
    }
}
