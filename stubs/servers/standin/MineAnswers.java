/*
 * Stand-in answers for the "mine" area and for recharge: the profile (home_query, nickname,
 * signature, visibility switches, avatars), the dianquan of each bound account, bank cards,
 * privileges, dedicated coins, the customer-service hotline, buying points (options, channels,
 * orders, pay info with its captcha, order status), the order list and the transfer of points.
 *
 * State: "user" (nickname, signature, headphoto, mid, isshowlogingame, isshowviplevel,
 * loginGameBlackList, vipGrade, crmVipGrade), "accounts" (each with its dianquan), "mine"
 * (avatars, uploads: the uploaded pictures in Base64 by their SHA-1, sensitiveWords: words that a
 * signature may not hold, bankCards, banners, activities, readActivities, proprietary, crmCalls),
 * "recharge" (rate, options, channels, captchaFrom, captchaType, captchaCode, geetestGt, nextOrder,
 * orders) and "transfers" (smsCode, orders). Payment is billing: an order is created unpaid
 * (payStatus 0) and nothing here sets it paid; only a test's own /set call does (payStatus 5).
 *
 * An order of captchaFrom points or more asks for the captcha of captchaType first: 1 the picture
 * code captchaCode; 4 Geetest, whose API1 data is the gt geetestGt and a new challenge that the
 * order keeps (geetestChallenge); the answer passes when it names that challenge, with validate
 * MD5 hex of challenge + gt and seccode validate + "|jordan" (as the Geetest stand-in makes them).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import standin.HttpsStandIn.Reply;
import standin.HttpsStandIn.Req;

public class MineAnswers {

    /** The server's code for a nickname or signature with characters it does not take. */
    static final int SPECIAL_CHARS = -99999;
    /** dqOrder_getPayInfo: a captcha must be passed first. */
    static final int CAPTCHA_NEEDED = -10220288;
    /** CRM calls answer 200 for success. */
    static final int CRM_OK = 200;

    private final Answers a;
    private final JsonObject state;

    private MineAnswers(Answers a) {
        this.a = a;
        this.state = a.state;
    }

    static void register(Answers a) {
        new MineAnswers(a).routes();
    }

    private void on(String hostPath, Function<Req, Reply> route) {
        a.on(hostPath, req -> a.authed(req, route));
    }

    private void routes() {
        // profile
        on("service.example/fk/home_query", this::homeQuery);
        on("api.service.example/apipool#txz_bs_mixed.getPhoneVipGrade",
                r -> Answers.ok(Answers.obj("vipGrade", user().get("vipGrade").getAsInt())));
        on("api.example/apipool#txz_bs_mixed.getConf", this::conf);
        on("api.example/handler/UpdateNickName", this::updateNickName);
        on("api.example/handler/UpdateUser", this::updateUser);
        on("api.example/handler/GetDefaultHeadPicList",
                r -> Answers.ok(Answers.obj("photos", mine().getAsJsonArray("avatars").deepCopy())));
        on("api.example/handler/UpdatePhotoHead", this::updatePhotoHead);
        a.on("static.example/avatar", r -> png(new Color(0x4a90e2)));
        a.on("static.example/upload", this::uploaded);
        // accounts and their dianquan
        on("api.example/fk/batchquery", this::batchQuery);
        // bank cards, privileges, dedicated coins
        on("service.example/apipool#txz_mix.getBankCards", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("return_code", 0);
            o.addProperty("return_message", "success");
            o.add("Cards", mine().getAsJsonArray("bankCards").deepCopy());
            return Reply.json(o.toString());
        });
        on("api.service.example/toc/recommend/game/getActBannerList",
                r -> Answers.ok(mine().getAsJsonArray("banners").deepCopy()));
        on("api.service.example/toc/recommend/game/getActList",
                r -> Answers.ok(mine().getAsJsonArray("activities").deepCopy()));
        on("api.service.example/toc/recommend/game/getUnreadActivity", this::unreadActivity);
        on("service.example/toc/recommend/game/actFocus", this::actFocus);
        on("api.service.example/apipool#txz_bs_mixed.account.getSndaBalanceList", this::sndaBalanceList);
        // hotline
        on("api.example/toc/crm/callservice/vipInfo", r -> Reply.json(Answers.envelope(CRM_OK, "success",
                Answers.obj("vipGrade", user().get("crmVipGrade").getAsInt()))));
        on("api.example/toc/crm/callservice/filterAccount", r -> Reply.json(Answers.envelope(CRM_OK, "success",
                Answers.obj("status", user().get("crmVipGrade").getAsInt() >= 2 ? 1 : 0))));
        on("api.example/toc/crm/callservice/ivrAutoDialService", this::ivr);
        // recharge
        a.on("service.example/fk/txz/app/recharge/option/list", this::options);
        on("service.example/apipool#txz_bs_mixed.dqOrder_getPayChannelAmount", this::channels);
        on("service.example/apipool#txz_bs_mixed.dqOrder_create", this::createOrder);
        on("service.example/apipool#txz_bs_mixed.dqOrder_getPayInfo", this::payInfo);
        on("service.example/apipool#txz_bs_mixed.dqOrder_getPayOrderDetail", this::orderDetail);
        on("service.example/apipool#txz_bs_mixed.dqOrder.list", this::orderList);
        a.on("service.example/captcha", r -> png(new Color(0xf5a623)));
        // transfer of points
        on("service.example/apipool#txz_bs_mixed.dqb.transfer.submitOrder", this::transferSubmit);
        on("service.example/apipool#txz_bs_mixed.dqb.transfer.confirmOrder", this::transferConfirm);
        on("service.example/apipool#txz_bs_mixed.dqb.transfer.resendMobileCode", this::transferResend);
    }

    private JsonObject user() {
        return a.user();
    }

    private JsonObject mine() {
        return state.getAsJsonObject("mine");
    }

    private JsonObject recharge() {
        return state.getAsJsonObject("recharge");
    }

    private JsonObject transfers() {
        return state.getAsJsonObject("transfers");
    }

    private JsonObject account(String sndaId) {
        for (JsonElement e : a.list("accounts")) {
            if (e.getAsJsonObject().get("sndaId").getAsString().equals(sndaId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int dianquan(JsonObject account) {
        return account.has("dianquan") ? account.get("dianquan").getAsInt() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- profile ----

    private Reply homeQuery(Req r) {
        JsonObject u = user();
        JsonObject data = Answers.obj("sex", "0", "birthday", "", "constellation", "", "mobile", u.get("phone").getAsString(),
                "nickname", str(u, "nickname"), "headphoto", str(u, "headphoto"), "isnew", false, "mid", str(u, "mid"),
                "remark", str(u, "signature"), "version_headlist", String.valueOf(mine().getAsJsonArray("avatars").size()));
        JsonObject info = Answers.obj("return_code", 0, "data", data);
        return Answers.ok(Answers.obj("UserInfo", info.toString()));
    }

    private Reply conf(Req r) {
        String key = r.get("key", "");
        JsonObject confs = state.getAsJsonObject("confs");
        return Answers.ok(Answers.obj("key", key, "val", confs.has(key) ? confs.get(key).getAsString() : ""));
    }

    /** Letters (any script), digits and '_' are taken; anything else is a special character. */
    private static boolean plain(String s) {
        return s.codePoints().allMatch(c -> Character.isLetterOrDigit(c) || c == '_');
    }

    private Reply updateNickName(Req r) {
        String name = r.get("nickname", "");
        if (name.isEmpty()) {
            return Answers.fail(-1, "昵称不能为空");
        }
        if (!plain(name)) {
            return Answers.fail(SPECIAL_CHARS, "昵称含有特殊字符");
        }
        user().addProperty("nickname", name);
        return Answers.ok(null);
    }

    /** UpdateUser takes any of remark, LoginGameList, isshowlogingame, isshowviplevel. */
    private Reply updateUser(Req r) {
        JsonObject u = user();
        boolean changed = false;
        String remark = r.get("remark");
        if (remark != null) {
            if (!remark.trim().isEmpty() && !plain(remark.trim())) {
                return Answers.fail(SPECIAL_CHARS, "签名含有特殊字符");
            }
            for (JsonElement word : mine().getAsJsonArray("sensitiveWords")) {
                if (remark.contains(word.getAsString())) {
                    return Answers.fail(-1, "签名含有敏感词");
                }
            }
            u.addProperty("signature", remark.trim());
            changed = true;
        }
        if (r.get("LoginGameList") != null) {
            u.addProperty("loginGameBlackList", r.get("LoginGameList"));
            changed = true;
        }
        for (String flag : new String[] {"isshowlogingame", "isshowviplevel"}) {
            String v = r.get(flag);
            if (v != null) {
                if (!v.equals("0") && !v.equals("1")) {
                    return Answers.fail(-1, "参数错误");
                }
                u.addProperty(flag, Integer.parseInt(v));
                changed = true;
            }
        }
        return changed ? Answers.ok(null) : Answers.fail(-1, "没有要修改的资料");
    }

    /**
     * A built-in avatar is set by its address; an uploaded picture (the form's part "file") is kept
     * in mine.uploads and set by its own address, made from its SHA-1; a request with neither is
     * refused.
     */
    private Reply updatePhotoHead(Req r) {
        String photo = r.get("headphoto", "");
        boolean builtIn = false;
        for (JsonElement e : mine().getAsJsonArray("avatars")) {
            builtIn |= e.getAsString().equals(photo);
        }
        byte[] upload = r.files.get("file");
        if (!builtIn && isPicture(upload)) {
            String id = sha1(upload);
            mine().getAsJsonObject("uploads").addProperty(id, Base64.getEncoder().encodeToString(upload));
            photo = "https://static.example/upload?id=" + id;
        } else if (!builtIn) {
            return Answers.fail(-1, "没有头像图片");
        }
        user().addProperty("headphoto", photo);
        JsonObject o = Answers.obj("return_code", 0, "return_message", "success", "data", photo);
        return Reply.json(o.toString());
    }

    private static String sha1(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isPicture(byte[] bytes) {
        try {
            return bytes != null && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** An uploaded picture by its id, as it was uploaded. */
    private Reply uploaded(Req r) {
        JsonElement kept = mine().getAsJsonObject("uploads").get(r.get("id", ""));
        if (kept == null) {
            return new Reply(404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
        }
        byte[] picture = Base64.getDecoder().decode(kept.getAsString());
        try {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(picture));
            return new Reply(200, type == null ? "application/octet-stream" : type, picture);
        } catch (java.io.IOException e) {
            return Answers.fail(-1, String.valueOf(e));
        }
    }

    private static Reply png(Color color) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            return Answers.fail(-1, String.valueOf(e));
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- accounts and dianquan ----


    /** Each entry keys its fields by the option numbers asked for: 9 dianquan, 7 name, 12, 15. */
    private Reply batchQuery(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : a.list("accounts")) {
            JsonObject acc = e.getAsJsonObject();
            JsonObject o = Answers.obj("sndaid", acc.get("sndaId").getAsString());
            for (String opt : r.get("options", "").split(",")) {
                switch (opt) {
                    case "9": o.addProperty("9", dianquan(acc)); break;
                    case "7": o.addProperty("7", acc.get("displayAccount").getAsString()); break;
                    case "12": o.addProperty("12", acc.has("bindWechat") ? acc.get("bindWechat").getAsInt() : 0); break;
                    case "15": o.addProperty("15", 0); break;
                    default: break;
                }
            }
            list.add(o);
        }
        return Answers.ok(Answers.obj("ValueBody", list.toString()));
    }



    // ---- privileges, dedicated coins ----

    private JsonArray readActivities() {
        return mine().getAsJsonArray("readActivities");
    }

    private Reply unreadActivity(Req r) {
        int count = 0;
        for (JsonElement e : mine().getAsJsonArray("activities")) {
            if (!readActivities().contains(e.getAsJsonObject().get("activity_id"))) {
                count++;
            }
        }
        return Answers.ok(Answers.obj("count", count));
    }

    private Reply actFocus(Req r) {
        String id = r.get("activity_id", "");
        for (JsonElement e : mine().getAsJsonArray("activities")) {
            JsonObject act = e.getAsJsonObject();
            if (act.get("activity_id").getAsString().equals(id)) {
                int count = act.get("focus_count").getAsInt() + ("add".equals(r.get("type")) ? 1 : 0);
                act.addProperty("focus_count", count);
                if (!readActivities().contains(act.get("activity_id"))) {
                    readActivities().add(act.get("activity_id"));
                }
                return Answers.ok(Answers.obj("focus_count", count));
            }
        }
        return Answers.fail(-1, "活动不存在");
    }

    private Reply sndaBalanceList(Req r) {
        JsonObject all = mine().getAsJsonObject("proprietary");
        String id = r.get("sndaId", "");
        return Answers.ok(all.has(id) ? all.getAsJsonArray(id).deepCopy() : new JsonArray());
    }

    /** The IVR call goes through for a VIP (grade 2 and up) asking about one of the phone's accounts. */
    private Reply ivr(Req r) {
        String service = r.get("serviceID", "");
        JsonArray calls = mine().getAsJsonArray("crmCalls");
        if (user().get("crmVipGrade").getAsInt() < 2 || account(service) == null) {
            return Answers.fail(-1, "VIP身份验证失败");
        }
        calls.add(Answers.obj("topID", r.get("topID", ""), "serviceID", service, "rank", r.get("rank", "")));
        return Answers.ok(null);
    }

    // ---- recharge ----

    private Reply options(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 0);
        o.addProperty("resultMsg", "success");
        o.add("data", recharge().getAsJsonObject("options").deepCopy());
        return Reply.json(o.toString());
    }

    private static int count(Req r) {
        try {
            return Integer.parseInt(r.get("dqCount", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Each channel's price of dqCount points: rate points a yuan. */
    private Reply channels(Req r) {
        int dq = count(r);
        if (dq <= 0) {
            return Answers.fail(-1, "点券数量有误");
        }
        double amount = dq / recharge().get("rate").getAsDouble();
        JsonArray list = new JsonArray();
        for (JsonElement e : recharge().getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("payAmount", amount);
            list.add(c);
        }
        return Answers.ok(list);
    }

    private JsonObject channel(String id) {
        for (JsonElement e : recharge().getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("channelId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject order(String orderId) {
        for (JsonElement e : recharge().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** As the client decrypts it: AES/ECB/PKCS5Padding under MD5(orderToken)[0..16], Base64. */
    private static String encrypt(String text, String orderToken) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(orderToken).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply createOrder(Req r) {
        int dq = count(r);
        JsonObject acc = account(r.get("sndaId", ""));
        JsonObject ch = channel(r.get("channelId", ""));
        if (dq <= 0 || acc == null || ch == null) {
            return Answers.fail(-1, dq <= 0 ? "点券数量有误" : acc == null ? "充值账号不存在" : "支付方式不存在");
        }
        int n = recharge().get("nextOrder").getAsInt();
        recharge().addProperty("nextOrder", n + 1);
        long now = System.currentTimeMillis();
        String orderId = "DQ" + n;
        JsonObject o = Answers.obj("orderId", orderId, "traceId", "T" + n, "orderToken", md5("token" + n + now).substring(0, 24),
                "sndaId", acc.get("sndaId").getAsString(), "displayAccount", acc.get("displayAccount").getAsString(),
                "orderType", 100, "dqCount", dq, "dqTypeName", "点券", "appName", "点券", "payProductName", ch.get("channelName").getAsString(),
                "payUserType", "1", "channelId", ch.get("channelId").getAsInt(), "payStatus", 0, "canPay", 1,
                "orderAmount", dq / recharge().get("rate").getAsDouble(),
                "orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)), "timestampMs", now);
        recharge().getAsJsonArray("orders").add(o);
        return Answers.ok(Answers.obj("traceId", o.get("traceId").getAsString(), "orderId", orderId,
                "orderToken", o.get("orderToken").getAsString()));
    }

    private Reply payInfo(Req r) {
        JsonObject o = order(r.get("orderId", ""));
        if (o == null || !str(o, "traceId").equals(r.get("traceId", ""))) {
            return Answers.fail(-1, "订单不存在");
        }
        if (!str(o, "orderToken").equals(r.get("orderToken", ""))) {
            return Answers.fail(-1, "订单校验失败");
        }
        if (o.get("payStatus").getAsInt() == 5 || o.get("canPay").getAsInt() != 1) {
            return Answers.fail(-1, "订单不可支付");
        }
        JsonObject ch = channel(r.get("channelId", ""));
        if (ch == null) {
            return Answers.fail(-1, "支付方式不存在");
        }
        if (o.get("dqCount").getAsInt() >= recharge().get("captchaFrom").getAsInt()) {
            boolean geetest = recharge().get("captchaType").getAsInt() == 4;
            String given = str(captchaInfo(r), geetest ? "gtData" : "picCode");
            if (geetest ? !geetestPassed(o, given) : !recharge().get("captchaCode").getAsString().equalsIgnoreCase(given)) {
                JsonObject params = geetest ? Answers.obj("gtData", geetestApi1(o))
                        : Answers.obj("picUrl", "https://service.example/captcha?orderId=" + o.get("orderId").getAsString());
                JsonObject data = Answers.obj("captchaType", recharge().get("captchaType").getAsInt(), "captchaParams", params.toString());
                JsonObject reply = Answers.obj("return_code", CAPTCHA_NEEDED, "return_message",
                        given.isEmpty() ? (geetest ? "请完成验证" : "请输入图形验证码") : (geetest ? "验证未通过" : "图形验证码错误"), "data", data);
                return Reply.json(reply.toString());
            }
        }
        o.addProperty("channelId", ch.get("channelId").getAsInt());
        o.addProperty("payProductName", ch.get("channelName").getAsString());
        String token = o.get("orderToken").getAsString();
        String amount = String.format("%.2f", o.get("orderAmount").getAsDouble());
        switch (ch.get("channelType").getAsString()) {
            case "web":
                return Answers.ok(Answers.obj("payCode", 1, "payContent",
                        "https://wallet.example/checkout?orderId=" + o.get("orderId").getAsString()));
            case "alipay":
                return Answers.ok(Answers.obj("payCode", 2, "payContent", encrypt("out_trade_no=\"" + o.get("orderId").getAsString()
                        + "\"&total_fee=\"" + amount + "\"&subject=\"点券\"", token)));
            case "wechat":
                return Answers.ok(Answers.obj("payCode", 2, "payContent", encrypt(Answers.obj("prepayid", "wx" + o.get("orderId").getAsString(),
                        "noncestr", token.substring(0, 8), "package", "Sign=WXPay").toString(), token)));
            case "jd":
                return Answers.ok(Answers.obj("payCode", 2, "payContent", encrypt(Answers.obj("orderId", o.get("orderId").getAsString(),
                        "merchant", "110000001", "appId", "jd791000", "amount", amount,
                        "signData", md5(o.get("orderId").getAsString() + amount)).toString(), token)));
            default:
                return Answers.ok(Answers.obj("payCode", 0, "payContent", "暂不支持此支付方式"));
        }
    }

    /** The captcha answer sent with the order (captchaInfo), or an empty object. */
    private static JsonObject captchaInfo(Req r) {
        try {
            return com.google.gson.JsonParser.parseString(r.get("captchaInfo", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Geetest's API1 data for the order: the gt and a new challenge, which the order keeps. */
    private JsonObject geetestApi1(JsonObject o) {
        String challenge = md5(o.get("orderToken").getAsString() + System.nanoTime());
        o.addProperty("geetestChallenge", challenge);
        return Answers.obj("success", 1, "gt", recharge().get("geetestGt").getAsString(), "challenge", challenge, "new_captcha", 1);
    }

    /** gtData (challenge, validate, seccode) answers the order's challenge. */
    private boolean geetestPassed(JsonObject o, String gtData) {
        String challenge = str(o, "geetestChallenge");
        String validate = md5(challenge + recharge().get("geetestGt").getAsString());
        try {
            JsonObject g = com.google.gson.JsonParser.parseString(gtData).getAsJsonObject();
            return !challenge.isEmpty() && challenge.equals(str(g, "challenge")) && validate.equals(str(g, "validate"))
                    && (validate + "|jordan").equals(str(g, "seccode"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private Reply orderDetail(Req r) {
        JsonObject o = order(r.get("orderId", ""));
        return o == null ? Answers.fail(-1, "订单不存在") : Answers.ok(o.deepCopy());
    }

    /** The account's orders and transfers, newest first, older than timestampMs (-1: from the newest). */
    private Reply orderList(Req r) {
        String sndaId = r.get("sndaId", "");
        long before = Long.parseLong(r.get("timestampMs", "-1"));
        int max = Integer.parseInt(r.get("maxCount", "10"));
        List<JsonObject> all = new ArrayList<>();
        for (String from : new String[] {"recharge", "transfers"}) {
            for (JsonElement e : state.getAsJsonObject(from).getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("sndaId").getAsString().equals(sndaId)
                        && (before < 0 || o.get("timestampMs").getAsLong() < before)) {
                    all.add(o);
                }
            }
        }
        all.sort((x, y) -> Long.compare(y.get("timestampMs").getAsLong(), x.get("timestampMs").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject o : all.subList(0, Math.min(max, all.size()))) {
            list.add(o.deepCopy());
        }
        return Answers.ok(list);
    }

    // ---- transfer of points ----

    private JsonObject transfer(Req r) {
        for (JsonElement e : transfers().getAsJsonArray("orders")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("orderId").getAsString().equals(r.get("orderId", "")) && str(t, "traceId").equals(r.get("traceId", ""))
                    && str(t, "checkToken").equals(r.get("checkToken", ""))) {
                return t;
            }
        }
        return null;
    }

    /** The target is one of the phone's accounts (targetSndaId) or an account named by the user (targetPtId). */
    private Reply transferSubmit(Req r) {
        JsonObject from = account(r.get("fromSndaId", ""));
        if (from == null) {
            return Answers.fail(-1, "转出账号不存在");
        }
        JsonObject to = r.get("targetSndaId") != null ? account(r.get("targetSndaId")) : null;
        if (to == null && r.get("targetPtId") != null) {
            for (JsonElement e : a.list("accounts")) {
                if (e.getAsJsonObject().get("displayAccount").getAsString().equals(r.get("targetPtId"))) {
                    to = e.getAsJsonObject();
                }
            }
        }
        if (to == null) {
            return Answers.fail(-1, "收款账号不存在");
        }
        if (to == from) {
            return Answers.fail(-1, "不能转账给自己");
        }
        int amount = (int) Double.parseDouble(r.get("productAmount", "0"));
        if (amount < 1 || amount > dianquan(from)) {
            return Answers.fail(-1, "转出账号点券余额不足");
        }
        int n = transfers().get("nextOrder").getAsInt();
        transfers().addProperty("nextOrder", n + 1);
        long now = System.currentTimeMillis();
        JsonObject t = Answers.obj("orderId", "TR" + n, "traceId", "TT" + n, "checkToken", md5("check" + n + now).substring(0, 16),
                "sndaId", from.get("sndaId").getAsString(), "fromAccount", from.get("displayAccount").getAsString(),
                "targetSndaId", to.get("sndaId").getAsString(), "targetAccount", to.get("displayAccount").getAsString(),
                "orderType", 200, "transferType", 1, "dqCount", amount, "dqTypeName", "点券", "payStatus", 0,
                "orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)), "timestampMs", now);
        transfers().getAsJsonArray("orders").add(t);
        return Answers.ok(Answers.obj("targetSndaId", t.get("targetSndaId").getAsString(), "orderId", t.get("orderId").getAsString(),
                "traceId", t.get("traceId").getAsString(), "checkToken", t.get("checkToken").getAsString(),
                "checkInfo", Answers.obj("checkType", 8, "keyList", "sms").toString()));
    }

    /** The SMS code confirms; a wrong code may be tried again. */
    private Reply transferConfirm(Req r) {
        JsonObject t = transfer(r);
        if (t == null || t.get("payStatus").getAsInt() != 0) {
            return Reply.json(Answers.envelope(-1, "订单不存在", Answers.obj("continue", 0, "nextStepCode", 0, "nextStepContent", "")));
        }
        if (!transfers().get("smsCode").getAsString().equals(r.get("checkValueList", ""))) {
            JsonObject o = Answers.obj("return_code", -1, "return_message", "验证码错误", "ErrHint", "验证码错误",
                    "data", Answers.obj("continue", 1, "nextStepCode", 8, "nextStepContent", ""));
            return Reply.json(o.toString());
        }
        JsonObject from = account(t.get("sndaId").getAsString());
        JsonObject to = account(t.get("targetSndaId").getAsString());
        int amount = t.get("dqCount").getAsInt();
        if (amount > dianquan(from)) {
            return Reply.json(Answers.envelope(-1, "转出账号点券余额不足", Answers.obj("continue", 0, "nextStepCode", 0, "nextStepContent", "")));
        }
        from.addProperty("dianquan", dianquan(from) - amount);
        to.addProperty("dianquan", dianquan(to) + amount);
        t.addProperty("payStatus", 5);
        return Answers.ok(Answers.obj("continue", 0, "nextStepCode", 0, "nextStepContent", ""));
    }

    private Reply transferResend(Req r) {
        JsonObject t = transfer(r);
        if (t == null) {
            return Answers.fail(-1, "订单不存在");
        }
        int sent = transfers().get("smsSent").getAsInt() + 1;
        transfers().addProperty("smsSent", sent);
        return Answers.ok(Answers.obj("nextStepCode", 8, "nextStepContent", "验证码已发送"));
    }
}
