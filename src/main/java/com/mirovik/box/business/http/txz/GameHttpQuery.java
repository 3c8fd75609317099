/*
 * Fetches a game's download count. queryGameDownload sends the game id, a fixed number, the
 * caller's type, a platform code and a version through BaseTxzHttpQuery.requestByGet. It then
 * reads download_count from the returned data object and passes it on as a string through
 * RequestGameDownloadHttpQueryCallback.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameHttpQuery extends BaseTxzHttpQuery {
    private final static String TAG = GameHttpQuery.class.getSimpleName();

    /**
     * Platform code sent as the os parameter; it is an instance field here but holds the same
     * value as FocusHttpQuery's constant.
     */
    private String os = "1";
    public static final String ADD = "add";

    public static final String V = "2.0";

    public GameHttpQuery(Context context) {
        super(context);
    }

    /**
     * 查询游戏下载次数
     *
     * @param gameId   游戏id
     * @param callBack 回调
     */
    public void queryGameDownload(String gameId, String type, final RequestGameDownloadHttpQueryCallback callBack) {
        final String CURR_TAG = TAG + "::" + SystemUtil._FUNC_();

        String url = "https://service.example/toc/recommend/game/downloadCount";
        int ticketType = 962;
        Map<String, String> paramsMap = new HashMap<String, String>();
        // A blank gameId leaves the gameid parameter out entirely.
        if (!StringUtil.isBlank(gameId)) {
            paramsMap.put("gameid", gameId);
        }
        paramsMap.put("number", "1");
        paramsMap.put("type", type);
        paramsMap.put("os", os);
        paramsMap.put("v", V);
        super.requestByGet(url, ticketType, paramsMap, new BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int jsonRtn, String jsonMsg, JSONObject jsonData) {
                //返回内容
                Log.d(CURR_TAG, "jsonObject　rtn:" + jsonData);

                // Stays empty unless download_count is read, so every failure path reports an
                // empty string rather than null.
                String results = "";
                try {
                    // A non-zero code, from transport or from the service, returns early so the
                    // callback fires only once.
                    if (jsonRtn != 0) {
                        Log.w(CURR_TAG, "return_code :" + jsonRtn);
                        if (null != callBack) {
                            callBack.handleRequestGameDownloadHttpQueryResult(jsonRtn, jsonMsg, results);
                        }
                        return;
                    }
                    // If data is null or has no download_count, getString throws; the catch logs
                    // it and the callback below still runs with code 0 and an empty string.
                    results = jsonData.getString("download_count");
                } catch (Exception e) {
                    Log.e(TAG, "parse json[" + jsonData + "] exception: ", e);
                }

                if (null != callBack) {
                    callBack.handleRequestGameDownloadHttpQueryResult(jsonRtn, jsonMsg, results);
                }
            }
        });
    }

    /**
     * 获取游戏下载次数结果回调
     */
    public interface RequestGameDownloadHttpQueryCallback {
        /**
         * @param resultCode 结果码
         * @param resultMsg  结果信息
         * @param result     数量
         */
        public void handleRequestGameDownloadHttpQueryResult(int resultCode, String resultMsg, String result);
    }
}
