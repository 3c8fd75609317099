/*
 * Part of the https stand-in (see Answers): what the app's web pages ask of the servers.
 *
 * State keys:
 *   "kicks": the game players kicked off (ServiceID, AreaID, sndaid), one per accepted request.
 *
 * kick_game kicks only an account bound to the user (the "accounts" list); another account is
 * refused with an error and nothing is recorded.
 */
package standin;

import com.google.gson.JsonElement;

final class WebAnswers {

    private WebAnswers() {
    }

    static void register(Answers a) {
        a.on("api.example/fk/box/miscserver/kick_game", req -> a.authed(req, r -> {
            String sndaid = r.get("sndaid", "");
            boolean bound = false;
            for (JsonElement e : a.list("accounts")) {
                bound |= sndaid.equals(e.getAsJsonObject().get("sndaId").getAsString());
            }
            if (!bound) {
                return Answers.fail(-10401, "该账号未绑定");
            }
            a.list("kicks").add(Answers.obj("ServiceID", r.get("ServiceID", ""),
                    "AreaID", r.get("AreaID", ""), "sndaid", sndaid));
            return Answers.ok(null);
        }));
    }
}
