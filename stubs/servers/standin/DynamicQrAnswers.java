/*
 * Part of the https stand-in (see Answers): the dynamic password (动态密码) and the QR-code login.
 *
 * State keys:
 *   "dongmi":    seed (its text's bytes are the generator's seed), sn, type, clockOffsetMs (the
 *                server clock minus this machine's, added to CurTime), prefix ("" for none).
 *   "keyConfig": serverIpList, the push addresses that keys.example/fk/key/query hands out.
 *   "qrLogins":  the QR-code login notifications received (code2x, loginSnid, time).
 *
 * dongmi_init hands out the seed and the server time; code(...) works out the code the client
 * must show for that seed at a server time (DynamicCode). dongmi_setprefix sets or deletes the
 * prefix (sent 3DES-encrypted with the user's login key); key/query reports its length as
 * DongmiInfo.affixLength.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

final class DynamicQrAnswers {

    private DynamicQrAnswers() {
    }

    static void register(Answers a) {
        a.on("api.example/fk/yaoshi/dongmi_init", req -> a.authed(req, r -> {
            JsonObject d = a.state.getAsJsonObject("dongmi");
            return Answers.ok(Answers.obj("Seed", d.get("seed").getAsString(),
                    "SN", d.get("sn").getAsString(),
                    "Type", d.get("type").getAsInt(),
                    "CurTime", String.valueOf(serverTimeMillis(a.state) / 1000)));
        }));
        a.on("api.example/fk/yaoshi/dongmi_setprefix", req -> a.authed(req, r -> {
            String sent = r.get("prefix", "");
            String prefix;
            try {
                prefix = sent.isEmpty() ? "" : decrypt(sent, a.user().get("key").getAsString());
            } catch (Exception e) {
                return Answers.fail(-10001, "前缀无法解密");
            }
            if (prefix.length() > 10) {
                return Answers.fail(-10002, "前缀过长");
            }
            a.state.getAsJsonObject("dongmi").addProperty("prefix", prefix);
            return Answers.ok(null);
        }));
        a.on("keys.example/fk/key/query", req -> a.authed(req, r -> {
            if (!"10000".equals(r.get("QueryType"))) {
                return Answers.fail(-10003, "unknown QueryType");
            }
            String prefix = a.state.getAsJsonObject("dongmi").get("prefix").getAsString();
            return Answers.ok(Answers.obj(
                    "ServerIpList", a.state.getAsJsonObject("keyConfig").get("serverIpList").getAsString(),
                    "DongmiInfo", Answers.obj("affixLength", String.valueOf(prefix.length())).toString()));
        }));
        a.on("api.example/fk/xcode_pub/loginNotification", req -> a.authed(req, r -> {
            String code = r.get("Code2X", "");
            String snid = r.get("loginSnid", "");
            if (code.split(",").length != 3 && code.split("#").length != 3) {
                return Answers.fail(-10004, "二维码无效");
            }
            if (!snid.equals("0") && !isAccount(a, snid)) {
                return Answers.fail(-10005, "账号未绑定");
            }
            a.list("qrLogins").add(Answers.obj("code2x", code, "loginSnid", snid,
                    "time", System.currentTimeMillis()));
            return Answers.ok(null);
        }));
    }

    /** This server's clock: this machine's plus the state's offset. */
    static long serverTimeMillis(JsonObject state) {
        synchronized (state) {
            return System.currentTimeMillis() + state.getAsJsonObject("dongmi").get("clockOffsetMs").getAsLong();
        }
    }

    private static boolean isAccount(Answers a, String sndaId) {
        for (JsonElement e : a.list("accounts")) {
            if (e.getAsJsonObject().get("sndaId").getAsString().equals(sndaId)) {
                return true;
            }
        }
        return false;
    }

    /** 3DES (ECB, PKCS5) with the key text's bytes repeated to 24, as the client encrypts. */
    private static String decrypt(String base64, String key) throws Exception {
        byte[] text = key.getBytes(StandardCharsets.UTF_8);
        byte[] k = new byte[24];
        for (int i = 0; i < k.length; i++) {
            k[i] = text[i % text.length];
        }
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(k)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
