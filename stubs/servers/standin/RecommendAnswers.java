/*
 * Part of the HTTPS stand-in (see Answers): the recommend servers. The games list
 * (toc/recommend/game/getGames: the banners, then the games), a game's detail, media, tools and
 * gift packs, a topic with its games (getTopicInfo), following a game (gameFocus) and counting
 * its downloads (downloadCount), the click log, and the download itself: each game's download_url
 * serves the small text kept in the game's "file", or 404 when that is null.
 *
 * State ("recommend" in state.json): ads (banner entries), games (each game's fields as the client
 * reads them, with its medias, tools, acts and file), topics (each topic's fields and the gameids
 * of its games), focused (the gameids the user follows).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.HttpsStandIn.Reply;
import standin.HttpsStandIn.Req;

public class RecommendAnswers {

    private final Answers a;

    private RecommendAnswers(Answers a) {
        this.a = a;
    }

    static void register(Answers a) {
        RecommendAnswers r = new RecommendAnswers(a);
        String game = "api.example/toc/recommend/game/";
        a.on(game + "getGames", req -> a.authed(req, r::games));
        a.on(game + "getGameDetail", req -> a.authed(req, r::detail));
        a.on(game + "getGameMedias", req -> a.authed(req, q -> r.part(q, "medias")));
        a.on(game + "getGameTool", req -> a.authed(req, r::tools));
        a.on(game + "getTopicInfo", req -> a.authed(req, r::topics));
        a.on("api.example/toc/recommend/getActList", req -> a.authed(req, r::acts));
        a.on("service.example/toc/recommend/game/gameFocus", req -> a.authed(req, r::focus));
        a.on("service.example/toc/recommend/game/downloadCount", req -> a.authed(req, r::downloadCount));
        a.on("api.example/toc/recommend/log/setLog", req -> Answers.ok(null));
        // each game's download address serves its file
        for (JsonElement e : r.rec().getAsJsonArray("games")) {
            String url = e.getAsJsonObject().get("download_url").getAsString();
            if (url.startsWith("https://")) {
                a.on(url.substring("https://".length()), r::file);
            }
        }
    }

    private JsonObject rec() {
        return a.state.getAsJsonObject("recommend");
    }

    private JsonObject game(String gameid) {
        for (JsonElement e : rec().getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("gameid").getAsString().equals(gameid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A game as the list and the detail carry it: its own fields and whether the user follows it. */
    private JsonObject shown(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("medias");
        o.remove("tools");
        o.remove("acts");
        o.addProperty("type", "game");
        o.addProperty("focus_state", rec().getAsJsonArray("focused").contains(g.get("gameid")) ? 1 : 0);
        return o;
    }

    private Reply games(Req req) {
        JsonArray data = new JsonArray();
        for (JsonElement ad : rec().getAsJsonArray("ads")) {
            JsonObject o = ad.getAsJsonObject().deepCopy();
            o.addProperty("type", "ad");
            data.add(o);
        }
        String type = req.get("game_type", "");
        for (JsonElement e : rec().getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            if (type.isEmpty() || type.equals(g.get("game_type").getAsString())) {
                data.add(shown(g));
            }
        }
        return Answers.ok(data);
    }

    private Reply detail(Req req) {
        JsonObject g = game(req.get("gameid", ""));
        return g == null ? Answers.fail(-10404, "游戏不存在") : Answers.ok(shown(g));
    }

    private Reply part(Req req, String name) {
        JsonObject g = game(req.get("gameid", ""));
        return Answers.ok(g == null || !g.has(name) ? new JsonArray() : g.get(name));
    }

    private Reply tools(Req req) {
        JsonObject g = game(req.get("gameid", ""));
        JsonArray out = new JsonArray();
        if (g == null || !g.has("tools")) {
            return Answers.ok(out);
        }
        String toolId = req.get("tool_id", "");
        for (JsonElement e : g.getAsJsonArray("tools")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (toolId.isEmpty() || toolId.equals(t.get("tool_id").getAsString())) {
                t.addProperty("gameid", g.get("gameid").getAsString());
                out.add(t);
            }
        }
        return Answers.ok(out);
    }

    /** The topics, or the one that topic_id names, each with its games as the list carries them. */
    private Reply topics(Req req) {
        String topicId = req.get("topic_id", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : rec().getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (!topicId.isEmpty() && !topicId.equals(t.get("topic_id").getAsString())) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (JsonElement gameid : t.remove("games").getAsJsonArray()) {
                JsonObject g = game(gameid.getAsString());
                if (g != null) {
                    JsonObject o = shown(g);
                    o.add("topic_id", t.get("topic_id"));
                    list.add(o);
                }
            }
            t.add("topic_list", list);
            out.add(t);
        }
        return Answers.ok(out);
    }

    private Reply acts(Req req) {
        JsonObject g = game(req.get("gameid", ""));
        return Answers.ok(Answers.obj("act_data", g == null || !g.has("acts") ? new JsonArray() : g.get("acts")));
    }

    private Reply focus(Req req) {
        JsonObject g = game(req.get("gameid", ""));
        if (g == null) {
            return Answers.fail(-10404, "游戏不存在");
        }
        JsonArray focused = rec().getAsJsonArray("focused");
        boolean add = "add".equals(req.get("type"));
        int count = g.get("focus_count").getAsInt();
        if (add && !focused.contains(g.get("gameid"))) {
            focused.add(g.get("gameid"));
            count++;
        } else if (!add && focused.remove(g.get("gameid"))) {
            count--;
        }
        g.addProperty("focus_count", count);
        return Answers.ok(Answers.obj("focus_count", count));
    }

    private Reply downloadCount(Req req) {
        JsonObject g = game(req.get("gameid", ""));
        if (g == null) {
            return Answers.fail(-10404, "游戏不存在");
        }
        int count = g.get("download_count").getAsInt();
        if ("add".equals(req.get("type"))) {
            count += Integer.parseInt(req.get("number", "1"));
            g.addProperty("download_count", count);
        }
        return Answers.ok(Answers.obj("download_count", count));
    }

    /** The file of the game downloaded from this address; 404 when the game has none. */
    private Reply file(Req req) {
        for (JsonElement e : rec().getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            JsonElement file = g.get("file");
            if (g.get("download_url").getAsString().endsWith(req.host + req.path) && file != null && !file.isJsonNull()) {
                return new Reply(200, "application/vnd.android.package-archive",
                        file.getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
