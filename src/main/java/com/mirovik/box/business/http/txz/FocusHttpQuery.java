/*
 * Asks the service for the focus count of a game or of a game activity. Both methods build a
 * parameter map with the id, a fixed number, the caller's type, a platform code and a version.
 * They send it through BaseTxzHttpQuery.requestByGet with the same ticket type, which adds the
 * ticket fields and unwraps the envelope. The inner callback then reads focus_count from the data
 * object as a string and hands it to RequestFocusHttpQueryCallback.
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

public class FocusHttpQuery extends BaseTxzHttpQuery {
    private final static String TAG = FocusHttpQuery.class.getSimpleName();

    /**
     * Platform code that both requests send as the os parameter.
     */
    private static final String OS = "1";

    public static final String ADD = "add";

    public static final String V = "2.0";

    public FocusHttpQuery(Context context) {
        super(context);
    }

    /**
     * 查询游戏关注人数
     *
     * @param gameId   游戏id
     * @param callBack 回调
     */
    public void doGameFocus(String gameId, String type, final RequestFocusHttpQueryCallback callBack) {
        final String CURR_TAG = TAG + "::" + SystemUtil._FUNC_();

        String url = "https://service.example/toc/recommend/game/gameFocus";
        int ticketType = 962;
        Map<String, String> paramsMap = new HashMap<String, String>();
        // A blank gameId is left out rather than sent empty, so the server receives no gameid key
        // at all.
        if (!StringUtil.isBlank(gameId)) {
            paramsMap.put("gameid", gameId);
        }
        paramsMap.put("number", "1");
        paramsMap.put("type", type);
        paramsMap.put("os", OS);
        paramsMap.put("v", V);
        super.requestByGet(url, ticketType, paramsMap, new BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int jsonRtn, String jsonMsg, JSONObject jsonData) {
                //返回内容
                Log.d(CURR_TAG, "jsonObject　rtn:" + jsonData);

                // Stays empty unless focus_count is read, so failure paths report an empty string
                // rather than null.
                String results = "";
                try {
                    // A non-zero code, whether from transport or from the service, returns early
                    // with the empty string so the callback fires only once.
                    if (jsonRtn != 0) {
                        Log.w(CURR_TAG, "return_code :" + jsonRtn);
                        if (null != callBack) {
                            callBack.handleRequestFocusHttpQueryResult(jsonRtn, jsonMsg, results);
                        }
                        return;
                    }
                    // If data is null or lacks focus_count, getString throws; the catch logs it
                    // and the callback below still runs, with jsonRtn 0 and an empty count.
                    // getString also turns a numeric count such as 12 into "12".
                    results = jsonData.getString("focus_count");
                } catch (Exception e) {
                    Log.e(TAG, "parse json[" + jsonData + "] exception: ", e);
                }

                if (null != callBack) {
                    callBack.handleRequestFocusHttpQueryResult(jsonRtn, jsonMsg, results);
                }
            }
        });
    }


    /**
     * 查询游戏活动关注人数
     *
     * @param actId    游戏活动id
     * @param callBack 回调
     */
    public void doActFocus(String actId, String type, final RequestFocusHttpQueryCallback callBack) {
        final String CURR_TAG = TAG + "::" + SystemUtil._FUNC_();
        String url = "https://service.example/toc/recommend/game/actFocus";
        int ticketType = 962;
        Map<String, String> paramsMap = new HashMap<String, String>();
        // As in doGameFocus, a blank id is omitted from the parameters.
        if (!StringUtil.isBlank(actId)) {
            paramsMap.put("activity_id", actId);
        }
        paramsMap.put("number", "1");
        paramsMap.put("type", type);
        paramsMap.put("os", OS);
        paramsMap.put("v", V);
        super.requestByGet(url, ticketType, paramsMap, new BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int jsonRtn, String jsonMsg, JSONObject jsonData) {
                //返回内容
                Log.d(CURR_TAG, "jsonObject　rtn:" + jsonData);

                try {
                    // A non-zero code yields an empty count string and stops here.
                    if (jsonRtn != 0) {
                        Log.w(CURR_TAG, "return_code :" + jsonRtn);
                        if (null != callBack) {
                            callBack.handleRequestFocusHttpQueryResult(jsonRtn, jsonMsg, "");
                        }
                        return;
                    }
                    String results = jsonData.getString("focus_count");
                    if (null != callBack) {
                        callBack.handleRequestFocusHttpQueryResult(jsonRtn, jsonMsg, results);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse json[" + jsonData + "] exception: ", e);
                }
            }
        });
    }

    /**
     * 获取关注人数结果回调
     */
    public interface RequestFocusHttpQueryCallback {
        /**
         * @param resultCode 结果码
         * @param resultMsg  结果信息
         * @param resultCount   数量
         */
        public void handleRequestFocusHttpQueryResult(int resultCode, String resultMsg, String resultCount);
    }
}
