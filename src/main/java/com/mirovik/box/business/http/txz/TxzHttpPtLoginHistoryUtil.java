/*
 * Fetches login history records for one app id through a new BaseTxzHttpQuery created on each
 * call. request sends the GET, and parseJsonLoginRecordList turns the reply's LoginInfo array into
 * records. The callback always receives a non-null list.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.model.PtLoginHistoryRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TxzHttpPtLoginHistoryUtil {
    private static final String TAG = TxzHttpPtLoginHistoryUtil.class.getSimpleName();

    public interface CallbackLoginHistoryAppId {
        public void callbackLoginHistoryAppId(boolean isSuc,
                                              List<PtLoginHistoryRecord> list);
    }

    public static void request(Context context, final CallbackLoginHistoryAppId callback,
                               String appid) {
        // With a null context or callback the method returns silently, and no request is made.
        if (context == null || callback == null) {
            return;
        }

        String url = "https://api.example/fk/yaoshi/historyQuery/queryPtLoginHistory";
        Map<String, String> paramMap = new HashMap<String, String>(0);
        // The app id goes out as loginrecordflag without any checks.
        paramMap.put("loginrecordflag", appid);
        BaseTxzHttpQuery httpQuery = new BaseTxzHttpQuery(context);
        httpQuery.requestByGet(url, 930, paramMap, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode,
                                                            String errdesc, JSONObject data) {
                boolean isSuc = false;
                List<PtLoginHistoryRecord> list = new ArrayList<PtLoginHistoryRecord>(0);
                if (errcode == 0) {
                    try {
                        // The parser catches its own exceptions, so isSuc is true whenever errcode
                        // is 0, even if parsing stopped early.
                        list = parseJsonLoginRecordList(data);
                        isSuc = true;
                    } catch (Exception e) {
                        Log.e(TAG, TAG + " parse json[" + data + "] error: ", e);
                    }
                }

                // The parser never returns null. This check keeps the list non-null for the
                // callback in every case.
                if (list == null) {
                    list = new ArrayList<PtLoginHistoryRecord>(0);
                }

                callback.callbackLoginHistoryAppId(isSuc, list);
            }
        });
    }


    /**
     * Returns an empty list when LoginInfo is missing or JSON null, or when data itself is null,
     * which is caught as an exception.
     */
    private static List<PtLoginHistoryRecord> parseJsonLoginRecordList(JSONObject data) {
        List<PtLoginHistoryRecord> list = new ArrayList<PtLoginHistoryRecord>(0);
        try {
            if (!data.isNull("LoginInfo")) {
                JSONArray obj_list = data.getJSONArray("LoginInfo");
                if (obj_list != null) {
                    int size = obj_list.length();
                    for (int j = 0; j < size; j++) {
                        JSONObject jsonObject = obj_list.getJSONObject(j);
                        PtLoginHistoryRecord record = new PtLoginHistoryRecord();

                        // getString throws when any of these fields is missing. That ends the
                        // loop, and the records already added are returned.
                        record.setAppid(jsonObject.getString("Appid"));
                        record.setAreaid(jsonObject.getString("Areaid"));
                        record.setClientip(jsonObject.getString("Clientip"));
                        record.setLogApp(jsonObject.getString("LogApp"));
                        record.setLogCity(jsonObject.getString("LogCity"));
                        record.setLogTime(jsonObject.getString("LogTime"));
                        record.setLogType(jsonObject.getString("LogType"));
                        record.setPtId(jsonObject.getString("PtId"));
                        record.setSndaid(jsonObject.getString("Sndaid"));

                        list.add(record);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, TAG + " parse json[" + data + "] error: ", e);
        }
        return list;
    }
}
