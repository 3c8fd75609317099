/*
 * Part of the https stand-in (see Answers): the log servers.
 *
 * State keys:
 *   "uploadedLogs": the batches that sendZipLog received, decoded: type (the log tag, e.g. "900"
 *                   for a crash), md5 (the one sent, checked against the body), records (the
 *                   body split at "$").
 *   "stepLogs":     the step records of SubmitLogHttpQuery (StepName, Extend1..3, AppVersion).
 *   "reqLogs":      the request records of ReqLogHttpQuery (doType, doParams, doResult).
 *   "glogRecords":  the event records that GLog uploads (a JSON array a post), each kept as sent.
 *
 * sendZipLog's content is Base64 of the zlib-compressed text "<md5 of body>$<body>", the body
 * being the records joined with "$". A batch whose MD5 does not match its body, or that does not
 * inflate, is refused and not kept, so the client keeps the records and tries again.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.Inflater;

final class LogAnswers {

    private LogAnswers() {
    }

    static void register(Answers a) {
        a.on("service.example/fk/app/mobileLogServer/sendZipLog", req -> a.authed(req, r -> {
            String text;
            try {
                text = inflate(Base64.getMimeDecoder().decode(r.get("content", "")));
            } catch (Exception e) {
                return Answers.fail(-10301, "日志内容无法解码");
            }
            int sep = text.indexOf('$');
            if (sep < 0) {
                return Answers.fail(-10302, "日志格式错误");
            }
            String md5 = text.substring(0, sep);
            String body = text.substring(sep + 1);
            if (!md5.equals(md5(body))) {
                return Answers.fail(-10303, "日志校验失败");
            }
            JsonArray records = new JsonArray();
            for (String rec : body.split("\\$")) {
                records.add(rec);
            }
            a.list("uploadedLogs").add(Answers.obj("type", r.get("type", ""), "md5", md5,
                    "imFlag", r.get("ImFlag", ""), "records", records));
            JsonObject o = new JsonObject();
            o.addProperty("return_code", 0);
            return HttpsStandIn.Reply.json(o.toString());
        }));
        a.on("api.example/toc/recommend/log/setLog", req -> a.authed(req, r -> {
            a.list("stepLogs").add(Answers.obj("StepName", r.get("StepName", ""),
                    "Extend1", r.get("Extend1", ""), "Extend2", r.get("Extend2", ""),
                    "Extend3", r.get("Extend3", ""), "AppVersion", r.get("AppVersion", "")));
            return Answers.ok(null);
        }));
        // GLog reads only the HTTP status: anything but 200 keeps the records for a later upload
        a.on("glog.example/log/upload", r -> {
            try {
                JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonArray().forEach(a.list("glogRecords")::add);
            } catch (RuntimeException e) {
                return new HttpsStandIn.Reply(400, "text/plain", new byte[0]);
            }
            return Answers.ok(null);
        });
        a.on("api.example/toc/txz_bs_mixed/reqlog/receive", req -> a.authed(req, r -> {
            a.list("reqLogs").add(Answers.obj("doType", r.get("doType", ""),
                    "doParams", r.get("doParams", ""), "doResult", r.get("doResult", "")));
            return Answers.ok(null);
        }));
    }

    static String inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IllegalArgumentException("truncated zlib data");
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toString(StandardCharsets.UTF_8);
    }

    static String md5(String s) throws RuntimeException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
