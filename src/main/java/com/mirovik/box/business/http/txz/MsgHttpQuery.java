/*
 * Sends message-center requests through the inherited requestByGet and turns each JSON reply into
 * a list, a count or two flags for the caller's callback. Every public method builds its own
 * parameter map and passes an anonymous callback that does the parsing. The push-status methods
 * share the cache file "msg_white_type_set.cache": parsePushStatusJson writes the parsed white
 * list there, and requestSetLoginPushMsgHintStatus reads it back to build the list it sends.
 * Calling requestGetPushMsgStatus first therefore makes the next login-hint change start from the
 * server's current list rather than from an empty or older set.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.model.MsgEntity;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.cache.CacheFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgHttpQuery extends BaseTxzHttpQuery {
    private static final String TAG = MsgHttpQuery.class.getSimpleName();

    private static final String MSG_TALK_TYPE = "1";

    /**
     * The list passed here is never null, and it is empty when the request failed. hasMoreMsgs is
     * true only when the reply's haveData is exactly 1.
     */
    public interface RequestMsgListHttpQueryCallback {
        void handleRequestMsgListHttpQueryResult(int errcode, String errdesc, List<MsgEntity> msgList, boolean hasMoreMsgs);
    }

    public MsgHttpQuery(Context context) {
        super(context);
    }

    /**
     * The three public list methods differ only in the Status value they pass ("-1", "1" or "0").
     * The time string goes out unchanged as TimestampMs.
     */
    public void requestNormalAllMsgList(String time, RequestMsgListHttpQueryCallback callback) {
        requestMsgList("-1", "-1", time, callback);
    }

    public void requestNormalReadedMsgList(String time, RequestMsgListHttpQueryCallback callback) {
        requestMsgList("1", "-1", time, callback);
    }

    public void requestNormalUnReadMsgList(String time, RequestMsgListHttpQueryCallback callback) {
        requestMsgList("0", "-1", time, callback);
    }

    /**
     * Builds one list query and always reports back through the callback, whatever the error code.
     * NoMsgTypes and OutVersion are fixed for every call.
     */
    private void requestMsgList(String msgStatus, String msgType, final String time, final RequestMsgListHttpQueryCallback callback) {
        Map<String, String> parames = new HashMap<>();
        parames.put("Status", msgStatus);
        parames.put("MsgType", msgType);
        parames.put("NoMsgTypes", "1,1003");
        parames.put("TimestampMs", time);
        parames.put("OutVersion", "2");

        super.requestByGet("https://api.example/fk/yaoshi/msgcenter/QueryMessage", 940, parames,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                // These defaults are what the callback receives on a non-zero errcode or when
                // parsing fails before adding anything.
                boolean hasMoreMsgs = false;
                List<MsgEntity> msgList = new ArrayList<MsgEntity>(0);
                if (errcode == 0) {
                    try {
                        // optInt yields 0 for a missing or non-numeric haveData, so hasMoreMsgs
                        // stays false unless the server sends 1.
                        int moreInt = data.optInt("haveData");
                        hasMoreMsgs = moreInt == 1;
                        // optString returns an empty string for a missing key, so a reply without
                        // msglist_v2 skips parsing and gives an empty list. A value that is not an
                        // array makes getJSONArray throw, which the catch below handles.
                        if (!StringUtil.isBlank(data.optString("msglist_v2"))) {
                            JSONArray array = data.getJSONArray("msglist_v2");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                MsgEntity msgInfo = MsgEntity.parse(jsonObject);
                                msgList.add(msgInfo);
                            }
                        }
                    } catch (Exception e) {
                        // A failure partway through the loop keeps the entries already added, so
                        // the callback can get a partial list together with errcode 0.
                        Log.e(TAG, "parse json[" + data + "] exception: ", e);
                    }
                }

                if (callback != null) {
                    callback.handleRequestMsgListHttpQueryResult(errcode, errdesc, msgList, hasMoreMsgs);
                }
            }
        });
    }

    /**
     * Sends flag "0" when isVoice is true and "1" otherwise. The reply goes through the same
     * parser as requestGetPushMsgStatus, so the callback gets fresh flags and the white-list cache
     * is rewritten.
     */
    public void requestSetNormalMsgHintStatus(final boolean isVoice, final RequestGetPushMsgStatusHttpQueryCallback callback) {
        Map<String, String> parames = new HashMap<>();
        parames.put("flag", "" + (isVoice ? 0 : 1));

        super.requestByGet("https://api.example/fk/yaoshi/msgcentersetting/client_msg_type_set", 939, parames,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                parsePushStatusJson(callback, errcode, errdesc, data);
            }
        });
    }

    /**
     * 设置接收登录消息
     */
    public void requestSetLoginPushMsgHintStatus(final boolean ishint,
                                                 final RequestGetPushMsgStatusHttpQueryCallback callback) {
        Map<String, String> parames = new HashMap<>();

        parames.put("method", "app_set");
        // Starts from the cached white list. A missing cache, a null object or any read error
        // leaves the set empty, so only the "1003" entry may be sent.
        HashSet<String> typeSet = new HashSet<String>(0);
        try {
            Object obj = CacheFile.readObject(mCtx, "msg_white_type_set.cache");
            typeSet = obj == null ? typeSet : (HashSet<String>) obj;
        } catch (Exception e) {
        }

        String whiteStr = "";
        String blackStr = "1003";
        // Example: with a cached set {"5","7"}, ishint true sends TypeWhite with 5, 7 and 1003 and
        // an empty TypeBlack. With ishint false it sends TypeWhite "5,7" and TypeBlack "1003".
        if (ishint) {
            typeSet.add("1003");
            blackStr = "";
        } else {
            typeSet.remove("1003");
        }

        // Joins the entries with commas, putting a comma before every entry except the first. The
        // order follows HashSet iteration, not the order the types arrived in.
        for (String str : typeSet) {
            if (StringUtil.isNotBlank(whiteStr)) {
                whiteStr += ",";
            }
            whiteStr += str;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("TypeWhite", whiteStr);
            object.put("TypeBlack", blackStr);
        } catch (JSONException e) {
            Log.e(TAG, "create KeyValueList json exception", e);
        }
        // Both lists travel as one JSON string in the single KeyValueList parameter.
        parames.put("KeyValueList", object.toString());

        // The changed set is not written back here. The cache changes only when
        // parsePushStatusJson succeeds on this request's reply.
        super.requestByGet("https://api.example/fk/yaoshi/msgcentersetting/client_roll_set", 939, parames,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                parsePushStatusJson(callback, errcode, errdesc, data);
            }
        });
    }

    public void requestDelMsgs(List<String> oidList, final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> parames = new HashMap<>();
        // The ids are sent as one comma-joined value, for example ["a","b"] becomes "a,b". An
        // empty list sends an empty Oid.
        parames.put("Oid", TextUtils.join(",", oidList));

        super.requestByGet("https://api.example/fk/yaoshi/msgcenter/DeleteMessageByOids", 940, parames,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                // The reply body is ignored, and only the error code and description reach the
                // caller.
                if (callback != null) {
                    callback.handleSimpleHttpQueryResult(errcode, errdesc);
                }
            }
        });
    }

    /**
     * Reports the unread count through a generic Integer callback. The local named hasMoreMsgs
     * actually holds that count.
     */
    public void requestGetUnreadMsgCount(final BaseHttpQuery.BaseObjectHttpQueryCallback<Integer> callback) {

        Map<String, String> parames = new HashMap<>();
        parames.put("Status", "0");
        parames.put("MsgType", "-1");
        parames.put("MsgDirect", "0");
        parames.put("NoMsgTypes", "1,1003");

        super.requestByGet("https://api.example/fk/yaoshi/msgcenter/QueryMessageCount", 940, parames,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                int hasMoreMsgs = 0;

                try {
                    // Runs even when errcode is non-zero. A missing Count gives 0, and a null data
                    // throws a NullPointerException, which is caught and also leaves 0.
                    hasMoreMsgs = data.optInt("Count");
                } catch (Exception e) {
                    Log.e(TAG, "parse json[" + data + "] exception: ", e);
                }

                if (callback != null) {
                    callback.handleBaseObjectHttpQueryResult(errcode, errdesc, hasMoreMsgs);
                }
            }
        });

    }

    /**
     * Marks one message as read by sending Status "1" for its oid, and hands the raw reply JSON to
     * the caller unchanged.
     */
    public void setMsgRead(String oid, final BaseHttpQuery.BaseJsonObjectHttpQueryCallback callback) {
        Map<String, String> parames = new HashMap<>();
        parames.put("Oid", oid);
        parames.put("Status", "1");

        super.requestByGet("https://api.example/fk/yaoshi/msgcenter/ModifyMessageByOid", 940, parames,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                        if (callback != null) {
                            callback.handleBaseJsonObjectHttpQueryResult(errcode, errdesc, data);
                        }
                    }
                });
    }

    /**
     * isHaveTypes is true when the white list holds any type other than "1003". is1003Types is
     * true when "1003" is present.
     */
    public interface RequestGetPushMsgStatusHttpQueryCallback {
        void handleRequestGetPushMsgStatusHttpQueryResult(int errcode, String errdesc,
                                                          boolean isHaveTypes, boolean is1003Types);
    }

    /**
     * Sends no parameters and relies on the shared parser for the reply.
     */
    public void requestGetPushMsgStatus(final RequestGetPushMsgStatusHttpQueryCallback callback) {
        super.requestByGet("https://api.example/fk/yaoshi/msgcentersetting/client_get", 939, new HashMap<String, String>(0),
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                parsePushStatusJson(callback, errcode, errdesc, data);
            }
        });
    }

    /**
     * Parses a push-status reply in every case, even when errcode is non-zero. ResponseBody holds
     * JSON as a string, so it is parsed a second time. Any failure, such as a missing ResponseBody
     * or TypeWhite, goes to the catch block, which reports an error.
     */
    private void parsePushStatusJson(RequestGetPushMsgStatusHttpQueryCallback callback,
                                     int errcode, String errdesc, JSONObject data) {

        boolean isHaveTypes = false;
        boolean is1003Types = false;

        try {
            String ResponseBody = data.getString("ResponseBody");
            JSONObject object = new JSONObject(ResponseBody);
            HashSet<String> typeSet = new HashSet<>(0);
            String types = object.getString("TypeWhite");
            if (StringUtil.isNotBlank(types)) {
                String[] typeTokens = types.split(",");
                if (typeTokens != null) {
                    for (int i = 0; i < typeTokens.length; i++) {
                        String type = typeTokens[i];
                        if (type == null) {
                            continue;
                        }
                        // Keeps only the text before the first "|" in each entry. For example,
                        // "5|x,1003|y" yields the set {"5","1003"}. An entry of just "|" splits
                        // into an empty array and is skipped.
                        String[] desTokens = type.split("\\|");
                        if (desTokens == null || desTokens.length < 1) {
                            continue;
                        }
                        typeSet.add(desTokens[0]);
                    }
                }
            }

            // Saved before the flags are computed. A blank TypeWhite saves an empty set, which
            // clears what the login-hint setter will read next.
            CacheFile.saveObject(mCtx, typeSet, "msg_white_type_set.cache");
            for (String type : typeSet) {
                if (type == null) {
                    continue;
                }
                if ("1003".equals(type)) {
                    is1003Types = true;
                } else {
                    isHaveTypes = true;
                }
            }

            if (callback != null) {
                // On success the caller gets the original errcode and description unchanged.
                callback.handleRequestGetPushMsgStatusHttpQueryResult(errcode, errdesc, isHaveTypes, is1003Types);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse json[" + data + "] exception :", e);
            if (callback != null) {
                // The caller's errcode is replaced by the JSON error code and its mapped
                // description, with both flags still false.
                errcode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                errdesc = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(errcode);
                callback.handleRequestGetPushMsgStatusHttpQueryResult(errcode, errdesc, isHaveTypes, is1003Types);
            }
        }
    }
}
