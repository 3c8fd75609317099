/*
 * Fetches the user's bank card list. queryBankCardList builds an empty parameter map and passes it
 * to the private requestByGetWithJsonArrayData. That method adds a ticket and a network flag,
 * issues a GET through BaseHttpQuery, and reduces the reply to a code, a message and the "Cards"
 * array. queryBankCardList then turns each array entry into a MyBankCardModel with
 * MyBankCardModel.parseBankCard. The result reaches the caller asynchronously through
 * RequestBankCardsHttpQueryCallback, and on failure the list is empty rather than null.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.model.MyBankCardModel;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardHttpQuery extends BaseHttpQuery {
    private static final String TAG = BankCardHttpQuery.class.getSimpleName();

    /**
     * Response key that holds the card array; the private request method reads it in place of the
     * "data" key that BaseTxzHttpQuery's array variant reads.
     */
    private static final String RESPONSE_JSON_FIELD_DATA = "Cards";

    public BankCardHttpQuery(Context context) {
        super(context);
    }

    /**
     * 请求银行卡列表接口
     *
     * @param callBack 回调接口
     */
    public void queryBankCardList(final RequestBankCardsHttpQueryCallback callBack) {
        final String CURR_TAG = TAG + "::" + SystemUtil._FUNC_();
        String url = "https://service.example/apipool?method=txz_mix.getBankCards";
        // Passed through to AkTokenGenerater.getToken to produce the ticket parameter.
        int ticketType = 959;
        Map<String, String> paramsMap = new HashMap<String, String>();
        requestByGetWithJsonArrayData(url, ticketType, paramsMap, new BaseJsonArrayHttpQueryCallback() {

            @Override
            public void handleBaseJsonArrayHttpQueryResult(int jsonRtn, String jsonMsg, JSONArray jsonData) {
                // 返回内容
                Log.d(CURR_TAG, "jsonObject　rtn:" + jsonData);

                // 解析内容
                List<MyBankCardModel> datas = new ArrayList<MyBankCardModel>(0);
                try {
                    // A non-zero code covers two cases: a transport failure, where the HTTP code
                    // is passed straight through and jsonData is null, and a service error. Either
                    // way the caller gets the message and an empty list, and the return keeps the
                    // final callback below from firing a second time.
                    if (jsonRtn != 0) {
                        Log.w(CURR_TAG, "return_code :" + jsonRtn);
                        if (null != callBack) {
                            callBack.handleRequestBankCardsHttpQueryResult(jsonRtn, jsonMsg, datas);
                        }
                        return;
                    }

                    // If the reply had no Cards array, jsonData is null here and length() throws.
                    // The catch logs it and the caller still receives code 0 with an empty list. A
                    // failure partway through leaves the cards parsed so far in the list.
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject card = jsonData.optJSONObject(i);
                        MyBankCardModel model = MyBankCardModel.parseBankCard(card);
                        datas.add(model);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "parse json[" + jsonData + "] exception: ", e);
                }

                if (null != callBack) {
                    callBack.handleRequestBankCardsHttpQueryResult(jsonRtn, jsonMsg, datas);
                }
            }
        });
    }

    /**
     * 查询银行卡列表接口返回的是JSONArray,因此单独使用此方法
     *
     * @param url              url
     * @param type             票据类型
     * @param paramsMap        请求参数Map
     * @param callBack         回调接口
     */
    private void requestByGetWithJsonArrayData(final String url, int type, Map<String, String> paramsMap, final BaseJsonArrayHttpQueryCallback callBack) {
        // Without a callback no request is sent, since the result could go nowhere; the inner
        // callback relies on this and calls callBack without a null check.
        if (callBack == null) {
            return;
        }

        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>(0);
        }

        // Unlike BaseTxzHttpQuery.fillParams, only ticket and netFlag are added here: there is no
        // sequence parameter and no check for a non-positive ticket type.
        String netFlag = AkCommonUtils.getNetworkStatus();
        AkTokenGenerater akTokenGenerater = new AkTokenGenerater();
        String ticket = akTokenGenerater.getToken(mCtx, type);
        paramsMap.put("ticket", ticket);
        paramsMap.put("netFlag", netFlag);

        super.requestByGetWithoutHeaderReponseJson(url, paramsMap, new BaseHttpQueryCallback() {

            @Override
            public void handleBaseHttpQueryResult(int httpCode, String msg, JSONObject jsonObject) {
                // 连接网络失败时，直接回调，返回固定错误码
                if (httpCode != 0) {
                    callBack.handleBaseJsonArrayHttpQueryResult(httpCode, msg, null);
                    return;
                }

                // This -1 default never reaches the callback: if getInt fails, the catch replaces
                // it with AK_BASE_ERR_JSON.
                int resultCode = -1;
                String resultMsg = "";
                JSONArray data = null;
                try {
                    resultCode = jsonObject.getInt("return_code");
                    resultMsg = jsonObject.optString("return_message");
                    String errHint = jsonObject.optString("ErrHint");
                    // A non-blank top-level ErrHint takes precedence, e.g. return_message "fail"
                    // with ErrHint "card expired" yields "card expired".
                    if (!StringUtil.isBlank(errHint)) {
                        resultMsg = errHint;
                    }

                    // isNull is true both for a missing key and for a JSON null, so either case
                    // leaves data null. A Cards value that is not an array throws and turns the
                    // result into the JSON error code even when return_code was 0.
                    if (!jsonObject.isNull(RESPONSE_JSON_FIELD_DATA)) {
                        data = jsonObject.getJSONArray(RESPONSE_JSON_FIELD_DATA);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse json [" + jsonObject + "] exception: ", e);
                    resultCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                    resultMsg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON);
                }

                callBack.handleBaseJsonArrayHttpQueryResult(resultCode, resultMsg, data);
            }
        });
    }


    /**
     * 获取银行卡列表结果回调
     */
    public interface RequestBankCardsHttpQueryCallback {
        /**
         * @param resultCode 结果码
         * @param resultMsg  结果信息
         * @param cards      我的银行卡结果集
         */
        public void handleRequestBankCardsHttpQueryResult(int resultCode, String resultMsg, List<MyBankCardModel> cards);
    }
}
