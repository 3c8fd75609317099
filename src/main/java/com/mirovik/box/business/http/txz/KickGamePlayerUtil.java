/*
 * Sends a kick request for one game player, identified by game id, area id and sndaid, as an HTTP
 * GET through BaseTxzHttpQuery. The server's code and message go to the caller's callback, and the
 * reply's JSON body is dropped.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

import com.mirovik.box.business.http.BaseHttpQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 踢人工具类
 */
@SuppressWarnings("WeakerAccess")
public class KickGamePlayerUtil {



    /**
     * Receives the outcome of kickOneGamePlayer, with code and msg passed through unchanged from
     * the HTTP layer.
     */
    public interface KickGamePlayerCallback {

        void handleKeckGamePlayerResult(int code, String msg);
    }


    /**
     * 踢出某个游戏用户
     * @param ctx
     * @param callback
     * @param gameId
     * @param areaId
     * @param sndaid
     */
    public static void kickOneGamePlayer(Context ctx,final KickGamePlayerCallback callback,
                                         String gameId, String areaId, String sndaid) {

        // With no Context nothing is sent and the callback is never invoked, so callers must not
        // wait on it.
        if (ctx == null) {
            return;
        }

        Map<String, String> params = new HashMap<>(0);
        params.put("ServiceID", gameId);
        params.put("AreaID", areaId);
        params.put("sndaid", sndaid);

        BaseTxzHttpQuery baseTxzHttpQuery = new BaseTxzHttpQuery(ctx);
        baseTxzHttpQuery.requestByGet("https://api.example/fk/box/miscserver/kick_game", 945, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
                if (callback != null) {
                    callback.handleKeckGamePlayerResult( code,  msg);
                }

            }
        });
    }





}
